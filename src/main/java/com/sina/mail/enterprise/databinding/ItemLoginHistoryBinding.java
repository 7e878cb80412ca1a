/*
 * Wraps a layout whose root is a single TextView, so binding only casts the root and looks up no
 * children.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLoginHistoryBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public ItemLoginHistoryBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoginHistoryBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the given root is not a TextView.
    return new ItemLoginHistoryBinding((TextView) rootView);
  }
}
