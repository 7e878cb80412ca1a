package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.widget.IOSTitleBar;

/**
 * The LinearLayout root holds an IOSTitleBar and a FrameLayout container. getRoot returns the
 * LinearLayout, not the container.
 */
public final class DialogSignatureListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final IOSTitleBar titleBar;

  public DialogSignatureListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull IOSTitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
