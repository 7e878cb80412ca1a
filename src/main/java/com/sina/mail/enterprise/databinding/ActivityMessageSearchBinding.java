package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * This screen is made of two included layouts. The class exposes their bindings rather than their
 * individual views.
 */
public final class ActivityMessageSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutSearchKeywordsHistoryBinding keywordsHistoryLayout;

  @NonNull
  public final LayoutSearchBarCancelableBinding searchBarLayout;

  /**
   * Both nested bindings are stored as given. No views are looked up here.
   */
  public ActivityMessageSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutSearchKeywordsHistoryBinding keywordsHistoryLayout,
      @NonNull LayoutSearchBarCancelableBinding searchBarLayout) {
    this.rootView = rootView;
    this.keywordsHistoryLayout = keywordsHistoryLayout;
    this.searchBarLayout = searchBarLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
