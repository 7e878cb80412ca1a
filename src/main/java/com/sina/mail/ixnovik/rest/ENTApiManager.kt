package com.sina.mail.ixnovik.rest

import androidx.datastore.preferences.core.stringPreferencesKey
import app.mail.network.AttachmentApi
import app.mail.network.MailApi
import app.mail.network.RequestTagBase
import app.mail.network.TokenRetryInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.MailCore
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.rest.fm.FMApi
import com.sina.mail.ixnovik.rest.fm.pojo.FMBaseResp
import com.sina.mail.ixnovik.rest.fm.pojo.FMBaseRespTypeAdapterFactory
import com.sina.mail.ixnovik.rest.pojo.ENTBaseResp
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit/OkHttp clients of the ENT mail server and the FM interface.
 *
 * Every client carries [ServerRedirectInterceptor]: when the JVM system property [SERVER_PROPERTY]
 * ("ent.server", e.g. "http://127.0.0.1:8765") is set, scheme, host and port of every request
 * (API, upload, download, login) are replaced by it; the code's own URLs stay as they are.
 */
object ENTApiManager {

    const val BASE_URL = "https://mailapi.example/"

    const val SERVER_PROPERTY = "ent.server"

    const val appKey = "YOUR_APP_KEY"

    /**
     * Key of the device id in DataStore "api_sp".
     */
    val deviceIdKey = stringPreferencesKey("device_id")

    /**
     * Made once per installation and kept in DataStore "api_sp".
     */
    val deviceId: String by lazy {
        DSUtil.getSync(MailCore.application, "api_sp", deviceIdKey)
            ?: UUID.randomUUID().toString().also {
                DSUtil.setSync(MailCore.application, "api_sp", deviceIdKey, it)
            }
    }

    /**
     * Gives the message of an ENTApiException by its code.
     */
    var errorMessageProvider: ((Int) -> String?)? = null

    /**
     * Called by TokenRetryInterceptor for API errors other than an expired token.
     */
    var errorResponseHandler: ((Int, RequestTagBase, Request, Response) -> Request?)? = null

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(ENTBaseResp.ENTBaseRespTypeAdapterFactory())
        .registerTypeAdapterFactory(FMBaseRespTypeAdapterFactory())
        .create()

    /**
     * [url] with the scheme, host and port of the server named by [SERVER_PROPERTY], when set, for
     * the pages that WebViews load (the report and clock-in pages).
     */
    fun redirectUrl(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)
        if (server.isNullOrEmpty()) return url
        val base = server.toHttpUrl()
        return url.toHttpUrl().newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }

    /**
     * Points every request at the server named by the system property [SERVER_PROPERTY], when set.
     */
    private class ServerRedirectInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val server = System.getProperty(SERVER_PROPERTY)
            if (server.isNullOrEmpty()) return chain.proceed(request)
            val base = server.toHttpUrl()
            val url = request.url.newBuilder()
                .scheme(base.scheme)
                .host(base.host)
                .port(base.port)
                .build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

    private val tokenRetryInterceptor = TokenRetryInterceptor(
        { email -> ENTAuthorizer.instance.refreshToken(email) },
        { code, tag, request, response ->
            if (code != null && tag != null) errorResponseHandler?.invoke(code, tag, request, response) else null
        }
    )

    private val baseClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(ServerRedirectInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val apiClient: OkHttpClient by lazy {
        baseClient.newBuilder()
            .addInterceptor(tokenRetryInterceptor)
            .build()
    }

    private val uploadClient: OkHttpClient by lazy {
        baseClient.newBuilder()
            .addInterceptor(tokenRetryInterceptor)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Client for attachment downloads (absolute URLs with their token).
     */
    val downloadOkHttpClient: Lazy<OkHttpClient> = lazy {
        baseClient.newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    val apiRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(apiClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val uploadApiRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(uploadClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val entApi: MailApi by lazy { apiRetrofit.create(MailApi::class.java) }

    val entUploadApi: AttachmentApi by lazy { uploadApiRetrofit.create(AttachmentApi::class.java) }

    val fmApi: FMApi by lazy { apiRetrofit.create(FMApi::class.java) }

    /**
     * Runs an ENT call on the calling thread. `result:false` raises ENTApiException (from the
     * converter), an HTTP error HttpException.
     */
    fun <T> executeEntCall(call: Call<ENTBaseResp<T>>): ENTBaseResp<T> {
        val response = call.execute()
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw ApiJsonException()
    }

    /**
     * Runs an FM call on the calling thread. `r != 0` raises ENTApiException (from the converter).
     */
    fun <T> executeFmCall(call: Call<FMBaseResp<T>>): FMBaseResp<T> {
        val response = call.execute()
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw ApiJsonException()
    }

    /**
     * Runs an FM call on the calling thread and gives its data.
     */
    fun <T> fmRequest(call: Call<FMBaseResp<T>>): T? = executeFmCall(call).data
}
