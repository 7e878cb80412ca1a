/*
 * Runs the privacy-protocol settings screen: one button opens the permission list, the other asks
 * for confirmation and then resets the app. A reset executes an AccountCommand for the first
 * stored account, and each successful "accountDeleteEvent" received over EventBus starts the same
 * step for the next first account. When no account is left, the app runs "pm clear" on its own
 * package. The activity registers with EventBus in initViews and unregisters in onDestroy, so the
 * chain only advances while this screen is alive.
 */
package com.sina.mail.controller.setting

import android.os.Bundle
import android.widget.TextView
import com.sina.mail.core.event.AccountEvent
import com.sina.mail.command.AccountCommand
import com.sina.mail.common.dialog.BaseAlertDialog
import com.sina.mail.controller.BaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.model.proxy.AccountProxy
import android.support.v4.text.HtmlCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivacyProtocolSettingActivity : BaseActivity() {

    /**
     * Resolved lazily on first access, so they must not be read before the layout holding these
     * ids has been set.
     */
    private val permissionListButton: TextView by lazy { findViewById<TextView>(R.id.btnSettingPermissionList) }
    private val resetProtocolButton: TextView by lazy { findViewById<TextView>(R.id.btnSettingResetProtocol) }
    private val resetPrivacyTipsView: TextView by lazy { findViewById<TextView>(R.id.tvSettingResetProtocolTips) }

    override fun getLayoutId() = R.layout.activity_setting_reset_privacy_protocol

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Registration has to come before any reset can start, or the deletion events that drive
        // the chain would be missed.
        EventBus.getDefault().register(this)

        initActionBar()

        permissionListButton.setOnClickListener { navigateTo(PermissionListActivity.newIntent(this)) }
        resetProtocolButton.setOnClickListener {
            showResetDialog()
        }
    }

    /**
     * Returns null when no accounts are stored, and both callers take that as the signal to clear
     * app data. With three accounts it wraps the first one; with zero it returns null.
     */
    private fun createFirstAccountCommand(): AccountCommand? {
        val all = AccountProxy.getInstance().fetchAllAccounts()
        val first = all.firstOrNull()
        return first?.let { AccountCommand(it) }
    }

    private fun clearAppData() {
        // Asks the package manager to clear this package's data. The process result is not awaited
        // or checked.
        Runtime.getRuntime().exec("pm clear $packageName")
    }

    /**
     * Starts the reset chain. By the rules of ?:, clearAppData also runs if execute itself yields
     * null, not only when there is no command.
     */
    private fun performReset() {
        // Any exception from fetching accounts, building the command or exec is caught and shown
        // as a toast with the exception's class name and message, so the screen does not crash.
        kotlin.runCatching {
            val command = createFirstAccountCommand()
            command?.execute() ?: clearAppData()
        }.onFailure {
            showToast("${it::class.simpleName} ${it.message}")
        }
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        // Shows the up arrow in the action bar, titled with the privacy settings string.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings_privacy)
    }

    private fun showResetDialog() {
        BaseAlertDialog.AlertBuilder().also { builder ->
            builder.isCancelable = false
            builder.setTitleText("特别说明")
            val message = getString(R.string.reset_protocol_dialog_tips)
            // If HTML parsing throws, the raw string is shown instead. Compact mode separates
            // block elements with a single line break.
            val htmlMessage = kotlin.runCatching {
                HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }.getOrNull() ?: message
            builder.setMessageText(htmlMessage)
            builder.setPositiveText("重置并退出应用")
            builder.setNegativeRes(R.string.cancel)
            builder.positiveListener = { performReset() }
        }.run {
            dialogHelper.getHelper(BaseAlertDialog.ShowHelper::class.java).show(this@PrivacyProtocolSettingActivity, this)
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so toasts and the next command start
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountEvent(event: AccountEvent) {
        // Events of any other type are ignored.
        if (event.type == "accountDeleteEvent") {
            if (event.success) {
                // Continue with the next account, or clear the app data when none are left
                val command = createFirstAccountCommand()
                // Repeats the step from performReset: with two accounts left, this runs twice more
                // and then clears app data. This call has no runCatching around it.
                command?.execute() ?: clearAppData()
            } else {
                // A failed deletion stops the chain here. The error text comes from an Exception
                // in extra, falling back to the generic unknown-error string.
                showToast((event.extra as? Exception)?.message ?: getString(R.string.unkown_error))
            }
        }
    }

    override fun onDestroy() {
        // The isRegistered check keeps unregister paired with the registration done in initViews.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
