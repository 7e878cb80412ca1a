package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a ConstraintLayout with a Group and a status text. Changing the Group's visibility also
 * changes the views it references.
 */
public final class LayoutMeetingStatusLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatTextView statusText;

  public LayoutMeetingStatusLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group group, @NonNull AppCompatTextView statusText) {
    this.rootView = rootView;
    this.group = group;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
