/*
 * Binds the activity_setting layout: a linear-layout root, a recycler view and an included title
 * bar. Its single inflate method inflates without a parent, finds both children and builds the
 * binding. If a child is absent it throws a NullPointerException naming the first absent id
 * instead of returning a partial binding.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.enterprise.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutTitleBarBinding incTitleBar;

  public ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LayoutTitleBarBinding incTitleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.incTitleBar = incTitleBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached anywhere nor given layout parameters
    // derived from a parent.
    View root = inflater.inflate(R.layout.activity_setting, null, false);
    LinearLayout layout = (LinearLayout) root;
    // Tracks the id of the first required child that is missing
    int id = R.id.title_bar_layout;
    // The title bar is checked first. If it is absent, id stays at title_bar_layout and the
    // recycler view is never looked up.
    View titleBarLayout = ViewBindings.findChildViewById(root, R.id.title_bar_layout);
    if (titleBarLayout != null) {
      LayoutTitleBarBinding binding__titleBarLayout = LayoutTitleBarBinding.bind(titleBarLayout);
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
      if (recyclerView != null) {
        return new ActivitySettingBinding(layout, recyclerView, binding__titleBarLayout);
      }
      // This line is reached only when the title bar exists but the recycler view does not, so the
      // message names recycler_view.
      id = R.id.recycler_view;
    }
    // getResourceName returns the full package:type/entry form of the id, which is appended to the
    // exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
