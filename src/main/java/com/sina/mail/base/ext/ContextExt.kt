/*
 * Reads theme attributes as resource ids and turns them into colours or colour lists, and picks a
 * string from either a resource or a fallback.
 */
package com.sina.mail.base.ext

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * If the attribute is missing from the theme, resourceId stays 0.
 */
fun Resources.Theme.resolveAttrResId(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

@ColorInt
fun Context.getAttrColor(@AttrRes attr: Int) =
    ContextCompat.getColor(this, theme.resolveAttrResId(attr))

fun Context.getAttrColorStateList(@AttrRes attr: Int): ColorStateList? =
    ContextCompat.getColorStateList(this, theme.resolveAttrResId(attr))

/**
 * A non-zero textRes always wins over text; otherwise a null or empty text gives "".
 */
fun Context.getStringOrDefault(@StringRes textRes: Int, text: String? = null): String {
    return if (textRes != 0) {
        getString(textRes)
    } else text.takeUnless { it.isNullOrEmpty() } ?: ""
}
