/*
 * Runnable that shows a short toast with the HTML-load-failed string on the given activity, and
 * shows it whatever the mode is. Post it to the main thread, since a Toast needs a Looper thread.
 */
package com.sina.mail.enterprise.common

import android.app.Activity
import android.widget.Toast
import com.sina.mail.enterprise.R

class ToastRunnable(private val activity: Activity, private val mode: Int): Runnable {

    override fun run() {
        when(mode) {
            0 -> {
                Toast.makeText(activity, activity.getString(R.string.html_load_failed), Toast.LENGTH_SHORT).show()
            }
            else -> Toast.makeText(activity, activity.getString(R.string.html_load_failed), Toast.LENGTH_SHORT).show()

        }
    }
}
