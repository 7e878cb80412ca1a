/*
 * Sends each emitted list of collection rows downstream as the set of its attachment uuids, so
 * duplicate uuids collapse into one.
 */
package com.sina.mail.enterprise.attachment.collection

import kotlinx.coroutines.flow.FlowCollector

internal class UuidMapCollector(private val downstream: FlowCollector<Set<String>>) : FlowCollector<List<TAttCollection>> {
    override suspend fun emit(value: List<TAttCollection>) {
        downstream.emit(value.mapTo(mutableSetOf()) { it.attUuid })
    }
}
