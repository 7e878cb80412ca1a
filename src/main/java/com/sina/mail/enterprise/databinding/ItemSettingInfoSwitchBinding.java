/*
 * Binds a settings row laid out as a ConstraintLayout with a divider, an icon, a switch, and title
 * and summary texts. Both inflate overloads inflate the item_setting_info_switch layout and pass
 * the result to bind. bind fetches each child by id with findViewById and feeds them to the
 * constructor, and getRoot returns the ConstraintLayout.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingInfoSwitchBinding implements ViewBinding {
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

  public ItemSettingInfoSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull AppCompatImageView iconView,
      @NonNull SwitchCompat switchView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView summaryText) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconView = iconView;
    this.switchView = switchView;
    this.titleText = titleText;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingInfoSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingInfoSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout params for
    // the root without adding it. The next statement then adds it by hand only when attachToParent
    // is true.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_setting_info_switch, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingInfoSwitchBinding bind(@NonNull android.view.View rootView) {
    // The ids differ from the field names: iconView comes from R.id.icon, switchView from
    // R.id.switch_view, titleText from R.id.title and summaryText from R.id.summary. The argument
    // order must match the constructor's parameter order.
    return new ItemSettingInfoSwitchBinding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.icon),
        (SwitchCompat) rootView.findViewById(com.sina.mail.enterprise.R.id.switch_view),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.title),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.summary));
  }
}
