package com.sina.mail.base.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LayoutLottieProgressDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView tips;

  /**
   * Both LinearLayouts share a type: the first argument becomes rootLayout, which getRoot returns,
   * and the third becomes container. A swap compiles silently.
   */
  public LayoutLottieProgressDialogBinding(@NonNull LinearLayout paramLinearLayout, @NonNull LottieAnimationView paramLottieAnimationView, @NonNull LinearLayout paramLinearLayout1, @NonNull AppCompatTextView paramAppCompatTextView) {
    this.rootLayout = paramLinearLayout;
    this.lottieView = paramLottieAnimationView;
    this.container = paramLinearLayout1;
    this.tips = paramAppCompatTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return this.rootLayout;
  }
}
