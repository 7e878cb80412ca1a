package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binds the preview layout: two buttons, a divider, an overlay, a ViewStub and a nested bottom bar
 * binding.
 */
public final class LayoutMediaPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  /**
   * The bar's buttons and text are reached through this nested binding, for example
   * bottomBar.leftButton.
   */
  @NonNull
  public final LayoutMediaPickerBottomBarBinding bottomBar;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View overlayView;

  /**
   * A ViewStub can be inflated only once; a second inflate call throws because the stub has
   * already left its parent.
   */
  @NonNull
  public final ViewStub stub;

  public LayoutMediaPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull LayoutMediaPickerBottomBarBinding bottomBar, @NonNull View dividerView,
      @NonNull View overlayView, @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.bottomBar = bottomBar;
    this.dividerView = dividerView;
    this.overlayView = overlayView;
    this.stub = stub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
