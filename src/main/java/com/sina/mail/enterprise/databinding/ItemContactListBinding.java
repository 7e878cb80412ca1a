package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.base.widget.SwipeLayout;

/**
 * Contact row binding with a SwipeLayout root, a content LinearLayout, name and email texts, and a
 * divider.
 */
public final class ItemContactListBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatTextView emailText;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * nameText and emailText share a type, as do rootView and swipeLayout. Match arguments by
   * parameter order, which differs from field order.
   */
  public ItemContactListBinding(@NonNull SwipeLayout rootView, @NonNull View divider,
      @NonNull LinearLayout contentLayout, @NonNull SwipeLayout swipeLayout,
      @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView emailText) {
    this.rootView = rootView;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.swipeLayout = swipeLayout;
    this.nameText = nameText;
    this.emailText = emailText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
