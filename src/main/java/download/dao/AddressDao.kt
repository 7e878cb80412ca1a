/*
 * Keeps one address row per email and name pair, with a reference count. retainAddress inserts a
 * row with count 1 or raises the count. releaseAddress lowers the count or deletes the row. Both
 * run as Room transactions, so the lookup and the write act on the same row.
 */
package download.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import app.database.entity.AddressEntity

/**
 * 通信联系人表的 Dao
 *
 */
@Dao
abstract class AddressDao:BaseDao<AddressEntity> {
    @Query("SELECT * FROM address WHERE email = :email AND name = :name")
    abstract fun findAddress(email: String, name: String): AddressEntity?

    /**
     * 释放一个地址，即将该地址的引用计数减1，如果引用计数小于等于1，则从数据库中删除该地址
     */
    @Transaction
    open fun releaseAddress(email: String, name: String) {
        // Releasing an address that is not stored does nothing.
        val address = findAddress(email, name) ?: return
        // For example, refCount 3 becomes 2, while a refCount of 1 or less deletes the row.
        val pkey = address.pkey!!
        val refCount = address.refCount
        if (refCount > 1) {
            updateRefCount(pkey, refCount - 1)
        } else {
            delete(pkey)
        }
    }

    @Query("UPDATE address SET ref_count = :refCount WHERE _id = :pkey")
    abstract fun updateRefCount(pkey: Long, refCount: Long)

    @Query("DELETE FROM address WHERE _id = :pkey")
    abstract fun delete(pkey: Long): Int


    /**
     * 保留一个地址，即将该地址的引用计数加1，如果该地址不存在，则插入该地址
     */
    @Transaction
    open fun retainAddress(email: String, name: String) {
        val address = findAddress(email, name)
        if (address != null) {
            updateRefCount(address.pkey!!, address.refCount + 1)
        } else {
            // A null key lets Room assign one, and the count starts at 1.
            insert(AddressEntity(null, email, name, 1L))
        }
    }

    /**
     * get all addresses
     */
    @Query("SELECT * FROM address")
    abstract fun observeAll(): kotlinx.coroutines.flow.Flow<List<AddressEntity>>
}
