/*
 * Runs the add-account login screen: the user types an address and password, can pick a suggested
 * address from a list, and submits. submitLogin validates the input and matches the domain against
 * EmailServiceManager's operators. It then builds IMAP, SMTP and HTTP configs and runs a
 * LoginCommand, whose result comes back as an AccountEvent over EventBus to onAccountEvent.
 * Standard builds suggest every known service domain after the typed user name, while enterprise
 * builds suggest domains from a login history kept in KeyValueStore. The loggingIn flag is set on
 * submit and cleared when the matching event arrives, and it blocks back navigation in between; a
 * success saves the domain to history and opens the inbox list.
 */
package com.sina.mail.controller.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.sina.mail.MailApp;
import com.sina.mail.core.event.AccountEvent;
import com.sina.mail.command.LoginCommand;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.maillist.MessageListActivity;
import com.sina.mail.controller.setting.FeedbackActivity;
import com.sina.mail.controller.setting.TosActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.HttpConfig;
import com.sina.mail.model.dao.ImapConfig;
import com.sina.mail.model.dao.SmtpConfig;
import com.sina.mail.model.dvo.EmailServiceOperator;
import com.sina.mail.model.dvo.ListCondition;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.FolderProxy;
import com.sina.mail.util.EmailUtils;
import com.sina.mail.util.KeyValueStore;
import com.sina.mail.util.InputMethodUtil;
import com.sina.mail.util.EmailServiceManager;
import com.sina.mail.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own text watcher, list-item listener, editor-action listener and dialog callback;
 * the listeners are attached in onStart.
 */
public class LoginActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, TextWatcher, MaterialDialog.SingleButtonCallback, TextView.OnEditorActionListener {

	// 输入校验标志，可按位组合
	private static final int VALIDATE_FLAG_IS_NOT_EMPTY = 1;
	private static final int VALIDATE_FLAG_IS_EMAIL = 2;
	/**
	 * This bit makes validateField take its message from EmailUtils.getAddressError.
	 */
	private static final int VALIDATE_FLAG_IS_NOT_INCLUDED = 4;

	@BindView(R.id.inputGroup) View inputGroup;

	@BindView(R.id.mailEditText) ClearEditText mailEditText;
	@BindView(R.id.pwdEditText) EditText pwdEditText;
	@BindView(R.id.optionList) ListView optionList;
	@BindView(R.id.activity_root_view) ViewGroup mActivityRootView;
	@BindView(R.id.submit_btn) CircularProgressButton mSubmitBtn;
	@BindView(R.id.forget_pwd_btn) TextView forgetPwdButton;

	/**
	 * Shown over the form while a login check runs; see setMaskHidden.
	 */
	@BindView(R.id.mask_view) View mMaskView;
	@BindView(R.id.logincheckbox) CheckBox mLoginCheckBox;
	@BindView(R.id.privacy_protocol_content) TextView mPrivacyProtocolContent;

	/**
	 * In enterprise builds this is the same list object that AccountSuggestAdapter clears and
	 * refills while filtering, so after typing it holds full suggested addresses rather than
	 * stored domains.
	 */
	private ArrayList<String> accountsHistory;
	private AccountSuggestAdapter accountAdapter;
	private String atSign = "@";
	/**
	 * Set by submitLogin with spaces removed; onAccountEvent ignores events for any other address.
	 */
	private String inputAccount;

	private ServiceAdapter serviceAdapter;
	/**
	 * The last user-name part pushed to ServiceAdapter, so edits that only change the text after
	 * '@' do not refresh the list.
	 */
	private String lastPrefix = "";

	/**
	 * True from the LoginCommand launch until the matching bindAccountCompleted event;
	 * onBackPressed refuses to leave while it is set.
	 */
	private boolean loggingIn = false;

	@Override protected int getLayoutId() {
		return R.layout.login;
	}

	private void setMaskHidden(boolean hidden) {
		mMaskView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	private void saveAccountHistory(String account) {
		String suggestion2Save = account.split(atSign)[1];
		for (String suggestion : accountsHistory) {
			if (suggestion.equals(suggestion2Save)) {
				accountsHistory.remove(suggestion);
				break;
			}
		}
		accountsHistory.add(0, suggestion2Save);
		// The check runs after insertion, so a list of four grows to five and is trimmed back to
		// four by dropping the last, oldest entry.
		if (accountsHistory.size() >= 5) {
			accountsHistory.remove(accountsHistory.size() - 1);
		}
	}

	private void submitLogin() {

		// Spaces are stripped and written back so the field shows exactly the address that is
		// submitted and later matched against the event email.
		inputAccount = mailEditText.getText().toString().replace(" ", "");

		mailEditText.setText(inputAccount);
		optionList.setVisibility(View.GONE);

		// region 验证输入信息的正确性
		if (!validateField(
						inputAccount,
						VALIDATE_FLAG_IS_NOT_EMPTY | VALIDATE_FLAG_IS_EMAIL,
						"邮箱", "请您输入正确的邮箱地址。") ||
						!validateField(
						pwdEditText.getText().toString(), VALIDATE_FLAG_IS_NOT_EMPTY | VALIDATE_FLAG_IS_NOT_INCLUDED,
						"密码", "请您输入正确的邮箱密码。")) {
			// Each validateField call shows its own dialog, so only the failure event is recorded
			// here. Because || short-circuits, the password is checked only after the address
			// passes.
			MobclickAgent.onEvent(LoginActivity.this, "login_fail", "登录失败数");
			return;
		}
		// endregion

		// region 分开用户名和域
		String[] account = inputAccount.split("@");
		// Returns silently, with no dialog, if the address has no '@' after the email check.
		if (account.length < 2) {
			return;
		}
		String userName = account[0];
		String domain = account[1];
		// 企业版统一使用企业邮箱域
		if (MailApp.getInstance().isEnterpriseBuild()) {
			// Operator lookup below uses this domain, while the full typed address is still used
			// as the login name.
			domain = "corpmail.example";
		}
		// endregion

		// region 验证域的是否支持，创建 config 对象
		EmailServiceManager manager = EmailServiceManager.getInstance();
		List<EmailServiceOperator> emailServices = manager.getOperators();
		// The first operator whose domain equals the possibly replaced domain wins; if none
		// matches, the loop falls through to the unsupported-address dialog.
		for (EmailServiceOperator esOperator : emailServices) {
			if (domain.equals(esOperator.domain)) {
				// All three configs carry the full address and the same password read from the
				// field; the IMAP and SMTP hosts and ports come from the matched operator.
				ImapConfig imapConfig = new ImapConfig(null,
								esOperator.displayName,
								inputAccount,
								esOperator.imapHost,
								esOperator.imapPort,
								false,
								pwdEditText.getText().toString()
				);

				HttpConfig httpConfig = new HttpConfig(null,
								inputAccount, 0,
								pwdEditText.getText().toString(),
								"",
								80,
								true);

				SmtpConfig smtpConfig = new SmtpConfig(null,
								inputAccount,
								esOperator.smtpHost,
								esOperator.smtpPort,
								false,
								pwdEditText.getText().toString());

				// Set before the command runs so back presses are blocked for the whole check.
				loggingIn = true;

				// region 验证帐号
				setMaskHidden(false);
				// With the indeterminate mode set in initViews, any value between 0 and 100 shows
				// the spinning state; onAccountEvent later sets 100 on success or 0 on failure.
				mSubmitBtn.setProgress(1);
				// The outcome is not returned from this call; it is delivered to onAccountEvent as
				// an AccountEvent, keyed by inputAccount.
				new LoginCommand(imapConfig, smtpConfig, httpConfig, userName, inputAccount).execute();
				// endregion

				hideSoftKeyboard();

				// Returning here skips the unsupported-domain dialog below.
				return;
			}
		}
		// endregion

		// region domain不匹配则提示
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.b(false);
		builder.e("十分抱歉");
		builder.b(GravityEnum.CENTER);

		String message = "暂不支持您输入的邮箱。";
		builder.a(message);

		builder.d("确定");

		builder.i(R.color.colorProgress);

		showDialog(builder.c());

		// endregion
	}

	/**
	 * Enterprise builds show saved-history suggestions; other builds show one row per service
	 * operator.
	 */
	@Override protected void initData(Bundle savedInstanceState) {

		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setTitle("添加邮箱账号");
		}

		// 若不是企业版
		if (!MailApp.getInstance().isEnterpriseBuild()) {
			optionList.setAdapter(createServiceAdapter());
		}
		// 若是企业版
		else {
			optionList.setAdapter(createAccountsAdapter());
		}
	}

	/**
	 * Hands the loaded list itself to the adapter, which then clears and refills it on every
	 * filter.
	 */
	private AccountSuggestAdapter createAccountsAdapter() {
		accountsHistory = KeyValueStore.getStringList("category", "accountsInfo");
		return accountAdapter = new AccountSuggestAdapter(this, R.layout.login, accountsHistory);
	}

	/**
	 * Kept in serviceAdapter so afterTextChanged and onItemClick can reach its prefix.
	 */
	private ServiceAdapter createServiceAdapter() {
		EmailServiceManager manager = EmailServiceManager.getInstance();
		ServiceAdapter adapter = new ServiceAdapter(this, R.layout.login);
		serviceAdapter = adapter;
		adapter.addAll(manager.getOperators());
		return adapter;
	}

	private class ServiceAdapter extends ArrayAdapter<EmailServiceOperator> {

		public String prefix;

		public ServiceAdapter(Context context, int resource) {
			super(context, resource);
		}

		/**
		 * A new prefix changes the text of every row, so the whole list is redrawn.
		 */
		void setDomainPrefix(String prefix) {
			this.prefix = prefix;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@NonNull @Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			EmailServiceOperator operator = getItem(position);
			final LayoutInflater layoutInflater = getLayoutInflater();
			View view;
			// Reuses a recycled row when the list offers one instead of inflating a new view.
			if (convertView == null) {
				view = layoutInflater
												.inflate(R.layout.login_list_item, parent, false);
			} else {
				view = convertView;
			}
			TextView textView;
			textView = (TextView) view
							.findViewById(R.id.add_account_valid1_optionlistitem_nameet);

			textView.setText(prefix + "@" + operator.domain);
			return view;
		}
	}

	/**
	 * Suggests full addresses built from the typed text and stored domains. filtered is the list
	 * the base ArrayAdapter holds, and all is a snapshot taken at construction that filtering
	 * never changes.
	 */
	private class AccountSuggestAdapter extends ArrayAdapter<String> {

		public ArrayList<String> filtered;
		public ArrayList<String> all;

		public AccountSuggestAdapter(Context context, int resource, ArrayList<String> list) {
			super(context, resource, list);
			filtered = list;
			all = new ArrayList<>(filtered);
		}

		void filterAccounts(String inputAccount) {

			filtered.clear();

			// like: user@..
			if (inputAccount.split(atSign).length > 1) {
				String suggestion = inputAccount.split(atSign)[1];
				for (String historySuggestion : all) {
					if (historySuggestion.startsWith(suggestion) && historySuggestion.length() > suggestion.length()) {
						filtered.add(inputAccount.split(atSign)[0] + atSign + historySuggestion);
					}
				}
			}

			// like: user
			else {
				// Covers "bob" and also "bob@", because split drops the trailing empty part; every
				// stored domain is offered, and '@' is added only when it is missing.
				for (String historySuggestion : all) {
					if (inputAccount.contains(atSign)) {
						filtered.add(inputAccount + historySuggestion);
					}
					else {
						filtered.add(inputAccount + atSign + historySuggestion);
					}
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts the filtered list, which the base adapter also holds, so the rows match what
			// filterAccounts produced.
			return filtered.size();
		}

		@NonNull @Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			final LayoutInflater layoutInflater = getLayoutInflater();
			View view;
			if (convertView == null) {
				view = layoutInflater
								.inflate(R.layout.login_list_item, parent, false);
			} else {
				view = convertView;
			}
			TextView textView;
			textView = (TextView) view
							.findViewById(R.id.add_account_valid1_optionlistitem_nameet);

			textView.setText(filtered.get(position));
			return view;
		}
	}

	@Override protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// region 设置 toolBar 和取消按钮
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancel_btn);


		// Outside settings, the toolbar is hidden and the cancel button appears only when at least
		// one account exists. From settings, the cancel button and title label are hidden and the
		// toolbar with its up arrow stays.
		if (!isFromSettings()) {
			toolbar.setVisibility(View.INVISIBLE);
			List<GDAccount> accountList = AccountProxy.getInstance().getAccounts();
			cancelBtn.setVisibility((accountList != null && accountList.size() > 0)
							? View.VISIBLE
							: View.INVISIBLE);
		} else {
			cancelBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setClickable(false);
			findViewById(R.id.title_label).setVisibility(View.INVISIBLE);
		}
		// endregion

		// region 企业版相关设置
		if (MailApp.getInstance().isEnterpriseBuild()) {
			// Enterprise builds hide the password-recovery link.
			forgetPwdButton.setVisibility(View.INVISIBLE);
		}
		// endregion

		mSubmitBtn.setIndeterminateProgressMode(true);

		// Setup Privacy And Protocol Text
		setupPrivacyText();
	}

	private void setupPrivacyText() {
		final String tosTitle = getString(R.string.protocol_tos_title),
						privacyTitle = getString(R.string.protocol_privacy_policy_title);

		final SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("我已阅读并接受").append(tosTitle).append("和").append(privacyTitle).append("中的全部条款");
		// The first link starts at 7, the length of the leading phrase "我已阅读并接受", and covers the
		// terms title; changing that phrase requires changing this offset.
		builder.setSpan(new ClickableSpan() {
			@Override public void onClick(@NonNull View widget) {
				startActivity(TosActivity.createIntent(LoginActivity.this,
								tosTitle,
								getString(R.string.protocol_tos_filename))
				);
			}

			// Colors the link text and drops the default underline.
			@Override public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.privacy_protocol_primary));
				ds.setUnderlineText(false);
			}
		}, 7, 7 + tosTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Starts one past the terms title to skip "和" and ends 6 before the end, which excludes
		// the trailing "中的全部条款".
		builder.setSpan(new ClickableSpan() {
			@Override public void onClick(@NonNull View widget) {
				startActivity(TosActivity.createIntent(LoginActivity.this,
								privacyTitle,
								getString(R.string.protocol_privacy_policy_filename))
				);
			}

			@Override public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.privacy_protocol_primary));
				ds.setUnderlineText(false);
			}
		}, 7 + tosTitle.length() + 1, builder.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mPrivacyProtocolContent.setText(builder);
		// LinkMovementMethod lets taps on the ClickableSpans reach their onClick.
		mPrivacyProtocolContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A missing extra counts as not from settings.
	 */
	private boolean isFromSettings() {
		return getIntent().getBooleanExtra("fromSettingActivity", false);
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		// With the bottomActivity extra, this becomes the app's visibleActivity before the base
		// class initializes.
		if (getIntent().getBooleanExtra("bottomActivity", false)) {
			MailApp.getInstance().visibleActivity = this;
		}
		super.onCreate(savedInstanceState);
	}

	@Override protected void onResume() {
		super.onResume();
		// Opens the keyboard on the address field each time the screen returns to the foreground.
		InputMethodUtil.showSoftInput(this, mailEditText);
	}

	@Override protected void onStart() {
		super.onStart();
		// This pairs with unregister in onDestroy, so bind events sent while the activity is
		// stopped are still received.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Text changes drive the suggestion list through afterTextChanged; list taps and IME
		// actions go to onItemClick and onEditorAction.
		mailEditText.addTextChangedListener(this);
		optionList.setOnItemClickListener(this);
		mailEditText.setOnEditorActionListener(this);
		pwdEditText.setOnEditorActionListener(this);
	}

	@Override protected void refreshOnResume() {
		super.refreshOnResume();
		// Any change of scroll state, including the start of a drag, hides the keyboard.
		optionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodUtil.hideSoftInput(LoginActivity.this);
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread because it updates views and shows dialogs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountEvent(AccountEvent event) {

		if (!event.name.equals("bindAccountCompleted")) { // 保证事件名
			return;
		}

		// Events for any other address are ignored, which leaves the mask and loggingIn unchanged.
		if (!event.email.equals(inputAccount)) { // 保证邮件
			return;
		}

		// The attempt is over either way, so the form is unblocked before branching.
		setMaskHidden(true);
		loggingIn = false;

		// region -> 成功链
		if (event.success) { // region -> 执行登陆成功的操作
			mSubmitBtn.setProgress(100);

			// 企业版不统计
			if (!MailApp.getInstance().isEnterpriseBuild()) {
				// 统计账号登录数
				if (GDAccount.isQQAccount(event.email)) {
					MobclickAgent.onEvent(LoginActivity.this, "setting_add_qq", "添加QQ邮箱");
				}
				else if (GDAccount.isNeteaseAccount(event.email)) {
					MobclickAgent.onEvent(LoginActivity.this, "setting_add_netease", "添加网易邮箱");

				}
				else if (GDAccount.supportFreeMailAPI(event.email)) {
					MobclickAgent.onEvent(LoginActivity.this, "setting_add_sina", "添加示例邮箱");

				}
				else {
					MobclickAgent.onEvent(LoginActivity.this, "setting_add_other", "添加其他邮箱");
				}
			}

			// History is reread from storage instead of using the field, because in enterprise
			// builds the field may hold filtered full addresses and in other builds it is never
			// loaded.
			accountsHistory = KeyValueStore.getStringList("category", "accountsInfo");
			saveAccountHistory(event.email);
			KeyValueStore.putStringList("category", "accountsInfo", accountsHistory);

			// Waits one second before opening the inbox, so the finished button state stays
			// visible meanwhile; the Handler posts to the current, main thread.
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					openMessageList();
				}
			}, 1000);

		}
		// endregion -> 执行登陆成功的操作
		// endregion -> 成功链

		// region -> 失败链
		else {
			String helpLink = null;
			mSubmitBtn.setProgress(0);
			MobclickAgent.onEvent(LoginActivity.this, "login_fail", "登录失败数");

			// Only these three address suffixes get a help link; any other address gets a dialog
			// with no neutral button.
			if (event.email.endsWith("qq.com")) {
				helpLink = "http://img.webmail.example/p/how_to_enable_imap/qq.html";
			}
			else if (event.email.endsWith("163.com")) {
				helpLink = "http://img.webmail.example/p/how_to_enable_imap/163.html";
			}
			else if (event.email.endsWith("126.com")) {
				helpLink = "http://img.webmail.example/p/how_to_enable_imap/126.html";
			}

			// The copy is never reassigned, so the anonymous callback below can capture it.
			String finalHelpLink = helpLink;

			String accountErrorDescription;
			// SMException supplies its own localized text; any other error, including null, falls
			// back to the generic message.
			if (event.error instanceof SMException) {
				accountErrorDescription = ((SMException)event.error).getLocalizedMessage();
			}
			else {
				accountErrorDescription = "无法验证您的邮箱账户，可能是由于邮箱或密码输入错误，或者IMAP服务没有正常开启。";
			}

			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.b(false);
			builder.e("账号登录失败");
			builder.a(accountErrorDescription);
			builder.d("确定");
			builder.i(R.color.colorProgress);

			if (finalHelpLink != null) {
				builder.c("查看登录帮助");
				String url = finalHelpLink;
				// Only the neutral button opens the help page in a browser; the positive button
				// just closes the dialog.
				builder.a(new MaterialDialog.SingleButtonCallback() {
					@Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (which == DialogAction.NEUTRAL) {
							Intent viewIntent = new Intent();
							viewIntent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							viewIntent.setData(content_url);
							startActivity(viewIntent);
						}
					}
				});

			}

			showDialog(builder.c());
		}
		// endregion -> 失败链
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Enterprise builds refilter history on every change; other builds refresh only when the part
	 * before '@' changes.
	 */
	@Override public void afterTextChanged(Editable s) {
		String address = mailEditText.getText().toString();
		// 企业版
		if (MailApp.getInstance().isEnterpriseBuild()) {
			if (address.length() > 0) {
				// Filtering refills accountsHistory itself, so the size check below counts
				// suggestions rather than stored domains.
				accountAdapter.filterAccounts(mailEditText.getText().toString());
				if (accountsHistory.size() == 0) {
					optionList.setVisibility(View.GONE);
				}
				else{
					optionList.setVisibility(View.VISIBLE);
				}
			} else {
				// An empty field hides the list with INVISIBLE, which keeps its space, while
				// having no matches uses GONE.
				optionList.setVisibility(View.INVISIBLE);
			}
		}
		// 普通
		else {
			// The limit of 2 keeps everything after the first '@' in one piece; "bob@x" gives
			// "bob", and an empty field gives "".
			String prefix = address.split(atSign, 2)[0];
			if (prefix == null) {
				prefix = "";
			}
			// Skipping an unchanged prefix means that editing only the domain part neither redraws
			// nor re-shows the list, so a list hidden after a pick stays hidden.
			if (prefix.equals(lastPrefix)) {
				return;
			}
			if (prefix.length() > 0) {
				serviceAdapter.setDomainPrefix(prefix);
				optionList.setVisibility(View.VISIBLE);
			} else {
				optionList.setVisibility(View.INVISIBLE);
			}
			lastPrefix = prefix;
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		System.out.println("parent" + parent);
		System.out.println("view" + view);
		System.out.println("position" + position);
		System.out.println("id" + id);

		if (MailApp.getInstance().isEnterpriseBuild()) {
			// Row text comes from the filtered list held in accountsHistory, so it is already a
			// full address. A position outside that list clears the in-memory list and every key
			// in the "category" store.
			if (position < accountsHistory.size()) {
				mailEditText.setText(accountsHistory.get(position));
				pwdEditText.requestFocus();
				optionList.setVisibility(View.GONE);
			} else {
				optionList.setVisibility(View.GONE);
				accountsHistory.clear();
				KeyValueStore.clearCategory("category");
			}
		}

		else {
			EmailServiceOperator item = ((EmailServiceOperator)(parent.getAdapter().getItem(position)));
			System.out.println(item);
			// Rebuilds the address from the adapter's current prefix and the tapped domain; the
			// resulting afterTextChanged returns early because the prefix is unchanged.
			mailEditText.setText(serviceAdapter.prefix + atSign + item.domain);
			pwdEditText.requestFocus();
			optionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks val against each bit set in flag and, on failure, shows one dialog whose text is
	 * cation, then the problem, then advice, for example "邮箱" + "格式错误，" + advice. A flag of 0
	 * accepts anything. The checks run in order, each failing one overwrites the message, and the
	 * not-included check sets the message to whatever EmailUtils.getAddressError returns.
	 */
	private boolean validateField(String val, int flag, String cation, String advice) {

		if (flag == 0) {
			return true;
		}

		String errorMessage = null;

		if (((flag & VALIDATE_FLAG_IS_NOT_EMPTY) == VALIDATE_FLAG_IS_NOT_EMPTY)) {
			if (val == null || val.length() == 0) {
				errorMessage = "不能为空，";
			}
		}

		if (((flag & VALIDATE_FLAG_IS_EMAIL) == VALIDATE_FLAG_IS_EMAIL)) {
			if (!EmailUtils.isEmailAddress(val)) {
				errorMessage = "格式错误，";
			}
		}

		if (((flag & VALIDATE_FLAG_IS_NOT_INCLUDED) == VALIDATE_FLAG_IS_NOT_INCLUDED)) {
			errorMessage = EmailUtils.getAddressError(val);
		}

		if (errorMessage != null) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.b(false);
			builder.a(cation + errorMessage + advice);
			builder.d("好的");

			builder.i(R.color.btn_color_red);

			showDialog(builder.c());
			return false;
		}
		else {
			return true;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Done on the password field submits directly, and Next on the address field only hides
		// the suggestions. Returning false leaves the event unconsumed, so the IME's default
		// action still runs.
		if (v.equals(pwdEditText)) { // 用户输入密码按下 done
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				submitLogin();
			}
		} else if (v.equals(mailEditText)) { // 用户输入邮箱按下 Next
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				optionList.setVisibility(View.GONE);
			}
		}

		return false;
	}

	// region MaterialDialog.SingleButtonCallback
	@Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

	}
	// endregion

	@OnClick(R.id.cancel_btn)
	public void cancelBtnClicked(View view) {
		// Goes through onBackPressed so the loggingIn guard applies.
		onBackPressed();
	}

	@OnClick(R.id.forget_pwd_btn)
	public void forgetPwdButtonClickHandler(View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://passport.webmail.example/forgot/forgot?entry=wapmail");
		intent.setData(content_url);
		startActivity(intent);
	}

	@OnClick(R.id.submit_btn)
	public void submitButtonClickHandler(View view) {
		MobclickAgent.onEvent(LoginActivity.this, "login", "登录数");

		// The consent checkbox must be ticked, or a toast names both documents and nothing is
		// submitted; the login count above is recorded either way.
		if (mLoginCheckBox.isChecked()) {
			submitLogin();
		} else {
			Toast.makeText(this,
							getString(R.string.loginPrivacyDisagree,
											getString(R.string.protocol_tos_title),
											getString(R.string.protocol_privacy_policy_title)
							),
							Toast.LENGTH_SHORT
			).show();
		}
	}

	@Override public void onBackPressed() {
		// Back is swallowed until onAccountEvent clears loggingIn for the matching address.
		if (loggingIn) {
			Toast.makeText(getApplicationContext(),
							"正在为您验证账户，请稍候。",
							Toast.LENGTH_SHORT
			).show();
			return;
		}
		super.onBackPressed();
	}

	@OnClick(R.id.bnt_report)
	public void reportButtonClickHandler(View view) {
		// Feedback needs the failing address, so an empty field shows a prompt instead of opening
		// FeedbackActivity.
		if (TextUtils.isEmpty(mailEditText.getText().toString())) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.e("请填写您的邮箱");
			builder.a("在登录框中填写您无法登录的邮箱后进行反馈");
			builder.b(true);
			builder.d("好的");
			showDialog(builder.c());
		} else {
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("email", mailEditText.getText().toString());
			navigateWithRequestCode(intent, 0);
		}
	}

	/**
	 * Opens the message list over the pkeys of all inbox folders. With no inbox folders it returns
	 * without navigating or finishing, which leaves this screen open.
	 */
	private void openMessageList() {

		List<GDFolder> folders = FolderProxy.getInstance().findInboxFolders();

		if (folders == null || folders.size() == 0) {
			return;
		}

		ArrayList<Long> folderPKeys = new ArrayList<>();
		for (int i = 0; i < folders.size(); i++) {
			GDFolder folder = folders.get(i);
			folderPKeys.add(folder.getPkey());
		}

		ListCondition condition = new ListCondition(
						folderPKeys,
						null,
						256L,
						null);

		Intent intent = new Intent();
		intent.putExtra("listCondition", condition);
		intent.putParcelableArrayListExtra("buttonParams", MessageCellButtonParam.generateCommonButtonParams());
		intent.putExtra("title", getText(R.string.all_inbox_title));
		intent.putExtra("doSearch", false);
		intent.putExtra("bottomActivity", true);
		intent.putExtra("from", "LoginActivity Login");

		intent
						.setClass(LoginActivity.this, MessageListActivity.class);
		navigateWithRequestCode(intent, 0);

		// Finishing removes the login screen, so going back from the list does not return here.
		finish();
	}
}
