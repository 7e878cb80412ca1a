package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The whole item is a single MaterialButton, so rootView and primaryButton always refer to the
 * same object after bind.
 */
public final class ItemSettingsButtonBinding implements ViewBinding {
  @NonNull
  public final MaterialButton rootView;

  @NonNull
  public final MaterialButton primaryButton;

  public ItemSettingsButtonBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton primaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsButtonBinding bind(@NonNull View rootView) {
    // Fails fast with a message naming the parameter. A root of any other type fails at the cast
    // with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the button.
    MaterialButton primaryButton = (MaterialButton) rootView;
    return new ItemSettingsButtonBinding(primaryButton, primaryButton);
  }
}
