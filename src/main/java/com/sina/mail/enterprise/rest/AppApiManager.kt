/*
 * Creates Retrofit service proxies on first access: the FM and enterprise APIs from the main
 * Retrofit, and the upload API from a separate upload Retrofit.
 */
package com.sina.mail.enterprise.rest

import api.AppEntApi
import api.AppFMApi
import api.AppFMUploadApi
import com.sina.mail.ixnovik.rest.ENTApiManager

object AppApiManager {
    val appFMApi: AppFMApi by lazy { ENTApiManager.apiRetrofit.create(AppFMApi::class.java) }
    val appFMUploadApi: AppFMUploadApi by lazy { ENTApiManager.uploadApiRetrofit.create(AppFMUploadApi::class.java) }
    val appEntApi: AppEntApi by lazy { ENTApiManager.apiRetrofit.create(AppEntApi::class.java) }
}
