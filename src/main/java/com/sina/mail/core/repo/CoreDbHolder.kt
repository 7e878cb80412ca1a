/*
 * Takes the address DAO from the shared SMCommonCoreDb instance at construction.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.database.SMCommonCoreDb

class CoreDbHolder {
    val dao = SMCommonCoreDb.instance.addressDao
}
