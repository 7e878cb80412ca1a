/*
 * Contact browsing screen whose behaviour is chosen by the intent extra "mode". Mode 0 is the
 * normal list, 1 picks several contacts for compose, 2 is search, and 3 is chat pick. On each
 * start it asks the contact proxy to sync the Sina accounts, and a ViewPager hosts one or two
 * ContactListFragment pages that call back into onContactSelected and onContactCheckedChanged.
 * Selecting a contact fills DetailAdapter and slides a detail panel in over a dimmed backdrop.
 * Closing slides it out, and onAnimationEnd then hides it and starts any compose or edit intent
 * parked meanwhile. Search mode keeps a history of at most five queries, newest first, saved in
 * KeyValueStore on stop, while pick mode keeps a set of addresses that it returns as primary keys.
 */
package com.sina.mail.controller.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import lib.permission.request.PermissionRequest;
import lib.permission.request.callback.PermissionCallback;

import com.sina.mail.MailApp;
import com.sina.mail.controller.ActionRouter;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.maillist.CellDecoration;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.ContactListModel;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.AddressProxy;
import com.sina.mail.model.proxy.ContactProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.util.InputMethodUtil;
import com.sina.mail.util.KeyValueStore;
import com.sina.mail.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactListActivity extends BaseActivity
        implements ContactListFragment.ContactFragmentListener, Animation.AnimationListener {

    // Mode:
    // 0 :（default) contact list
    // 1 :in-compose mode, user can pickup multi contact
    // 2 :in-search mode, pop keyboard
    // 3 :in-chat mode, pick one
    private int mode = 0;
    /*
    * views
    * */
    @BindView(R.id.tv_contact_detail_name)
    TextView tvContactDetailName;

    /**
     * Shown only when the selected contact's type is 1 (see onContactSelected); otherwise it is
     * INVISIBLE, so it keeps its space.
     */
    @BindView(R.id.btn_contact_detail_edit)
    TextView btnContactDetailEdit;
    /**
     * Intents parked while the detail panel slides out. onAnimationEnd starts each one once the
     * slide-out finishes and then nulls it, so navigation happens after the panel is hidden and
     * only once.
     */
    private Intent pendingComposeIntent;
    private Intent pendingEditIntent;
    // history
    private ArrayList<String> searchHistory;
    /**
     * Wraps the very list object held in searchHistory, so any add, remove or clear on that list
     * appears after notifyDataSetChanged.
     */
    private ArrayAdapter historyAdapter;


    /**
     * Addresses ticked in pick mode. As a set, it keeps a single entry when the same address is
     * checked twice. Its size drives the multi-select title and the confirm button.
     */
    private HashSet<GDAddress> selectedAddresses = new HashSet<>();

    //tool bars
    @BindView(R.id.search_tool_bar)
    LinearLayout mSearchToolBar;
    @BindView(R.id.pickup_mode_toolbar)
    ViewGroup mPickupModeToolBar;

    //search mode
    @BindView(R.id.tv_search_history)
    Button tvClearHistory;
    @BindView(R.id.search_history_list_view)
    ListView searchListView;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.contact_detail_recycler_view)
    RecyclerView mDetailRecyclerView;
    @BindView(R.id.contact_detail_container)
    PtrFrameLayout mDetailContainer;
    @BindView(R.id.contact_list_background_view)
    View mBackgroundView;
    @BindView(R.id.et_filter)
    ClearEditText mSearchBar;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.contact_list_status_bar_space)
    View mStatusBarSpace;


    /**
     * The slide animations move the detail panel and the fades move its backdrop. The activity
     * registers itself on both slide animations so it can show the views at slide-in start and
     * hide them at slide-out end.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private DetailAdapter detailAdapter;

    /**
     * Time in milliseconds of the last accepted close request, compared in
     * contactDetailCancelBtnClick to drop repeats within 500 ms.
     */
    private long lastClickTime=0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_contanct_list;
    }

    /**
     * Enables the confirm button only while at least one address is selected; zero selections
     * disable it.
     */
    private void updateMultiEditButton() {
        boolean available = selectedAddresses.size() > 0;
        setViewEnabled((TextView) findView(R.id.multi_edit_right_btn), available);
    }
    /**
     * Sets up every way the detail panel is dismissed. A tap on the container closes it, and taps
     * on its toolbar go to an empty listener so they are handled there. The container's pull
     * callbacks close the panel and fade the backdrop as it is dragged.
     */
    private void setupDetailContainer() {

        mDetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDetailCancelBtnClick(null);
            }
        });
        findViewById(R.id.contact_detail_tool_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // -1 is MATCH_PARENT, so the blank header spans the full width and is 100 px tall.
        View header = new Space(this);
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, 100));
        mDetailContainer.setHeaderView(header);
        // The boolean callback's result depends only on whether the detail list is scrolled to its
        // very top. The void callback closes the panel.
        mDetailContainer.setPtrHandler(new in.srain.cube.views.ptr.a() {
            @Override
            public boolean a(PtrFrameLayout frame, View content, View header) {
                LinearLayoutManager llm = (LinearLayoutManager) mDetailRecyclerView.getLayoutManager();
                int position = llm.findFirstVisibleItemPosition();
                View v = llm.findViewByPosition(position);
                // True only when item 0 is the first visible row and its top edge is at 0; any
                // scroll offset gives false. With no visible rows the position is -1, so the &&
                // stops before v is used.
                if (position == 0 && v.getTop() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
            @Override
            public void a(PtrFrameLayout frame) {
                contactDetailCancelBtnClick(null);
            }
        });
        // Only the four-argument callback does work: it turns the drag distance into backdrop
        // alpha. The other callbacks are empty.
        mDetailContainer.a(new in.srain.cube.views.ptr.b_2() {
            @Override
            public void a(PtrFrameLayout frame) {

            }

            @Override
            public void b(PtrFrameLayout frame) {

            }

            @Override
            public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.e.a ptrIndicator) {
                int total = ptrIndicator.f();
                int current = ptrIndicator.c();
                // Skips the update when total is 0, which would otherwise divide by zero.
                if(total == 0)
                    return;
                // Example: current 50 and total 100 give 0.5; raised to 1.5 that is about 0.354,
                // so alpha is about 0.646. The power curve keeps the backdrop darker early in the
                // drag, and the clamps keep alpha within 0 to 1 even when current exceeds total.
                double progress = ((float) current / total);
                Log.i("ContactListActivity", "onUIPositionChange: " + progress);
                progress = Math.pow(progress, 1.5);
                progress = progress < 0 ? 0 : progress;
                progress = progress > 1 ? 1 : progress;
                float alpha = 1 - (float) progress;
                mBackgroundView.setAlpha(alpha);
            }
            @Override
            public void c(PtrFrameLayout frame) {

            }

            @Override
            public void d(PtrFrameLayout frame) {

            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);

        // Loaded once here; refreshOnResume attaches the activity as listener to the two slide
        // animations.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDetailRecyclerView.setLayoutManager(layoutManager);
        CellDecoration drawable = new CellDecoration(this);
        mDetailRecyclerView.addItemDecoration(drawable);

        // A single adapter is reused for every contact shown; bindContact swaps its content.
        detailAdapter = new DetailAdapter();
        mDetailRecyclerView.setAdapter(detailAdapter);

        /*
        *  history
        * */
        searchHistory = KeyValueStore.getStringList("category", "contactHistory");
        // The adapter is built on the same list that was just read, so later edits to
        // searchHistory need only notifyDataSetChanged to show.
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchHistory);
        searchListView.setAdapter(historyAdapter);

        // Needs mDetailRecyclerView to have its layout manager already, because the pull handler
        // casts and queries it.
        setupDetailContainer();

    }

    @Override
    protected void refreshOnResume() {
        // The activity must be listener on both slide animations, or onAnimationStart and
        // onAnimationEnd would never show or hide the panel.
        slideOutAnimation.setAnimationListener(this);
        slideInAnimation.setAnimationListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar();

        // Defaults to 0 when the extra is absent. Every visibility choice below and the pager's
        // page count read this value, so it must be set before setupViewPager.
        mode = getIntent().getIntExtra("mode", 0);

        // The toolbar shows in modes 0 and 3, the pick toolbar in mode 1 and the search toolbar in
        // mode 2; tabs are hidden in modes 2 and 3.
        toolbar.setVisibility(mode == 0 || mode == 3 ? View.VISIBLE : View.GONE);
        mPickupModeToolBar.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        mSearchToolBar.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility((mode == 2 || mode == 3) ? View.GONE : View.VISIBLE);

        // Also hides the tabs outside enterprise builds, overriding the mode-based visibility set
        // just above.
        setupViewPager();

        // In search mode with stored history, the screen opens with the history list and its clear
        // button visible.
        if (mode == 2 && (searchHistory.size() != 0)) {
            ImageView emptyIndicator = (ImageView) findViewById(R.id.empty_indicator);
            tvClearHistory.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.VISIBLE);
        }
        // Tapping a history entry fills the search bar, which triggers afterTextChanged filtering,
        // then hides the keyboard and moves the entry to the front. Example: [a, b, c] and a tap
        // on index 2 give [c, a, b].
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchBar.setText(String.valueOf(searchHistory.get(position)));
                InputMethodUtil.hideSoftInput(ContactListActivity.this);

                //put the item to the head of searchHistory

                String deleteStr = searchHistory.get(position);
                searchHistory.remove(position);
                searchHistory.add(0, deleteStr);
                historyAdapter.notifyDataSetChanged();
            }
        });

        /*
        * set up search bar
        * */
        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchText = mSearchBar.getText().toString();
                // when action = 3, User pressed the search key
                if (actionId == 3 && searchText.length() != 0) {
                    //check if the new searchText is already exists in the list
                    for (String str : searchHistory
                        ) {
                        // A repeated query is removed first so it appears once, at the front. The
                        // break right after removal stops the for-each before it steps over the
                        // changed list.
                        if (str.equals(searchText)) {
                            searchHistory.remove(str);
                            break;
                        }
                    }
                    //addFirst the searchText;
                    searchHistory.add(0, searchText);
                    //check if the number of saved history is greater than the amount to store
                    if (searchHistory.size() > 5) {
                        // Caps the history at five. Example: five stored entries plus a new one
                        // make six, so the last and oldest is dropped.
                        searchHistory.remove(searchHistory.size() - 1);
                    }
                    historyAdapter.notifyDataSetChanged();

                }
                // Returning false leaves the editor's own action handling in place.
                return false;
            }
        });

    }


    // asks the contact proxy to refresh the contacts of every Sina account
    private void loadContacts() {
        List<GDAccount> accountList = AccountProxy.getInstance().getAllAccounts();
        ContactProxy contactProxy = ContactProxy.getInstance();
        for (GDAccount account : accountList) {
            if (!account.isSinaEmailAccount())
                continue;
            // Sync kind 1 is requested for each Sina account, and enterprise builds also request
            // kind 2. Accounts that are not Sina accounts are skipped.
            contactProxy.syncContacts(account, 1);
            if(MailApp.getInstance().isEnterpriseBuild())
                contactProxy.syncContacts(account, 2);
        }
    }

    /**
     * Sends the current search text to the fragment on page 0, the only page in search mode. If
     * that fragment has not been created yet, the text is not applied.
     */
    private void filterContacts(){
        String filterStr = mSearchBar.getText().toString();
        ContactPagerAdapter adapter = (ContactPagerAdapter)mViewPager.getAdapter();
        ContactListFragment currentFragment = (ContactListFragment) adapter.getFragmentAt(0);
        if(currentFragment != null)
            currentFragment.searchContacts(filterStr);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always true, so the menu built in onCreateOptionsMenu is displayed.
        return true;
    }



    /**
     * Requests the contact permission set from PermissionHelper. Only if every one is granted does
     * it open LocalContactListActivity; otherwise it shows the denial dialog.
     */
    private void openLocalContactImport() {
        PermissionRequest.with(this).permissions(PermissionHelper.INSTANCE.contactPermissionRequest()).request(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    Intent importLocalContactIntent = new Intent(ContactListActivity.this,
                            LocalContactListActivity.class);
                    startActivity(importLocalContactIntent);
                } else {
                    PermissionHelper.INSTANCE.showPermissionDialog(ContactListActivity.this, R.string.permission_contact_denied);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Mode 3 shows an empty menu, modes 1 and 2 show no menu, and only mode 0 inflates the
        // contacts menu.
        if(mode == 3) {
            return true;
        } else if(mode != 0) {
            return false;
        }
        getMenuInflater().inflate(R.menu.contacts_menu, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // changedUid defaults to 0, meaning no contact to target, and contactType defaults to 1.
        long newContactUid = intent.getLongExtra("changedUid", 0);
        int type = intent.getIntExtra("contactType",1);


        if (type == 1) {
            // Personal contacts are page 1 in enterprise builds, where page 0 is the enterprise
            // directory, and page 0 otherwise.
            int index = MailApp.getInstance().isEnterpriseBuild() ? 1 : 0;
            mViewPager.setCurrentItem(index);


            ContactPagerAdapter adapter = (ContactPagerAdapter) mViewPager.getAdapter();
            ContactListFragment localContactsFragment = (ContactListFragment) adapter.getFragmentAt(index);

            // The uid must be -1 or above and not 0, so -1 passes but 0 and other negatives do
            // not. The page fragment must already exist.
            if(localContactsFragment != null && newContactUid >=-1 && newContactUid !=0 ) {
                localContactsFragment.setTargetUid(newContactUid);
                localContactsFragment.loadContacts();
            }
        }
    }

    /**
     * Runs on every edit of the filter field but acts only in search mode. It refilters page 0,
     * then shows the history list while the field is empty and hides it and its clear button once
     * text is typed.
     */
    @OnTextChanged(R.id.et_filter)
    void afterTextChanged(Editable s) {
        if (mode != 2) {
            return;
        }

        String emptyStr = mSearchBar.getText().toString();

        filterContacts();

        ImageView emptyIndicator = (ImageView) findViewById(R.id.empty_indicator);
        if (emptyStr.length() == 0) {
            searchListView.setVisibility(View.VISIBLE);
            // With no history, the empty indicator shows in place of the clear button.
            if (searchHistory.size() == 0) {
                emptyIndicator.setVisibility(View.VISIBLE);
            } else {
                tvClearHistory.setVisibility(View.VISIBLE);
                emptyIndicator.setVisibility(View.GONE);
            }


        } else {
            searchListView.setVisibility(View.GONE);
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared list in place. The empty list is what onStop saves in search mode, so the
     * clear persists.
     */
    @OnClick(R.id.btn_clear_search_hisotry)
    public void onClearHistoryClick(View view) {
        searchHistory.clear();
        historyAdapter.notifyDataSetChanged();
        tvClearHistory.setVisibility(View.GONE);
        ImageView emptyIndicator = (ImageView) findViewById(R.id.empty_indicator);
        emptyIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item logs an analytics event first; unknown items go straight to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                MobclickAgent.onEvent(this, "contact_search", "通讯录-搜索");

                // Search opens a fresh copy of this activity in mode 2 with request code 0.
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, ContactListActivity.class);
                searchIntent.putExtra("mode", 2);
                searchIntent.putExtra("doSearch", true);
                navigateWithRequestCode(searchIntent, 0);
                break;
            case R.id.action_sub_add_new_contact:
                MobclickAgent.onEvent(this, "contact_add_new", "通讯录-新建-新建联系人");
                List<GDAccount> accounts = AccountProxy.getInstance().getSinaAccounts();
                // Both new contact and import need at least one Sina account; without one, a toast
                // explains this and nothing opens.
                if (accounts.size() > 0) {
                    startActivity(PersonalContactEditActivity.createIntent(this));
                } else {
                    Toast.makeText(this, getString(R.string.no_sina_mail_account_tips), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_sub_import_contact:
                MobclickAgent.onEvent(this, "contact_add_phone", "通讯录-新建-导入联系人");
                List<GDAccount> accounts2 = AccountProxy.getInstance().getSinaAccounts();
                if (accounts2.size() > 0) {
                    openLocalContactImport();
                } else {
                    Toast.makeText(this, getString(R.string.no_sina_mail_account_tips), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returns the superclass result for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(ContactListActivity.this, "contact", "通讯录打开数");

        //只有可能是搜索模式下才需要显示出键盘等待搜索
        if (mode == 2) {
            InputMethodUtil.showSoftInput(this,mSearchBar);
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelBtnClicked(View v) {
        onBackPressed();
    }

    @OnClick(R.id.btn_print)
    public void onSelectBtnClicked(View view) {
        // Reuses the launching intent as result data and adds the selected addresses' primary
        // keys, each converted with intValue, under addressPkeyList. Keys come in HashSet order,
        // not pick order, and an empty selection returns an empty list.
        Intent data = getIntent();
        ArrayList<Integer> pkeyList = new ArrayList<>();
        for (GDAddress address : selectedAddresses) {
            pkeyList.add(address.getPkey().intValue());
        }

        data.putIntegerArrayListExtra("addressPkeyList", pkeyList);
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Sync is requested each time the activity becomes visible, not only when it is created.
        loadContacts();
    }

    @Override
    protected void onStop() {
        //save search history
        if (mode == 2) {
            // Only search mode writes the history back, under the same category and key initViews
            // reads it from.
            KeyValueStore.putStringList("category", "contactHistory", searchHistory);
        }
        super.onStop();
    }

    /*
    * view pager
    * */
    private class ContactPagerAdapter extends FragmentPagerAdapter {

        public ContactPagerAdapter(FragmentManager fm) {

            super(fm);
        }
        // FragmentPagerAdapter tags its fragments as "android:switcher:<container id>:<item id>"
        public Fragment getFragmentAt(int position) {
            String name = "android:switcher:" + R.id.viewpager + ":" + this.getItemId(position);
            // Returns null while the page fragment has not been added, which filterContacts and
            // onNewIntent check for.
            return getSupportFragmentManager().findFragmentByTag(name);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                // Each page gets its position, the current mode and whether the search history is
                // empty.
                return ContactListFragment.newInstance(position, mode,searchHistory.isEmpty());
            } else {
                return ContactListFragment.newInstance(position, mode,searchHistory.isEmpty());
            }
        }

        @Override
        public int getCount() {
            // Search and chat modes show one page. Otherwise enterprise builds get two pages and
            // other builds get one.
            if(mode == 2 || mode ==3) {
                return 1;
            } else if(!MailApp.getInstance().isEnterpriseBuild()) {
                return 1;
            }
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 uses the plain contacts title except in enterprise builds, where it is the
            // enterprise directory. Page 1 is the personal book in enterprise builds and the
            // device book otherwise.
            boolean isEnt = MailApp.getInstance().isEnterpriseBuild();
            String title = "通讯录";
            switch (position) {
                case 0:
                    if(isEnt)
                        title = "企业通讯录";
                    break;
                case 1:
                    title = isEnt ? "个人通讯录": "本机通讯录";
                    break;
            }
            return title;
        }
    }

    /**
     * Shows one contact as rows backed by the parallel lists titles and values, which bindContact
     * rebuilds together. A row's title decides its view type, its arrow icon and its click action.
     */
    class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        /**
         * Null until the first bindContact, and the list reports zero rows while it is null.
         * toEdit hands this contact to the edit screen.
         */
        private GDContact contact;

        List<String> titles = new ArrayList<>();
        List<String> values = new ArrayList<>();

        public DetailAdapter() {
            inflater = LayoutInflater.from(ContactListActivity.this);
        }
        @Override
        public int getItemCount() {

            if (this.contact == null) {
                return 0;
            }
            return titles.size();
        }
        @Override
        public int getItemViewType(int position) {
            String title = titles.get(position);
            if(title.equals(getString(R.string.remarks))) {
                return 1;
            } else if(title.equals(getString(R.string.add_to_local_contact)) ||
                    title.equals(getString(R.string.btn))) {
                return 3;
            }else {
                return 0;
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Field rows bind by position and read both lists; remarks and button rows get only
            // their value text.
            if(holder instanceof DetailViewHolder) {
                ((DetailViewHolder) holder).bindPosition(position);
            } else if(holder instanceof RemarksViewHolder) {
                ((RemarksViewHolder) holder).bindText(values.get(position));
            } else if(holder instanceof  AddToLocalViewHolder) {
                ((AddToLocalViewHolder) holder).bindText(values.get(position));
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType ==0 ) {
                View view = inflater.inflate(R.layout.item_contact_detail, parent, false);
                return new DetailViewHolder(view);
            } else if(viewType == 1) {
                View view = inflater.inflate(R.layout.item_contact_detail_remarks, parent, false);
                return new RemarksViewHolder(view);
            } else if(viewType == 3){
                View view = inflater.inflate(R.layout.item_contact_detail_add_to_local,parent,false);
                return new AddToLocalViewHolder(view);
            } else {
                throw new IllegalArgumentException("worry type");
            }
        }
        /**
         * Adds a row for each non-empty field in a fixed order: department, job, phone, cell
         * phone, email, backup email, address, employee number, then remarks. It always appends a
         * final button row. Example: a contact with only a cell phone and an email yields three
         * rows: cell phone, email, button.
         */
        public void bindContact(GDContact contact) {
            this.contact = contact;
            titles.clear();
            values.clear();
            if(!TextUtils.isEmpty(this.contact.getDepartmentName())) {
                titles.add("部门");
                values.add(this.contact.getDepartmentName());
            }
            if(!TextUtils.isEmpty(this.contact.getJob())) {
                titles.add("职务");
                values.add(this.contact.getJob());
            }
            if(!TextUtils.isEmpty(this.contact.getPhone())) {
                titles.add("电话");
                values.add(this.contact.getPhone());
            }
            if(!TextUtils.isEmpty(this.contact.getCellPhone())) {
                titles.add("手机");
                values.add(this.contact.getCellPhone());
            }
            if(!TextUtils.isEmpty(this.contact.getEmail())) {
                titles.add("邮箱");
                values.add(this.contact.getEmail());
            }
            if(!TextUtils.isEmpty(this.contact.getEmailBak())) {
                titles.add(getString(R.string.email_bak));
                values.add(this.contact.getEmailBak());
            }
            if(!TextUtils.isEmpty(this.contact.getAddress())) {
                titles.add("地址");
                values.add(this.contact.getAddress());
            }
            if(!TextUtils.isEmpty(this.contact.getEmpNo())) {
                titles.add("员工编号");
                values.add(this.contact.getEmpNo());
            }
            if(!TextUtils.isEmpty(this.contact.getDescription())) {
                titles.add(getString(R.string.remarks));
                values.add(this.contact.getDescription());
            }

            titles.add(getString(R.string.btn));
            // The button row's value is the add-to-local text, which AddToLocalViewHolder matches
            // before acting.
            values.add(getString(R.string.add_to_local_contact));
            notifyDataSetChanged();
        }
        class RemarksViewHolder extends RecyclerView.ViewHolder {
            TextView remarksView;
            RemarksViewHolder(View itemView) {
                super(itemView);
                remarksView = (TextView) itemView.findViewById(R.id.tv_contact_detail_remarks);
            }
            void bindText(String str) {
                remarksView.setText(str);
            }
        }
        class AddToLocalViewHolder extends RecyclerView.ViewHolder {
            TextView addToLocalView;
            public AddToLocalViewHolder(View itemView) {
                super(itemView);
               // The whole item view is the TextView itself, so the click listener covers the full
               // row.
               addToLocalView = (TextView)itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the row shows the add-to-local text, then logs the event
                        // and opens the insert screen.
                        if(addToLocalView.getText().toString().equals(
                                getString(R.string.add_to_local_contact))) {
                            MobclickAgent.onEvent(ContactListActivity.this,"contact_syn","通讯录-详情页-添加到手机通讯录");
                            addToLocalContacts();
                        }
                    }
                });
            }
            void bindText(String str) {
                addToLocalView.setText(str);
            }

            private void addToLocalContacts() {
                // Opens the system insert-contact screen prefilled with the bound contact's cell
                // phone, display name, email and backup email.
                Intent addEntIntent = new Intent(ContactsContract.Intents.Insert.ACTION,
                        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                addEntIntent.setType("vnd.android.cursor.dir/person");
                addEntIntent.setType("vnd.android.cursor.dir/contact");
                addEntIntent.setType("vnd.android.cursor.dir/raw_contact");
                addEntIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getCellPhone());
                addEntIntent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getDisplayName());
                addEntIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
                addEntIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, contact.getEmailBak());
                startActivity(addEntIntent);
            }
        }

        /**
         * Standard field row. Its three views are bound in the constructor, and the row handles
         * its own clicks.
         */
        class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            @BindView(R.id.title_label)
            TextView titleLabel;
            @BindView(R.id.content_label)
            TextView contentLabel;
            @BindView(R.id.right_arrow)
            ImageView rightArrowImageView;

            public DetailViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }
            /**
             * Builds a new message addressed to the given email, with the contact's display name
             * as label, and parks its compose intent. It then closes the panel, and onAnimationEnd
             * starts the compose screen once the slide-out ends.
             */
            private void composeMail(String address) {
                List<GDAddress> list = new ArrayList<>();
                AddressProxy addressProxy = AddressProxy.getInstance();
                GDAddress gdAddress = addressProxy.getOrCreateAddress(address, true, contact.getDisplayName());
                list.add(gdAddress);
                GDMessage message = MessageProxy.getInstance().createMessage(null, list);
                pendingComposeIntent = ActionRouter.ComposeIntentFactory.createIntent(message ,"actionWriteNewMail");
                contactDetailCancelBtnClick(null);
                MobclickAgent.onEvent(ContactListActivity.this, "contact_write", "通讯录—详情-写信");
            }
            @Override
            public void onClick(View v) {
                // The row's meaning is read from its title at the holder's current adapter
                // position.
                int position = getAdapterPosition();
                String title = titles.get(position);
                // Email and backup email rows compose mail, phone and cell phone rows open the
                // dialer with that number, and other rows do nothing.
                if(title.equals("邮箱")) {
                    composeMail(contact.getEmail());
                } else if(title.equals(getString(R.string.email_bak))) {
                    composeMail(contact.getEmailBak());
                } else if(title.equals("电话")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if(title.equals("手机")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getCellPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            void bindPosition(int position) {
                String title = titles.get(position);
                titleLabel.setText(titles.get(position));
                contentLabel.setText(values.get(position));

                // Holders are reused, so the arrow is reset to INVISIBLE first. Only email rows
                // (mail icon) and phone rows (phone icon) make it visible again.
                rightArrowImageView.setVisibility(View.INVISIBLE);
                if(title.equals("邮箱") || title.equals(getString(R.string.email_bak))) {
                    rightArrowImageView.setVisibility(View.VISIBLE);
                    rightArrowImageView.setImageResource(R.drawable.newmail_tmp);
                } else if(title.equals("电话") || title.equals("手机")) {
                    rightArrowImageView.setVisibility(View.VISIBLE);
                    rightArrowImageView.setImageResource(R.drawable.phone_tmp);
                }
            }

        }
    }

    @Override
    public void onContactSelected(ContactListModel.Item model) {
        // Items tagged 2 are ignored. Otherwise the contact is loaded by entity id, and the call
        // ends if none is found.
        if (model.getTag() == 2)
            return;

        GDContact contact = ContactProxy.getInstance().getContactDao().load(model.getEntityId());
        if (contact == null)
            return;

        // Chat mode never opens the panel. It only shows a toast when the picked contact's chat id
        // equals the current account's.
        if (mode == 3) {
            String chatId = AccountProxy.getInstance().getCurrentAccount().getEntUserinfo().getChatId();
            if(contact.getChatId().equals(chatId)) {
                Toast.makeText(this, "自己不能和自己聊天", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        MobclickAgent.onEvent(ContactListActivity.this, "contact_detail", "通讯录-详情页");


        // save search history
        if (mode == 2) {
            //检查一下输入的内容是否已经在list里面了，如果是，则删除原来的并把新的加到最前面去
            //如果不是，就直接加到最前面去，且过多余时，把最后一位删除
            String searchText = mSearchBar.getText().toString();
            for (String str : searchHistory
                    ) {
                if (str.equals(searchText)) {
                    searchHistory.remove(str);
                    break;
                }
            }
            //addFirst the searchText
            searchHistory.add(0, searchText);
            if (searchHistory.size() > 5) {
                searchHistory.remove(searchHistory.size() - 1);
            }
            historyAdapter.notifyDataSetChanged();
        }

        // hide keyboard
        InputMethodUtil.hideSoftInput(this);

        // Fills the panel before it slides in. The edit button is visible only for type 1
        // contacts.
        detailAdapter.bindContact(contact);
        tvContactDetailName.setText(contact.getDisplayName());
        if(contact.getType() == 1) {
            btnContactDetailEdit.setVisibility(View.VISIBLE);
        } else {
            btnContactDetailEdit.setVisibility(View.INVISIBLE);
        }

        // onAnimationStart makes the panel and backdrop visible as the slide-in begins.
        mDetailContainer.startAnimation(slideInAnimation);
        mBackgroundView.startAnimation(fadeInAnimation);

    }

    @Override
    public void onContactCheckedChanged(ContactListModel.Item model, boolean isChecked) {
        // A tag 1 item resolves to an address by its email, created if needed, and a tag 2 item
        // loads an address by entity id. Any other tag, or an address not found, ends the call
        // with the selection unchanged.
        GDAddress address = null;
        switch (model.getTag()) {
            case 1:
                AddressProxy proxy = AddressProxy.getInstance();
                address = proxy.getOrCreateAddress(model.getEmail(), true, model.getDisplayName());
                break;
            case 2:
                address = AddressProxy.getInstance().getAddressDao().load(model.getEntityId());
                break;
        }

        if (address == null) {
            return;
        }

        if (isChecked) {
            selectedAddresses.add(address);
        } else {
            selectedAddresses.remove(address);
        }

        int count = selectedAddresses.size();
        // Example: three selected addresses give the title 已选中3个 (three selected), and zero shows
        // the prompt to choose contacts.
        String titleStr = count > 0 ? "已选中" + count + "个" : "请选择联系人";

        ((TextView) findView(R.id.multi_edit_title)).setText(titleStr);

        updateMultiEditButton();
    }

    @OnClick(R.id.btn_contact_detail_cancel)
    public void contactDetailCancelBtnClick(View view) {
        // Drops any close request within 500 ms of the last accepted one. Requests can come from
        // the button, a container tap, the pull handler and composeMail, so repeats would
        // otherwise restart the slide-out.
        long time = System.currentTimeMillis();
        if(time-lastClickTime<500)
            return;
        lastClickTime =time;
        mDetailContainer.startAnimation(slideOutAnimation);
        mBackgroundView.startAnimation(fadeOutAnimation);
    }

    @OnClick(R.id.btn_contact_detail_edit)
    public void toEdit() {
        MobclickAgent.onEvent(this,"contact_detail_edit","通讯录-详情页-编辑");
        // Parks an edit intent for the bound contact and slides the panel out; onAnimationEnd
        // starts the intent. This path does not check the 500 ms window.
        pendingEditIntent = PersonalContactEditActivity.createIntent(ContactListActivity.this,
                detailAdapter.contact, true);
        mDetailContainer.startAnimation(slideOutAnimation);
        mBackgroundView.startAnimation(fadeOutAnimation);
    }

    private void setViewEnabled(TextView view, boolean enabled) {
        view.setEnabled(enabled);
    }


    @Override
    public void onAnimationStart(Animation animation) {
        // Only the slide-in reveals the views; fade animations and the slide-out are ignored here.
        if (animation == slideInAnimation) {
            mBackgroundView.setVisibility(View.VISIBLE);
            mDetailContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // After the slide-out, the code calls g() on the container and hides the panel and
        // backdrop. Then it starts each parked intent with no transition and nulls it so it runs
        // once.
        if (animation == slideOutAnimation) {
            mDetailContainer.g();
            mBackgroundView.setVisibility(View.GONE);
            mDetailContainer.setVisibility(View.GONE);
            if(pendingComposeIntent != null) {
                navigateWithRequestCode(pendingComposeIntent, 0);
                overridePendingTransition(0, 0);
                pendingComposeIntent = null;
            }
            if(pendingEditIntent != null) {
                navigateWithRequestCode(pendingEditIntent, 0);
                overridePendingTransition(0, 0);
                pendingEditIntent = null;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    private void setupToolbar() {

        // Uses the toolbar field from BaseActivity. The title and up button are set only when an
        // action bar is present.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.contacts_title);
        }
    }
    private void setupViewPager() {
        // This first listener is empty; the analytics listener is added after the adapter is set.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        mViewPager.setAdapter(new ContactPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Page 0 logs the enterprise event in enterprise builds and the personal
                        // event otherwise; page 1 always logs the personal event.
                        if(MailApp.getInstance().isEnterpriseBuild()) {
                            MobclickAgent.onEvent(ContactListActivity.this, "contact_enterprise", "通讯录-企业通讯录");
                        } else {
                            MobclickAgent.onEvent(ContactListActivity.this, "contact_private", "通讯录-个人通讯录");
                        }
                        break;
                    case 1:
                        MobclickAgent.onEvent(ContactListActivity.this, "contact_private", "通讯录-个人通讯录");
                }
            }
        });
        // Looks the tab layout up again by id, then hides it outside enterprise builds, where the
        // pager has only one page.
        mTabLayout = (TabLayout) findView(R.id.tabLayout);
        if(!MailApp.getInstance().isEnterpriseBuild()) {
            mTabLayout.setVisibility(View.GONE);
        }

        // Builds the tabs from the adapter's page titles, so the adapter must be set before this
        // call.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
