/*
 * Implements ViewBinding with no fields and no inflate or bind method, and its getRoot always
 * returns null.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PrivacyProtocolAlertDialogBinding implements ViewBinding {
  @Override
  @NonNull
  public final View getRoot() {
    return null;
  }
}
