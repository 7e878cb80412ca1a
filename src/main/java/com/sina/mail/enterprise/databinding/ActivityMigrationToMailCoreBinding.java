/*
 * Holds typed references to the views of the activity_migration_to_mail_core layout: a
 * constraint-layout root, a progress bar, a message text view and two included settings-button
 * layouts, each wrapped in its own ItemSettingsButtonBinding. Callers go through inflate, which
 * builds the view tree and hands its root to bind. bind looks up each child by id and passes them
 * to the constructor, and getRoot returns that same root.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMigrationToMailCoreBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ItemSettingsButtonBinding firstSettingsButtonLayout;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ItemSettingsButtonBinding secondSettingsButtonLayout;

  /**
   * Parameters take the first button, then the second button, then the progress bar and the
   * message text, which is not the field order; bind passes them in this sequence.
   */
  public ActivityMigrationToMailCoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSettingsButtonBinding firstSettingsButtonLayout,
      @NonNull ItemSettingsButtonBinding secondSettingsButtonLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.firstSettingsButtonLayout = firstSettingsButtonLayout;
    this.messageTextView = messageTextView;
    this.progressBar = progressBar;
    this.secondSettingsButtonLayout = secondSettingsButtonLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMigrationToMailCoreBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMigrationToMailCoreBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so parent only supplies layout
    // parameters. Attaching is done by hand on the next line, so attachToParent true needs a
    // non-null parent.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.activity_migration_to_mail_core, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityMigrationToMailCoreBinding bind(@NonNull android.view.View rootView) {
    // Children are found with findViewById, which gives null for an absent id rather than
    // throwing; that null goes into the constructor unchanged.
    return new ActivityMigrationToMailCoreBinding((ConstraintLayout) rootView,
        ItemSettingsButtonBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.first_button_layout)),
        ItemSettingsButtonBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.second_button_layout)),
        (ProgressBar) rootView.findViewById(com.sina.mail.enterprise.R.id.progress_bar),
        (TextView) rootView.findViewById(com.sina.mail.enterprise.R.id.message_text));
  }
}
