package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityThemeManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemSettingsCheckboxBinding firstCheckboxLayout;

  @NonNull
  public final ItemSettingsLabelBinding labelLayout;

  @NonNull
  public final ItemSettingsCheckboxBinding secondCheckboxLayout;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  @NonNull
  public final ItemSettingsCheckboxBinding thirdCheckboxLayout;

  /**
   * The label binding sits between the first and second checkbox bindings. The three checkbox
   * bindings share a type, so only the first, label, second, third order keeps each field correct.
   */
  public ActivityThemeManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsCheckboxBinding firstCheckboxLayout,
      @NonNull ItemSettingsLabelBinding labelLayout,
      @NonNull ItemSettingsCheckboxBinding secondCheckboxLayout,
      @NonNull ItemSettingsCheckboxBinding thirdCheckboxLayout,
      @NonNull LayoutTitleBarBinding titleBarLayout) {
    this.rootView = rootView;
    this.firstCheckboxLayout = firstCheckboxLayout;
    this.labelLayout = labelLayout;
    this.secondCheckboxLayout = secondCheckboxLayout;
    this.titleBarLayout = titleBarLayout;
    this.thirdCheckboxLayout = thirdCheckboxLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
