/*
 * Groups the addresses of a message by role: sender, from, to, cc and bcc. AddressCollector
 * flattens an AddressBundleEntity into one list without duplicates. BundleFactory builds the
 * concrete implementation, with empty lists as defaults.
 */
package com.sina.mail.core

import app.database.entity.AddressBundleEntity

/**
 * @Description android项目的邮箱地址束：包含发件人、收件人、抄送和密送四种身份的邮箱地址
 *
 */
interface SMAddressBundle {

    val from: List<SMAddress>
    val cc: List<SMAddress>
    val bcc: List<SMAddress>
    val to: List<SMAddress>
    val sender: SMAddress?

    val lastFrom: SMAddress

    object AddressCollector {
        /**
         * Addresses are read in this order: sender, from, to, cc, bcc. The first occurrence of an
         * email wins, so an address in both from and cc is kept once, from from. Emails are
         * compared as exact strings, so two addresses that differ only in case both stay.
         */
        fun pickNotSimpleEqualsAddress(entity: AddressBundleEntity): ArrayList<SMAddress> {
            val set = mutableSetOf<String>()
            val addresses = ArrayList<SMAddress>()
            // 按邮箱地址去重，只保留首次出现的地址
            val action: (SMAddress) -> Unit = { address ->
                if (set.add(address.email)) {
                    addresses.add(address)
                }
            }
            entity.sender?.also(action)
            entity.from.forEach(action)
            entity.to.forEach(action)
            entity.cc.forEach(action)
            entity.bcc.forEach(action)
            return addresses
        }
    }

    companion object BundleFactory {
        /**
         * sender is left null because create has no parameter for it.
         */
        fun create(
            from: List<SMAddress> = emptyList(),
            to: List<SMAddress> = emptyList(),
            cc: List<SMAddress> = emptyList(),
            bcc: List<SMAddress> = emptyList()
        ): SMAddressBundleImpl = SMAddressBundleImpl(from = from, to = to, cc = cc, bcc = bcc)
    }

}
