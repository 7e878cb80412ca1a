package download.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Generic Room operations shared by entity DAOs. Update and delete match on the primary key and
 * return affected row counts; inserts abort on conflict and return new row ids.
 */
interface BaseDao<T> {

    @Update
    fun update(vararg args: T) : Int
    @Update
    fun update(args: List<T>) : Int
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(arg: T): Long
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(args: List<T>): List<Long>
    @Delete
    fun delete(vararg args: T): Int
    @Delete
    fun delete(args: List<T>): Int
}
