package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.base.widget.SizeDrTextView;

/**
 * Binds a Group, an icon and six SizeDrTextView detail lines under a ConstraintLayout root.
 */
public final class LayoutMeetingMsgDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final SizeDrTextView detailText1;

  @NonNull
  public final SizeDrTextView detailText2;

  @NonNull
  public final SizeDrTextView detailText3;

  @NonNull
  public final SizeDrTextView detailText4;

  @NonNull
  public final SizeDrTextView detailText5;

  @NonNull
  public final SizeDrTextView detailText6;

  public LayoutMeetingMsgDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group group, @NonNull AppCompatImageView iconView,
      @NonNull SizeDrTextView detailText1, @NonNull SizeDrTextView detailText2,
      @NonNull SizeDrTextView detailText3, @NonNull SizeDrTextView detailText4,
      @NonNull SizeDrTextView detailText5, @NonNull SizeDrTextView detailText6) {
    this.rootView = rootView;
    this.group = group;
    this.iconView = iconView;
    this.detailText1 = detailText1;
    this.detailText2 = detailText2;
    this.detailText3 = detailText3;
    this.detailText4 = detailText4;
    this.detailText5 = detailText5;
    this.detailText6 = detailText6;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child by ID in a fixed order and stops at the first one missing, so
   * the exception names only that view. rootView must be a ConstraintLayout.
   */
  @NonNull
  public static LayoutMeetingMsgDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up; it is reported if that view is missing
    int id;
    // The block ends by returning. Leaving it early through break always means a lookup failed.
    missingId: {
      id = 2131296648;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131296736;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // required view that is only checked for presence
      id = 2131296763;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297254;
      SizeDrTextView detailText1 = ViewBindings.findChildViewById(rootView, id);
      if (detailText1 == null) {
        break missingId;
      }

      id = 2131297255;
      SizeDrTextView detailText2 = ViewBindings.findChildViewById(rootView, id);
      if (detailText2 == null) {
        break missingId;
      }

      id = 2131297256;
      SizeDrTextView detailText3 = ViewBindings.findChildViewById(rootView, id);
      if (detailText3 == null) {
        break missingId;
      }

      id = 2131297257;
      SizeDrTextView detailText4 = ViewBindings.findChildViewById(rootView, id);
      if (detailText4 == null) {
        break missingId;
      }

      id = 2131297258;
      SizeDrTextView detailText5 = ViewBindings.findChildViewById(rootView, id);
      if (detailText5 == null) {
        break missingId;
      }

      id = 2131297259;
      SizeDrTextView detailText6 = ViewBindings.findChildViewById(rootView, id);
      if (detailText6 == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of the wrong type throws
      // ClassCastException rather than a missing-view error.
      return new LayoutMeetingMsgDetailBinding((ConstraintLayout) rootView, group, iconView,
          detailText1, detailText2, detailText3, detailText4, detailText5, detailText6);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
