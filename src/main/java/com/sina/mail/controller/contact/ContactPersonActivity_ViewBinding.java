/*
 * Fills ContactPersonActivity's six text fields and four image-button fields from the inflated
 * layout. A click on any of the four buttons goes to clickIb with the clicked view, so clickIb can
 * switch on its id. The listeners are DebouncingOnClickListener instances, so a second click that
 * comes right after the first is dropped. Every lookup is required, and a missing id or wrong view
 * type fails during construction.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class ContactPersonActivity_ViewBinding implements Unbinder {
  @UiThread
  public ContactPersonActivity_ViewBinding(final ContactPersonActivity target, View source) {
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    target.tvEmail1 = Utils.findRequiredViewAsType(source, R.id.tvEmail1, "field 'tvEmail1'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
    View view;
    // For each button, one lookup serves both the field and the click listener. The message names
    // both, so a failure points at the field and at the method.
    view = Utils.findRequiredView(source, R.id.ibEmail, "field 'ibEmail' and method 'clickIb'");
    target.ibEmail = Utils.castView(view, R.id.ibEmail, "field 'ibEmail'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIb(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibEmail1, "field 'ibEmail1' and method 'clickIb'");
    target.ibEmail1 = Utils.castView(view, R.id.ibEmail1, "field 'ibEmail1'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIb(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibPhone, "field 'ibPhone' and method 'clickIb'");
    target.ibPhone = Utils.castView(view, R.id.ibPhone, "field 'ibPhone'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIb(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMobile, "field 'ibMobile' and method 'clickIb'");
    target.ibMobile = Utils.castView(view, R.id.ibMobile, "field 'ibMobile'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIb(p0);
      }
    });
  }

  /**
   * Nothing is cleared here, so the activity keeps its view fields after unbind.
   */
  @Override
  public void unbind() {
  }
}
