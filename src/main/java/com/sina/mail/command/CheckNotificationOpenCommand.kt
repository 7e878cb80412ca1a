/*
 * Shows a prompt asking the user to turn notifications on when they are off, and keeps a two-step
 * snooze schedule in preferences. The prompt is considered only on a run where the
 * NotificationEnableLaunched flag is set. execute starts a coroutine on the IO dispatcher and
 * returns at once, so the command reports its end later through setCompleted. Preferences are read
 * on IO and the dialog is built on the main dispatcher from the top activity. The dialog's button
 * callback rewrites the snooze keys that the next run reads.
 */
package com.sina.mail.command

import android.content.Context
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.sina.mail.MailApp
import com.sina.mail.model.proxy.PreferenceProxy
import com.sina.mail.util.NotificationUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckNotificationOpenCommand(private val context: Context) : BaseCommand(true, System.currentTimeMillis().toString()) {

    /**
     * Returns true as soon as the check is started, not when it ends; callers learn the end from
     * setCompleted. If the base class refuses to run, nothing is launched.
     */
    override fun execute(): Boolean {
        if (!super.execute()) return false

        checkNotification()

        return true
    }

    private fun checkNotification() {
        GlobalScope.launch(Dispatchers.IO) {
            val isNotificationLaunched = PreferenceProxy.getInstance().getBoolean("commonCategory", "NotificationEnableLaunched")
            // Without the flag there is nothing to check, so the command completes right away.
            if (!isNotificationLaunched) {
                setCompleted(true)
                return@launch
            }
            // Clearing the flag first means later runs skip the check until the flag is set again,
            // even if this run shows no dialog.
            PreferenceProxy.getInstance().put("commonCategory", "NotificationEnableLaunched", false)

            val notificationEnabled = NotificationUtil.isNotificationEnabled(context)
            if (!notificationEnabled) {
                // ChooseNextOperation marks one "later" answer and ChooseNextTime its moment;
                // ChooseNextOver24Hour and NotificationSecondChooseNextTime mark a second one.
                val chooseNextOperation = PreferenceProxy.getInstance().getBoolean("commonCategory", "NotificationChooseNextOperation")
                val chooseNextTime = PreferenceProxy.getInstance().getLong("commonCategory", "NotificationChooseNextTime")

                val chooseNextOver24Hour = PreferenceProxy.getInstance().getBoolean("commonCategory", "NotificationChooseNextOver24Hour")
                val secondChooseNextTime = PreferenceProxy.getInstance().getLong("commonCategory", "NotificationSecondChooseNextTime")

                // first reminder again after one day, second reminder again after one week
                val isShowFirstChoose = chooseNextOperation && (System.currentTimeMillis() - chooseNextTime) >= 24 * 60 * 60 * 1000
                // The windows are 86,400,000 ms and 604,800,000 ms; both fit in Int and are
                // compared with the Long difference.
                val isShowSecondChoose = chooseNextOver24Hour && (System.currentTimeMillis() - secondChooseNextTime) >= 7 * 24 * 60 * 60 * 1000

                withContext(Dispatchers.Main) {
                    // The prompt shows when there was no "later" yet, when the first "later" is at
                    // least a day old and no second one exists, or when the second is at least a
                    // week old. Example: a first "later" at T lets it show again at T+25h; a
                    // second "later" at T+25h hides it until T+25h plus seven days.
                    if ((isShowFirstChoose && !chooseNextOver24Hour) || isShowSecondChoose || !chooseNextOperation) {
                        val activity = MailApp.getInstance().getTopActivity()
                        // With no activity in front, no prompt is shown, and this run's flag is
                        // already spent.
                        if (activity != null) {
                            MaterialDialog.Builder(activity).title("温馨提示")
                                    .content("开启云帆邮箱『通知』功能，实时接收新邮件提醒")
                                    .positiveText("立即开启")
                                    .negativeText("以后再说")
                                    .onAny { _, which ->
                                        if (which == DialogAction.POSITIVE) {
                                            // Accepting clears the first snooze mark, so if
                                            // notifications are still off on a later run the
                                            // prompt can show again at once.
                                            NotificationUtil.openNotificationSettings(context)
                                            setCompleted(true)
                                            PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextOperation", false)
                                            PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextTime", System.currentTimeMillis())
                                        } else if (which == DialogAction.NEGATIVE) {
                                            // The value stored now, not the one read before the
                                            // dialog opened, decides whether this is the first or
                                            // the second "later".
                                            val chooseNextOperationValue = PreferenceProxy.getInstance().getBoolean("commonCategory", "NotificationChooseNextOperation")
                                            if (chooseNextOperationValue) {
                                                PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextOver24Hour", true)
                                                PreferenceProxy.getInstance().put("commonCategory", "NotificationSecondChooseNextTime", System.currentTimeMillis())
                                            } else {
                                                PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextOperation", true)
                                                PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextTime", System.currentTimeMillis())
                                            }
                                        }
                                    }
                                    .show()
                        }
                    }
                }
            } else {
                // With notifications on, both snooze marks are cleared, so a later opt-out starts
                // over at the first step.
                PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextOperation", false)
                PreferenceProxy.getInstance().put("commonCategory", "NotificationChooseNextOver24Hour", false)
            }

            // Reached once show() has returned, so completion is reported while the dialog may
            // still be open, before the user picks a button.
            setCompleted(true)
        }
    }

    override fun setCompleted(completed: Boolean) {
        super.setCompleted(completed)
    }

    companion object {
    }
}
