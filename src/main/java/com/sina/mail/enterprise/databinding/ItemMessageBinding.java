package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.base.widget.SizeDrTextView;
import com.sina.mail.base.widget.SwipeLayout;
import com.sina.mail.enterprise.R;

/**
 * Binding for one message list row. The root is a SwipeLayout, and swipeLayout refers to that same
 * root object rather than to a child.
 */
public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView flagIcon;

  @NonNull
  public final AppCompatImageView starIcon;

  @NonNull
  public final AppCompatImageView attachIcon;

  /**
   * Same instance as rootView, because bind casts the root once for each of the two fields.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final SizeDrTextView subjectText;

  @NonNull
  public final SizeDrTextView summaryText;

  @NonNull
  public final AppCompatTextView senderText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView previewText;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final AppCompatTextView countText;

  public ItemMessageBinding(@NonNull SwipeLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider,
      @NonNull AppCompatImageView flagIcon, @NonNull AppCompatImageView starIcon,
      @NonNull AppCompatImageView attachIcon, @NonNull SwipeLayout swipeLayout,
      @NonNull SizeDrTextView subjectText, @NonNull SizeDrTextView summaryText,
      @NonNull AppCompatTextView senderText, @NonNull AppCompatTextView timeText,
      @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView previewText,
      @NonNull AppCompatTextView badgeText, @NonNull AppCompatTextView countText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.flagIcon = flagIcon;
    this.starIcon = starIcon;
    this.attachIcon = attachIcon;
    this.swipeLayout = swipeLayout;
    this.subjectText = subjectText;
    this.summaryText = summaryText;
    this.senderText = senderText;
    this.timeText = timeText;
    this.dateText = dateText;
    this.previewText = previewText;
    this.badgeText = badgeText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child beneath rootView by id and throws NullPointerException naming
   * the first id not found. rootView must be a SwipeLayout.
   */
  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path instead of
    // repeating the throw.
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The four guidelines must exist for bind to succeed, even though none of them is kept as a
      // field.
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_subject;
      Guideline guidelineSubject = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSubject == null) {
        break missingId;
      }

      id = R.id.guideline_summary;
      Guideline guidelineSummary = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSummary == null) {
        break missingId;
      }

      id = R.id.iv_flag;
      AppCompatImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.iv_star;
      AppCompatImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.iv_attach;
      AppCompatImageView attachIcon = ViewBindings.findChildViewById(rootView, id);
      if (attachIcon == null) {
        break missingId;
      }

      // The cast comes after nine lookups. A root that is not a SwipeLayout reports a missing
      // child first, and fails with ClassCastException only when those nine are all found.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      id = R.id.tv_subject;
      SizeDrTextView subjectText = ViewBindings.findChildViewById(rootView, id);
      if (subjectText == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      SizeDrTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      AppCompatTextView senderText = ViewBindings.findChildViewById(rootView, id);
      if (senderText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      AppCompatTextView previewText = ViewBindings.findChildViewById(rootView, id);
      if (previewText == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      AppCompatTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // Arguments follow the constructor's declared parameter order, which differs from the lookup
      // order above.
      return new ItemMessageBinding((SwipeLayout) rootView, contentLayout, divider, flagIcon,
          starIcon, attachIcon, swipeLayout, subjectText, summaryText, senderText, timeText,
          dateText, previewText, badgeText, countText);
    }
    // Reached only through a break, so id still holds the lookup that returned null, e.g.
    // R.id.tv_date when the date text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
