package com.sina.mail.core.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the loadAccounts() read onto the IO dispatcher for suspending callers.
 */
suspend fun AccountListRepo.allAccountsSuspend() = withContext(Dispatchers.IO) { loadAccounts() }
