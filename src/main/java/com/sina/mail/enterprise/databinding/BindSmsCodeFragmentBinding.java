package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.sina.lib.common.widget.CleanableTextInputEditText;

/**
 * Binding for the SMS code fragment: a code input, two buttons and a text view under a
 * ConstraintLayout root.
 */
public final class BindSmsCodeFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CleanableTextInputEditText codeEditText;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * The two MaterialButton parameters share a type, so the first argument always becomes
   * firstButton and the second becomes secondButton.
   */
  public BindSmsCodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CleanableTextInputEditText codeEditText, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
