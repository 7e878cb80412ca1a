/*
 * When run, shows the activity's bottom menu bar if one exists.
 */
package com.sina.mail.enterprise.migration

class BottomMenuRunnable(private val activity: LocalFileListActivity) : Runnable {

    override fun run() {
        activity.bottomMenuBar?.show()
    }

}
