/*
 * Binds the detail preview web screen. bind looks up the content frame and the title bar, wraps
 * the title bar in its own binding, and stores the root both as rootView and as rootLayout.
 * Lookups stop at the first missing view and throw a NullPointerException naming it.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

/**
 * contentLayout receives the shared web view.
 */
public final class ActivityDetailPreviewsWebViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  public ActivityDetailPreviewsWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull LinearLayout rootLayout,
      @NonNull LayoutTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailPreviewsWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so attaching the root is left to the caller.
    return bind(inflater.inflate(R.layout.activity_detail_previews_web_view, null, false));
  }

  @NonNull
  public static ActivityDetailPreviewsWebViewBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    missingId: {
      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      // The title bar is first found as a plain View so its null check runs before
      // LayoutTitleBarBinding.bind receives it.
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);

      // rootView is passed twice, so rootLayout and rootView are the same LinearLayout object;
      // rootLayout has no lookup of its own.
      return new ActivityDetailPreviewsWebViewBinding((LinearLayout) rootView, contentLayout,
          (LinearLayout) rootView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
