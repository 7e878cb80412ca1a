/*
 * The Factory gives Glide a loader that shares one OkHttp client, and the loader accepts every
 * GlideUrl and pairs it with a Fetcher keyed by the URL itself. The Fetcher runs the request
 * synchronously on the thread Glide calls it from. On success it passes the still-open body stream
 * to Glide, which closes it later in cleanup. A cancel aborts the call that is in flight.
 */
package com.sina.mail.ixnovik.rest

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads Glide's web images with the app's OkHttp client, so they go where the app's other requests go
 * (the [ENTApiManager.SERVER_PROPERTY] setting included). Registered for [GlideUrl] by ENTApp.
 */
class ServerGlideUrlLoader(private val client: OkHttpClient) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(model, Fetcher(client, model))

    override fun handles(model: GlideUrl) = true

    class Factory(private val client: OkHttpClient) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory) = ServerGlideUrlLoader(client)
        override fun teardown() {}
    }

    private class Fetcher(private val client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream> {
        /**
         * Volatile because cancel may read it on a thread other than the one blocked in loadData.
         */
        @Volatile private var call: Call? = null
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                // The call is stored before execute blocks, so a cancel that arrives meanwhile can
                // abort it.
                val response = client.newCall(Request.Builder().url(url.toStringUrl()).build()).also { call = it }.execute()
                if (!response.isSuccessful) {
                    // Closes the unused response so its connection is released, and Glide gets the
                    // HTTP status code inside its HttpException.
                    response.close()
                    callback.onLoadFailed(HttpException(response.message, response.code))
                    return
                }
                // The response is left open here, because the stream is handed to Glide and only
                // closed in cleanup.
                callback.onDataReady(response.body!!.byteStream().also { stream = it })
            } catch (e: Exception) {
                // Network errors, a cancelled call and a missing body (the failed non-null
                // assertion) all arrive here as load failures.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            stream?.close()
        }

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass() = InputStream::class.java

        override fun getDataSource() = DataSource.REMOTE
    }
}
