/*
 * The class is final and keeps Any's equals, so both checks pass only when other is this same
 * instance.
 */
package com.sina.mail.enterprise.message

import com.sina.mail.base.adapter.DiffItem

/**
 * [DiffItem]的默认实现，两个方法都返回==判断的结果。
 */
class IdentityComparator : DiffItem {
    override fun isSameItem(other: Any?): Boolean {
        return this == other
    }

    override fun isSameContent(other: Any?): Boolean {
        return this == other
    }
}
