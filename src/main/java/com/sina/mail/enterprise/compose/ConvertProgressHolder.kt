/*
 * Holds per-key conversion progress as a StateFlow of maps, along with a Mutex for callers; the
 * companion keeps a private map of instances keyed by string.
 */
package com.sina.mail.enterprise.compose

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

class ConvertProgressHolder(val key: String) {
    companion object {
        private val instances = HashMap<String, ConvertProgressHolder>()
    }

    data class ConvertProgress(private val state: Any? = null, private val progress: Int = 0)

    val progressState = MutableStateFlow<Map<String, ConvertProgress>>(emptyMap())
    val mutex = Mutex()
}
