/*
 * Looks up the required FrameLayout that holds the contact list fragment and assigns it to
 * LocalContactListActivity's container field. A missing id or wrong type fails here.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class LocalContactListActivity_ViewBinding implements Unbinder {
  @UiThread
  public LocalContactListActivity_ViewBinding(LocalContactListActivity target, View source) {
    target.container = Utils.findRequiredViewAsType(source, R.id.local_contact_list_container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
