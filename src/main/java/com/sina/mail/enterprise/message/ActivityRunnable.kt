/*
 * Runnable run for a MessageListActivity: type 0 closes the start drawer, and any other type hides
 * the loading view.
 */
package com.sina.mail.enterprise.message

import android.view.Gravity
import android.view.View

class ActivityRunnable(private val owner: MessageListActivity, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> owner.run {
                binding.drawerLayout.closeDrawer(Gravity.START)
            }

            else -> owner.run {
                binding.loadingView.visibility = View.INVISIBLE
            }
        }
    }

}
