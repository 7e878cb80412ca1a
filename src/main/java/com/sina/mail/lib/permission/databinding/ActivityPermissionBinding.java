/*
 * Implements the ViewBinding interface with a getRoot override that hands back no view object.
 */
package com.sina.mail.lib.permission.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  @Override
  public View getRoot() {
    return null;
  }
}
