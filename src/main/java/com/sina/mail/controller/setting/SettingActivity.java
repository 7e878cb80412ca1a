/*
 * Renders one page of a settings tree: the Item passed as the dataSource extra becomes rootItem,
 * and SettingAdapter draws its children as section headers (type 6) or cells whose widgets follow
 * the item type (1 text field, 2 password field, 3 switch, 4 navigation row). Tapping a navigation
 * row builds a child Item through PreferenceProxy and starts this same activity, so sub-pages
 * reached that way run this code and branch on rootItem's route string. Edits flow back into the
 * children: a text field copies its text to subTitle when it loses focus, a switch sets the item's
 * selected flag and onCheckBoxChanged persists it, and the done menu saves the account or server
 * configuration. Sign-out starts in showConfirmDialog by setting deletingEmail and ends in
 * onAccountEvent, whose bus registration is added in refreshOnResume and removed in
 * onPauseCleanup.
 */
package com.sina.mail.controller.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.MailApp;
import com.sina.mail.command.AccountCommand;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.CommonWebViewActivity;
import com.sina.mail.controller.login.LoginActivity;
import com.sina.mail.controller.setting.sign.SignatureListActivity;
import com.sina.mail.core.event.AccountEvent;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDSignature;
import com.sina.mail.model.dvo.settings.Item;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.PreferenceProxy;
import com.sina.mail.util.EmailUtils;
import com.sina.mail.util.Logger;
import com.sina.mail.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//设置页主页面
public class SettingActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Root of the page being shown; its children list is the row list, and a child's index equals
     * its adapter position, which every handler relies on when it looks items up by position. It
     * is replaced outright in onResume and onCheckBoxChanged, each followed by
     * notifyDataSetChanged.
     */
    protected Item rootItem;
    protected SettingAdapter adapter;
    /**
     * Loaded in initData only when rootItem.accountPkey is not -1 and otherwise stays null; the
     * account page's save and the sign-out dialog read it.
     */
    protected GDAccount account;
    /**
     * Holds a ServerConfigPresenter only on the server configuration page; code that casts it
     * checks the page's route first.
     */
    protected Object presenter;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() { return R.layout.activity_setting; }

    /**
     * True when no child row routes to the signature list, including when children is empty;
     * onCreateOptionsMenu uses it to decide whether an account page gets the done menu.
     */
    private boolean hasNoSignatureList() {
        for (Item item : rootItem.children)
            if ("routeSignatureList".equals(item.getRouteTo())) return false;
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initToolbar();
        // Every launch, including those built in navigateTo, must carry a dataSource extra;
        // without one rootItem is null and the next line throws NullPointerException.
        rootItem = getIntent().getParcelableExtra("dataSource");
        if (rootItem.accountPkey != -1)
            account = AccountProxy.getInstance().getAccount(rootItem.accountPkey);
        // isServerConfig reads rootItem, so this must follow the assignment above; the presenter
        // attached here is detached in onDestroy.
        if (isServerConfig()) {
            presenter = new ServerConfigPresenter();
            ((ServerConfigPresenter) presenter).attach(this);
        }
        adapter = new SettingAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CellDecoration(this));
        mRecyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("设置");
    }

    // 条目类型 4 为跳转类条目
    private boolean isServerConfig() {
        // Requires both a navigation row (type 4) and the server configuration route;
        // onEditorAction and onDestroy use this to decide whether the presenter exists.
        return rootItem.getItemType() == 4 && rootItem.getRouteTo().equals("routeServerConfig");
    }

    @Override
    protected void onPauseCleanup() {
        super.onPauseCleanup();
        // Paired with refreshOnResume: removing the scroll listener and the bus registration on
        // each pause keeps resumes from stacking listeners, and EventBus throws if the same
        // subscriber registers twice.
        mRecyclerView.clearOnScrollListeners();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change hides the keyboard unless the focused view is rootView,
                // so an edit field that scrolls away does not leave the keyboard open.
                if (getCurrentFocus() != rootView) hideKeyboard();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Email of the account whose sign-out is in progress; set in the confirm dialog before
     * AccountCommand runs and reset to empty when its delete event arrives. While it is non-empty,
     * onBackPressed refuses to leave.
     */
    @NonNull
    private String deletingEmail = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent accountEvent) {
        // Only delete events whose identifier matches the account this screen is deleting are
        // handled; events for other accounts or of other types fall through untouched.
        if (accountEvent.type.equals("accountDeleteEvent")
                && deletingEmail.equals(accountEvent.identifier)) {
            if (accountEvent.success) {
                switch (rootItem.getRouteTo()) {
                    case "routeAccount":
                        deletingEmail = "";
                        // With no accounts left, login opens in a fresh task that clears this one;
                        // deletingEmail was reset just above so the onBackPressed call below is
                        // not blocked by the sign-out toast.
                        if (AccountProxy.getInstance().getAccounts().size() == 0) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("fromSettingActivity", false);
                            intent.putExtra("bottomActivity", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            navigateWithRequestCode(intent, 0);
                        }
                        onBackPressed();
                        break;
                }
            } else {
                deletingEmail = "";
                // The message comes from the extra only when it is an Exception; any other extra,
                // or none, keeps the generic unknown-error string.
                String errorText = getString(R.string.unkown_error);
                Object error = accountEvent.extra;
                if (error != null && (error instanceof Exception)) errorText = ((Exception) error).getMessage();
                Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (deletingEmail.length() > 0) {
            Toast.makeText(getApplicationContext(), R.string.log_out_cannot_interrupted_tips, Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done menu appears on server configuration pages and on account pages with no
        // signature list row, matching the two routes onOptionsItemSelected saves.
        if (rootItem.getItemType() == 4
                && (rootItem.getRouteTo().equals("routeServerConfig")
                || (rootItem.getRouteTo().equals("routeAccount") && hasNoSignatureList()))) {
            getMenuInflater().inflate(R.menu.setting_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Only server configuration pages created a presenter, so only they detach it, and it is
        // released before super.onDestroy.
        if (isServerConfig()) {
            ((ServerConfigPresenter) presenter).detach();
            presenter = null;
        }
        super.onDestroy();
    }

    // 按下完成键时收起键盘，服务器设置页面同时保存配置
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The field's parent is cast to LinearLayout and used as the RecyclerView child to find
        // the row position. Returning false leaves the action unconsumed so the text view's own
        // handling still runs.
        LinearLayout view = (LinearLayout) v.getParent();
        int position = mRecyclerView.getChildAdapterPosition(view);
        Item item = rootItem.children.get(position);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isServerConfig()) {
                hideKeyboard();
                ((ServerConfigPresenter) presenter).saveServerConfig();
            }
            hideKeyboard();
        }
        return false;
    }//end onEditorAction

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a ClearEditText losing focus is handled: its text is copied into the row's
        // subTitle, which is where onOptionsItemSelected later reads the nickname (row 0) and
        // signature (row 1).
        if (!hasFocus && v instanceof ClearEditText) {
            View view = (View) v.getParent();
            int position = mRecyclerView.getChildAdapterPosition(view);
            Item item = rootItem.children.get(position);
            final ClearEditText clearEditText = (ClearEditText) v;
            item.subTitle = clearEditText.getText().toString();
            if (position == 1) {    // "邮件签名"编辑框设置
                MobclickAgent.onEvent(this, "account_signature", "设置-邮件签名");
            } else if (position == 0) {   // "发信昵称"编辑框设置
                MobclickAgent.onEvent(this, "account_nickname", "设置-发信昵称");
            }
            Log.i("BaseActivity", "onFocusChange: 焦点消失，保存值" + clearEditText.getText().toString());
        }
    }

    // rule 按位组合：1 不能为空，2 邮箱格式，4 由 EmailUtils 校验，8 整数
    protected boolean validateInput(String input, int rule, String prefix, String suffix) {
        // The checks run in bit order and each failing one overwrites errorStr, so only the last
        // failure is reported; bit 4 always assigns the result of EmailUtils.validateHost,
        // replacing any earlier message even with null. For example rule 9 (1|8) with empty input
        // sets the empty message first, and if isInteger also rejects it the dialog shows prefix +
        // "需要是一个整数" + suffix. Rule 0 skips every check; any reported error shows a dialog and
        // returns false.
        if (rule == 0) return true;

        String errorStr = null;
        if ((rule & 1) == 1) {
            if (input == null || input.length() == 0)
                errorStr = "不能为空，";
        }
        if ((rule & 2) == 2) {
            if (!EmailUtils.isValidEmail(input))
                errorStr = "邮箱格式错误，";
        }
        if ((rule & 4) == 4) {
            errorStr = EmailUtils.validateHost(input);
        }
        if ((rule & 8) == 8) {
            if (!EmailUtils.isInteger(input))
                errorStr = "需要是一个整数";
        }
        if (errorStr == null) return true;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.b(false);
        builder.a(prefix + errorStr + suffix);
        builder.d("好的");
        builder.i(R.color.btn_color_red);
        showDialog(builder.c());
        return false;
    }

    //监听完成或发出的保存命令
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            hideKeyboard();
            // On the account page the nickname and signature are taken from children 0 and 1, so
            // those rows must stay first in the list that getAccountSettings builds.
            if (rootItem.getRouteTo().equals("routeServerConfig")) {
                MobclickAgent.onEvent(this, "account_setting", "设置-服务器设置");
                ((ServerConfigPresenter) presenter).saveServerConfig();
            } else if (rootItem.getRouteTo().equals("routeAccount")) {
                // Clearing focus fires onFocusChange for a field still being edited, which commits
                // its text to subTitle before the values are read below.
                View focused = getCurrentFocus();
                if (focused != null) focused.clearFocus();
                account.setNickname(rootItem.children.get(0).subTitle);
                account.setSignature(rootItem.children.get(1).subTitle);
                AccountProxy.getInstance().getAccountDao().update(account);
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }   //end onOptionsItemSelected

    // 聚焦编辑框并显示键盘
    private void focusAndShowKeyboard(EditText editText) {
        // A view that is not focusable ignores requestFocus, so focusability is enabled first; the
        // keyboard request then targets the field that now holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput shows the keyboard for the focused field whether or not it is already
        // visible.
        imm.showSoftInput(editText, 0);     //显示软键盘
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "setting", "设置页打开数");

        // Each resume refreshes data that a child page may have changed; the route decides what is
        // reloaded.
        switch (rootItem.getRouteTo()) {
            case "routeRoot":
                // 移除已被删除账户的条目
                for (int i = rootItem.children.size() - 1; i >= 0; i --) {
                    Item item = rootItem.children.get(i);
                    if (item.getItemType() == 4 && item.getRouteTo().equals("routeAccount")) {
                        GDAccount a = AccountProxy.getInstance().getAccount(item.accountPkey);
                        if (a == null) {
                            adapter.notifyItemRemoved(i);
                            rootItem.children.remove(i);
                        }
                    }
                }
                break;
            case "routeSignatureList":
                GDAccount account = AccountProxy.getInstance().getAccount(rootItem.accountPkey);
                // The signature list page is rebuilt from preferences on every resume, so the
                // whole list is redrawn rather than single rows.
                rootItem = PreferenceProxy.getInstance().getSignatureSettings(account);
                adapter.notifyDataSetChanged();
                break;
            case "routeAccount":
                // The signature row's subtitle becomes the current signature title, or empty when
                // the account has no signature, and only that row is redrawn.
                for (int i = rootItem.children.size() - 1; i >= 0; i --) {
                    Item item = rootItem.children.get(i);
                    if (item.getItemType() == 4 && item.getRouteTo().equals("routeSignatureList")) {
                        GDAccount a = AccountProxy.getInstance().getAccount(item.accountPkey);
                        GDSignature signature = AccountProxy.getInstance().getSignature(a);
                        if (signature != null) {
                            item.subTitle = signature.getTitle();
                        } else {
                            item.subTitle = "";
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
        }
    }

    /**
     * Persists a switch change by page route and row. On the global alert page row 0 is saved and
     * the page rebuilt from preferences; on a per-account alert page rows 0 and 1 write keys under
     * the account's email, row 0 also rebuilds the page, and any row there triggers a remote
     * notification sync when the account supports it; on the root page the compress-image switch,
     * matched by title, stores its value together with setSendCompressedImageKey set to true.
     */
    private void onCheckBoxChanged(Item item, int row) {
        PreferenceProxy p = PreferenceProxy.getInstance();
        if (rootItem.getRouteTo().equals("routeAlert") && row == 0) {
            Logger.getInstance().info("[PNS]", "checkBoxValueChanged:全局进信提醒设置为" + (!item.isSelected() ? "关闭" : "开启"));
            p.putValue("commonCategory", "alertEnabledKey", item.isSelected());
            p.save();
            rootItem = PreferenceProxy.getInstance().getAlertSettings(true);
            adapter.notifyDataSetChanged();
        } else if (rootItem.getRouteTo().equals("routeAlertAccount")) {
            AccountProxy proxy = AccountProxy.getInstance();
            GDAccount account = proxy.getAccountDao().load(rootItem.accountPkey);
            if (row == 0) {
                p.putValue(account.getEmail(), "alertEnabledKey", item.isSelected());
                Logger.getInstance().info("[PNS]", "checkBoxValueChanged:(" + account.getEmail() + ") " +
                        "账户新邮件提醒切换为" + (!item.isSelected() ? "关闭" : "开启"));
                rootItem = PreferenceProxy.getInstance().getAccountAlertSettings(account, true);
                adapter.notifyDataSetChanged();
            } else if (row == 1) {
                p.putValue(account.getEmail(), "newMailNotificationInboxRestrictKey", item.isSelected());
                Logger.getInstance().info("[PNS]", "checkBoxValueChanged:(" + account.getEmail() + ") " +
                        "账户新邮件INBOX进信提醒设置为" + (!item.isSelected() ? "关闭" : "开启"));
            }
            if (account.supportSinaRemoteNotification()) {
                proxy.syncRemoteNotification(account.getEmail());
            }
        } else if (rootItem.getRouteTo().equals("routeRoot") &&
                item.getTitle().equals(getString(R.string.compress_image_setting_title))) {
            if (item.isSelected())
                MobclickAgent.onEvent(this, "setting_compress", "设置-打开压缩图片附件后发送");
            PreferenceProxy.getInstance().putValue("commonCategory", "sendCompressedImageKey", item.isSelected());
            PreferenceProxy.getInstance().putValue("commonCategory", "setSendCompressedImageKey", true);
        }
    }

    /**
     * Handles rows whose type is none of 1 to 4. Row 4 on an account page asks to sign the account
     * out; a row titled with the clear-cache string asks to clear cached files; other rows get no
     * dialog.
     */
    private void showConfirmDialog(final Item settingsItem, final int row) {
        if (rootItem.getRouteTo().equals("routeAccount") && row == 4) {
            // Html.fromHtml turns the markup into styled text so the email shows in italics and
            // the key phrases in bold.
            Spanned spanned = Html.fromHtml("<span>退出邮箱账户后，" +
                    "<i>" + account.getEmail() + "</i>" +
                    "所有<b>缓存到手机</b>上的邮件、附件将被清空。但这并<b>不会对服务器</b>上的邮件、附件造成任何影响。" +
                    "</span>");
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.b(false);
            builder.e("确认退出");
            builder.a(spanned);
            builder.d(Color.parseColor("#F6443E"));
            builder.d("确认");
            builder.b("取消");
            builder.i(R.color.btn_color_red);
            builder.a(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    dialog.dismiss();
                    if (action == DialogAction.POSITIVE) {
                        MobclickAgent.onEvent(SettingActivity.this, "account_delete", "设置-退出邮箱账户");
                        // deletingEmail is set before the command runs so back presses are refused
                        // from here on and onAccountEvent can match the resulting event by email.
                        deletingEmail = account.getEmail();
                        new AccountCommand(account).execute();
                    }
                }
            });
            showDialog(builder.c());

        } else if (settingsItem.getTitle().equals(Item.getText(R.string.settings_clear_cache_files))) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.b(false);
            builder.e("警告");
            builder.a("将要删除所有邮件账户缓存在手机上的邮件、附件文件。清除缓存后，可能会影响邮件的加载速度。");
            builder.d(Color.parseColor("#F6443E"));
            builder.d("确认");
            builder.b("取消");
            builder.i(R.color.btn_color_red);
            builder.a(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    dialog.dismiss();
                    if (action == DialogAction.POSITIVE) {
                        MobclickAgent.onEvent(SettingActivity.this, "setting_cache", "设置-清除缓存");
                        PreferenceProxy.getInstance().clearCache();
                        // After clearing, the tapped row is found by reference and its subtitle
                        // replaced with the new cache size text, redrawing only that row.
                        for (int i = rootItem.children.size() - 1; i >= 0; i --) {
                            Item item = rootItem.children.get(i);
                            if (item == settingsItem) {
                                item.subTitle = PreferenceProxy.getInstance().getCacheSizeText();
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            });
            showDialog(builder.c());
        }
    }

    /**
     * Maps a navigation row's route to a destination. Settings sub-pages relaunch this activity
     * with a dataSource built by PreferenceProxy for the row's account, so the new instance
     * renders that page; the signature detail route starts its own screen and returns early. A
     * route matching no case leaves intent null and nothing happens.
     */
    private void navigateTo(Item item) {
        Intent intent = null;
        switch (item.getRouteTo()) {
            case "LoginActivity":
                MobclickAgent.onEvent(SettingActivity.this, "setting_add", "设置-添加邮箱账户");
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("fromSettingActivity", true);
                break;
            case"routeAlert":
                MobclickAgent.onEvent(this, "setting_alert", "设置-消息提醒");
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("dataSource",PreferenceProxy.getInstance().getAlertSettings(true));
                break;
            case "routeAlertAccount":
                GDAccount alertAccount = AccountProxy.getInstance().getAccount(item.accountPkey);
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("dataSource",PreferenceProxy.getInstance().getAccountAlertSettings(alertAccount, true));
                break;
            case "routeServerConfig":
                GDAccount serverConfigAccount = AccountProxy.getInstance().getAccount(item.accountPkey);
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("dataSource", PreferenceProxy.getInstance().getServerConfigSettings(serverConfigAccount, true));
                break;
            case "routeAccount":
                GDAccount settingAccount = AccountProxy.getInstance().getAccount(item.accountPkey);
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("dataSource", PreferenceProxy.getInstance().getAccountSettings(settingAccount, true));
                break;
            case "FeedbackActivity":
                intent = new Intent(this, FeedbackActivity.class);
                break;
            case "AboutActivity":
                intent = new Intent(this, AboutActivity.class);
                break;
            case "MallActivity":
                MobclickAgent.onEvent(SettingActivity.this, "setting_club", "设置-邮箱积分商城");
                intent = CommonWebViewActivity.newIntent(this);
                break;
            case "routeSignatureList":
                intent = new Intent(this, SignatureListActivity.class);
                break;
            case "routeSignatureDetail":
                // Long.valueOf throws NumberFormatException unless item.tag holds a decimal
                // number.
                SignatureDetailActivity.start(this, Long.valueOf(item.tag), 23);
                return;
            case "privacySetting":
                intent = new Intent(this, PrivacyProtocolSettingActivity.class);
                break;
        }
        if (intent == null) return;
        navigateWithRequestCode(intent, 0);
    }

    // cell content view holder
    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        /**
         * These ids match SettingActivity$SettingViewHolder_ViewBinding, which fills the fields
         * when the constructor calls ButterKnife.bind.
         */
        @BindView(R.id.title_label) TextView mTitleLabel;
        @BindView(R.id.subtitle_label) TextView mSubTitleLabel;
        @BindView(R.id.normal_edittext) ClearEditText mNormalEditText;
        @BindView(R.id.security_edittext) ClearEditText mSecurityEditText;
        @BindView(android.support.design.R.id.checkbox) SwitchCompat mCheckBox;
        @BindView(R.id.right_arrow_icon) ImageView mRightArrowIcon;

        public SettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // 条目类型：1 普通输入框，2 密码输入框，3 开关，4 跳转
        public void bind(Item item) {
            mTitleLabel.setText(item.getTitle());
            mTitleLabel.setTextColor(item.getTitleColor());

            // Holders are recycled, so every listener is removed and every optional widget hidden
            // before this item is set up; otherwise a reused cell would keep the previous row's
            // listeners and visibility.
            mNormalEditText.setOnEditorActionListener(null);
            mNormalEditText.setOnFocusChangeListener(null);
            // In enterprise builds the nickname row's subtitle uses the default text colour; API
            // 23 and later take the theme-aware getColor overload, older versions the
            // single-argument one.
            if (MailApp.getInstance().isEnterpriseBuild() &&
                    mTitleLabel.getText().equals(getResources().getString(R.string.settings_account_nickname))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mSubTitleLabel.setTextColor(getResources().getColor(R.color.default_text_color, null));
                } else {
                    mSubTitleLabel.setTextColor(getResources().getColor(R.color.default_text_color));
                }
            }
            mSecurityEditText.setOnEditorActionListener(null);
            mSecurityEditText.setOnFocusChangeListener(null);
            // Removing the checked-change listener before setChecked below keeps binding from
            // reporting a change; the listener is reattached only after the state is set.
            mCheckBox.setOnCheckedChangeListener(null);

            // actionView is the widget that shows the value: the password field for type 2, the
            // text field for type 1, and the subtitle label for every other type.
            Object actionView;
            mNormalEditText.setVisibility(View.GONE);
            mSecurityEditText.setVisibility(View.GONE);
            mSubTitleLabel.setVisibility(View.GONE);
            if (item.getItemType() == 2) {
                actionView = mSecurityEditText;
                mSecurityEditText.setVisibility(View.VISIBLE);
                mSecurityEditText.setOnEditorActionListener(SettingActivity.this);
                mSecurityEditText.setOnFocusChangeListener(SettingActivity.this);
            } else if (item.getItemType() == 1) {
                actionView = mNormalEditText;
                mNormalEditText.setVisibility(View.VISIBLE);
                mNormalEditText.setOnEditorActionListener(SettingActivity.this);
                mNormalEditText.setOnFocusChangeListener(SettingActivity.this);
            } else {
                actionView = mSubTitleLabel;
                mSubTitleLabel.setVisibility(View.VISIBLE);
            }

            // Switch rows show the switch and blank the value text; all others show subTitle, and
            // an edit field gets a hint built from the title, so a title X gives 点击设置X.
            if (item.getItemType() == 3) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(item.isSelected());
                mCheckBox.setOnCheckedChangeListener(this);
                ((TextView)actionView).setText("");
            } else {
                mCheckBox.setVisibility(View.GONE);
                ((TextView)actionView).setText(item.subTitle);
                if (actionView instanceof EditText) {
                    ((EditText)actionView).setHint("点击设置" + item.getTitle());
                }
            }
            mRightArrowIcon.setVisibility(item.getItemType() == 4 ? View.VISIBLE : View.GONE);

            // Rows of type 0 are not made clickable here. The listener is attached once per view
            // and reads the adapter position when clicked, so it stays correct when the holder is
            // rebound to another row.
            if (item.getItemType() != 0 && !itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The row is looked up by the position at event time; its selected flag is taken from
            // the switch and then persisted by onCheckBoxChanged.
            Item item = rootItem.children.get(getAdapterPosition());
            item.setSelected(button.isChecked());
            onCheckBoxChanged(item, getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // The item type decides the action: navigation, switch toggle, focusing one of the two
            // fields, or a confirm dialog for any other type.
            int position = getAdapterPosition();
            Item item = rootItem.children.get(position);
            if (item.getItemType() == 4) {
                navigateTo(item);
            } else if (item.getItemType() == 3) {
                // Flipping the flag and then the switch makes setChecked fire onCheckedChanged
                // when the switch state actually changes, and that path persists the new value.
                item.setSelected(!item.isSelected());
                mCheckBox.setChecked(item.isSelected());
            } else if (item.getItemType() == 1) {
                focusAndShowKeyboard(mNormalEditText);
            } else if (item.getItemType() == 2) {
                focusAndShowKeyboard(mSecurityEditText);
            } else {
                showConfirmDialog(item, getAdapterPosition());
            }
        }
    }

    // cell segment view holder
    class SettingSegmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textview) TextView mTitleLabel;

        public SettingSegmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Item item) { mTitleLabel.setText(item.getTitle()); }
    }

    // recycler view adapter
    class SettingAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);

        public SettingAdapter() {}

        /**
         * Returns 2 for text or password rows, 1 for any other row in range, and 0 for a row
         * outside the children list.
         */
        public int getCellType(int row) {
            if (row >= 0 && row < rootItem.children.size()) {
                Item item = rootItem.children.get(row);
                Item item1 = row < rootItem.children.size() - 1 ? rootItem.children.get(row + 1) : null;
                if (item.getItemType() == 6 &&
                        item1 != null &&
                        item1.getItemType() == 6 &&
                        item.getItemType() == 0) {
                    return 0;
                }
                if (item.getItemType() == 1 ||
                        item.getItemType() == 2) {
                    return 2;
                }
                return 1;
            }
            return 0;
        }

        /**
         * Takes the RecyclerView child at index position and returns its text field for type 1,
         * its password field for type 2, its switch for type 3, and null for other types.
         */
        public View findEditText(int position) {
            Item item = rootItem.children.get(position);
            View cell = mRecyclerView.getChildAt(position);
            if (cell == null) System.out.println("cell is null");
            if (item.getItemType() == 1) {
                return cell.findViewById(R.id.normal_edittext);
            } else if (item.getItemType() == 2) {
                return cell.findViewById(R.id.security_edittext);
            } else if (item.getItemType() == 3) {
                return cell.findViewById(android.support.design.R.id.checkbox);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null rootItem yields an empty list.
            if (rootItem == null) return 0;
            return rootItem.children.size();
        }

        // 类型 6 为分组标题
        @Override
        public int getItemViewType(int position) {
            // Section headers (type 6) and out-of-range positions map to view type 0, every other
            // row to 1; onCreateViewHolder inflates the header layout for 0 and the cell layout
            // for 1.
            if (position >= 0 && position < rootItem.children.size()) {
                Item item = rootItem.children.get(position);
                if (item.getItemType() != 6) return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = inflater.inflate(R.layout.item_setting_list, parent, false);
                return new SettingViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.segment_item_setting_list, parent, false);
                return new SettingSegmentViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            Item item = rootItem.children.get(index);
            // The holder class follows from getItemViewType, so type 6 items reach
            // SettingSegmentViewHolder and all others SettingViewHolder.
            if (viewHolder instanceof SettingViewHolder) {
                SettingViewHolder holder = (SettingViewHolder) viewHolder;
                holder.bind(item);
            } else {
                SettingSegmentViewHolder holder = (SettingSegmentViewHolder) viewHolder;
                holder.bind(item);
            }
        }
    }
}
