package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * The root is an AppCompatTextView rather than a container; getRoot() returns it typed as a plain
 * View.
 */
public final class LayoutSearchBarTvBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView subtitleText;

  public LayoutSearchBarTvBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView subtitleText) {
    this.rootView = rootView;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
