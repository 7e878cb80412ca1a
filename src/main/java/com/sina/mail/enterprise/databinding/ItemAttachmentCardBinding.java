package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.sina.mail.enterprise.widget.DownloadLottieAnimationView;

/**
 * Card form of an attachment item under a ConstraintLayout. It has icons, thumbnail, preview,
 * download animation and two texts, and no swipe wrapper.
 */
public final class ItemAttachmentCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DownloadLottieAnimationView downloadAnimation;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final ShapeableImageView preview;

  @NonNull
  public final AppCompatImageView typeIcon;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Argument order differs from field order. icon and typeIcon, thumbnail and preview, and
   * titleText and subtitleText each share a type, so swapping within a pair compiles.
   */
  public ItemAttachmentCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull ShapeableImageView thumbnail,
      @NonNull ShapeableImageView preview, @NonNull AppCompatImageView typeIcon,
      @NonNull DownloadLottieAnimationView downloadAnimation, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.thumbnail = thumbnail;
    this.preview = preview;
    this.typeIcon = typeIcon;
    this.downloadAnimation = downloadAnimation;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
