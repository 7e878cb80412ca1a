/*
 * Collects addresses, skipping any whose concatenated email and name is already in the shared key
 * set.
 */
package com.sina.mail.core

internal class SMAddressBundlePickAction(
  private val keySet : MutableSet<String>,
  private val addresses : MutableList<SMAddress>
) : Function1<SMAddress, Unit> {
  override fun invoke(address : SMAddress) {
    if (keySet.add(address.email + address.name)) {
      addresses.add(address)
    }
  }
}
