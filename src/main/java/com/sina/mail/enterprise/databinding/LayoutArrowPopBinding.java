package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a FrameLayout root with an arrow image. The arrow is the only child view kept as a field.
 */
public final class LayoutArrowPopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView arrowImage;

  public LayoutArrowPopBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull AppCompatImageView arrowImage) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
