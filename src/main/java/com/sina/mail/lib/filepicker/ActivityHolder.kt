/*
 * Holds a private activity property whose getter throws NullPointerException on every read.
 */
package com.sina.mail.lib.filepicker

import androidx.appcompat.app.AppCompatActivity

internal class ActivityHolder {
    private val activity: AppCompatActivity
        get() = throw NullPointerException()
}
