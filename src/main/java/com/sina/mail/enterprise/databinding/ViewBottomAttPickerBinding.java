package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textview.MaterialTextView;

/**
 * The root is typed as a plain View rather than a concrete layout class.
 */
public final class ViewBottomAttPickerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final MaterialButton fourthButton;

  /**
   * attachmentList and imageList are separate RecyclerViews, so each needs its own adapter and
   * layout manager.
   */
  @NonNull
  public final RecyclerView attachmentList;

  @NonNull
  public final RecyclerView imageList;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final MaterialTextView hintText;

  /**
   * Every argument must be non-null. Fields are assigned without any check, so a null shows up
   * only when the field is later used.
   */
  public ViewBottomAttPickerBinding(@NonNull View rootView, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
      @NonNull MaterialButton fourthButton, @NonNull Group imageListGroup,
      @NonNull Group attachmentListGroup, @NonNull RecyclerView attachmentList,
      @NonNull RecyclerView imageList, @NonNull Space spacer,
      @NonNull MaterialButtonToggleGroup toggleGroup, @NonNull MaterialTextView hintText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.attachmentList = attachmentList;
    this.imageList = imageList;
    this.spacer = spacer;
    this.toggleGroup = toggleGroup;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
