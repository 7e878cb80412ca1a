package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A LinearLayout root holding the included title bar and one FrameLayout, contentFrameLayout.
 */
public final class ActivitySignatureListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrameLayout;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  public ActivitySignatureListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrameLayout, @NonNull LayoutTitleBarBinding titleBarLayout) {
    this.rootView = rootView;
    this.contentFrameLayout = contentFrameLayout;
    this.titleBarLayout = titleBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
