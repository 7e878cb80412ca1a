/*
 * Holds a linear-layout root, a content layout and an included title bar binding for one screen.
 * With no inflate or bind method, the caller finds these views and passes them to the constructor
 * in the order root, content layout, title bar.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityReportAndClockInBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  public ActivityReportAndClockInBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LayoutTitleBarBinding titleBarLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleBarLayout = titleBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
