package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for a thumbnail cell: an image plus two MaterialButtons under a ConstraintLayout root.
 */
public final class ItemBottomAttPickerThumbBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final AppCompatImageView thumbnail;

  /**
   * thumbnail sits between the two buttons in the argument list. The buttons share a type, so
   * swapping them compiles.
   */
  public ItemBottomAttPickerThumbBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull AppCompatImageView thumbnail,
      @NonNull MaterialButton secondButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.thumbnail = thumbnail;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
