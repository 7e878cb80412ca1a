package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The root is itself a RecyclerView. primaryList is stored on its own, and the constructor does
 * not check whether the two are the same view.
 */
public final class LayoutMessageFilterPopBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView primaryList;

  public LayoutMessageFilterPopBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView primaryList) {
    this.rootView = rootView;
    this.primaryList = primaryList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
