/*
 * Wraps a layout whose root is a single Space view. Both inflate overloads end in bind, which
 * casts the root to Space and stores it.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSpaceBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  public LayoutSpaceBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpaceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpaceBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params; the next line attaches
    // the view, which needs a non-null parent whenever attachToParent is true.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.layout_space, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static LayoutSpaceBinding bind(@NonNull android.view.View rootView) {
    return new LayoutSpaceBinding((Space) rootView);
  }
}
