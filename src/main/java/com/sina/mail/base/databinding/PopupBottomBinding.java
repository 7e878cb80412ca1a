package com.sina.mail.base.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * All views are fixed at construction; getRoot returns the LinearLayout given first.
 */
public final class PopupBottomBinding implements ViewBinding {
  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Both FrameLayouts share a type: the second argument becomes headerContainer and the third
   * footerContainer, so the argument order alone decides which is which.
   */
  public PopupBottomBinding(@NonNull LinearLayout paramLinearLayout, @NonNull FrameLayout paramFrameLayout1, @NonNull FrameLayout paramFrameLayout2, @NonNull RecyclerView paramRecyclerView, @NonNull AppCompatTextView paramAppCompatTextView) {
    this.rootLayout = paramLinearLayout;
    this.headerContainer = paramFrameLayout1;
    this.footerContainer = paramFrameLayout2;
    this.listView = paramRecyclerView;
    this.title = paramAppCompatTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return this.rootLayout;
  }
}
