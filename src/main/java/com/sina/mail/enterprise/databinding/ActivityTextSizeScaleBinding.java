package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.sina.mail.enterprise.widget.RadioGroupConstraintHelper;

/**
 * Holds four MaterialButtons, a RadioGroupConstraintHelper and an included message item binding
 * under a ConstraintLayout root.
 */
public final class ActivityTextSizeScaleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton fourthButton;

  @NonNull
  public final RadioGroupConstraintHelper radioGroupHelper;

  @NonNull
  public final ItemMessageBinding itemMessageLayout;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  /**
   * The four MaterialButton parameters run first to fourth. Swapping same-typed arguments compiles
   * but assigns the wrong buttons.
   */
  public ActivityTextSizeScaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull MaterialButton thirdButton, @NonNull MaterialButton fourthButton,
      @NonNull ItemMessageBinding itemMessageLayout, @NonNull LayoutTitleBarBinding titleBarLayout,
      @NonNull RadioGroupConstraintHelper radioGroupHelper) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.fourthButton = fourthButton;
    this.radioGroupHelper = radioGroupHelper;
    this.itemMessageLayout = itemMessageLayout;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
