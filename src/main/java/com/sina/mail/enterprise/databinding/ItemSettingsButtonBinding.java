/*
 * Binds the item_settings_button layout, whose root view is a MaterialButton. inflate inflates
 * that layout, optionally adds it to the parent and calls bind. bind does no child lookups, only a
 * null check and a cast.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The whole item is a single MaterialButton, so rootView and secondaryButton always refer to the
 * same object after bind.
 */
public final class ItemSettingsButtonBinding implements ViewBinding {
  @NonNull
  public final MaterialButton rootView;

  @NonNull
  public final MaterialButton secondaryButton;

  public ItemSettingsButtonBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton secondaryButton) {
    this.rootView = rootView;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsButtonBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would give a binding whose
    // two fields are both null instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the button.
    MaterialButton secondaryButton = (MaterialButton) rootView;
    return new ItemSettingsButtonBinding(secondaryButton, secondaryButton);
  }

  @NonNull
  public static ItemSettingsButtonBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsButtonBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only contributes layout params; the
    // root is added by hand when attachToParent is true.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_button, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
