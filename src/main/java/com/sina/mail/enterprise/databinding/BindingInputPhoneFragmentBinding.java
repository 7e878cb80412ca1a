package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.sina.lib.common.widget.CleanableTextInputEditText;
import com.sina.lib.common.widget.CleanableTextInputLayout;

public final class BindingInputPhoneFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CleanableTextInputLayout inputLayout;

  @NonNull
  public final CleanableTextInputEditText phoneEditText;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * The parameter order (edit text, button, text view, input layout) differs from the field order.
   * Every parameter has a distinct type, so a wrong order fails to compile instead of
   * misassigning.
   */
  public BindingInputPhoneFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CleanableTextInputEditText phoneEditText, @NonNull MaterialButton button,
      @NonNull AppCompatTextView textView, @NonNull CleanableTextInputLayout inputLayout) {
    this.rootView = rootView;
    this.button = button;
    this.inputLayout = inputLayout;
    this.phoneEditText = phoneEditText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
