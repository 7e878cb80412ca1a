/*
 * Binds the phone-binding check screen. inflate builds activity_check_phone_binded without a
 * parent, and bind finds the icon image and the fragment container, then wraps them with the
 * LinearLayout root. A missing view ends binding with a NullPointerException that names its id.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

/**
 * navCheckMobileBinded hosts the NavHostFragment of the check_mobile_binded graph.
 */
public final class ActivityCheckPhoneBindedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final FragmentContainerView navCheckMobileBinded;

  public ActivityCheckPhoneBindedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconImage, @NonNull FragmentContainerView navCheckMobileBinded) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.navCheckMobileBinded = navCheckMobileBinded;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPhoneBindedBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_check_phone_binded, null, false));
  }

  @NonNull
  public static ActivityCheckPhoneBindedBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // The labeled block checks views in order, and the first null breaks out with id still set to
    // that view. The lookups after it are skipped and the message names the first missing view;
    // for example, if only navCheckMobileBinded is absent, the message reports its resource name.
    missingId: {
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.navCheckMobileBinded;
      FragmentContainerView navCheckMobileBinded = ViewBindings.findChildViewById(rootView, id);
      if (navCheckMobileBinded == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityCheckPhoneBindedBinding((LinearLayout) rootView, iconImage,
          navCheckMobileBinded);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
