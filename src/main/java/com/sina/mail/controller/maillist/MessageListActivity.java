/*
 * Shows the mail list picked by a ListCondition and handles work on it: opening, swiping,
 * multi-selection, bulk actions, pull-to-refresh, load-more and, when the intent carries doSearch,
 * a search screen with tabs and history. applyListCondition loads stored messages into
 * MessageAdapter, and refresh and load-more then ask a MailListProxy per folder, recording the
 * folder ids that started work. EventBus events come back on the main thread, edit the adapter and
 * drop those ids, and the spinner stops once the set empties. Listeners are attached in
 * refreshOnResume and removed in onPauseCleanup, and bar visibility follows animation callbacks,
 * so a bottom-bar delete runs after the hide animation.
 */
package com.sina.mail.controller.maillist;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.a;
import com.aspsine.swipetoloadlayout.b_2;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.sina.mail.AppConfig;
import com.sina.mail.MailApp;
import com.sina.mail.adapter.AdapterCallback;
import com.sina.mail.adapter.MessageAdapter;
import com.sina.mail.core.event.BodyRequestEvent;
import com.sina.mail.core.event.MailListEvent;
import com.sina.mail.command.CheckNotificationOpenCommand;
import com.sina.mail.command.RefreshCommand;
import com.sina.mail.command.SendMessageCommand;
import com.sina.mail.controller.ActionRouter;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.leftmenu.LeftMenuFragment;
import com.sina.mail.controller.push.PushManager2;
import com.sina.mail.controller.readmail.ReadMailActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.IndexSet;
import com.sina.mail.model.dvo.ListCondition;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.FolderProxy;
import com.sina.mail.model.proxy.MailActionProxy;
import com.sina.mail.model.proxy.MailListProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.model.proxy.PreferenceProxy;
import com.sina.mail.util.DensityUtils;
import com.sina.mail.util.EmptyIndicatorHelper;
import com.sina.mail.util.InputMethodUtil;
import com.sina.mail.util.KeyValueStore;
import com.sina.mail.util.Logger;
import com.sina.mail.view.ClassicLoadMoreFooterView;
import com.sina.mail.view.ClearEditText;
import com.sina.mail.view.TwitterRefreshHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is handed to many components as their listener: the adapter callback, the swipe
 * layout's refresh and load-more listeners (set in refreshOnResume), the RecyclerView child attach
 * listener, every Animation built here, the search TabLayout, the left menu and the FAB label
 * dialog.
 */
public class MessageListActivity extends BaseActivity implements
        AdapterCallback<GDMessage>,
        b_2,
        a,
        RecyclerView.OnChildAttachStateChangeListener,
        Animation.AnimationListener,
        TabLayout.OnTabSelectedListener,
        LeftMenuFragment.LeftMenuCallback,
        FabLabelDialogFragment.DismissListener {

    /**
     * Item animator for the message list that keeps the slide-in-from-left add animation, skips
     * change animations on a reused holder and refreshes item decorations once an add or remove
     * has finished.
     */
    private class CellItemAnimator extends SlideInLeftAnimator{


        /**
         * Delay for an add animation: h.size() times the add duration divided by four, kept
         * non-negative by Math.abs. With h.size() of 2 and an add duration of 120 the delay is 2 *
         * 120 / 4 = 60.
         */
        @Override
        protected long a(RecyclerView.ViewHolder holder) {
            return Math.abs(h.size() * getAddDuration() / 4);

        }

        /**
         * When the old and new holder are the same view there is nothing to cross-fade, so the
         * change is reported finished at once and false is returned to say no animation was
         * scheduled.
         */
        @Override
        public boolean animateChange(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder holder1, int fromLeft, int fromTop, int toLeft, int toTop) {
            if(holder == holder1){
                dispatchChangeFinished(holder, true);
                return false;
            }
            return super.animateChange(holder, holder1, fromLeft, fromTop, toLeft, toTop);
        }


        /**
         * CellDecoration adds extra space below the last item, so offsets must be recomputed when
         * items come or go; RecyclerView rejects invalidateItemDecorations while it is computing a
         * layout, hence the guard.
         */
        @Override
        public void onAddFinished(RecyclerView.ViewHolder holder) {
            super.onAddFinished(holder);
            if(!recyclerView.isComputingLayout()){
                recyclerView.invalidateItemDecorations();
            }
        }

        /**
         * Same decoration refresh as onAddFinished, for removals, so the extra space moves to the
         * new last item.
         */
        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder holder) {
            super.onRemoveFinished(holder);
            if(!recyclerView.isComputingLayout()){
                recyclerView.invalidateItemDecorations();
            }
        }
    }

    /**
     * Filter for the list shown: folder ids, flags or local lifecycles. It stays null until
     * applyListCondition runs, and the event handlers and triggerAutoRefresh return early while it
     * is null.
     */
    private ListCondition listCondition;
    /**
     * True at start and after each applyListCondition; triggerAutoRefresh clears it before
     * starting a refresh, so one condition auto-refreshes once however many times the trigger is
     * called.
     */
    private boolean autoRefreshPending = true;
    /**
     * Folder ids whose list sync was started by syncMailList; each syncMessageListCompletedEvent
     * removes its folder, and the refresh spinner is stopped when the set becomes empty.
     */
    private HashSet<Long> syncingFolderIds = new HashSet<>();
    /**
     * Folder ids whose load-more is still running, filled by collectLoadMoreFolders and drained by
     * loadMoreCompletedEvent, which stops the footer spinner when empty.
     */
    private HashSet<Long>loadingFolderIds = new HashSet<>();
    /**
     * Used both by the main toolbar when entering multi-edit mode and by the multi-edit bar when
     * leaving it; onAnimationEnd takes no action for it, so the outgoing bar is hidden from the
     * fadeInLeftAnim end instead.
     */
    private Animation fadeOutRightAnim;
    private Animation fadeInLeftAnim;
    /**
     * Loaded from the same resource as fadeOutRightAnim but as its own instance, so onAnimationEnd
     * can tell by identity that the floating button bar is the view to hide.
     */
    private Animation fadeOutFloatingAnim;
    private Animation fadeInRightAnim;
    /**
     * Created lazily by getShowToolbarAnimation and getHideToolbarAnimation, which also register
     * the activity as their listener.
     */
    private TranslateAnimation showToolbarAnimation;
    private TranslateAnimation hideToolbarAnimation;
    private FabLabelDialogFragment fabLabelDialog;
    /**
     * Messages captured by the bottom-bar delete button; onAnimationEnd deletes them once
     * hideToolbarAnimation finishes and then sets this back to null.
     */
    private ArrayList<GDMessage> pendingMessages;
    /**
     * Selection menu bitmask saved together with pendingMessages and passed to
     * performDeleteAction, where 0x10 and 0x20 choose the delete path.
     */
    private int pendingFlags;
    @BindView(R.id.btnDelete) ImageButton bottomBarDeleteButton;
    @BindView(R.id.btnMore) ImageButton bottomBarMoreButton;
    @BindView(R.id.btnMove) ImageButton bottomBarMoveButton;
    @BindView(R.id.btnMarkRead) ImageButton bottomBarReadButton;
    @BindView(R.id.sampleMenu) FloatingActionsMenu mFabEnt;
    @BindView(R.id.sampleFab) FloatingActionButton mFab;
    @BindView(R.id.bottomToolbar) ViewGroup mBottomToolBar;
    @BindView(R.id.cancel_multi_edit_mode_btn) TextView cancelMultiEditModeBtn;
    @BindView(R.id.select_all_btn) TextView selectAllBtn;
    @BindView(R.id.multiedit_title) TextView mMultiEditTitle;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.multiedit_toolbar) ViewGroup mMultiEditToolBar;
    @BindView(R.id.tv_clear_history) Button tvClearHistory;
    @BindView(R.id.empty_icon) ImageView emptyIcon;
    @BindView(R.id.tabs) TabLayout mTabLayout;
    @BindView(R.id.search_bar) ClearEditText mSearchBar;
    @BindView(R.id.floating_btn_bar) LinearLayout floatingButtonBar;
    @BindView(R.id.search_listview) ListView searchListView;
    @BindView(R.id.search_toolbar) AppBarLayout mSearchToolBar;
    @BindView(R.id.classic_footer_view) ClassicLoadMoreFooterView footerView;
    @BindView(R.id.twitter_header_view) TwitterRefreshHeaderView headerView;
    /**
     * Adapter over searchHistory itself, so every change to the list must be followed by
     * notifyDataSetChanged for the history view to match.
     */
    private ArrayAdapter historyAdapter;
    /**
     * Most recent query first; the insert code trims it to five entries, and onStop writes it back
     * to KeyValueStore in search mode.
     */
    private ArrayList<String> searchHistory;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private EmptyIndicatorHelper emptyViewHelper;
    private CellDecoration cellDecoration;
    private RecyclerView.OnScrollListener scrollListener;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * The one cell currently swiped to its left side, set by onCellSwipeSideChanged; other code
     * slides it back to Center before acting on a different cell.
     */
    private MessageCell openedCell;
    private LeftMenuFragment leftMenuFragment;
    private DrawerToggle drawerToggle;
    /**
     * Created in initData and executed on each onResume.
     */
    private CheckNotificationOpenCommand checkNotificationCommand;

    /**
     * Draft whose editor should open when its body arrives; onMessageEvent matches the
     * BodyRequestEvent pkey against it, and resetState clears it when the condition changes.
     */
    private GDMessage pendingMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.mail_list;
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Starts load-more for each folder of the condition; folders that no longer load from the DAO
     * are skipped, and a folder is awaited only when its protocol proxy returns true from
     * loadMore.
     */
    private void collectLoadMoreFolders(){
        // Cleared first so ids left from an earlier round cannot keep the footer spinning.
        loadingFolderIds.clear();
        for(Long folderId : listCondition.getFolderIdList()) { // 添加需要刷新的folderIds
            MailListProxy proxy;
            GDFolder folder = FolderProxy.getInstance().getFolderDao().load(folderId);
            if(folder==null){
                continue;
            }
            proxy = MailListProxy.forProtocol(folder.getProtocol());
            if (proxy.loadMore(folder)){
                loadingFolderIds.add(folderId);
            }
        }
        // When no folder started loading, no loadMoreCompletedEvent will arrive, so the footer is
        // ended here with a success state; otherwise the spinner would never stop.
        if(loadingFolderIds.size() == 0){
            footerView.setSucceed(true);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    // 同步执行邮件列表的刷新动作, 若无需要刷新的邮件列表文件夹, 返回false
    private boolean syncMailList(){
        Log.i("MessageListActivity", "requestSyncMailList: ");
        // Reset before collecting, because a new refresh replaces whatever an earlier one was
        // waiting for.
        syncingFolderIds.clear();
        for(Long folderId:listCondition.getFolderIdList()){ // 添加需要刷新的folderIds
            MailListProxy mailListProxy;
            GDFolder folder = FolderProxy.getInstance().getFolderDao().load(folderId);
            if(folder==null){
                continue;
            }
            mailListProxy = MailListProxy.forProtocol(folder.getProtocol());
            boolean shouldRefresh = mailListProxy.syncMessageList(folder, true);
            if (shouldRefresh) {
                syncingFolderIds.add(folderId);
            }
        }
        // onRefresh uses a false result to stop the spinner itself.
        return syncingFolderIds.size() > 0;
    }

    /**
     * Reruns the search for the current text and tab and switches between the result list and the
     * history view; outside search mode it returns at once.
     */
    private void refreshSearchResults() {
        if(! isSearchMode()) return;

        List<GDMessage>messages;
        String filterKey = mSearchBar.getText().toString();

        // An empty query gives an empty result list instead of a search, and the history view is
        // shown below.
        if(filterKey.length() == 0){
            messages = new ArrayList<>();
        } else {
            int searchType;
            // Tab positions 0 to 2 map to the same search type, and any other position, including
            // -1 when no tab is selected, falls to type 3; onResume selects tab 3.
            switch (mTabLayout.getSelectedTabPosition()) {
                case 0: searchType = 0; break;
                case 1: searchType = 1; break;
                case 2: searchType = 2; break;
                default: searchType = 3; break;
            }

            messages = MailListProxy.getInstance().search(filterKey, searchType, listCondition);
        }

        // Search results are set without button parameters, which is passed as null.
        messageAdapter.setMessages(messages, null);
        if (filterKey.length() == 0) {
            searchListView.setVisibility(View.VISIBLE);
            // With history present the clear button is shown and the empty icon hidden; with none
            // only the empty icon is shown and the clear button keeps its state.
            if (searchHistory.size() != 0) {
                tvClearHistory.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
            }else {
                emptyIcon.setVisibility(View.VISIBLE);
            }
        }else {
            searchListView.setVisibility(View.GONE);
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Search hides both FABs; otherwise the enterprise build shows the expandable
     * FloatingActionsMenu and other builds the single button.
     */
    private void updateFabVisibility() {
        if (isSearchMode()) {
            mFab.setVisibility(View.GONE);
            mFabEnt.setVisibility(View.GONE);
        } else {
            if (MailApp.getInstance().isEnterpriseBuild()) {
                mFab.setVisibility(View.GONE);
                mFabEnt.setVisibility(View.VISIBLE);
            } else {
                mFab.setVisibility(View.VISIBLE);
                mFabEnt.setVisibility(View.GONE);
            }
        }

        // Every visibility update, from onResume and onClose, also tries an auto-refresh;
        // autoRefreshPending keeps this to one refresh per condition.
        triggerAutoRefresh();
    }

    /**
     * Clears per-condition UI and request state before applyListCondition installs a new
     * condition, so nothing from the previous list survives.
     */
    private void resetState(){
        if(openedCell != null){
            // Closed without animation since the list is about to be replaced.
            openedCell.slideTo(MessageCell.ForeViewSide.Center, false);
        }
        openedCell = null;
        pendingMessage = null;
        if (getCurrentDialog() != null) {
            getCurrentDialog().dismiss();
            showDialog(null);
        }
        // Completion events still on their way for old folders are then ignored for spinner
        // purposes; onMailListEvent also drops events for folders outside the new condition.
        syncingFolderIds.clear();
        loadingFolderIds.clear();
        // Both are re-enabled here and updateRefreshEnabled, called later in applyListCondition,
        // locks them again if the new condition needs it.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(true);
    }


    /**
     * Shows the continue-draft button when an unfinished draft exists outside search mode; it
     * animates only when the visibility actually changes, sliding 100 dp up into place or down out
     * of it over 400 ms.
     */
    private void updateContinueButton(){
        // INVISIBLE rather than GONE keeps the button's layout space, so the slide animation has a
        // fixed position to move from.
        int visibility = (MessageProxy.getInstance().getUnfinishedDraft() !=null && !isSearchMode()) ? View.VISIBLE : View.INVISIBLE;
        View continueBtn = findViewById(R.id.continue_btn);
        if(visibility != continueBtn.getVisibility()){
            continueBtn.setVisibility(visibility);
            Animation anim;
            int offset = DensityUtils.dp2px(this, 100);
            if(visibility == View.VISIBLE){
                anim = new TranslateAnimation(0,0, offset, 0);
            }else{
                anim = new TranslateAnimation(0,0, 0, offset);
            }
            anim.setDuration(400);
            continueBtn.startAnimation(anim);
        }
    }
    /**
     * Pull-to-refresh and load-more are both disabled in search mode, for flag-restricted or
     * local-folder conditions and while cells are being selected.
     */
    private void updateRefreshEnabled(){
        boolean lock = isSearchMode() || listCondition.isFlagsRestrict() ||
                listCondition.isLocalFolder() || messageAdapter.isSelectMode();

        swipeToLoadLayout.setLoadMoreEnabled(! lock);
        swipeToLoadLayout.setRefreshEnabled(! lock);
    }

    /**
     * Builds the scroll listener once so the same instance added in refreshOnResume can be removed
     * in onPauseCleanup.
     */
    private RecyclerView.OnScrollListener getScrollListener(){
        if(scrollListener == null){
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any scroll state change closes an opened cell and hides the soft keyboard.
                    if (openedCell != null) {
                        openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
                    }
                    InputMethodUtil.hideSoftInput(MessageListActivity.this);
                }
            };
        }
        return scrollListener;
    }

    /**
     * Attaches listeners for the visible period; each one here except the FAB menu listener is
     * removed again in onPauseCleanup, keeping the two methods paired.
     */
    @Override
    protected void refreshOnResume() {
        recyclerView.addOnScrollListener(getScrollListener());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        fadeOutRightAnim.setAnimationListener(MessageListActivity.this);
        fadeInLeftAnim.setAnimationListener(MessageListActivity.this);
        fadeOutFloatingAnim.setAnimationListener(MessageListActivity.this);
        fadeInRightAnim.setAnimationListener(MessageListActivity.this);
        mTabLayout.addOnTabSelectedListener(this);
        emptyViewHelper.attach();
        mFabEnt.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            // Dismisses the label dialog if it is showing.
            @Override
            public void a() {
                if (fabLabelDialog != null && fabLabelDialog.getDialog() != null &&
                        fabLabelDialog.getDialog().isShowing()) {
                    fabLabelDialog.dismiss();
                }
            }

            // Refreshes the left menu's unread count, then creates the label dialog on first use
            // and shows it.
            @Override
            public void b() {
                leftMenuFragment.updateUnreadCount();

                if (fabLabelDialog == null) {
                    createFabLabelDialog();
                }

                // Shown only when not already showing, so the same fragment is not added twice
                // under the "fab" tag.
                if (fabLabelDialog.getDialog() == null || !fabLabelDialog.getDialog().isShowing()) {
                    fabLabelDialog.show(getSupportFragmentManager(), "fab");
                }
            }
        });
    }

    /**
     * Undoes refreshOnResume and then calls the base cleanup last.
     */
    @Override
    protected void onPauseCleanup() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        fadeOutRightAnim.setAnimationListener(null);
        fadeInLeftAnim.setAnimationListener(null);
        fadeOutFloatingAnim.setAnimationListener(null);
        fadeInRightAnim.setAnimationListener(null);
        mTabLayout.removeOnTabSelectedListener(MessageListActivity.this);
        emptyViewHelper.detach();
        super.onPauseCleanup();
    }

    /**
     * Builds the FAB label dialog anchored bottom-end, with a dp_15 right margin and a height from
     * the menu's top down to the display bottom. For a display 1920 px tall and a menu whose
     * visible top is at 1600, the height is 320. It reads the menu's on-screen rect, so it only
     * gives a real height once the menu has been laid out.
     */
    private void createFabLabelDialog() {
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        Rect rect = new Rect();
        mFabEnt.getGlobalVisibleRect(rect);
        int top = rect.top;
        // The same Rect is reused: its top was already read, and it now takes the display size for
        // the bottom.
        getWindowManager().getDefaultDisplay().getRectSize(rect);
        int bottom = rect.bottom;
        int height = bottom - top;

        fabLabelDialog = FabLabelDialogFragment.newInstance(Gravity.BOTTOM | Gravity
                .END, rightMargin, height);

    }

    /**
     * Builds the navigation drawer: sets its width, inserts the left menu fragment chosen for the
     * build and wires the drawer toggle to the toolbar.
     */
    private void setupLeftMenu(){
        // Divides before multiplying, so a 1080 px wide screen gives 1080 / 5 * 4 = 864 px.
        int leftMenuwidth = MailApp.getInstance().getScreenSize()[0] / 5 * 4;
        ViewGroup drawer = (ViewGroup)findViewById(R.id.left_drawer);
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(leftMenuwidth,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        drawer.setLayoutParams(lp);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        try {
            // The fragment class is looked up by name for the build flavour; the reflection
            // exceptions are only printed.
            if (!MailApp.getInstance().isEnterpriseBuild()) {
                Class clazz = Class.forName("com.sina.mail.controller.leftmenu.FMLeftMenuFragment");
                leftMenuFragment = (LeftMenuFragment) clazz.newInstance();
            } else {
                Class clazz = Class.forName("com.sina.mail.controller.leftmenu.ENTLeftMenuFragment");
                leftMenuFragment = (LeftMenuFragment) clazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        transaction.replace(R.id.left_drawer, leftMenuFragment);
        transaction.commit();
        toolbar.setNavigationIcon(R.drawable.nav_btn_menu_n);
        drawerToggle = new DrawerToggle();
        // syncState sets the toggle's icon to match the drawer's current open or closed state.
        drawerToggle.syncState();
        mDrawerLayout.addDrawerListener(drawerToggle);

    }

    /**
     * Every edit of the search text, including setText from a history click, reruns the search.
     */
    @OnTextChanged(value = R.id.search_bar, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        refreshSearchResults();
    }

    /**
     * Finds the list views, loads the transition animations, loads the search history and sets up
     * either the search toolbar or the left drawer.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Fraction passed to the swipe layout's setDragRatio.
        swipeToLoadLayout.setDragRatio(0.382f);
        fadeOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout_right);
        fadeInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.fadein_left);
        fadeOutFloatingAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout_right);
        fadeInRightAnim = AnimationUtils.loadAnimation(this, R.anim.fadein_right);
        setupActionBar();
        // The same list object is then backed by historyAdapter, so later changes to searchHistory
        // show in the list after notifyDataSetChanged.
        searchHistory = KeyValueStore.getStringList("category", "maillistHistory");
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchHistory);
        searchListView.setAdapter(historyAdapter);
        if (isSearchMode()) {
            mSearchToolBar.setVisibility(View.VISIBLE);
            // In search mode the list is laid out below the search toolbar and the drawer is
            // locked closed; no left menu is created, so leftMenuFragment stays null.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeToLoadLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.search_toolbar);
            swipeToLoadLayout.setLayoutParams(lp);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (searchHistory.size() != 0) {
                tvClearHistory.setVisibility(View.VISIBLE);
            }
        } else {
            setupLeftMenu();
        }
    }

    /**
     * Sets up the RecyclerView and adapter, the search history handlers and the empty indicator,
     * then applies the ListCondition from the intent and handles a stored push message.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // An activity launched with the bottomActivity extra registers itself as the app's
        // visibleActivity.
        if(getIntent().getBooleanExtra("bottomActivity", false)) {
            MailApp.getInstance().visibleActivity = this;
        }
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        cellDecoration = new CellDecoration(this);
        recyclerView.addItemDecoration(cellDecoration);
        recyclerView.setItemAnimator(new CellItemAnimator());
        // Zero change and move durations leave only the add and remove animations of
        // CellItemAnimator visible.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        messageAdapter = new MessageAdapter(this, this);
        // Swiping is locked in search mode; onCellSelectRequested and onCellLongPress also refuse
        // selection there.
        messageAdapter.setSwipeLocked(isSearchMode());
        recyclerView.setAdapter(messageAdapter);
        // Tapping a history entry fills the search bar, which reruns the search through
        // afterTextChanged, then moves that entry to the front of the history.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchBar.setText(searchHistory.get(position) + "");
                mSearchBar.clearFocus();
                String text = searchHistory.get(position);
                searchHistory.remove(position);
                searchHistory.add(0, text);
                historyAdapter.notifyDataSetChanged();
            }
        });
        // On the IME search action a non-empty query is moved or added to the front and the list
        // trimmed to five. With history [a, b, c, d, e], searching f gives [f, a, b, c, d];
        // searching c gives [c, a, b, d, e] without a trim.
        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String seachText = mSearchBar.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (seachText.length() == 0) {
                        return false;
                    }
                    for (String history : searchHistory) {
                        if (history.equals(seachText)) {
                            searchHistory.remove(history);
                            break;
                        }
                    }

                    searchHistory.add(0, seachText);
                    if (searchHistory.size() > 5) {
                        searchHistory.remove(searchHistory.size()-1);
                    }
                    historyAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the editor action to its default handling.
                return false;
            }
        });
        if (isSearchMode()) {
            emptyIcon.setImageResource(R.drawable.none_search);
        }
        // Created after the adapter is set and attached or detached together with the other
        // listeners in refreshOnResume and onPauseCleanup.
        emptyViewHelper = new EmptyIndicatorHelper(this, recyclerView, R.id.empty_indicator);
        recyclerView.addOnChildAttachStateChangeListener(this);

        // Process intent
        final Intent intent = getIntent();

        // A missing condition is reported with the bundle contents instead of loading anything, so
        // the list stays empty and listCondition stays null.
        final ListCondition cond = intent.getParcelableExtra("listCondition");
        ArrayList<MessageCellButtonParam> btnParams = intent.getParcelableArrayListExtra("buttonParams");
        String title = intent.getStringExtra("title");
        // Search mode starts with an empty list; results only appear once a query is typed.
        boolean needRefresh = !isSearchMode();

        if (cond != null) {
            applyListCondition(cond, needRefresh, btnParams, title);
        }else {
            reportCreateState(savedInstanceState, intent);
        }
        AppConfig appState = MailApp.getInstance().getAppState();
        // A pending push message stored in the app state is dispatched to PushManager2; without
        // one the push state is refreshed.
        if(appState.contains("PushMsg")){
            String json = appState.getString("PushMsg");
            PushManager2.INSTANCE.dispatch(this, json, "MessageListActivity");
        }else {
            PreferenceProxy.getInstance().refreshPushState();
        }
        checkNotificationCommand = new CheckNotificationOpenCommand(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK refreshes the left menu's unread count.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            leftMenuFragment.updateUnreadCount();
        }
    }

    /**
     * Switches multi-select mode and runs the paired bar animations; when the mode already matches
     * it returns so no animation replays. Visibility of each bar is set by onAnimationStart and
     * onAnimationEnd, not here.
     */
    public void setMultiEditMode(boolean multiEdit) {
        if (messageAdapter.isSelectMode() == multiEdit) return;

        messageAdapter.setSelectMode(multiEdit);
        // Called after setSelectMode because updateRefreshEnabled reads isSelectMode to lock
        // pull-to-refresh during selection.
        updateRefreshEnabled();
        if (multiEdit) {
            MobclickAgent.onEvent(this, "list_swiperight", "列表页-右滑操作");

            updateBottomToolbar(messageAdapter.getSelectedMenuFlags());
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // 40 dp of extra space under the last item matches the 40 dp bottom toolbar, so the
            // last message is not covered by it.
            final int extraSpace = DensityUtils.dp2px(this, 40);
            cellDecoration.setLastItemExtraSpace(extraSpace);
            mBottomToolBar.startAnimation(getShowToolbarAnimation());
            floatingButtonBar.startAnimation(fadeOutFloatingAnim);
            toolbar.startAnimation(fadeOutRightAnim);
            mMultiEditToolBar.startAnimation(fadeInLeftAnim);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.setEnabled(true);
            cellDecoration.setLastItemExtraSpace(0);
            // The end of this animation is what triggers a delete queued from the bottom bar.
            mBottomToolBar.startAnimation(getHideToolbarAnimation());
            floatingButtonBar.startAnimation(fadeInRightAnim);
            mMultiEditToolBar.startAnimation(fadeOutRightAnim);
            toolbar.startAnimation(fadeInLeftAnim);
        }

        // slide close all cells
        if (openedCell != null) {
            openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
        }
    }

    /**
     * Builds an error report of the creation state: a header line, then for a saved state bundle
     * and for intent extras a marker line and one key : value line per entry, joined with CRLF.
     */
    private void reportCreateState(Bundle savedInstanceState, Intent intent) {
        StringBuilder errorLength = new StringBuilder();
        errorLength.append("MessageListActivity onCreate ListCondition null");
        if(savedInstanceState != null){
            errorLength.append("\r\n");
            errorLength.append("savedInstanceState not null");
            appendBundle(errorLength, savedInstanceState);
        }
        if(intent.getExtras() != null){
            errorLength.append("\r\n");
            errorLength.append("intent extras not null");
            appendBundle(errorLength, intent.getExtras());
        }
        MobclickAgent.reportError(getApplicationContext(), errorLength.toString());

    }

    public void setAutoRefreshPending(boolean pending) {
        autoRefreshPending = pending;
    }

    /**
     * Starts one automatic refresh of the current condition when the activity is resumed, a
     * refresh is still pending and the swipe layout passes its e(), f() and d() checks.
     */
    public void triggerAutoRefresh() {
        if (listCondition == null) return;
        if (resumed && autoRefreshPending && swipeToLoadLayout.e() && !swipeToLoadLayout
                .f() && !swipeToLoadLayout.d()) {
            // The last sync time is stored per condition identifier under this class's simple
            // name; only an all-digit value, as written by the sync completion handler, is shown
            // on the header.
            String lastSyncDate = PreferenceProxy.getInstance().getString(MessageListActivity.class.getSimpleName(),
                    listCondition.getIdentifier());
            if (!TextUtils.isEmpty(lastSyncDate) && TextUtils.isDigitsOnly(lastSyncDate)) {
                headerView.setLastSyncDate(lastSyncDate);
            }
            // Cleared before starting so the later calls from onResume and updateFabVisibility do
            // not start a second refresh.
            autoRefreshPending = false;
            if (swipeToLoadLayout.f()) {
                onRefresh();
            } else {
                // Posted to the layout's message queue, so refreshing starts after the current
                // main-thread work.
                swipeToLoadLayout.post(new Runnable(){

                    @Override
                    public void run() {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                });
            }

        }
    }

    /**
     * Posts a stop for both spinners; with the refresh and load-more listeners removed in
     * onPauseCleanup, a spinner left running would otherwise stay on screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Folder-open analytics are sent only when the condition has exactly one folder.
        if (listCondition != null && listCondition.getFolderIdList().size() == 1) {
            Long folderId = listCondition.getFolderIdList().get(0);
            reportFolderOpen(MailApp.getInstance().getDaoSession().getGDFolderDao().load(folderId));
        }

        // The first resume is not counted because applyListCondition already sent the list-open
        // event; later resumes each count once.
        if (hasResumed) {
            MobclickAgent.onEvent(this, "list", "列表页打开数");
        } else {
            hasResumed = true;
        }


        updateContinueButton();
        updateFabVisibility();
        // In search mode the keyboard is shown and tab 3 selected, which gives search type 3 in
        // refreshSearchResults.
        if(isSearchMode()) {
            InputMethodUtil.showSoftInput(this, mSearchBar);
            mTabLayout.getTabAt(3).select();
        } else {
            new RefreshCommand().execute();
        }
        // Repeated after updateFabVisibility; autoRefreshPending makes the second call a no-op
        // once a refresh has started.
        triggerAutoRefresh();
        checkNotificationCommand.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isSearchMode()) {
            // 只保存五个搜索历史记录
            KeyValueStore.putStringList("category", "maillistHistory", searchHistory);
        }
    }

    /**
     * v may be null because onNewMailRequested calls this directly.
     */
    @OnClick(R.id.new_mail_btn)
    public void onNewMailButtonClick(@Nullable View v){
        MobclickAgent.onEvent(this, "list_btn_write", "列表页-写信");
        // A fresh draft is created first and its message is what the compose intent is built from.
        GDMessage message = MessageProxy.getInstance().createDraft((List) null, (List) null);
        Intent intent = new Intent();
        intent.putExtra("messageId", message.getPkey());
        intent.putExtra("action", "actionWriteNewMail");
        startActivityWithoutAnimation(ActionRouter.ComposeIntentFactory.create(message, "actionWriteNewMail"));
    }

    @OnClick(R.id.select_all_btn)
    public void onSelectAllButtonClick(View v) {
        // The analytics event is sent only when the click selects everything, not when it clears.
        if (!messageAdapter.isAllSelected()) {
            MobclickAgent.onEvent(this, "list_swiperight_selectall", "列表页-右滑操作-全选");
        }
        // Toggles: selects all when not everything is selected, otherwise deselects all.
        messageAdapter.selectAll(!messageAdapter.isAllSelected(), true);
        updateBottomToolbar(messageAdapter.getSelectedMenuFlags());
    }

    /**
     * Enables the bottom bar buttons from a selection bitmask: 0x1 mark read, any of 0xe more,
     * 0x10 or 0x20 delete, 0x40 move. For flags 0x31 the read and delete buttons are enabled and
     * more and move are disabled.
     */
    private void updateBottomToolbar(int menuFlags) {
        boolean enable = (menuFlags & 0x1) > 0;
        setButtonEnabled(bottomBarReadButton, enable);

        enable = (menuFlags & 0xe) > 0;
        setButtonEnabled(bottomBarMoreButton, enable);

        boolean trashVisible = (menuFlags & 0x10) > 0;
        boolean deleteVisible = (menuFlags & 0x20) > 0;
        enable = trashVisible || deleteVisible;

        setButtonEnabled(bottomBarDeleteButton, enable);

        // 是否有移动文件夹权限
        enable = (menuFlags & 0x40) > 0;
        setButtonEnabled(bottomBarMoveButton, enable);

        // Compares counts, so the select-all label reads as cancel only when every listed message
        // is selected.
        boolean allSelected = messageAdapter.getSelectedMessages().size() == messageAdapter.getMessages().size();
        selectAllBtn.setText(allSelected ? "取消全选" : "全选");
    }

    /**
     * An enabled button drops its tint, a disabled one gets disabled_tint with SRC_ATOP; API 23
     * and later use the getColor overload that takes a theme, passed as null here.
     */
    private void setButtonEnabled(ImageButton button, boolean enabled) {
        if (enabled) {
            button.getDrawable().clearColorFilter();
        } else if (Build.VERSION.SDK_INT >= 23) {
            button.setColorFilter(getResources().getColor(R.color.disabled_tint, null), PorterDuff.Mode.SRC_ATOP);
        } else {
            button.setColorFilter(getResources().getColor(R.color.disabled_tint), PorterDuff.Mode.SRC_ATOP);
        }
        button.setEnabled(enabled);
    }

    @OnClick(R.id.cancel_multi_edit_mode_btn)
    public void onCancelBtnClicked(View v) {
        MobclickAgent.onEvent(this, "list_swiperight_cancel", "列表页-右滑操作-取消");
        setMultiEditMode(false);
    }

    /**
     * Cells are marked pinned while attached to the window and unmarked on detach.
     */
    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (view instanceof MessageCell) {
            ((MessageCell) view).pinned = true;
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (view instanceof MessageCell) {
            ((MessageCell) view).pinned = false;
        }
    }

    /**
     * Handles body download and local mail events, mapping the event type string to a case; an
     * unknown type maps to -1 and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BodyRequestEvent event){
        int requestType = -1;
        switch(event.eventType){
            case "bodyRequestCompleteEvent": requestType = 0; break;
            case "localMailLifeCycleChangedEvent": requestType = 1; break;
            case "transitStatusChangedEvent": requestType = 2; break;
        }
        switch (requestType) {
            case 0: {
                // The draft is opened only when this event's pkey matches the message waiting in
                // pendingMessage.
                final GDMessage pendingMsg = pendingMessage;
                boolean shouldOpenEdit =  (pendingMsg != null) && event.pkey.equals(pendingMsg
                        .getPkey());
                if (event.success) {
                    // On success the message is reloaded from the DAO so its cell shows the
                    // fetched body, and the loading dialog is dismissed before the editor opens.
                    GDMessage message = MessageProxy.getInstance().getMessageDao().load(event.pkey);
                    List<GDMessage> messages = new ArrayList<>();
                    messages.add(message);
                    messageAdapter.updateMessages(messages);
                    if (shouldOpenEdit) {
                        if (getCurrentDialog() != null) {
                            getCurrentDialog().dismiss();
                            showDialog(null);
                        }
                        openDraftEdit(message);
                    }
                } else {
                    // On failure only the waiting draft gets an error dialog; other messages are
                    // left as they are.
                    if (shouldOpenEdit) {
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.b(false);
                        builder.e("抱歉");
                        builder.b(GravityEnum.CENTER);
                        builder.a("邮件加载失败，请稍后重试。");
                        builder.d("确定");
                        builder.i(R.color.colorProgress);
                        MaterialDialog sDialog = builder.c();

                        showDialog(sDialog);
                    }
                }
                break;
            }
            case 1: {
                // Lifecycle changes matter only to local-folder lists: a message whose lifecycle
                // now matches the condition is inserted if absent, and one that no longer matches
                // is removed if present.
                if(listCondition == null || ! listCondition.isLocalFolder()) return;

                GDMessage GDMessage = MessageProxy.getInstance().getMessageDao().load(event.pkey);
                List<GDMessage>messages = new ArrayList<>();
                messages.add(GDMessage);

                if(listCondition.getLifeCycles().contains(GDMessage.getLocalMailLifeCycle())){
                    if(! messageAdapter.getMessages().contains(GDMessage)){
                        messageAdapter.insertMessages(messages);
                    }
                } else {
                    if(messageAdapter.getMessages().contains(GDMessage)){
                        messageAdapter.removeMessages(messages);
                    }
                }
                break;
            }
            case 2: {
                // Transit status changes only refresh a cell that belongs to a local-folder list
                // and whose lifecycle matches the condition.
                if(listCondition == null || ! listCondition.isLocalFolder()) return;

                GDMessage GDMessage = MessageProxy.getInstance().getMessageDao().load(event.pkey);
                if(! listCondition.getLifeCycles().contains(GDMessage.getLocalMailLifeCycle())) return;

                List<GDMessage>messages = new ArrayList<>();
                messages.add(GDMessage);


                messageAdapter.updateMessages(messages);
                break;
            }
        }
    }

    /**
     * Marks the draft read, then opens the compose screen on an editable copy created from it.
     */
    private void openDraftEdit(GDMessage message) {
        List<GDMessage> messages = new ArrayList<>();
        messages.add(message);
        MailActionProxy.getInstance().markAsRead(messages);
        GDMessage local = MessageProxy.getInstance().createEditableCopy(message);
        startActivityWithoutAnimation(
                ActionRouter.ComposeIntentFactory.create(local, "actionEditMail")
        );
    }

    @OnClick(R.id.continue_btn)
    public void onContinueButtonClick(View v){
        // Opens the same unfinished draft whose presence makes updateContinueButton show this
        // button.
        GDMessage message = MessageProxy.getInstance().getUnfinishedDraft();
        startActivityWithoutAnimation(
                ActionRouter.ComposeIntentFactory.create(message, "actionEditMail")
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // No options menu in search mode.
        if (isSearchMode()) {
            return false;
        }
        getMenuInflater().inflate(R.menu.maillist_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens a new instance of this activity with doSearch and the current condition;
        // the from extra carries a text description of where the launch came from.
        if(item.getItemId() ==  R.id.action_search){
            MobclickAgent.onEvent(this, "list_btn_search", "列表页-搜索");
            Intent intent = new Intent();
            intent.setClass(this, MessageListActivity.class);
            intent.putExtra("doSearch", true);
            intent.putExtra("listCondition", listCondition);
            intent.putExtra("from", "MessageListActivity Search ListCondition = " + listCondition);
            navigateWithRequestCode(intent, 0);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Refresh callback of the swipe layout; completion is otherwise signalled by
     * syncMessageListCompletedEvent in onMailListEvent.
     */
    @Override
    public void onRefresh(){
        if (!syncMailList()) { // 若无需要刷新的邮件列表
            // No folder started a sync, so no completion event will come and the spinner is
            // stopped here.
            swipeToLoadLayout.post(new Runnable(){

                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onNewMailRequested() {
        // Passes a null view to the new-mail click handler.
        onNewMailButtonClick(null);
    }

    // Load-more callback of the swipe layout
    @Override
    public void a(){
        collectLoadMoreFolders();
    }

    @OnClick(R.id.cancelSearchButton)
    public void onCancelSearchButtonClick(View v){
        onBackPressed();
    }

    @OnClick(R.id.tv_clear_history)
    public void onClearHistoryClick(View v) {
        // Only the in-memory list is cleared; onStop then writes the empty list back to
        // KeyValueStore.
        searchHistory.clear();
        historyAdapter.notifyDataSetChanged();
        tvClearHistory.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Changing tab reruns the search with the matching search type.
        refreshSearchResults();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Applies mail list events to the adapter and ends the refresh and load-more spinners. The
     * continue button and network error toast are handled for every folder; the rest only for
     * folders in the current condition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailListEvent(MailListEvent event){
        if(event.eventType.equals("messagesWillDelete") && GDFolder.LOCAL_FOLDER_PKEY.equals(event
                .folderId)){
            updateContinueButton();
        }
        // A network error carrying a String in data shows that text as a short toast.
        if(event.eventType.equals("networkError") && event.data != null && event.data instanceof
                String){
            Toast.makeText(this, (String) event.data, Toast.LENGTH_SHORT).show();
        }


        Long folderId = event.folderId;
        if(listCondition == null || ! listCondition.getFolderIdList().contains(folderId)) return;
        int flag = -1;
        List<GDMessage> messages;
        ArrayList<GDMessage> existedMessage = new ArrayList<>();
        switch(event.eventType){
            case "incomeNewMessagesEvent": flag = 0; break;
            case "messagesWillDelete": flag = 1; break;
            case "messagesUpdated": flag = 2; break;
            case "syncMessageListCompletedEvent": flag = 3; break;
            case "loadMoreCompletedEvent": flag = 4; break;
        }
        IndexSet indexSet;
        switch (flag) {
            case 0:
                if(! event.success) return; // 当前文件夹加载新邮件失败，则直接返回

                messages = event.messages;
                // sortOutMessageList fills existedMessage, and only those messages are inserted;
                // the list then scrolls to the location of the insert.
                listCondition.sortOutMessageList(messages, existedMessage, null);
                indexSet = messageAdapter.insertMessages(existedMessage);
                recyclerView.scrollToPosition(indexSet.getLocation());
                break;
            case 1:
                if(! event.success) return; // 当前文件夹删除邮件动作失败，则直接返回

                messages = event.messages;
                listCondition.sortOutMessageList(messages, existedMessage, null);
                messageAdapter.removeMessages(existedMessage);
                break;
            case 2:
                if(! event.success) return; // 当前文件夹更新邮件动作失败，则直接返回

                messages = event.messages;
                ArrayList<GDMessage> nonExistedMessages = new ArrayList<>();
                // Messages the condition puts into nonExistedMessages are removed, and those in
                // existedMessage are updated in place.
                listCondition.sortOutMessageList(messages, existedMessage, nonExistedMessages);
                messageAdapter.removeMessages(nonExistedMessages);
                // needSort moves a message by removing and reinserting it, so the adapter can
                // place it at its new position.
                if("needSort".equals(event.data)){
                    messageAdapter.removeMessages(existedMessage);
                    messageAdapter.insertMessages(existedMessage);
                } else{
                    messageAdapter.updateMessages(existedMessage);
                }
                break;
            case 3:
                // 当前文件夹同步完成，所有文件夹同步完成后结束刷新
                syncingFolderIds.remove(folderId);
                // With folders A and B syncing, A's completion leaves {B} and nothing changes; B's
                // completion empties the set, so the header shows B's result and the spinner
                // stops.
                if (syncingFolderIds.size() == 0) {
                    headerView.setSucceed(event.success);
                    swipeToLoadLayout.post(new Runnable(){

                        @Override
                        public void run() {
                            swipeToLoadLayout.setRefreshing(false);
                        }
                    });

                    if (event.success) {
                        // The sync time is stored in milliseconds as a decimal string, which
                        // triggerAutoRefresh accepts because it is all digits.
                        String lastSyncTime = System.currentTimeMillis() + "";
                        PreferenceProxy.getInstance().put(MessageListActivity.class.getSimpleName(), listCondition.getIdentifier(),
                                (Object) lastSyncTime);
                        headerView.setLastSyncDate(lastSyncTime);
                    }
                }
                break;
            case 4:
                loadingFolderIds.remove(folderId);
                // The footer shows the result of the last folder to finish and the load-more
                // spinner stops.
                if(loadingFolderIds.size() == 0){
                    footerView.setSucceed(event.success);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                break;
        }
    }

    @OnClick(R.id.btnDelete)
    public void onBottomToolbarDeleteBtnClick(View view){
        // 删除在底部工具栏隐藏动画结束后执行
        MobclickAgent.onEvent(this, "list_swiperight_delete", "列表页-右滑操作-删除");
        // A copy is taken so later changes to the adapter's selection cannot alter what gets
        // deleted.
        pendingMessages = new ArrayList<>(messageAdapter.getSelectedMessages());
        // An empty selection returns without leaving multi-edit mode.
        if (pendingMessages.size() == 0) return;
        // The value from getSelectedMenuFlags is treated as a bitmask by performDeleteAction and
        // updateBottomToolbar, so it has to be captured here with the messages.
        pendingFlags = messageAdapter.getSelectedMenuFlags();

        setMultiEditMode(false);
    }

    @OnClick(R.id.btnMove)
    public void onBottomToolbarMoveBtnClick(View view){
        List<GDMessage> messageList = new ArrayList<>(messageAdapter.getSelectedMessages());
        if(messageList.size() == 0) return;

        // Move needs the 0x40 permission bit; multi-edit mode is left in the move dialog only once
        // a destination is chosen.
        boolean moveable = (messageAdapter.getSelectedMenuFlags() & 0x40) > 0;
        if(moveable) {
            MobclickAgent.onEvent(this, "list_swiperight_move", "列表页-右滑操作-移动");
            showMoveDialog(messageList);
        }
    }

    @OnClick(R.id.btnMore)
    public void onBottomToolbarMoreBtnClick(View view) {
        MobclickAgent.onEvent(this, "list_swiperight_more", "列表页-右滑操作-更多");
        List<GDMessage> messageList = new ArrayList<>(messageAdapter.getSelectedMessages());
        if(messageList.size() == 0) return;
        showBatchMoreDialog(messageList);
    }

    @OnClick(R.id.btnMarkRead)
    public void onBottomToolbarReadBtnClick(View view){
        MobclickAgent.onEvent(this, "list_swiperight_read", "列表页-右滑操作-标为已读");
        List<GDMessage> messages = new ArrayList<>(messageAdapter.getSelectedMessages());
        if(messages.size() == 0){
            return;
        }
        // Multi-edit mode ends before the read marking, working on the copy taken above.
        setMultiEditMode(false);
        MailListProxy.getInstance().markAsRead(messages);
    }

    /**
     * Called by the left menu when a condition is picked: the list is reloaded from storage and
     * the drawer closed.
     */
    @Override
    public void onConditionSelected(final ListCondition cond, final List<MessageCellButtonParam>
            btnParams, final String title) {
        applyListCondition(cond, true, btnParams, title);
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onMessageCellClick(MessageCell cell,
                                   final GDMessage message, MessageCell.ForeViewSide side) {

        // While another cell is swiped open, a tap only closes it and does nothing else.
        if(openedCell != null && openedCell.getCurrentStatus() != MessageCell.ForeViewSide.Center){
            openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
            return;
        }

        // Only cells resting at Center react to a tap; in select mode the tap toggles the
        // checkbox.
        if (cell.getCurrentStatus() == MessageCell.ForeViewSide.Center) {
            if (messageAdapter.isSelectMode()) {
                toggleCellSelection(cell, !cell.isCheckedState());
            } else {
                if (message.getFolder().getStandardType().equals("drafts")) {
                    // A draft without a body shows a loading dialog and fetches the body; the
                    // BodyRequestEvent handler opens the editor when pendingMessage matches.
                    pendingMessage = message;
                    if(message.bodyText() == null){
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.b(false);
                        builder.e("请稍候");
                        builder.b(GravityEnum.CENTER);
                        builder.a("正在加载邮件");
                        builder.a((Object) "mailDetailDownloadingDialog");
                        builder.a(true, 0);
                        builder.i(R.color.colorProgress);
                        MaterialDialog sDialog = builder.c();

                        showDialog(sDialog);
                        MessageProxy.forProtocol(message.getFolder()
                                        .getProtocol()).fetchBody(message);
                    } else{
                        openDraftEdit(message);
                    }
                } else {
                    if (message.getFolder().getStandardType().equals("local")) { // 本地文件夹
                        // Local messages in the draft lifecycle or with transit status 4 reopen in
                        // the editor; transit status 2 runs SendMessageCommand with the account's
                        // sent folder.
                        if (message.getLocalMailLifeCycle().equals("localMailDraft")
                                || message.getTransitStatus() == 4) { // 草稿箱
                            startActivityWithoutAnimation(
                                    ActionRouter.ComposeIntentFactory.create(message,
                                            "actionEditMail")
                            );
                        } else if (message.getTransitStatus() == 2) {
                            GDFolder sentFolder = FolderProxy.getInstance().findByStandardType
                                    ("sent", message.getSendByAccountId());
                            SendMessageCommand smc = new SendMessageCommand(message, sentFolder, true);
                            smc.execute();
                        }
                    } else {
                        // A message opened from search results records the query in history, using
                        // the same move-to-front and trim-to-five steps as the IME search action.
                        if (isSearchMode()) {
                            String seachText = mSearchBar.getText().toString();
                            for (String history : searchHistory) {
                                if (history.equals(seachText)) {
                                    searchHistory.remove(history);
                                    break;
                                }
                            }
                            searchHistory.add(0, seachText);
                            if (searchHistory.size() > 5) {
                                searchHistory.remove(searchHistory.size()-1);
                            }
                            historyAdapter.notifyDataSetChanged();
                        }
                        // The reader gets the condition and the message pkey.
                        Intent intent = new Intent(this, ReadMailActivity.class);
                        intent.putExtra("com.sina.mail.model.dvo.ListCondition", listCondition);
                        intent.putExtra("KEY_GDMESSAGE", message.getPkey());
                        navigateWithRequestCode(intent, 0);
                    }
                }
            }
        }
    }

    private boolean hasResumed = false;

    /**
     * Sends a folder-open analytics event: standard types are checked first, then a fixed set of
     * display names; a null folder or a folder matching none sends nothing.
     */
    private void reportFolderOpen(GDFolder folder) {

        if (folder == null) return;

        if ("drafts".equals(folder.getStandardType())) {//草稿箱
            MobclickAgent.onEvent(this, "mailbox_drafts", "草稿夹打开数");
        } else if ("sent".equals(folder.getStandardType())) {//已发送
            MobclickAgent.onEvent(this, "mailbox_send", "已发送打开数");
        } else if ("trash".equals(folder.getStandardType())) {//已删除
            MobclickAgent.onEvent(this, "mailbox_delete", "已删除打开数");
        } else if ("junk".equals(folder.getStandardType())) {//垃圾邮件
            MobclickAgent.onEvent(this, "mailbox_spam", "垃圾邮件打开数");
        } else if ("ent_notice".equals(folder.getStandardType())) {//企业通知邮件夹
            MobclickAgent.onEvent(this, "notification", "企业通知打开数");
        } else if ("收件夹".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_inbox", "收件夹打开数");
        }else if ("其它邮件".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_other", "其他邮件打开数");
        }else if ("订阅邮件".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_subscription1", "订阅邮件打开数");
        }else if ("代收邮件".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_collection", "代收邮件打开数");
        }else if ("星标邮件".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_flagmail", "星标邮件打开数");
        }else if ("商讯信息".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_business", "商讯信息打开数");
        }else if ("网站通知".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_inform", "网站通知打开数");
        }else if ("订单账单".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_bill", "订单账单打开数");
        }else if ("社交网络".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_SNS", "社交网络打开数");
        }else if ("订阅资讯".equals(folder
                .getDisplayName())) {
            MobclickAgent.onEvent(this, "mailbox_subscription2", "订阅资讯打开数");
        }
    }

    /**
     * Selection requests are ignored in search mode; otherwise the mode is set to match the
     * request before the cell is toggled.
     */
    @Override
    public void onCellSelectRequested(MessageCell cell, boolean toSelect) {
        if (isSearchMode()) {
            return;
        }
        setMultiEditMode(toSelect);
        toggleCellSelection(cell, toSelect);
    }

    @Override
    public void onCellLongPress(MessageCell cell, GDMessage message, MessageCell.ForeViewSide side) {
        if (isSearchMode()) {
            return;
        }
        // A long press toggles multi-edit mode, selecting the pressed cell when entering and
        // deselecting it when leaving.
        final boolean startMultiEdit = !messageAdapter.isSelectMode();
        setMultiEditMode(startMultiEdit);
        toggleCellSelection(cell, startMultiEdit);
    }

    @Override
    public void onCellSwipeStart(MessageCell cell) {
        // Starting a swipe on one cell closes any other opened cell, so at most one is open.
        if(openedCell != null && openedCell != cell) {
            openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
        }
    }

    @Override
    public void onCellSwipeSideChanged(MessageCell cell, MessageCell.ForeViewSide newSide) {
        // Reaching LeftSide records the cell as open; returning to Center clears it only if it was
        // the recorded cell, and other sides are ignored.
        switch (newSide){
            case LeftSide:
                MobclickAgent.onEvent(this, "list_swipeleft", "列表页-左滑操作");
                openedCell = cell;
                break;
            case Center:
                if (openedCell == cell) {
                    openedCell = null;
                }
                break;
        }
    }

    @Override
    public void onSelectedCountChanged(int newCount) {
        // The multi-edit title shows the count, or a prompt when zero are selected.
        final String title = newCount > 0 ? "已选中" + newCount + "封" : "请选择邮件";
        mMultiEditTitle.setText(title);
    }

    /**
     * Handles a swipe-menu button on one message by mapping its event name to a case and running
     * the action through the proxy for the message's folder protocol.
     */
    @Override
    public void onSwipeButtonClick(MessageCell cell, GDMessage message, String event,
                                   boolean multiEdit) {
        int requestType = -1;
        MailListProxy mailListProxy = MailListProxy.forProtocol(message.getFolder().getProtocol());
        List<GDMessage> messageList = new ArrayList<>();
        messageList.add(message);

        switch (event) {
            case "delete": requestType = 0; break;
            case "more": requestType = 1; break;
            case "important": requestType = 2; break;
            case "seen": requestType = 3; break;
        }
        switch (requestType) {
            case 0: {
                MobclickAgent.onEvent(this, "list_swipeleft_delete", "列表页-左滑操作-删除");
                // Delete uses the single message's own menu flag, so the same 0x10 and 0x20 rules
                // as the bottom bar apply.
                performDeleteAction(messageAdapter.getMessageMenuFlag(message), messageList);
                break;
            }
            case 1: // more
                MobclickAgent.onEvent(this, "list_swipeleft_more", "列表页-左滑操作-更多");
                showSingleMessageMenu(message);
                break;
            case 2: {
                MobclickAgent.onEvent(this, "list_swipeleft_flag", "列表页-左滑操作-星标/取消星标");
                // Flag bit 2 of the message picks the action: set means the star is removed, clear
                // means the message is starred; the cell then slides back to Center.
                final boolean isImportant = (message.getFlags().intValue() & 2L) > 0L;
                if (isImportant) mailListProxy.removeStar(messageList);
                else mailListProxy.markAsStarred(messageList);
                cell.slideTo(MessageCell.ForeViewSide.Center, true);
                break;
            }
            case 3: // mark as seen
                mailListProxy.markAsRead(messageList);
                cell.slideTo(MessageCell.ForeViewSide.Center, true);
                break;
        }
    }

    /**
     * Deletes by bitmask: 0x10 calls deleteMessages with false at once, 0x20 asks for confirmation
     * and calls it with true only on the positive button. 0x10 wins when both are set, so 0x30
     * deletes without asking; with neither bit set nothing happens.
     */
    private void performDeleteAction(int menuFlag, final List<GDMessage> messageList){
        if(messageList == null || messageList.size() == 0){
            Logger.getInstance().log("MessageListActivity", "request delete null messageList");
            return;
        }
        if ((menuFlag & 0x10) > 0) {
            MailListProxy.getInstance().deleteMessages(messageList, false);
        } else if ((menuFlag & 0x20) > 0) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.b(false);
            builder.e("删除邮件");
            builder.b(GravityEnum.CENTER);
            builder.a("邮件将被彻底删除，是否确认？");
            builder.b("取消");
            builder.d("确认");
            builder.e(R.color.btn_color_red);
            builder.a(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which != DialogAction.POSITIVE) return;
                    MailListProxy.getInstance().deleteMessages(messageList, true);
                }

            });
            showDialog(builder.c());
        }
    }

    /**
     * Starts the activity with request code 0 and turns off the window transition.
     */
    private void startActivityWithoutAnimation(Intent intent){
        navigateWithRequestCode(intent, 0);
        overridePendingTransition(0, 0);
    }

    private void showBatchMoreDialog(final List<GDMessage> messageList) {
        // Flags are read once when the dialog is built, so the label and the action in the
        // callback agree even if the selection changes.
        final int flags = messageAdapter.getSelectedMenuFlags();

        List<String> menu = new ArrayList<>();
        menu.add("标记为未读");
        // Item 1 reads as star when selection bit 4 is set and as remove star otherwise; the
        // callback tests the same bit to choose markAsStarred or removeStar.
        if ((flags & 4) == 4) {
            menu.add("标记为星标邮件");
        } else {
            menu.add("移除星标标记");
        }
        messageList.get(0).getFolder().getAccount();
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.e("将选中的邮件");
        builder.b("取消");
        builder.b(false);
        builder.a(menu);
        builder.a(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                // Any choice ends multi-edit mode first; item 0 marks the selection unread.
                setMultiEditMode(false);
                switch (which) {
                    case 0:
                        MailListProxy.getInstance().markAsUnread(messageList);
                        break;
                    case 1:
                        final boolean isImportant = (flags & 4) == 4;
                        if (isImportant) { // menu "mark as important"
                            MailListProxy.getInstance().markAsStarred(messageList); // mark as important
                        } else { // mark as unimportant (remove important)
                            MailListProxy.getInstance().removeStar(messageList);
                        }
                        break;
                }

                if(openedCell != null){
                    openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
                }
            }
        });
        showDialog(builder.c());
    }


    private void showSingleMessageMenu(final GDMessage message) {
        List<String> list = new ArrayList<>();
        final List<GDMessage> messageList = new ArrayList<>();
        messageList.add(message);
        // With flag bit 1 set, item 0 offers and performs mark unread, otherwise mark read, so its
        // label and action follow the same test.
        final boolean isUnmark = (message.getFlags().intValue() & 1L) > 0L;
        list.add("标记为" + (isUnmark ? "未读": "已读"));
        list.add("移动邮件到...");
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.e("将这封邮件");
        builder.b("取消");
        builder.b(false);
        builder.a(list);
        builder.a(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {

                switch (which) {
                    case 0:
                        // mark read/unread
                        setMultiEditMode(false);
                        if (isUnmark) {
                            MailListProxy.getInstance().markAsUnread(messageList);
                        }else {
                            MailListProxy.getInstance().markAsRead(messageList);
                        }
                        if(openedCell != null){
                            openedCell.slideTo(MessageCell.ForeViewSide.Center, true);
                        }

                        break;
                    case 1:
                        // move
                        showMoveDialog(messageList);
                        break;
                }
            }
        });
        showDialog(builder.c());
    }

    /**
     * Looks up the cell's adapter position and toggles it there, then recomputes the bottom bar
     * from the new selection flags.
     */
    private void toggleCellSelection(MessageCell cell, boolean selected) {
        int messagePosition = recyclerView.getChildAdapterPosition(cell);
        messageAdapter.toggleSelection(messagePosition, cell, selected);
        updateBottomToolbar(messageAdapter.getSelectedMenuFlags());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both the activity and the left menu fragment carry event handlers and are registered
        // here; the null check covers search mode, where no left menu exists.
        if(!EventBus.getDefault().a(this)) {
            EventBus.getDefault().c(this);
        }

        if (leftMenuFragment != null && !EventBus.getDefault().a(leftMenuFragment)) {
            EventBus.getDefault().c(leftMenuFragment);
        }
    }

    @Override
    protected void onDestroy(){
        // Mirrors onStart for the activity and the left menu fragment before the base teardown
        // runs.
        EventBus bus = EventBus.getDefault();
        if(bus.a(this)) {
            EventBus.getDefault().d(this);
        }
        if (leftMenuFragment != null && bus.a(leftMenuFragment)) {
            EventBus.getDefault().d(leftMenuFragment);
        }
        super.onDestroy();
    }

    @Override
    public void onAnimationEnd(Animation anima) {
        // fadeInLeftAnim runs in both directions: when entering select mode the multi-edit bar
        // fades in and the main toolbar is hidden at its end, and when leaving the main toolbar
        // fades in and the multi-edit bar is hidden.
        if (anima == fadeInLeftAnim) {
            if (messageAdapter.isSelectMode()) {
                toolbar.setVisibility(View.INVISIBLE);
            } else {
                mMultiEditToolBar.setVisibility(View.INVISIBLE);
            }
        }else if (anima == hideToolbarAnimation) {
            mBottomToolBar.setVisibility(View.GONE);
            // The delete queued by the bottom bar runs here, after the bar has slid away, with a
            // copy of the list and the flags saved at click time; the pending list is cleared so
            // it cannot run twice.
            if (pendingMessages != null && pendingMessages.size() > 0) {
                final ArrayList<GDMessage> messageList = new ArrayList<>(pendingMessages);
                performDeleteAction(pendingFlags, messageList);
                pendingMessages.clear();
                pendingMessages = null;
            }
        } else if (anima == fadeOutFloatingAnim) {
            floatingButtonBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation anima) {
        // Both bars are made visible at the start of the crossing animation; onAnimationEnd hides
        // whichever is leaving.
        if (anima == fadeInLeftAnim) {
            toolbar.setVisibility(View.VISIBLE);
            mMultiEditToolBar.setVisibility(View.VISIBLE);
        }else if (anima == showToolbarAnimation) {
            mBottomToolBar.setVisibility(View.VISIBLE);
        } else if (anima == fadeInRightAnim) {
            floatingButtonBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created once with a 40 dp downward slide over 400 ms; its listener is set here rather than
     * in refreshOnResume, so it is not removed on pause.
     */
    public TranslateAnimation getHideToolbarAnimation() {
        if(hideToolbarAnimation == null){
            int offset = DensityUtils.dp2px(this, 40);
            hideToolbarAnimation = new TranslateAnimation(0, 0, 0, offset);
            hideToolbarAnimation.setDuration(400);
            hideToolbarAnimation.setAnimationListener(this);
        }
        return hideToolbarAnimation;
    }

    /**
     * Mirror of getHideToolbarAnimation, sliding the bottom bar up from 40 dp below.
     */
    public TranslateAnimation getShowToolbarAnimation() {
        if(showToolbarAnimation == null){
            int offset = DensityUtils.dp2px(this, 40);
            showToolbarAnimation = new TranslateAnimation(0, 0, offset, 0);
            showToolbarAnimation.setDuration(400);
            showToolbarAnimation.setAnimationListener(this);
        }
        return showToolbarAnimation;
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Read from the launch intent each time, so it stays fixed for the activity's lifetime.
     */
    public boolean isSearchMode() {
        return getIntent().getBooleanExtra("doSearch", false);
    }

    @Override
    public void onDismiss() {
        mFabEnt.c();
    }

    /**
     * Refreshes the dialog's labels if it exists, then recomputes FAB visibility, which also tries
     * an auto-refresh.
     */
    @Override
    public void onClose() {
        if (fabLabelDialog != null) {
            fabLabelDialog.refreshLabels();
        }

        updateFabVisibility();
    }

    /**
     * Installs a new condition: state is reset first, the list is reloaded from storage when
     * needRefresh is set, the title is updated, and the refresh lock and auto-refresh are
     * recomputed last.
     */
    private void applyListCondition(final ListCondition cond, boolean
            needRefresh, final List<MessageCellButtonParam> btnParams, final String title) {
        resetState();
        listCondition = cond;
        MobclickAgent.onEvent(this, "list", "列表页打开数");

        // For a single non-local folder the current account is switched to that folder's owner.
        if (listCondition.getFolderIdList().size() == 1) {
            Long folderId = listCondition.getFolderIdList().get(0);
            reportFolderOpen(MailApp.getInstance().getDaoSession().getGDFolderDao().load(folderId));
            if(!folderId.equals(GDFolder.LOCAL_FOLDER_PKEY)){
                GDFolder folder = FolderProxy.getInstance().getFolderDao().load(folderId);
                AccountProxy.getInstance().setCurrentAccount(folder.getAccount());
            }
        }


        if(needRefresh) {
            List<GDMessage> list;

            // Local conditions load by lifecycle, others by folder ids with include and exclude
            // flags.
            if (cond.isLocalFolder()) {
                list = MailListProxy.getInstance().loadLocalMessages
                        (cond.getLifeCycles(), false);
            } else {
                list = MailListProxy.getInstance().loadMessages(cond.getFolderIdList(),
                        cond.getIncludeFlags(), cond.getExcludeFlags(), false);
            }

            messageAdapter.setMessages(list, btnParams);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(title);
        }
        // Set before updateRefreshEnabled and triggerAutoRefresh so the new condition gets its one
        // auto-refresh, now if resumed or else from onResume.
        autoRefreshPending = true;
        updateRefreshEnabled();
        triggerAutoRefresh();
    }

    /**
     * Lists the account's user folders as move targets, leaving out every folder that already
     * holds a selected message. The account comes from the first message's folder, and its send
     * protocol picks the proxy that performs the move.
     */
    private void showMoveDialog(final List<GDMessage> messageList){
        Set<Long>curFolderIds = new HashSet<>();
        for(GDMessage message : messageList){
            curFolderIds.add(message.getFolderId());
        }

        final GDFolder folder = messageList.get(0).getFolder();
        final GDAccount account = folder.getAccount();
        List<GDFolder> folders = FolderProxy.getInstance().getUserFolders(account);
        final List<GDFolder> destFolderList = new ArrayList<>();
        List<CharSequence> destFolderTitle = new ArrayList<>();
        // Titles and folders are added in the same order, so the index chosen in the dialog
        // matches a folder in destFolderList.
        for(GDFolder f : folders){
            if(curFolderIds.contains(f.getPkey())) continue;
            destFolderTitle.add(f.getDisplayName());
            destFolderList.add(f);
        }

        final String protocol = account.getUseProcotolForSend(false);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.a((Object) destFolderList);
        builder.e("将邮件移动到：");
        builder.b("取消");
        builder.b(false);
        builder.a(destFolderTitle);
        builder.a(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                GDFolder dest = ((ArrayList<GDFolder>)dialog.i()).get(which);
                // Multi-edit mode ends only once a destination is chosen.
                setMultiEditMode(false);
                MailListProxy.forProtocol(protocol).moveMessages(messageList, dest);
            }
        });
        showDialog(builder.c());
    }

    /**
     * Drawer toggle that can hold one action to run after the drawer has fully closed.
     */
    private class DrawerToggle extends ActionBarDrawerToggle {
        Runnable pendingAction;

        public DrawerToggle(){
            super(MessageListActivity.this, mDrawerLayout, toolbar, R.string.open, R.string.close);
        }

        void setPendingAction(Runnable a) {
            pendingAction = a;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Each opening refreshes the left menu and sends an analytics event.
            super.onDrawerOpened(drawerView);
            MobclickAgent.onEvent(MessageListActivity.this, "list_btn_back", "列表页-返回邮件夹页");
            leftMenuFragment.updateMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // A slide offset of exactly 0 means fully closed; the action runs once and is cleared.
            if (slideOffset == 0 && pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * Appends each bundle entry as a CRLF line key : value; append(Object) prints a null value as
     * null.
     */
    private void appendBundle(StringBuilder mes, Bundle savedInstanceState) {
        for(String key : savedInstanceState.keySet()) {
            mes.append("\r\n");
            mes.append(key);
            mes.append(" : ");
            mes.append(savedInstanceState.get(key));
        }
    }

    /**
     * Navigation requested from the left menu: while the drawer is open the launch is queued on
     * the toggle and runs once the close finishes, otherwise it runs at once. The drawer is closed
     * in both cases.
     */
    @Override
    public void onIntentLaunch(final Intent intent, boolean inbox, int requestCode) {
        // Creates a toggle if none exists yet, so the pending action has somewhere to wait.
        if (drawerToggle == null) {
            drawerToggle = new DrawerToggle();
            mDrawerLayout.addDrawerListener(drawerToggle);
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            drawerToggle.setPendingAction(new Runnable() {
                @Override public void run() {
                    navigateWithRequestCode(intent, 0);
                }
            });
        } else {
            navigateWithRequestCode(intent, 0);
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }
}
