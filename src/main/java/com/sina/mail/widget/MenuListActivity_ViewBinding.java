/*
 * Sets MenuListActivity's mMenu and mMenuWrapper to the views with ids menu and menu_wrapper,
 * throwing if either is missing or of another type. Clicks on menu_container go to the activity's
 * onClick through ButterKnife's debouncing listener, which ignores rapid repeat clicks.
 */
package com.sina.mail.widget;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class MenuListActivity_ViewBinding implements Unbinder {
  @UiThread
  public MenuListActivity_ViewBinding(final MenuListActivity target, View source) {
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field \'mMenu\'", RecyclerView.class);
    target.mMenuWrapper = Utils.findRequiredViewAsType(source, R.id.menu_wrapper, "field \'mMenuWrapper\'", CardView.class);
    Utils.findRequiredView(source, R.id.menu_container, "method \'onClick\'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {

  }
}
