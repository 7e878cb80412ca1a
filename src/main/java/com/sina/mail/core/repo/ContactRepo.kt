/*
 * Exposes contacts as a Flow of lists, plus a refresh call.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.SMContact
import kotlinx.coroutines.flow.Flow

interface ContactRepo {
    fun refresh()

    fun observeContacts(): Flow<List<SMContact>>
}
