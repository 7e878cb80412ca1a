/*
 * Binds a ConstraintLayout title row that holds a Layer helper and two text views. bind looks up
 * the layer, countText and titleText in that order among the root's children. It either builds the
 * binding or throws a NullPointerException carrying the resource name of the first id not found,
 * and getRoot returns the ConstraintLayout.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

public final class ItemMainNavTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Layer layer;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemMainNavTitleBinding(@NonNull ConstraintLayout rootView, @NonNull Layer layer,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.layer = layer;
    this.countText = countText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainNavTitleBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // A failed lookup breaks out past the return, so id names the missing view. With the layer
    // present but countText absent, the message uses the name of R.id.countText, and titleText is
    // never looked up.
    missingId: {
      id = R.id.layer;
      Layer layer = ViewBindings.findChildViewById(rootView, id);
      if (layer == null) {
        break missingId;
      }
      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemMainNavTitleBinding((ConstraintLayout) rootView, layer, countText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
