/*
 * Binds the message-list screen's views into fields of a MessageListActivity and wires their
 * events to its handler methods, once, in the constructor on the UI thread. The views fall into
 * groups: the new-mail buttons, the refresh header and load-more footer, the drawer, the search
 * toolbar with its history list, the tab layout, a multi-edit toolbar, and a bottom toolbar of
 * actions. Each required lookup throws if its id is missing, naming the field or method from its
 * quoted description. Clicks go through DebouncingOnClickListener, and the search field gets a
 * TextWatcher that forwards only afterTextChanged.
 */
package com.sina.mail.controller.maillist;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.sina.mail.enterprise.R;
import com.sina.mail.view.ClassicLoadMoreFooterView;
import com.sina.mail.view.ClearEditText;
import com.sina.mail.view.TwitterRefreshHeaderView;

public class MessageListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the watcher attached to the search field; it is assigned only in the constructor.
     */
    private TextWatcher searchTextWatcher;

    @UiThread
    public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
        target.floatingButtonBar = Utils.findRequiredViewAsType(source, R.id.floatingButtonBar, "field 'floatingButtonBar'", LinearLayout.class);
        View view;
        // One lookup serves both the typed field and the listener. The same pattern repeats for
        // every view that has both a field and a handler.
        view = Utils.findRequiredView(source, R.id.newmail_btn, "field 'mFab' and method 'onNewMailButtonClick'");
        target.mFab = Utils.castView(view, R.id.newmail_btn, "field 'mFab'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onNewMailButtonClick(v);
            }
        });
        // Both mFab and mFabEnt are bound, but only mFab gets a click handler here.
        target.mFabEnt = Utils.findRequiredViewAsType(source, R.id.newmail_btn_ent, "field 'mFabEnt'", FloatingActionsMenu.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'headerView'", TwitterRefreshHeaderView.class);
        target.footerView = Utils.findRequiredViewAsType(source, R.id.swipe_load_more_footer, "field 'footerView'", ClassicLoadMoreFooterView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mSearchToolBar = Utils.findRequiredViewAsType(source, R.id.search_toolbar, "field 'mSearchToolBar'", AppBarLayout.class);
        // This id comes from the design support library's R class rather than the app's, so the
        // layout must use that id for the search bar.
        view = Utils.findRequiredView(source, android.support.design.R.id.search_bar, "field 'mSearchBar' and method 'afterTextChanged'");
        target.mSearchBar = Utils.castView(view, android.support.design.R.id.search_bar, "field 'mSearchBar'", ClearEditText.class);
        // beforeTextChanged and onTextChanged are empty, so the activity sees each edit only after
        // the text has changed, through the full Editable.
        this.searchTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        ((TextView) view).addTextChangedListener(this.searchTextWatcher);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mMultiEditToolBar = Utils.findRequiredViewAsType(source, R.id.multi_edit_toolbar, "field 'mMultiEditToolBar'", ViewGroup.class);
        target.mMultiEditTitle = Utils.findRequiredViewAsType(source, R.id.multi_edit_title, "field 'mMultiEditTitle'", TextView.class);
        // Each of the multi-edit toolbar's two buttons is bound as a TextView with its own
        // debounced handler. If the layout declares an incompatible widget, castView throws here.
        view = Utils.findRequiredView(source, R.id.multi_edit_left_btn, "field 'cancelMultiEditModeBtn' and method 'onCancelBtnClicked'");
        target.cancelMultiEditModeBtn = Utils.castView(view, R.id.multi_edit_left_btn, "field 'cancelMultiEditModeBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelBtnClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_edit_right_btn, "field 'selectAllBtn' and method 'onSelectAllButtonClick'");
        target.selectAllBtn = Utils.castView(view, R.id.multi_edit_right_btn, "field 'selectAllBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSelectAllButtonClick(v);
            }
        });
        target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_indicator, "field 'emptyIcon'", ImageView.class);
        target.mBottomToolBar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolBar'", ViewGroup.class);
        // Each of the four bottom-toolbar buttons has its own ImageButton field and handler, so
        // the activity can reach every button directly as well as react to its clicks.
        view = Utils.findRequiredView(source, R.id.bottom_toolbar_read_btn, "field 'bottomBarReadButton' and method 'onBottomToolbarReadBtnClick'");
        target.bottomBarReadButton = Utils.castView(view, R.id.bottom_toolbar_read_btn, "field 'bottomBarReadButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBottomToolbarReadBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_toolbar_more_btn, "field 'bottomBarMoreButton' and method 'onBottomToolbarMoreBtnClick'");
        target.bottomBarMoreButton = Utils.castView(view, R.id.bottom_toolbar_more_btn, "field 'bottomBarMoreButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBottomToolbarMoreBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_toolbar_delete_btn, "field 'bottomBarDeleteButton' and method 'onBottomToolbarDeleteBtnClick'");
        target.bottomBarDeleteButton = Utils.castView(view, R.id.bottom_toolbar_delete_btn, "field 'bottomBarDeleteButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBottomToolbarDeleteBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_toolbar_moveto_btn, "field 'bottomBarMoveButton' and method 'onBottomToolbarMoveBtnClick'");
        target.bottomBarMoveButton = Utils.castView(view, R.id.bottom_toolbar_moveto_btn, "field 'bottomBarMoveButton'", ImageButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBottomToolbarMoveBtnClick(v);
            }
        });
        // The history list is only stored here; its item clicks are not wired by this binding.
        target.searchListView = Utils.findRequiredViewAsType(source, R.id.listview_for_history, "field 'searchListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tvClearHistory' and method 'onClearHistoryClick'");
        // tvClearHistory is bound as a Button, so the view in the layout must be a Button or a
        // subclass of it.
        target.tvClearHistory = Utils.castView(view, R.id.tv_clear_history, "field 'tvClearHistory'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClearHistoryClick(v);
            }
        });
        // The cancel-search and continue buttons have no field in the activity; only their clicks
        // are bound.
        view = Utils.findRequiredView(source, R.id.cancel_search_button, "method 'onCancelSearchButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelSearchButtonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.continue_btn, "method 'onContinueButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onContinueButtonClick(v);
            }
        });
    }

    public void unbind() {

    }
}
