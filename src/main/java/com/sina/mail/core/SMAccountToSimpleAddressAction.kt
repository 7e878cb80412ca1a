/*
 * Wraps an account as a no-argument function returning CommonUtils.simplifyAddress of its email.
 */
package com.sina.mail.core

import util.CommonUtils

internal class SMAccountToSimpleAddressAction(private val account : SMAccount) : () -> String {
  override fun invoke() : String {
    return CommonUtils.simplifyAddress(account.email)
  }
}
