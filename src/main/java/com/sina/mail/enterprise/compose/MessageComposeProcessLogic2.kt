/*
 * Fills the compose screen from a stored draft. It loads the draft by uuid and finishes with a
 * toast if none exists. It then syncs the send-separately switch for enterprise accounts, fills
 * the attachment-source grid, recipients and subject, loads the body into the web view through an
 * HTML template, and sets the initial focus by the launching action. It suspends on the draft
 * load, so it must run in a coroutine; the draft field is set before any view is filled.
 */
package com.sina.mail.enterprise.compose

import android.view.View
import com.sina.mail.core.MailCore
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.enterprise.setting.SettingItem
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.enterprise.ENTApp

internal suspend fun MessageComposeActivity.processLogic2() {
    val _target = messageComposeViewModel.loadDraft(draftUuid)
    if (_target == null) {
        showToast("草稿不存在")
        finish()
        return
    }
    draft = _target
    val meta = _target.meta

    // 企业账号：同步群发单显状态
    val account = MailCore.accountRepo.findAccount(meta.account, false)!!
    if (account is ENTAccount) {
        val separately = meta.separately
        // Only a mismatch between the switch and the draft's separately flag changes anything, so
        // repeated calls with the same state do nothing.
        if (bottomAttPicker.binding.btnBottomAttPickerAddressSeparately.isChecked != separately) {
            if (separately) {
                tvRecipientTagLayoutName.setText(2131886120)
                mIvCcTagLayoutHint.visibility = View.GONE
                bottomAttPicker.setAddressSeparatelyChecked(true)
                toggleCcBccVisibility(false)
                // Turning it on moves all Cc and Bcc addresses into the recipient list. The Cc
                // list is kept in gdAddressesBackup and the Bcc list in gdAddressesSnapshot so
                // they can be put back later.
                val ccList = mTagLayoutCc.getAllGdAddress()
                gdAddressesBackup = ccList
                ccList?.forEach { mTagLayoutRecipient.addAddress(it) }
                mTagLayoutCc.removeAddresses(ccList)
                val bccList = mTagLayoutBcc.getAllGdAddress()
                gdAddressesSnapshot = bccList
                bccList?.forEach { mTagLayoutRecipient.addAddress(it) }
                mTagLayoutBcc.removeAddresses(bccList)
                showToast("开启群发单显")
            } else {
                // Turning it off moves the saved lists back out of the recipients and clears both
                // saved fields; the Cc/Bcc rows are shown again only if a saved list is non-empty.
                val ccList = gdAddressesBackup
                gdAddressesBackup = null
                if (!ccList.isNullOrEmpty()) {
                    mTagLayoutRecipient.removeAddresses(ccList)
                    ccList.forEach { mTagLayoutCc.addAddress(it) }
                    toggleCcBccVisibility(true)
                }
                val bccList = gdAddressesSnapshot
                gdAddressesSnapshot = null
                if (!bccList.isNullOrEmpty()) {
                    mTagLayoutRecipient.removeAddresses(bccList)
                    bccList.forEach { mTagLayoutBcc.addAddress(it) }
                    toggleCcBccVisibility(true)
                }
                tvRecipientTagLayoutName.setText(2131886689)
                mIvCcTagLayoutHint.visibility = View.VISIBLE
                bottomAttPicker.setAddressSeparatelyChecked(false)
                showToast("关闭群发单显")
            }
        }
    }

    // 附件来源按钮：收藏、文档
    val app = application
    val items = listOf(
        SettingItem.IconItem(2131230962, app.getString(2131886109)),
        SettingItem.IconItem(2131230926, app.getString(2131886110))
    )
    val gridAdapter = bottomAttPicker.binding.gridList.adapter as BottomAttPicker.GridBtnAdapter
    gridAdapter.items.clear()
    gridAdapter.items.addAll(items)
    gridAdapter.notifyDataSetChanged()

    val recipients = meta.recipient
    recipients.to.forEach { mTagLayoutRecipient.addAddress(it) }
    recipients.cc.forEach { mTagLayoutCc.addAddress(it) }
    // The Cc and Bcc rows are shown together whenever the draft has any Cc or Bcc address.
    if (recipients.cc.isNotEmpty()) {
        mRlCc.visibility = View.VISIBLE
        mRlBcc.visibility = View.VISIBLE
    }
    recipients.bcc.forEach { mTagLayoutBcc.addAddress(it) }
    if (recipients.bcc.isNotEmpty() && mRlCc.visibility == View.GONE) {
        mRlCc.visibility = View.VISIBLE
        mRlBcc.visibility = View.VISIBLE
    }
    mEtSubject.setText(meta.subject)

    // 夜间模式使用夜间样式
    val isDarkMode = (resources.configuration.uiMode and 0x30) == 32
    // The draft body replaces the marker in the asset template, and in night mode the day
    // stylesheet name is swapped for the night one; any read failure yields an empty page rather
    // than an exception.
    val html = runCatching {
        val template = FileUtil.readString(ENTApp.getInstance().assets.open("webbase/template_draft_mail.html"))
        val content = template.replace("<!--CON-TEN-T-->", _target.body)
        if (isDarkMode) content.replace("template_draft_mail_day.css", "template_draft_mail_night.css")
        else content
    }.getOrDefault("")
    // The base URL lets the template's relative stylesheet names resolve inside assets/webbase,
    // served by the activity's asset loader (file access stays off).
    webView!!.loadDataWithBaseURL(
        "https://appassets.androidplatform.net/assets/webbase/",
        html,
        "text/html",
        "UTF-8",
        null
    )

    // New mails and forwards focus the recipient input after 300 ms; replies set needsWebFocus
    // instead, so focus goes to the editor.
    when (intent.getStringExtra("action")) {
        "actionWriteNewMail", "actionForward" -> {
            mTagLayoutRecipient.postDelayed({ mTagLayoutRecipient.focusInput() }, 300L)
        }

        "actionReply", "actionReplyAll" -> needsWebFocus = true

        else -> {}
    }
    // The attachments not copied into the draft yet (forwarded, from a server draft) are fetched.
    removeDraftAttachments(_target.attachments)
    updateSendButtonState()
    mAddressSuggestionView.adapter = mAddressSuggestionAdapter
}
