package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.base.widget.SizeDrTextView;

/**
 * Binding for the keyword history layout. The constructor stores clearText and historyList as
 * given and checks nothing, so callers must pass non-null views.
 */
public final class LayoutSearchKeywordsHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SizeDrTextView clearText;

  @NonNull
  public final RecyclerView historyList;

  public LayoutSearchKeywordsHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull SizeDrTextView clearText, @NonNull RecyclerView historyList) {
    this.rootView = rootView;
    this.clearText = clearText;
    this.historyList = historyList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
