package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a single note text view inside a LinearLayout root. getRoot hands back the layout,
 * not the text.
 */
public final class ContactDetailNoteItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView noteText;

  public ContactDetailNoteItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView noteText) {
    this.rootView = rootView;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
