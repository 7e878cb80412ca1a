/*
 * Holds a downloader built on the shared download OkHttp client and builds a User-Agent string
 * from the domain provider's title and the device build fields.
 */
package com.sina.mail.ixnovik.utils

import com.sina.mail.core.MailCore
import com.sina.mail.core.transfer.download.impl.SimpleHttpDownloader
import com.sina.mail.ixnovik.rest.ENTApiManager

object UserAgentHelper {

    val downloader = SimpleHttpDownloader(ENTApiManager.downloadOkHttpClient.value)

    fun buildUserAgent(): String {
        // Throws NullPointerException if domainProvider has not been set yet.
        val config = MailCore.domainProvider!!
        val title= config.getTitle()
        val manufacture=android.os.Build.MANUFACTURER
        val model=android.os.Build.MODEL
        val release=android.os.Build.VERSION.RELEASE
        return "Enterprise/$title ($manufacture $model; Android $release release)"
    }
}
