/*
 * Shows the settings screen as a list of rows built by SettingsViewModel and handles taps on those
 * rows. Clicks go to a handler that branches on the row's type and, for normal rows, on its title
 * compared with string resources, so a row's visible title is what selects its action. Actions
 * tied to an account read the current account at the moment of the click and quietly do nothing
 * when there is none or it has no email. Rows are changed in place and pushed back with
 * adapter.update, and the whole list is rebuilt on every resume, so changes made in child screens
 * show up on return.
 */
package com.sina.mail.enterprise.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAccount
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.DetailPreviewsWebViewActivity
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.ActivitySettingBinding
import kotlinx.coroutines.launch

/**
 * Depends on ENTBaseActivity for dialogs, toasts, progress dialogs, startActivitySafely and the
 * title bar helpers used below.
 */
class SettingsActivity: ENTBaseActivity() {

    companion object Launcher

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so every later use
     * of binding sees the same view tree.
     */
    private val binding by lazy { ActivitySettingBinding.inflate(layoutInflater) }
    private val accountViewModel by viewModels<AccountViewModel>()
    private val settingsViewModel by viewModels<SettingsViewModel>()

    /**
     * One adapter for the activity's lifetime: each reload replaces its items instead of creating
     * a new adapter.
     */
    private val adapter by lazy { SettingsAdapter() }
    /**
     * A getter, not a stored value: each read asks AccountViewModel again, so a click handled
     * after a logout or account switch sees the current account.
     */
    private val currentAccount: SMAccount? get() = AccountViewModel.getCurrentAccount()

    /**
     * Suspends while the view model builds the rows, then hands the finished list to the adapter
     * in one call.
     */
    private suspend fun loadData() {
        val items = settingsViewModel.createMainSettings()
        adapter.setItems(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), arrayOf<View>(binding.root))

        //标题栏
        initTitleBar(binding.incTitleBar, getString(R.string.setting))

        binding.recyclerView.also {
            // Tells the RecyclerView its own size does not depend on the adapter's contents, so
            // item changes do not trigger a full re-layout of the list.
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        // Labelled so the logout branch can leave the whole handler early with return@listener
        // when there is no email.
        adapter.onItemClickListener = listener@{ item ->
            when(item) {
                is SettingsItem.AccountSimpleItem -> {
                }
                is SettingsItem.NormalItem -> {
                    // Runs the title dispatch only while the activity is resumed, so dialogs and
                    // activity starts never fire from a paused screen; a tap made while paused
                    // waits until the next resume.
                    lifecycleScope.launchWhenResumed {
                        // The first branch whose string equals the title wins, and a title that
                        // matches no branch does nothing.
                        when(item.title) {
                            getString(R.string.settings_account_nickname) -> {
                                if(item.title != getString(R.string.settings_account_nickname)) return@launchWhenResumed
                                val account = currentAccount ?: return@launchWhenResumed
                                val email = account.email ?: return@launchWhenResumed
                                val currentNickname = item.subtitle

                                // Input dialog pre-filled with the current nickname from the row's
                                // subtitle; with cancelable false it closes only through its
                                // buttons.
                                dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this@SettingsActivity, BaseAlertDialog.AlertBuilder().apply {
                                    cancelable = false

                                    titleRes = R.string.settings_account_nickname
                                    showInput = true
                                    inputText = currentNickname
                                    hint = "请输入您的发信昵称"
                                    positiveRes = R.string.mail_send
                                    negativeRes = R.string.cancel

                                    positiveListener = listener1@{ dlg ->
                                        val newNickname = dlg.getInputText()
                                        // An unchanged nickname skips the update call entirely.
                                        if(newNickname == currentNickname) return@listener1
                                        // The dialog listener is not a suspend function, so the
                                        // update runs in a new coroutine tied to the activity
                                        // lifecycle.
                                        lifecycleScope.launch {
                                            val result =
                                                settingsViewModel.updateNickname(email, newNickname)
                                            // On success the row's subtitle takes the new nickname
                                            // and only that row is redrawn, with no full reload.
                                            if (result.isSuccess) {
                                                item.subtitle = newNickname
                                                adapter.update(item)
                                            } else {
                                                val e = result.exceptionOrNull() ?: return@launch
                                                // When GlobalErrorHandler reports the error as
                                                // handled, the generic failure toast is not shown.
                                                if(GlobalErrorHandler.handleError(email, e)) return@launch
                                                showToast(getString(R.string.accounts_set_nickname_failed))
                                            }
                                        }
                                    }
                                })
                            }
                            getString(R.string.settings_signature) -> {
                                startActivitySafely(Intent(this@SettingsActivity, SignatureListActivity::class.java), null)
                            }
                            getString(R.string.settings_account_pwd) -> {
                                val account = currentAccount ?: return@launchWhenResumed
                                val email = account.email ?: return@launchWhenResumed
                                // The server settings screen receives the account address under
                                // the extra key "email".
                                val intent = Intent(this@SettingsActivity, ServerConfigSettingActivity::class.java)
                                intent.putExtra("email", email)
                                startActivitySafely(intent, null)
                            }
                            getString(R.string.settings_privacy) -> {
                                startActivitySafely(Intent(this@SettingsActivity, PrivacyProtocolSettingActivity::class.java), null)
                            }
                            getString(R.string.settings_privacy_summary) -> {
                                val url = getString(R.string.privacy_policy_summary)
                                // The summary URL comes from a string resource and is passed under
                                // the extra key "url".
                                val intent = Intent(this@SettingsActivity, PrivacySummaryActivity::class.java).putExtra("url", url)
                                startActivitySafely(intent, null)
                            }
                            getString(R.string.third_party_info_sharing_list) -> {
                                val url = getString(R.string.url_third_party_information_sharing_list)
                                val title = getString(R.string.third_party_info_sharing_list)
                                // This branch and the next both open the same web view screen and
                                // differ only in the URL and title passed under K_URL and K_TITLE.
                                val intent = Intent(this@SettingsActivity, DetailPreviewsWebViewActivity::class.java)
                                intent.putExtra("K_URL", url)
                                intent.putExtra("K_TITLE", title)
                                startActivitySafely(intent, null)
                            }
                            getString(R.string.function_permission_list) -> {
                                val url = getString(R.string.url_app_permission_described)
                                val title = getString(R.string.function_permission_list)
                                val intent = Intent(this@SettingsActivity, DetailPreviewsWebViewActivity::class.java)
                                intent.putExtra("K_URL", url)
                                intent.putExtra("K_TITLE", title)
                                startActivitySafely(intent, null)
                            }
                            getString(com.sina.mail.base.R.string.theme_mode) -> {
                                // The theme screen opens only on API 24 (N) and above; older
                                // systems get a toast instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    startActivitySafely(Intent(this@SettingsActivity, ThemeMangerActivity::class.java), null)
                                } else
                                    showToast("系统版本太低了，无法开启暗色模式")
                            }
                            getString(R.string.settings_text_size) -> {
                                startActivitySafely(Intent(this@SettingsActivity, TextSizeScaleActivity::class.java), null)
                            }
                            getString(R.string.settings_clear_cache_files) -> {
                                // Here account is simply the clicked row, kept so the dialog
                                // callback can update its subtitle.
                                val account = item
                                if(account.title != getString(R.string.settings_clear_cache_files)) return@launchWhenResumed

                                dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this@SettingsActivity, BaseAlertDialog.AlertBuilder().apply {
                                    title = "警告"
                                    msg = "文件缓存包含下载邮件时的临时文件，清理这些文件可能会造成正在发送的邮件（以及正在上传的草稿、已发送邮件）发送失败，确认要清空吗？"
                                    positiveRes = R.string.confirm
                                    negativeRes = R.string.cancel
                                    // The confirm button is tinted with the theme's colorError to
                                    // mark the action as destructive.
                                    positiveColor = theme.resolveAttrResId(com.google.android.material.R.attr.colorError)
                                    positiveListener = { _ ->

                                        lifecycleScope.launch {
                                            // Once cleanCache returns, the row shows the fixed
                                            // text "0.00K" instead of a recomputed size.
                                            settingsViewModel.cleanCache()
                                            account.subtitle = "0.00K"
                                            adapter.update(account)
                                        }
                                    }
                                })
                            }
                            getString(R.string.settings_feedback) -> {
                                startActivitySafely(Intent(this@SettingsActivity, FeedbackActivity::class.java), null)
                            }
                            getString(R.string.settings_about) -> {
                                startActivitySafely(Intent(this@SettingsActivity, AboutActivity::class.java), null)
                            }
                            // This row has no action.
                            getString(R.string.comment) -> {
                            }
                        }
                    }
                }
                is SettingsItem.ButtonItem -> {
                    // Of the button rows, only the logout button is handled; any other button
                    // title is ignored.
                    if(item.title == getString(R.string.logout)) {

                        // This email is used only in the confirmation text; the positive listener
                        // reads the account again so it acts on whichever account is current when
                        // the user confirms.
                        val email = currentAccount?.email ?: return@listener
                        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this@SettingsActivity, BaseAlertDialog.AlertBuilder().apply {
                            title = "确认退出"
                            // Rendered as HTML in compact mode so the address and the key phrases
                            // appear in bold.
                            msg = HtmlCompat.fromHtml("退出邮箱账户后，<b>$email</b>" +
                                    "所有<b>缓存到手机</b>上的邮件、附件将被清空。" +
                                    "但这并<b>不会对服务器</b>上的邮件、附件造成任何影响。",
                                HtmlCompat.FROM_HTML_MODE_COMPACT)
                            positiveRes = R.string.confirm
                            positiveColor = theme.resolveAttrResId(com.google.android.material.R.attr.colorError)
                            negativeRes = R.string.cancel
                            positiveListener = listener1@{ _ ->
                                val ctAccount = currentAccount ?: return@listener1
                                val ctEmail = ctAccount.email ?: return@listener1

                                lifecycleScope.launch {
                                    // A non-cancellable progress dialog blocks the screen until
                                    // the logout result arrives.
                                    showProgressDialog(cancelable = false)
                                    val result = accountViewModel.logout(ctEmail)
                                    if(result.isSuccess) {
                                        // Counts the accounts left after logout. With none left,
                                        // the login screen opens with NEW_TASK and CLEAR_TASK,
                                        // which drops the back stack so Back cannot return to the
                                        // mail screens. Otherwise this screen just finishes.
                                        val count = MailCore.accountRepo.getAllAccountsSuspend().size
                                        showProgressWithDefaults(result = true,
                                            callback = {
                                                if(count <= 0) {
                                                    val intent = LoginActivity.Launcher.createIntent(this@SettingsActivity)
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    startActivitySafely(intent, null)
                                                } else {
                                                    finish()
                                                }
                                            }
                                        )
                                    } else {
                                        showProgressWithDefaults(result = false)
                                        // Uses the exception's message when there is one and falls
                                        // back to the unknown_error string.
                                        val message = result.exceptionOrNull()?.message
                                            ?: getString(R.string.unknown_error)
                                        showToast(message)
                                    }

                                }
                            }
                        })
                    }
                }
                is SettingsItem.SwitchItem -> {
                    // Only the mail-notice switch is handled. The stored preference is written
                    // first, then the row is flipped to match, so both hold the same value. For
                    // example, checked true stores false and the row becomes false. Only then is
                    // the setting uploaded.
                    lifecycleScope.launch {
                        if (item.title == getString(R.string.settings_mail_notice)) {
                            val account = currentAccount ?: return@launch
                            val email = account.email ?: return@launch

                            // Stored per account, keyed by the email address under pushEnableKey.
                            PreferenceManager.setAccountBoolean(email, PreferenceManager.pushEnableKey, !item.checked)
                            item.checked = !item.checked
                            adapter.update(item)

                            accountViewModel.uploadAccountPushSetting(email)

                        }
                    }
                }
                else -> {}
            }
        }

        // 更新账号数据
        MailCore.accountRepo.refreshAllRemoteSettings()
    }

    /**
     * Rebuilds the list on every resume so edits made in screens opened from here, such as
     * nickname or signature, appear on return.
     */
    override fun onResume() {
        super.onResume()
        // The activity is already created at this point, so the load starts at once instead of
        // waiting.
        lifecycleScope.launchWhenCreated {
            loadData()
        }
    }
}
