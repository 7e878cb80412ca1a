/*
 * Shows a non-cancelable consent dialog whose message has two tappable titles that open document
 * screens. It keeps the user cycling between this dialog and a second one until they agree or
 * leave. showPrivacyProtocolDialog builds the message through buildProtocolText, which attaches
 * TosLinkSpan and PrivacyPolicyLinkSpan at offsets found while appending. Agreeing stores consent
 * in PreferenceProxy and then runs agreeCallback. Declining opens showDisAgreeDialog, whose
 * positive button calls showPrivacyProtocolDialog again and whose negative button finishes the
 * activity.
 */
package com.sina.mail.controller.privacy

import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.sina.mail.common.dialog.BaseAlertDialog
import com.sina.mail.controller.BaseActivity
import com.sina.mail.controller.setting.TosActivity
import com.sina.mail.enterprise.R
import com.sina.mail.model.proxy.PreferenceProxy

class PrivacyDialogHelper {

    /**
     * Read only when the agree button is tapped, after consent has been stored, so it must be set
     * before then; if it is null, agreeing only stores consent.
     */
    var agreeCallback : (() -> Unit)? = null


    companion object {
        /**
         * The same tag is used to look up an existing dialog fragment and to show the new one, so
         * a repeat call can find a copy that is still showing.
         */
        private const val PRIVACY_DIALOG_TAG = "privacyDialogTag"
    }

    private fun buildProtocolText(activity: BaseActivity) : SpannableStringBuilder{
        val tosTitle = activity.getString(R.string.protocol_tos_title)
        val privacyPolicyTitle = activity.getString(R.string.protocol_privacy_policy_title)

        val builder = SpannableStringBuilder()
        builder.append("欢迎使用示例APP。我们非常重视您的用户权益与个人信息的保护，在您使用示例APP服务前，请认真阅读")
        // The start is captured before the title is appended, so the span covers exactly the
        // title. For example, with a 40-character prefix and a 4-character title, the span is [40,
        // 44).
        val tosStart = builder.length
        builder.append(tosTitle)
                .setSpan(TosLinkSpan(activity, tosTitle), tosStart, builder.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("和").append(privacyPolicyTitle)
                .setSpan(PrivacyPolicyLinkSpan(activity, privacyPolicyTitle), builder.length - privacyPolicyTitle.length, builder.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("全部条款。我们将通过上述协议向您说明我们如何为您提供服务并保障您的用户权益，如何收集、使用、保存、共享和保护您的相关信息。我们会严格按照您的授权，在上述协议约定的范围内收集、存储和使用您的信息。您点击“同意并继续”视为您已同意上述协议的全部内容。")
        return builder
    }

    fun showPrivacyProtocolDialog(activity: BaseActivity){
        // Dismisses a visible earlier copy so that returning from the disagree dialog does not
        // stack two consent dialogs.
        activity.dialogHelper.findFragment(PRIVACY_DIALOG_TAG)?.let {
            if(it.dialog?.isShowing == true)
                activity.dialogHelper.dismiss(PRIVACY_DIALOG_TAG)
        }
        BaseAlertDialog.AlertBuilder(PRIVACY_DIALOG_TAG).run {
            titleText = "用户须知"
            isCancelable = false
            setMessageText(buildProtocolText(activity))
            // Without this movement method, the ClickableSpans would be drawn but would not react
            // to taps.
            movementMethod = LinkMovementMethod.getInstance()
            positiveText = "同意并继续"
            negativeText = "不同意"
            layoutId = R.layout.privacy_protocol_alert_dialog
            positiveTextColor = R.color.colorPrimary
            positiveListener = {
                PreferenceProxy.getInstance().agreePrivacyProtocol()
                agreeCallback?.invoke()
            }
            negativeListener = {
                showDisAgreeDialog(activity)
            }
            activity.dialogHelper.getHelper(BaseAlertDialog.ShowHelper::class.java)
                    .show(activity,this)
        }
    }
    private fun showDisAgreeDialog(activity : BaseActivity){
        // Unlike the consent dialog, this one is shown under a fixed tag with no lookup of an
        // existing copy.
        BaseAlertDialog.AlertBuilder("this").run {
            isCancelable = false
            titleRes = R.string.tips
            messageRes = R.string.privacy_protocol_des_agree_msg
            positiveTextRes = R.string.next_step
            layoutId = R.layout.privacy_protocol_alert_dialog
            positiveListener = {
                showPrivacyProtocolDialog(activity)
            }
            negativeTextRes = R.string.cancel_app
            negativeListener = {
                activity.finish()
            }
            activity.dialogHelper.getHelper(BaseAlertDialog.ShowHelper::class.java)
                    .show(activity,this)
        }
    }

    private class TosLinkSpan(private val activity: BaseActivity, private val title : String) : ClickableSpan(){
        override fun onClick(widget: View) {
            activity.startActivity(TosActivity.createIntent(activity, title, activity.getString(R.string.protocol_tos_filename)))
        }

        /**
         * Applies the base link styling first, then overrides its color and removes its underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(activity, R.color.privacy_protocol_primary)
            ds.isUnderlineText = false
        }
    }

    private class PrivacyPolicyLinkSpan(private val activity: BaseActivity, private val title : String) : ClickableSpan(){
        override fun onClick(widget: View) {
            activity.startActivity(TosActivity.createIntent(activity, title, activity.getString(R.string.protocol_privacy_policy_filename)))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(activity, R.color.privacy_protocol_primary)
            ds.isUnderlineText = false
        }
    }
}
