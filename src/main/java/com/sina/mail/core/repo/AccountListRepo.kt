/*
 * Adds to AccountRepo an account list query taking an enableUnified flag.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.SMAccount

interface AccountListRepo : AccountRepo {
    fun listAccounts(enableUnified: Boolean): List<SMAccount>
}
