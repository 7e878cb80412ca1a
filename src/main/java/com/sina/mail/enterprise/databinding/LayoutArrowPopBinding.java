/*
 * Gives typed access to the layout_arrow_pop views, so popup code can reach the root, its content
 * layout and its arrow image without lookups. A single inflate builds the layout and constructs
 * the binding directly, with no separate bind step.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

/**
 * Binds the arrow popup: a FrameLayout root, the content layout the arrow is measured from, and
 * the arrow image.
 */
public final class LayoutArrowPopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final LinearLayout composeMainLayout;
  @NonNull
  public final AppCompatImageView arrowImage;

  public LayoutArrowPopBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout composeMainLayout, @NonNull AppCompatImageView arrowImage) {
    this.rootView = rootView;
    this.composeMainLayout = composeMainLayout;
    this.arrowImage = arrowImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArrowPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so parent layout params are applied and the new
    // root is returned. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_arrow_pop, parent, false);
    if (attachToParent) parent.addView(root);
    // The root must be a FrameLayout or the cast throws.
    return new LayoutArrowPopBinding((FrameLayout) root,
        ViewBindings.findChildViewById(root, R.id.compose_main_layout),
        ViewBindings.findChildViewById(root, R.id.arrow_image));
  }
}
