package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.base.widget.SizeDrTextView;

/**
 * Binds a LinearLayout holding a text view and a nested search bar binding. The bar's views are
 * reached through searchBar.
 */
public final class LayoutMessageSearchBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SizeDrTextView textView;

  @NonNull
  public final LayoutSearchBarTvBinding searchBar;

  public LayoutMessageSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull SizeDrTextView textView, @NonNull LayoutSearchBarTvBinding searchBar) {
    this.rootView = rootView;
    this.textView = textView;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
