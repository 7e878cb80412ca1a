/*
 * Binds the item_settings_label layout, whose root is a single AppCompatTextView. inflate inflates
 * it, optionally adds it to the parent and calls bind. bind casts the root and passes that one
 * view as both rootView and valueText, so text set through either field shows in the same view.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * rootView and valueText are both AppCompatTextView, and nothing here stops the same view being
 * passed for both.
 */
public final class ItemSettingsLabelBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView valueText;

  public ItemSettingsLabelBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsLabelBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsLabelBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only supplies layout params; the
    // addView that follows runs only when attachToParent is true.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_label, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingsLabelBinding bind(@NonNull android.view.View rootView) {
    return new ItemSettingsLabelBinding((AppCompatTextView) rootView,
        (AppCompatTextView) rootView);
  }
}
