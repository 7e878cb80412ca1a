package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Settings row with an icon, a title, a summary, a SwitchCompat and a divider under a
 * ConstraintLayout. Unlike ItemSettingSwitchBinding, it has no bottomDivider field.
 */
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
  public final AppCompatTextView summaryText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemSettingInfoSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull AppCompatImageView iconView,
      @NonNull SwitchCompat switchView, @NonNull AppCompatTextView summaryText,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconView = iconView;
    this.switchView = switchView;
    this.summaryText = summaryText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
