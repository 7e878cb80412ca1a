package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.sina.mail.base.widget.SwipeLayout;
import com.sina.mail.enterprise.R;
import com.sina.mail.enterprise.widget.DownloadLottieAnimationView;

/**
 * Binding for a swipeable attachment row. When built by inflate, rootView and swipeLayout hold the
 * same SwipeLayout, since it is passed twice.
 */
public final class ItemAttachmentBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final DownloadLottieAnimationView downloadAnimation;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final ShapeableImageView thumbnail;

  @NonNull
  public final ShapeableImageView preview;

  @NonNull
  public final AppCompatImageView typeIcon;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView sizeText;

  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Arguments follow lookup order, not field order. Several share a type: three
   * AppCompatImageView, two ShapeableImageView, two View and four text views. A swap within a type
   * compiles and binds the wrong view.
   */
  public ItemAttachmentBinding(@NonNull SwipeLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull ConstraintLayout content,
      @NonNull AppCompatImageView actionIcon, @NonNull ShapeableImageView thumbnail,
      @NonNull ShapeableImageView preview, @NonNull AppCompatImageView typeIcon,
      @NonNull View divider, @NonNull View separator,
      @NonNull DownloadLottieAnimationView downloadAnimation, @NonNull SwipeLayout swipeLayout,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView sizeText, @NonNull AppCompatTextView dateText) {
    this.rootView = rootView;
    this.icon = icon;
    this.content = content;
    this.actionIcon = actionIcon;
    this.thumbnail = thumbnail;
    this.preview = preview;
    this.typeIcon = typeIcon;
    this.divider = divider;
    this.separator = separator;
    this.downloadAnimation = downloadAnimation;
    this.swipeLayout = swipeLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.sizeText = sizeText;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only lends layout params and the caller adds the row to a
    // parent.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);

    // id always holds the last id looked up, so after a break it names the view that was missing.
    int id;
    // Each lookup leaves the block at the first missing view, and later views are not searched.
    // Only the first gap in lookup order is ever reported.
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      AppCompatImageView actionIcon = ViewBindings.findChildViewById(root, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(root, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.preview;
      ShapeableImageView preview = ViewBindings.findChildViewById(root, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      AppCompatImageView typeIcon = ViewBindings.findChildViewById(root, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(root, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.downloadAnimation;
      DownloadLottieAnimationView downloadAnimation = ViewBindings.findChildViewById(root, id);
      if (downloadAnimation == null) {
        break missingId;
      }

      // This cast is unchecked. A layout whose root is not a SwipeLayout throws ClassCastException
      // here, before the text views are searched.
      SwipeLayout swipeLayout = (SwipeLayout) root;

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.sizeText;
      AppCompatTextView sizeText = ViewBindings.findChildViewById(root, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.dateText;
      AppCompatTextView dateText = ViewBindings.findChildViewById(root, id);
      if (dateText == null) {
        break missingId;
      }

      // swipeLayout is passed twice, filling both rootView and the swipeLayout field.
      return new ItemAttachmentBinding(swipeLayout, icon, content, actionIcon, thumbnail,
          preview, typeIcon, divider, separator, downloadAnimation, swipeLayout, titleText,
          subtitleText, sizeText, dateText);
    }
    // Reached only through a break. getResourceName turns the id into package:type/entry form, so
    // R.id.dateText reads as ending in id/dateText.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
