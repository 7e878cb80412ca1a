/*
 * Pairs an account's ENTAccount.Meta with an optional token for the account upgrade.
 */
package com.sina.mail.ixnovik.utils

import com.sina.mail.ixnovik.ENTAccount

/*****
 * 账户升级相关类
 */
class AccountMigrate {
    data class AccountMigrateData(
        val meta: ENTAccount.Meta,
        val token: String?
    )

}
