/*
 * Holds the views of one screen under a linear-layout root: four relative-layout items, two text
 * views and an included title bar binding. Only the constructor and getRoot exist, so the caller
 * must find every view and pass it in. getRoot returns the root given to the constructor.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingAboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fourthItemLayout;

  @NonNull
  public final RelativeLayout firstItemLayout;

  @NonNull
  public final RelativeLayout secondItemLayout;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  @NonNull
  public final RelativeLayout thirdItemLayout;

  @NonNull
  public final TextView secondTextView;

  /**
   * Arguments go from the first to the fourth item layout, then the title bar, then the two text
   * views. Several share a type, so passing two of them swapped still compiles but wires the wrong
   * view.
   */
  public ActivitySettingAboutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout firstItemLayout, @NonNull RelativeLayout secondItemLayout,
      @NonNull RelativeLayout thirdItemLayout, @NonNull RelativeLayout fourthItemLayout,
      @NonNull LayoutTitleBarBinding titleBarLayout, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.fourthItemLayout = fourthItemLayout;
    this.firstItemLayout = firstItemLayout;
    this.secondItemLayout = secondItemLayout;
    this.firstTextView = firstTextView;
    this.titleBarLayout = titleBarLayout;
    this.thirdItemLayout = thirdItemLayout;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
