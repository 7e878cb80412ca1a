package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Two included settings-button rows share the ItemSettingsButtonBinding type.
 */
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
   * The two settings-button bindings have the same type, so argument order alone decides which
   * field each lands in. Keep first before second.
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
}
