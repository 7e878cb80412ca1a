package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Switch settings row under a ConstraintLayout. It has two separate divider views, divider and
 * bottomDivider, and both are required.
 */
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
  public final AppCompatTextView summaryText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Set only through the constructor's last parameter. Swapping it with divider still compiles,
   * since both are plain View.
   */
  @NonNull
  public final View bottomDivider;

  public ItemSettingSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull AppCompatImageView iconView,
      @NonNull SwitchCompat switchView, @NonNull AppCompatTextView summaryText,
      @NonNull AppCompatTextView titleText, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconView = iconView;
    this.switchView = switchView;
    this.summaryText = summaryText;
    this.titleText = titleText;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
