package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.sina.mail.enterprise.widget.PullToFreshLayout;

/**
 * Binding for the coordinated message list. All six views are kept exactly as passed, and nothing
 * here links them. Which of placeholderIcon, emptyText or messageList is shown is left entirely to
 * the caller.
 */
public final class MessageListFragmentCoordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final AppCompatImageView placeholderIcon;

  @NonNull
  public final PullToFreshLayout refreshLayout;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final AppCompatTextView emptyText;

  public MessageListFragmentCoordBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout contentContainer,
      @NonNull AppCompatImageView placeholderIcon, @NonNull PullToFreshLayout refreshLayout,
      @NonNull RecyclerView messageList, @NonNull AppCompatTextView emptyText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentContainer = contentContainer;
    this.placeholderIcon = placeholderIcon;
    this.refreshLayout = refreshLayout;
    this.messageList = messageList;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
