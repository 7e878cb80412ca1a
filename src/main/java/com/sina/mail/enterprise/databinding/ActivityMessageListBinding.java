package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sina.mail.enterprise.widget.IOSTitleBar;

/**
 * The root is a DrawerLayout, and drawerLayout is a separate field of the same type. The
 * constructor takes both.
 */
public final class ActivityMessageListBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final IOSTitleBar iosTitleBar;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  /**
   * rootView and drawerLayout share the DrawerLayout type, so swapping them compiles. getRoot
   * returns whichever is passed first.
   */
  public ActivityMessageListBinding(@NonNull DrawerLayout rootView,
      @NonNull FloatingActionButton floatingActionButton, @NonNull ConstraintLayout contentLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull LayoutTitleBarBinding titleBarLayout,
      @NonNull FragmentContainerView fragmentContainer, @NonNull IOSTitleBar iosTitleBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.floatingActionButton = floatingActionButton;
    this.fragmentContainer = fragmentContainer;
    this.iosTitleBar = iosTitleBar;
    this.titleBarLayout = titleBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
