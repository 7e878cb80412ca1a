/*
 * Sets the menu cell holder's textView field to the view with id textView inside the holder's item
 * view; the lookup throws if that view is missing or is not a TextView.
 */
package com.sina.mail.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class MenuListActivity$MenuCellHolder_ViewBinding implements Unbinder {
  @UiThread
  public MenuListActivity$MenuCellHolder_ViewBinding(MenuListActivity.MenuCellHolder target,
      View source) {
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field \'textView\'", TextView.class);
  }

  @Override
  public void unbind() {

  }
}
