package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the undo dialog: a LinearLayout root holding the message text and the undo text,
 * stored exactly as passed in.
 */
public final class LayoutUndoDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final AppCompatTextView undoText;

  public LayoutUndoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView messageText, @NonNull AppCompatTextView undoText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.undoText = undoText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
