package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutSearchAppbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final LayoutSearchBarBinding searchBar;

  public LayoutSearchAppbarBinding(@NonNull AppBarLayout rootView,
      @NonNull LayoutSearchBarBinding searchBar) {
    this.rootView = rootView;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the app bar without attaching it to parent, so the caller adds the returned root. The
   * parent, which may be null, only supplies layout params.
   */
  @NonNull
  public static LayoutSearchAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable CoordinatorLayout parent) {
    View root = inflater.inflate(2131493026, parent, false);
    // The search bar is found by ID inside the new root and then bound on its own.
    View searchBar = ViewBindings.findChildViewById(root, 2131296685);
    if (searchBar == null) {
      String missingId = root.getResources().getResourceName(2131296685);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    LayoutSearchBarBinding binding_searchBar = LayoutSearchBarBinding.bind(searchBar);
    // Throws ClassCastException if the layout's root is not an AppBarLayout.
    return new LayoutSearchAppbarBinding((AppBarLayout) root, binding_searchBar);
  }
}
