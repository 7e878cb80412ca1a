package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Holds both a plain AppCompatImageView and a PhotoView under one FrameLayout root. Each is a
 * required, non-null constructor argument.
 */
public final class ItemMediaPreviewImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final PhotoView photoView;

  public ItemMediaPreviewImageBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
