package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * An attendee row: a ConstraintLayout root wrapping a single attendee text view, both fixed once
 * constructed.
 */
public final class ItemMeetingDetailAttendeeLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView attendeeText;

  public ItemMeetingDetailAttendeeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView attendeeText) {
    this.rootView = rootView;
    this.attendeeText = attendeeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
