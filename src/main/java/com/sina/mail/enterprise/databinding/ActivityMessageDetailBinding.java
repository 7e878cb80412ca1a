package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.sina.mail.base.widget.SizeDrTextView;

/**
 * Keeps direct references to every view of the message detail screen so callers skip repeated
 * lookups. Each field is final and set once in the constructor.
 */
public final class ActivityMessageDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final Group firstGroup;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final RecyclerView firstRecyclerView;

  @NonNull
  public final AppCompatTextView firstInfoText;

  @NonNull
  public final AppCompatTextView subjectTextView;

  @NonNull
  public final SizeDrTextView primaryTextView;

  @NonNull
  public final AppCompatTextView fifthInfoText;

  @NonNull
  public final AppCompatTextView eighthInfoText;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView fourthInfoText;

  /**
   * This is a nested binding for an included layout. Its views are reached through this object,
   * not as fields of this class.
   */
  @NonNull
  public final LayoutMeetingMsgDetailBinding meetingMsgDetailLayout;

  @NonNull
  public final AppCompatTextView ninthInfoText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView secondInfoText;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final SizeDrTextView secondaryTextView;

  @NonNull
  public final AppCompatTextView seventhInfoText;

  @NonNull
  public final AppCompatTextView sixthInfoText;

  /**
   * The included title bar is also a nested binding, so its views are reached through this object.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  @NonNull
  public final AppCompatTextView thirdInfoText;

  @NonNull
  public final MaterialButton thirdButton;

  /**
   * The parameter order differs from the field order. Many parameters share a type (three
   * MaterialButtons, two Groups, two LinearLayouts, two RecyclerViews, nine info text views), so
   * swapping any of them still compiles but fills the wrong field.
   */
  public ActivityMessageDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView subjectTextView, @NonNull SizeDrTextView primaryTextView,
      @NonNull SizeDrTextView secondaryTextView, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
      @NonNull FrameLayout frameLayout, @NonNull Group firstGroup, @NonNull Group secondGroup,
      @NonNull LayoutMeetingMsgDetailBinding meetingMsgDetailLayout,
      @NonNull LayoutTitleBarBinding titleBarLayout, @NonNull AppCompatImageView imageView,
      @NonNull LinearLayout firstLinearLayout, @NonNull LinearLayout secondLinearLayout,
      @NonNull RecyclerView firstRecyclerView, @NonNull RecyclerView secondRecyclerView,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView firstInfoText,
      @NonNull AppCompatTextView secondInfoText, @NonNull AppCompatTextView thirdInfoText,
      @NonNull AppCompatTextView fourthInfoText, @NonNull AppCompatTextView fifthInfoText,
      @NonNull AppCompatTextView sixthInfoText, @NonNull AppCompatTextView seventhInfoText,
      @NonNull AppCompatTextView eighthInfoText, @NonNull AppCompatTextView ninthInfoText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.firstGroup = firstGroup;
    this.firstLinearLayout = firstLinearLayout;
    this.firstRecyclerView = firstRecyclerView;
    this.firstInfoText = firstInfoText;
    this.subjectTextView = subjectTextView;
    this.primaryTextView = primaryTextView;
    this.fifthInfoText = fifthInfoText;
    this.eighthInfoText = eighthInfoText;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.fourthInfoText = fourthInfoText;
    this.meetingMsgDetailLayout = meetingMsgDetailLayout;
    this.ninthInfoText = ninthInfoText;
    this.scrollView = scrollView;
    this.secondInfoText = secondInfoText;
    this.secondButton = secondButton;
    this.secondGroup = secondGroup;
    this.secondLinearLayout = secondLinearLayout;
    this.secondRecyclerView = secondRecyclerView;
    this.secondaryTextView = secondaryTextView;
    this.seventhInfoText = seventhInfoText;
    this.sixthInfoText = sixthInfoText;
    this.titleBarLayout = titleBarLayout;
    this.thirdInfoText = thirdInfoText;
    this.thirdButton = thirdButton;
  }

  /**
   * Returns the RelativeLayout passed first to the constructor, the outermost view of this screen.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
