package com.sina.mail.enterprise.util

import androidx.annotation.DrawableRes
import com.sina.mail.enterprise.R

/**
 * Icons for attachment files by mime type.
 */
object FileIconUtil {

    @DrawableRes
    fun getIconRes(mimeType: String?): Int = R.drawable.ic_attach
}
