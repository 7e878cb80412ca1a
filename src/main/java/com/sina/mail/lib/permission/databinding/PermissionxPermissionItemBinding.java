/*
 * Implements the ViewBinding interface for one permission item, with a getRoot override returning
 * no view object.
 */
package com.sina.mail.lib.permission.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PermissionxPermissionItemBinding implements ViewBinding {
  @NonNull
  @Override
  public View getRoot() {
    return null;
  }
}
