/*
 * Turns the Room flow of collection rows into a flow of their attachment uuid sets by routing each
 * emission through UuidMapCollector.
 */
package com.sina.mail.enterprise.attachment.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectedUuidFlow(private val flow: Flow<List<TAttCollection>>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(UuidMapCollector(collector))
    }
}
