/*
 * When invoked, resumes the waiting coroutine with true, but only while it is still active.
 */
package com.sina.mail.enterprise.message

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PrivacyDialogResumeAction(val continuation: CancellableContinuation<Boolean>) :
	Function0<Unit> {
	override fun invoke() {
		// Skipping an inactive continuation keeps it from being resumed twice.
		if(continuation.isActive) {
			continuation.resume(true)
		}
	}
}
