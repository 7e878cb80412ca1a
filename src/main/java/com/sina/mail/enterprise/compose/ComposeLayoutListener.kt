/*
 * On every global layout pass, it asks the compose web view to run its page's getSelectionCoords
 * script, but only while that view has focus.
 */
package com.sina.mail.enterprise.compose

import android.view.ViewTreeObserver
import com.sina.mail.enterprise.R

class ComposeLayoutListener(val activity: MessageComposeActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.currentFocus ?.let { view ->
            if (view.id == R.id.message_compose_web) {
                activity.webView?.loadUrl("javascript:getSelectionCoords()")
            }
        }
    }

}
