/*
 * Reads and clears per-uuid integer day/night settings kept in the "msg_force_day_night"
 * preference store. initialize must be called to start the background collector on the shared IO
 * scope. getDayNightMode serves both that collector and outside callers.
 */
package com.sina.mail.enterprise.message.detailv

import androidx.datastore.preferences.core.intPreferencesKey
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MsgDayNightHelper {

    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("MessageDelete"))

    // Drops the stored day/night override of every uuid emitted by MailCore.
    fun initialize() {
        scope.launch {
            MailCore.currentState.collect {
                // Reads first, so a removal is only issued for uuids that have a stored value.
                if (getDayNightMode(it) != null) {
                    DSUtil.removeNoThrow(MailCore.application, "msg_force_day_night", intPreferencesKey(it))
                }
            }
        }
    }

    fun getDayNightMode(uuid: String): Int? {
        return DSUtil.getSyncNoThrow(MailCore.application, "msg_force_day_night", intPreferencesKey(uuid)).getOrNull()
    }

}
