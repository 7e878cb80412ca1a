package com.sina.mail.base.adapter

/**
 * DiffUtil calls isSameContent only for pairs where isSameItem returned true.
 */
interface DiffItem {
    // 判断是不是当前item，areItemsTheSame 与 equals 区别
    fun isSameItem(other: Any?): Boolean

    // 获取属性变化，areContentsTheSame 与 equals 区别
    fun isSameContent(other: Any?): Boolean
}
