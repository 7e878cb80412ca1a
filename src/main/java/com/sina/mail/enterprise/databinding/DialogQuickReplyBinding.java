package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a dialog layout with two images, an edit field and a reply text, all under a
 * ConstraintLayout root.
 */
public final class DialogQuickReplyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatTextView replyText;

  @NonNull
  public final AppCompatImageView secondImage;

  /**
   * Argument order differs from field order. firstImage and secondImage share a type, so swapping
   * them compiles without notice.
   */
  public DialogQuickReplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
      @NonNull AppCompatEditText editText, @NonNull AppCompatTextView replyText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.editText = editText;
    this.replyText = replyText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
