/*
 * Text list item whose identity and content both come from data-class equality on text.
 */
package com.sina.mail.base.adapter

data class StringItem(val text: String) : DiffItem {
    override fun isSameItem(other: Any?): Boolean = this == other
    override fun isSameContent(other: Any?): Boolean = this == other
}
