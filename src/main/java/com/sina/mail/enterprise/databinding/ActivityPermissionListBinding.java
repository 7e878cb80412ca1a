package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the permission RecyclerView and the included title bar. getRoot returns the LinearLayout
 * root.
 */
public final class ActivityPermissionListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView permissionRecyclerView;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  public ActivityPermissionListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView permissionRecyclerView, @NonNull LayoutTitleBarBinding titleBarLayout) {
    this.rootView = rootView;
    this.permissionRecyclerView = permissionRecyclerView;
    this.titleBarLayout = titleBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
