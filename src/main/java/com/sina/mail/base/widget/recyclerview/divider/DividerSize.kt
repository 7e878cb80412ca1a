package com.sina.mail.base.widget.recyclerview.divider

/**
 * Space, in pixels, that a divider leaves free at its start and at its end.
 */
data class DividerSize(val start: Int, val end: Int)
