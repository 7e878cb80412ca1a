/*
 * Holds a LinearLayout root and its two text views for the undo dialog. It has no inflate or bind
 * method, so callers build it through the constructor with views they already have.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class LayoutUndoDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView undoText;

  @NonNull
  public final AppCompatTextView messageText;

  public LayoutUndoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView undoText, @NonNull AppCompatTextView messageText) {
    this.rootView = rootView;
    this.undoText = undoText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
