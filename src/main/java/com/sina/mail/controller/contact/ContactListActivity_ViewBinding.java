/*
 * Connects ContactListActivity to its layout. Each required view is looked up in source, cast to
 * the field's type, stored on the activity, and the search box and several buttons are wired to
 * activity methods. Lookups run in order, and the first missing or mistyped view stops
 * construction with an error naming the field or method. Text changes reach the activity only
 * through afterTextChanged, and every click passes through a DebouncingOnClickListener. The
 * multi-edit left button and the cancel-search button share onCancelBtnClicked, and the background
 * view and the detail cancel button share contactDetailCancelBtnClick.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.view.ClearEditText;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ContactListActivity_ViewBinding implements Unbinder {
  /**
   * Kept as a field, so the watcher added to the search bar stays reachable after construction.
   */
  private TextWatcher textWatcher;

  @UiThread
  public ContactListActivity_ViewBinding(final ContactListActivity target, View source) {

    // Fetched once as a plain View because it serves both the field assignment and the text
    // listener below.
    final View view =
      Utils.findRequiredView(source, R.id.search_bar, "field 'mSearchBar' and method 'afterTextChanged'");

    target.mSearchBar = Utils.castView(view, R.id.search_bar, "field 'mSearchBar'", ClearEditText.class);

    // Only the after-change step is forwarded, so the activity sees the final text once per edit.
    // The before and during hooks are left empty.
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };

    ((TextView) view).addTextChangedListener(textWatcher);

    target.mTabLayout = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);

    target.mViewPager = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.viewPager, "field 'mViewPager'", ViewPager.class);

    target.mSearchToolBar = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.search_toolbar, "field 'mSearchToolBar'", LinearLayout.class);

    target.mPickupModeToolBar = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.multi_edit_toolbar, "field 'mPickupModeToolBar'", ViewGroup.class);

    // Stored uncast as a plain View, like mBackgroundView below.
    target.mStatusBarSpace = Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.status_bar_space, "field 'mStatusBarSpace'");

    target.mDetailContainer = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.ptr, "field 'mDetailContainer'", PtrFrameLayout.class);

    target.tvContactDetailName = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.tv_contact_detail_name, "field 'tvContactDetailName'", TextView.class);

    final View view1 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.btn_contact_detail_edit, "field 'btnContactDetailEdit' and method 'toEdit'");

    target.btnContactDetailEdit =
      Utils.castView(view1, com.sina.mail.enterprise.R.id.btn_contact_detail_edit, "field 'btnContactDetailEdit'", TextView.class);

    // Debouncing drops a second click that arrives before the listener's posted reset runs on the
    // main thread, so a quick double tap calls toEdit only once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toEdit();
      }
    });

    target.mDetailRecyclerView =
      Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.contact_detail_recycler_view, "field 'mDetailRecyclerView'", RecyclerView.class);

    target.searchListView = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.listview_for_history, "field 'searchListView'", ListView.class);

    final View view2 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.tv_clear_history, "field 'tvClearHistory' and method 'onClearHistoryClick'");

    target.tvClearHistory = Utils.castView(view2, com.sina.mail.enterprise.R.id.tv_clear_history, "field 'tvClearHistory'", Button.class);

    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearHistoryClick(v);
      }
    });

    final View view3 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.background_view, "field 'mBackgroundView' and method 'contactDetailCancelBtnClick'");

    // Tapping the background behaves like the detail cancel button, since both end in
    // contactDetailCancelBtnClick.
    target.mBackgroundView = view3;

    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contactDetailCancelBtnClick(v);
      }
    });
    // No field is bound for this button; only its click is wired, to the same onCancelBtnClicked
    // as the cancel-search button.
    final View view4 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.multi_edit_left_btn, "method 'onCancelBtnClicked'");

    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClicked(v);
      }
    });
    final View view5 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.cancel_search_button, "method 'onCancelBtnClicked'");

    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClicked(v);
      }
    });
    // Method-only binding: the right button of the multi-edit toolbar triggers onSelectBtnClicked.
    final View view6 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.multi_edit_right_btn, "method 'onSelectBtnClicked'");

    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBtnClicked(v);
      }
    });
    final View view7 =
      Utils.findRequiredView(source, com.sina.mail.enterprise.R.id.contact_detail_cancel_btn, "method 'contactDetailCancelBtnClick'");

    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contactDetailCancelBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
