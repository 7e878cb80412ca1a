/*
 * Binds the item_settings_account_simple row, a ConstraintLayout with a divider and one account
 * text view. inflate builds the view from that layout and passes it to bind. bind finds divider
 * and account_text with findViewById and stores them with the cast root, and getRoot returns that
 * root.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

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

  @NonNull
  public static ItemSettingsAccountSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsAccountSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params without
    // attaching it; attaching is left to the explicit addView.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_account_simple, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingsAccountSimpleBinding bind(@NonNull android.view.View rootView) {
    // accountText is read from R.id.account_text. The root must be a ConstraintLayout, or the cast
    // throws ClassCastException.
    return new ItemSettingsAccountSimpleBinding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.account_text));
  }
}
