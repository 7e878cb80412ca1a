/*
 * Keeps a most-recent-first list of login history strings in a preferences DataStore named
 * "login_history", saved as one JSON array under the key "history". appendHistory rewrites that
 * list inside a DataStore edit on the IO dispatcher, and historyFlow decodes each emitted snapshot
 * back into a list, both through readHistory.
 */
package com.sina.mail.enterprise.account

import android.app.Application
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DSUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.lang.reflect.Type

class LoginHistoryRepo {

    companion object {
        private val historyKey = stringPreferencesKey("history")
    }

    private val gson = Gson()
    private val listType: Type = object : TypeToken<List<String>>() {}.type

    private fun readHistory(p: Preferences): List<String> {
        val str = p[historyKey]
        // A missing or empty stored string yields an empty list; anything else is parsed as a JSON
        // array of strings using listType.
        return if (str.isNullOrEmpty()) emptyList() else gson.fromJson(str, listType)
    }

    suspend fun appendHistory(application: Application, history: String): Preferences {
        return withContext(Dispatchers.IO) {
            DSUtil.getPrefDataStore(application, "login_history")
                .edit { prefs ->
                    val his = readHistory(prefs).toMutableList()
                    // Keep at most 10 entries: drop the oldest one when a new entry is added to a full list
                    if (!his.remove(history)) {
                        if (his.size >= 10 && his.isNotEmpty()) {
                            his.removeAt(his.lastIndex)
                        }
                    }
                    // An entry already present was removed above instead of trimming, so re-adding
                    // it moves it to the front without duplicating it: [b, a] plus a gives [a, b].
                    his.add(0, history)
                    val str = gson.toJson(his)
                    prefs[historyKey] = str
                }
        }
    }

    /**
     * If reading the store fails, the error is logged and the flow ends without emitting a list.
     */
    fun historyFlow(application: Application): Flow<List<String>> =
        DSUtil.getPrefDataStore(application, "login_history")
            .data
            .catch { th ->
                SMLog.defaultLog.errorWithThrowable("LoginHistoryRepo", th)
            }
            .map { prefs -> readHistory(prefs) }
            .flowOn(Dispatchers.IO)

}
