/*
 * Reads, writes and removes single preference values in named Preferences DataStores, where each
 * name gets one store that is created on first use and then reused from a shared map. Every
 * operation first looks up the store by name through getPrefDataStore. The suspend methods do the
 * work, and the Sync methods block the calling thread on them with runBlocking, so they belong off
 * the main thread. The NoThrow variants return failures as a Result instead of throwing.
 */
package com.sina.mail.common.utils

import android.app.Application
import androidx.annotation.WorkerThread
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap

object DSUtil {

    /**
     * Every store runs on this one scope, and SupervisorJob keeps a failure in one store's work
     * from cancelling the others.
     */
    private val coroutineScope by lazy {
        CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    /**
     * Keyed by dsName, so repeated calls with the same name reuse one store instead of opening its
     * file again.
     */
    private val prefDataStoreCache = ConcurrentHashMap<String, DataStore<Preferences>>()

    @JvmStatic
    fun getPrefDataStore(
        app: Application,
        dsName: String
    ): DataStore<Preferences> {

        return prefDataStoreCache.getOrPut(dsName) {

            // Each dsName maps to its own preferences file under the app's files directory.
            PreferenceDataStoreFactory.create(scope = coroutineScope) {
                app.preferencesDataStoreFile(dsName)
            }

        }

    }

    @JvmStatic
    @WorkerThread
    fun <T> getSync(application: Application, dsName: String, key: Preferences.Key<T>): T? {
        return runBlocking { get(application, dsName, key) }
    }

    @JvmStatic
    @WorkerThread
    fun <T> getSyncNoThrow(application: Application, dsName: String, key: Preferences.Key<T>): Result<T?> {
        return runBlocking { getNoThrow(application, dsName, key) }
    }

    @JvmStatic
    @WorkerThread
    fun <T> removeSync(application: Application, dsName: String, key: Preferences.Key<T>) {
        runBlocking { getPrefDataStore(application, dsName).edit { it.remove(key) } }
    }

    @JvmStatic
    @WorkerThread
    fun <T> removeSyncNoThrow(application: Application, dsName: String, key: Preferences.Key<T>) {
        // The Result from removeNoThrow is dropped, so the caller is not told about a failed
        // removal.
        runBlocking { removeNoThrow(application, dsName, key) }
    }

    @JvmStatic
    @WorkerThread
    fun <T> setSync(application: Application, dsName: String, key: Preferences.Key<T>, value: T) {
        // edit returns only after the change is written, so the value is persisted once setSync
        // returns.
        runBlocking { getPrefDataStore(application, dsName).edit { it[key] = value } }
    }

    @JvmStatic
    @WorkerThread
    fun <T> setSyncNoThrow(application: Application, dsName: String, key: Preferences.Key<T>, value: T) {
        runBlocking { setNoThrow(application, dsName, key, value) }
    }

    suspend fun <T> get(application: Application, dsName: String, key: Preferences.Key<T>): T? {
        // Reads one snapshot of the stored data through first(), and a key that was never set
        // yields null.
        return getPrefDataStore(application, dsName).data.first()[key]
    }

    suspend fun <T> getNoThrow(
        application: Application,
        dsName: String,
        key: Preferences.Key<T>
    ): Result<T?> {
        return kotlin
            .runCatching { get(application, dsName, key) }
    }

    suspend fun <T> removeNoThrow(
        application: Application,
        dsName: String,
        key: Preferences.Key<T>
    ): Result<Unit> {
        return kotlin
            .runCatching { getPrefDataStore(application, dsName).edit { it.remove(key) }; }
    }

    suspend fun <T> setNoThrow(
        application: Application,
        dsName: String,
        key: Preferences.Key<T>,
        value: T
    ): Result<Unit> {
        return kotlin
            .runCatching { getPrefDataStore(application, dsName).edit { it[key] = value } }
    }

}
