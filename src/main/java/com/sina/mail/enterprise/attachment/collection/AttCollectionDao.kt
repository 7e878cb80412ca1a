/*
 * Room access to the att_collection table, with full reads, a live flow that re-emits on table
 * changes, inserts, deletes by entity and deletes by attachment uuid.
 */
package com.sina.mail.enterprise.attachment.collection

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AttCollectionDao {

    @Query("SELECT * FROM att_collection")
    fun getAll(): ArrayList<TAttCollection>

    @Query("SELECT * FROM att_collection")
    fun observeAll(): Flow<List<TAttCollection>>

    /**
     * IGNORE skips rows whose att_uuid already exists, so collecting an attachment twice is a
     * no-op, and -1 is returned for each skipped row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg items: TAttCollection): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(items: List<TAttCollection>): List<Long>

    @Delete
    fun delete(vararg items: TAttCollection): Int

    @Delete
    fun delete(items: List<TAttCollection>): Int

    /**
     * Returns the number of deleted rows.
     */
    @Query("DELETE FROM att_collection WHERE att_uuid IN (:uuids)")
    fun deleteByUuids(uuids: List<String>): Int

}
