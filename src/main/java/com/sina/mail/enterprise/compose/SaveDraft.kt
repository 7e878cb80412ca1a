/*
 * Emits running, then saves the draft with a mode chosen from the save action and emits success.
 * On error it unwraps the cause, sets a save-failed text on the draft, logs, and emits failure.
 * flowOn runs all of this on IO.
 */
package com.sina.mail.enterprise.compose

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.LocalDraft
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.compose.MessageComposeViewModel.DraftSaveAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.listing.state.WorkState

internal fun MessageComposeViewModel.saveDraft(
    draft: LocalDraft,
    saveAction: DraftSaveAction
): Flow<WorkState<Nothing>> = flow {
    emit(WorkState.Factory.running())
    try {
        // This when has no else branch, so any new DraftSaveAction needs its own mode here.
        val saveMode = when(saveAction){
            DraftSaveAction.REMOTE_SAVE -> 0
            DraftSaveAction.JUST_LOCAL_DELETE -> 2
            DraftSaveAction.JUST_LOCAL_SAVE -> 1
        }
        repo.save(draft, saveMode)
        emit(WorkState.Factory.success(null))
    } catch (t: Throwable) {
        val e = GlobalErrorHandler.unwrapError(t)
        updateDraftStateText(draft.meta.uuid, e, "邮件保存失败")
        SMLog.errorFromThrowable(e)
        emit(WorkState.Factory.failed(e))
    }
}.flowOn(Dispatchers.IO)
