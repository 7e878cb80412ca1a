package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.dd.CircularProgressButton;

/**
 * Binds a LinearLayout holding two CircularProgressButton views, an edit text and a text view.
 */
public final class LayoutResetPwdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircularProgressButton firstButton;

  @NonNull
  public final CircularProgressButton secondButton;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Fields are final, so a binding always refers to the views it was built with. It never looks
   * views up again.
   */
  public LayoutResetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull CircularProgressButton firstButton,
      @NonNull CircularProgressButton secondButton, @NonNull AppCompatEditText editText,
      @NonNull AppCompatTextView textView, @NonNull AppCompatTextView labelText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.editText = editText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
