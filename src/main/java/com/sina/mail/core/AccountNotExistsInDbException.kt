/*
 * Exception for missing cached account data, naming the account when given.
 */
package com.sina.mail.core

class AccountNotExistsInDbException(val account: String? = null)
    : SimpleMsgException(if (account.isNullOrEmpty()) "账号缓存不存在" else "账号$account" + "缓存不存在")
