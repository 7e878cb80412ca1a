/*
 * Returns the repository's draft flow for forWhat. The IO switch covers only building the flow,
 * not its later collection.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.core.LocalDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Suppress("unused")
internal suspend fun MessageComposeViewModel.draftWithAttFlow(forWhat: Int) : Flow<List<LocalDraft.DraftMeta>> {
    return withContext(Dispatchers.IO) {
        repo.draftFlow(forWhat)
    }
}
