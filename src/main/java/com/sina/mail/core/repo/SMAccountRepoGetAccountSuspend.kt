/*
 * Runs the repository's findAccount(email) lookup on the IO dispatcher for suspending callers.
 */
package com.sina.mail.core.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AccountRepo.getAccountSuspend(email: String) = withContext(Dispatchers.IO) { findAccount(email) }
