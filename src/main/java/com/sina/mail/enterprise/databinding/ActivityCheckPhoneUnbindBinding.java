/*
 * Binds the phone-unbinding screen. inflate builds activity_check_phone_unbind without a parent,
 * and bind finds the icon image and the unbindNav fragment container and pairs them with the root.
 * Binding fails with a NullPointerException naming the id of any view not found.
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
 * unbindNav hosts the NavHostFragment of the check_mobile_unbind graph.
 */
public final class ActivityCheckPhoneUnbindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final FragmentContainerView unbindNav;

  public ActivityCheckPhoneUnbindBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconImage, @NonNull FragmentContainerView unbindNav) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.unbindNav = unbindNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPhoneUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_check_phone_unbind, null, false));
  }

  @NonNull
  public static ActivityCheckPhoneUnbindBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // Lookups run top to bottom and stop at the first null; since id is set before each lookup, it
    // still holds the failing id when control reaches the throw after the block.
    missingId: {
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.unbindNav;
      FragmentContainerView unbindNav = ViewBindings.findChildViewById(rootView, id);
      if (unbindNav == null) {
        break missingId;
      }

      // Returning from inside the block skips the throw; rootView must be a LinearLayout for the
      // cast.
      return new ActivityCheckPhoneUnbindBinding((LinearLayout) rootView, iconImage, unbindNav);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
