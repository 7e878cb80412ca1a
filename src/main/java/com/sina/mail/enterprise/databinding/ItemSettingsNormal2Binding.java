/*
 * Holds typed references to the item_settings_normal2 layout: a ConstraintLayout root, a divider,
 * an image and three text views. Both inflate overloads build the layout and pass it to bind,
 * which looks up each child by id and casts it.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingsNormal2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemSettingsNormal2Binding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView valueText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.valueText = valueText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsNormal2Binding inflate(@NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsNormal2Binding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Giving parent with false lets the inflater create layout params for that parent yet return
    // the new root. Attaching is done by hand, so parent must be non-null when attachToParent is
    // true.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_normal2, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingsNormal2Binding bind(@NonNull android.view.View rootView) {
    // Casts the root to ConstraintLayout, which throws ClassCastException for other types;
    // icon_end maps to iconView, value to valueText and summary to subtitleText.
    return new ItemSettingsNormal2Binding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.icon_end),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.value),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.summary),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.title));
  }
}
