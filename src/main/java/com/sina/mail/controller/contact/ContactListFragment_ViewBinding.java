/*
 * Connects ContactListFragment's two @BindView fields to the views with matching ids under the
 * given root, and clears them on unbind.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;
import com.sina.mail.widget.ZSideBar;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, so the layout must contain both views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mZSideBar'", ZSideBar.class);
  }

  /**
   * Clears the bound view fields so the target no longer holds its views after unbind.
   */
  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // A second unbind returns here, because the first one already cleared target.
    if (target == null) return;
    this.target = null;

    target.mRecyclerView = null;
    target.mZSideBar = null;
  }
}
