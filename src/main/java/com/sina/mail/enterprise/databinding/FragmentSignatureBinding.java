package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.R;

/**
 * Binding whose only view is the FrameLayout root, also exposed as container.
 */
public final class FragmentSignatureBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  public FragmentSignatureBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout params and the caller must add the
    // root itself.
    View root = inflater.inflate(R.layout.fragment_signature, parent, false);

    // Fails with a NullPointerException naming rootView rather than building a binding without a
    // root.
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a FrameLayout. rootView and
    // container end up as the same object.
    FrameLayout rootView = (FrameLayout) root;

    return new FragmentSignatureBinding((FrameLayout) root, rootView);
  }
}
