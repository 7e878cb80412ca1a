package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * The root is itself the only bound view, an AppCompatImageView with no child fields.
 */
public final class ItemBottomAttPickerCaptureBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView rootView;

  public ItemBottomAttPickerCaptureBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
