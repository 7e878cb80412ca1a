/*
 * Mutable holder pairing an optional content view with a horizontal offset.
 */
package com.sina.mail.enterprise.widget

import android.view.View

data class OffsetXEmitItem(var contentView: View? = null, var offsetX: Int = 0)
