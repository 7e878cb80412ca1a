/*
 * Link span for the privacy policy text in the notice dialog. It is drawn in the main theme color
 * without an underline, and a tap opens DetailPreviewsWebViewActivity titled with
 * info_privacy_policy and given the url.
 */
package com.sina.mail.enterprise.privacy

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.DetailPreviewsWebViewActivity

class PrivacyPolicySpan(private val activity: ENTBaseActivity, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivity(
                DetailPreviewsWebViewActivity.createIntent(
                        activity, activity.getString(R.string.info_privacy_policy), url
                )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // Super applies the default link style first; the color and underline settings below
        // override it.
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(activity, R.color.color_main_theme)
        ds.isUnderlineText = false
    }
}
