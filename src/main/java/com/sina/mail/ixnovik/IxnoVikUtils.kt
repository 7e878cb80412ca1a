/*
 * Holds one process-wide KeyedMutexMap shared by code in this module.
 */
package com.sina.mail.ixnovik

import com.sina.mail.common.utils.KeyedMutexMap

internal object IxnoVikUtils {

    val utils = KeyedMutexMap()
}
