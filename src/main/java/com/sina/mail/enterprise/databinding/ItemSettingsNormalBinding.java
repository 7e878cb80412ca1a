/*
 * Holds typed references to the item_settings_normal layout: a ConstraintLayout root, a divider,
 * two images and two text views. The inflate overloads create the layout and delegate to bind,
 * which finds each child by id, casts it to the field's type and passes the results to the
 * constructor.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingsNormalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  public ItemSettingsNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerView, @NonNull AppCompatImageView arrowIcon,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.arrowIcon = arrowIcon;
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsNormalBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsNormalBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so its layout params apply while inflate still
    // returns the new root. addView then attaches it, which needs a non-null parent.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_normal, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingsNormalBinding bind(@NonNull android.view.View rootView) {
    // Arguments follow the constructor's order: icon_end fills arrowIcon, icon_start fills
    // iconView and value fills subtitleText. A root that is not a ConstraintLayout throws
    // ClassCastException.
    return new ItemSettingsNormalBinding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.icon_end),
        (AppCompatImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.icon_start),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.title),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.value));
  }
}
