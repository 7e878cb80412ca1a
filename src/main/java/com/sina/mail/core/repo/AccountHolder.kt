/*
 * Wraps an ENTAccount and exposes it as its SMAccount supertype.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.SMAccount
import com.sina.mail.ixnovik.ENTAccount

class AccountHolder(account: ENTAccount) {
    val account: SMAccount = account
}
