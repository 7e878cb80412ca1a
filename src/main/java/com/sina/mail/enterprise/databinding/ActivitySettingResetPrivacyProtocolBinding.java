package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingResetPrivacyProtocolBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView firstTextView;

  @NonNull
  public final AppCompatTextView secondTextView;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  /**
   * firstTextView and secondTextView share a type, so argument order alone decides which field
   * holds which view.
   */
  public ActivitySettingResetPrivacyProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
      @NonNull LayoutTitleBarBinding titleBarLayout) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.titleBarLayout = titleBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
