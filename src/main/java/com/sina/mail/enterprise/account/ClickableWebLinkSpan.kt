/*
 * Clickable span for login-screen text: a tap opens url in DetailPreviewsWebViewActivity titled
 * with the user agreement string, and the link is drawn in colorPrimary with no underline.
 */
package com.sina.mail.enterprise.account

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.DetailPreviewsWebViewActivity

class ClickableWebLinkSpan(val activity: LoginActivity, val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivitySafely(
            DetailPreviewsWebViewActivity.createIntent(activity, activity.getString(R.string.info_user_agreement), url),
            null
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // super runs first so the lines below override its default link color and underline.
        super.updateDrawState(ds)
        ds.color = activity.getAttrColor(androidx.transition.R.attr.colorPrimary)
        ds.isUnderlineText = false
    }
}
