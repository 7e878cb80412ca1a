package com.sina.mail.enterprise.message

import android.os.Parcelable

/**
 * 侧边栏点击事件
 */

interface LeftMenuAction :
    Parcelable {
}
