/*
 * Subject check that returns the input_subject_tips resource for empty text and an empty string
 * otherwise; whitespace counts as text.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.enterprise.R

internal class MessageComposeActivityCheckSubject21(
    private val activity: MessageComposeActivity
) :
    (String) -> String {
    override fun invoke(text: String): String {
        return if (text.isEmpty()) activity.getString(R.string.input_subject_tips) else ""
    }
}
