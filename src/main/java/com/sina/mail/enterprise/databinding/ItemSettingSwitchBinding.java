/*
 * Binds the item_setting_switch row: a ConstraintLayout with top and bottom dividers, an icon, a
 * switch, and title and summary texts. inflate inflates the layout, optionally adds it to the
 * parent, then calls bind. bind collects the six children by id through findViewById and hands
 * them, with the root, to the constructor, and getRoot returns the root.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final SwitchCompat switchView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView summaryText;

  @NonNull
  public final View bottomDivider;

  public ItemSettingSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull AppCompatImageView iconView,
      @NonNull SwitchCompat switchView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView summaryText, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconView = iconView;
    this.switchView = switchView;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attachToRoot is false so the inflater does
    // not add the view. The next statement adds it when attachToParent asks for it, and then that
    // same view is bound.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_setting_switch, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingSwitchBinding bind(@NonNull android.view.View rootView) {
    // The id mapping is icon, switch_view, title and summary for the middle fields, plus
    // R.id.bottom_divider for bottomDivider, which comes last in both the lookup order and the
    // constructor order.
    return new ItemSettingSwitchBinding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.icon),
        (SwitchCompat) rootView.findViewById(com.sina.mail.enterprise.R.id.switch_view),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.title),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.summary),
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.bottom_divider));
  }
}
