/*
 * Binds a row whose whole layout is one AppCompatTextView. bind casts the given view to that type
 * and does no child lookups, and getRoot returns it typed as AppCompatTextView rather than plain
 * View.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemMainNavLabelBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  public ItemMainNavLabelBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainNavLabelBinding bind(@NonNull View rootView) {
    return new ItemMainNavLabelBinding((AppCompatTextView) rootView);
  }
}
