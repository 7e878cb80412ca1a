/*
 * Gives typed access to the activity_privacy_summary layout: a linear-layout root, a frame layout
 * for content and an included title bar wrapped in a LayoutTitleBarBinding. inflate builds the
 * view tree and passes its root to bind, which looks up the two children by id and calls the
 * constructor.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPrivacySummaryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrameLayout;

  @NonNull
  public final LayoutTitleBarBinding incTitleBar;

  public ActivityPrivacySummaryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrameLayout, @NonNull LayoutTitleBarBinding incTitleBar) {
    this.rootView = rootView;
    this.contentFrameLayout = contentFrameLayout;
    this.incTitleBar = incTitleBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySummaryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySummaryBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters because attachToRoot is false. When attachToParent
    // is true the root is added by hand, which needs a non-null parent.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.activity_privacy_summary, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySummaryBinding bind(@NonNull android.view.View rootView) {
    // The root is cast to LinearLayout, so binding a view of another type throws
    // ClassCastException. Children come from findViewById and are null when an id is absent.
    return new ActivityPrivacySummaryBinding((LinearLayout) rootView,
        (FrameLayout) rootView.findViewById(com.sina.mail.enterprise.R.id.content_frame_layout),
        LayoutTitleBarBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.title_bar_layout)));
  }
}
