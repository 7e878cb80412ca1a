package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Binds an AppBarLayout with two buttons and a nested search bar.
 */
public final class LayoutContactListAppbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  /**
   * The search bar is kept as its own binding, so its icon and edit text are reached through
   * searchBar.
   */
  @NonNull
  public final LayoutSearchBarBinding searchBar;

  public LayoutContactListAppbarBinding(@NonNull AppBarLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull LayoutSearchBarBinding searchBar) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
