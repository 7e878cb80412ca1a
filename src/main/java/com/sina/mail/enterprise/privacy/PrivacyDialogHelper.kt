/*
 * Shows the non-cancelable user notice dialog, whose message links to the user agreement and the
 * privacy policy, and handles the user's answer. Agreeing stores the accepted protocol version,
 * runs app initialization and the push token fetch, then calls onAgreed. Declining, when not
 * forced, opens a second dialog whose retry button re-enters showPrivacyProtocolDialog and whose
 * other button finishes the activity. In forced mode the decline button only changes its label and
 * gets no listener here. showDialog replaces any showing dialog with the same tag, so a retry
 * never stacks copies.
 */
package com.sina.mail.enterprise.privacy

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.util.WebViewCrashHelper
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.enterprise.AppInitializer
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.lib.push.HwPushController
import com.sina.mail.lib.push.PushManager2

class PrivacyDialogHelper {

    /**
     * Set by the caller before showing. It is invoked last in the agree handler, after
     * initialization, and still applies after a retry because the retry runs on this same helper.
     */
    var onAgreed: (() -> Unit)? = null

    fun showPrivacyProtocolDialog(activity: ENTBaseActivity, isForced: Boolean) {
        val b = BaseAlertDialog.AlertBuilder("privacyDialogTag").apply {
            title = "用户须知"
            cancelable = false

            val userAgreement = activity.getString(R.string.protocol_tos_title)
            val privacyPolicy = activity.getString(R.string.protocol_privacy_policy_title)

            msg = SpannableStringBuilder().apply {
                append("欢迎使用晨星邮箱APP。我们非常重视您的用户权益与个人信息的保护，在您使用晨星邮箱APP服务前，请认真阅读")

                // The agreement span starts at the fixed offset 53 and ends at the current length,
                // so it covers exactly the appended title, and editing the opening sentence means
                // changing that offset. For example, a 6-character title gives a span from 53 to
                // 59.
                append(userAgreement)
                // 53 为开头文字的长度
                setSpan(
                        UserAgreementSpan(activity, userAgreement),
                        53,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                append("和")

                append(privacyPolicy)
                // Unlike the first span, this start is computed from the current length. After a
                // title of length n and the one-character connector, a policy title of length m
                // spans from 54 + n to 54 + n + m.
                setSpan(
                        PrivacyPolicySpan(activity, privacyPolicy),
                        length - privacyPolicy.length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                append("全部条款。我们将通过上述协议向您说明我们如何为您提供服务并保障您的用户权益，如何收集、使用、保存、共享和保护您的相关信息。我们会严格按照您的授权，在上述协议约定的范围内收集、存储和使用您的信息。您点击“同意并继续”视为您已同意上述协议的全部内容。")
            }
            // Without LinkMovementMethod the ClickableSpans in the message would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            positiveRes = R.string.privacy_dialog_agree
            // Forced mode labels the negative button as exit and, below, attaches no negative
            // listener.
            negativeRes = if (isForced) {
                R.string.privacy_dialog_exit
            } else {
                R.string.privacy_dialog_disagree
            }
            layoutRes = R.layout.dialog_content_privacy
            positiveColor = R.color.color_main_theme
            // Writes the fixed protocol version string into the app_pref_common store under
            // privacyProtocolVersionKey. It then runs initialization and fetches the push token,
            // the latter only when the push controller is an HwPushController, and calls onAgreed
            // last.
            positiveListener = {
                DSUtil.setSyncNoThrow(ENTApp.getInstance(), "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")

                // 同意后进行初始化
                WebViewCrashHelper.fixWebViewKnownCrash(ENTApp.getInstance())
                AppInitializer.init(ENTApp.getInstance())
                // 拉取token
                (PushManager2.controller as? HwPushController)?.fetchToken(activity)
                onAgreed?.invoke()
            }

            if (!isForced) {
                negativeListener = {
                    BaseAlertDialog.AlertBuilder("privacyDialogTagDisAgree").apply {
                        cancelable = false
                        titleRes = R.string.tips
                        msgRes = R.string.info_app_need_these_permissions_to_go_on
                        positiveRes = R.string.retry
                        layoutRes = R.layout.dialog_content_privacy
                        // Retry builds and shows a fresh, non-forced notice dialog, while the
                        // disagree button finishes the activity.
                        positiveListener = {
                            showPrivacyProtocolDialog(activity, false)
                        }
                        negativeRes = R.string.privacy_dialog_disagree
                        negativeListener = {
                            activity.finish()
                        }
                    }.also {
                        showDialog(activity, it)
                    }
                }
            }
        }

        showDialog(activity, b)
    }

    companion object {

        /**
         * Looks up an existing fragment under the alert's tag and dismisses it, allowing state
         * loss, only if its dialog is showing. Then a new BaseAlertDialog is filled from the
         * builder and shown under the same tag.
         */
        fun showDialog(context: FragmentActivity, alert: BaseAlertDialog.AlertBuilder) {
            val fm = context.supportFragmentManager
            val tag = alert.tag
            val dialog = fm.findFragmentByTag(tag)
            (dialog as? DialogFragment)?.also {
                if (it.dialog?.isShowing == true) {
                    it.dismissAllowingStateLoss()
                }
            }
            BaseAlertDialog().also {
                alert.fillArguments(context, it)
                it.show(fm, tag)
            }
        }

    }

}
