package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Account row: a ConstraintLayout root holding an account text view and a divider. The constructor
 * takes the divider first.
 */
public final class ItemSettingsAccountSimpleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView accountText;

  public ItemSettingsAccountSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull AppCompatTextView accountText) {
    this.rootView = rootView;
    this.divider = divider;
    this.accountText = accountText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
