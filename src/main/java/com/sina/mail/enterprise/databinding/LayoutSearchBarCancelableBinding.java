package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a search bar with a cancel text. searchBar is a nested binding, so its own views are
 * reached through it, not from here.
 */
public final class LayoutSearchBarCancelableBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final LayoutSearchBarBinding searchBar;

  public LayoutSearchBarCancelableBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cancelText, @NonNull LayoutSearchBarBinding searchBar) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
