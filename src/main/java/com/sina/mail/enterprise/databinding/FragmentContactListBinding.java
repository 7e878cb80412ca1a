package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sina.mail.enterprise.widget.sidebar.ZSideBar;

/**
 * Binding for a contact list screen: a RecyclerView, a ZSideBar and a floating button, with a
 * CoordinatorLayout and an inner container, under a FrameLayout root.
 */
public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FloatingActionButton floatingButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZSideBar sideBar;

  /**
   * floatingButton comes second here, unlike the field order. rootView and container are both
   * FrameLayout, so keep their positions when calling.
   */
  public FragmentContactListBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton floatingButton,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout container,
      @NonNull RecyclerView recyclerView, @NonNull ZSideBar sideBar) {
    this.rootView = rootView;
    this.floatingButton = floatingButton;
    this.coordinatorLayout = coordinatorLayout;
    this.container = container;
    this.recyclerView = recyclerView;
    this.sideBar = sideBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
