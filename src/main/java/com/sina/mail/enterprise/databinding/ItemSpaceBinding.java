/*
 * Wraps a layout whose root is a bare Space view, so there are no child fields; bind only casts,
 * throwing ClassCastException when given any other view type.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSpaceBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  public ItemSpaceBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceBinding bind(@NonNull View rootView) {
    return new ItemSpaceBinding((Space) rootView);
  }
}
