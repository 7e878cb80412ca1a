package com.sina.mail.lib.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChannels {

    /**
     * Creates the channel where the system has channels (API 26) and returns its id.
     */
    fun createChannel(context: Context, id: String, name: String, importance: Int): String {
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(id, name, importance))
        }
        return id
    }
}
