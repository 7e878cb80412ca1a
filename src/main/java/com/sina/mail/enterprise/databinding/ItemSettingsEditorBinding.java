package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Editor settings row: a title, an AppCompatEditText and a divider under a ConstraintLayout root,
 * all required and fixed at construction.
 */
public final class ItemSettingsEditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemSettingsEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatEditText editText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.editText = editText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
