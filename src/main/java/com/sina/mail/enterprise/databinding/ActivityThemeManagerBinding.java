/*
 * Binds the activity_theme_manager layout: a linear-layout root, a title bar, a label item and
 * three checkbox items, each wrapped in its own binding. inflate builds the tree and hands the
 * root to bind. bind finds each included layout by id, wraps it with the matching binding's bind
 * method, and passes all of them to the constructor. The three checkbox bindings share one type,
 * so their argument order matters.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityThemeManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemSettingsCheckboxBinding incThemeDay;

  @NonNull
  public final ItemSettingsLabelBinding labelLayout;

  @NonNull
  public final ItemSettingsCheckboxBinding incThemeNight;

  @NonNull
  public final LayoutTitleBarBinding incTitleBar;

  @NonNull
  public final ItemSettingsCheckboxBinding incThemeSystem;

  /**
   * The order is day checkbox, label, night checkbox, system checkbox, title bar. The compiler
   * treats the checkbox arguments as interchangeable, so a swap silently binds the wrong row.
   */
  public ActivityThemeManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsCheckboxBinding incThemeDay,
      @NonNull ItemSettingsLabelBinding labelLayout,
      @NonNull ItemSettingsCheckboxBinding incThemeNight,
      @NonNull ItemSettingsCheckboxBinding incThemeSystem,
      @NonNull LayoutTitleBarBinding incTitleBar) {
    this.rootView = rootView;
    this.incThemeDay = incThemeDay;
    this.labelLayout = labelLayout;
    this.incThemeNight = incThemeNight;
    this.incTitleBar = incTitleBar;
    this.incThemeSystem = incThemeSystem;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeManagerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeManagerBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root. attachToParent true
    // then adds it to parent, which must be non-null.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.activity_theme_manager, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityThemeManagerBinding bind(@NonNull android.view.View rootView) {
    // The arguments follow the constructor's order, with inc_theme_day, label_layout,
    // inc_theme_night and inc_theme_system ahead of title_bar_layout.
    return new ActivityThemeManagerBinding((LinearLayout) rootView,
        ItemSettingsCheckboxBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.inc_theme_day)),
        ItemSettingsLabelBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.label_layout)),
        ItemSettingsCheckboxBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.inc_theme_night)),
        ItemSettingsCheckboxBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.inc_theme_system)),
        LayoutTitleBarBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.title_bar_layout)));
  }
}
