/*
 * Declares the Room queries for the signature table and for signature_def, which stores each
 * account's default signature sid in def_sid. The WithDef reads LEFT JOIN signature_def on
 * account, so def_sid comes back NULL for an account without a default. Signature inserts abort on
 * a conflict.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity2.Signature
import app.database.entity2.SignatureDef
import app.database.entity2.SignatureWithDef
import kotlinx.coroutines.flow.Flow

@Dao
interface SignatureDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg signatures: Signature): Array<Long>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(signatures: List<Signature>): Array<Long>

    /**
     * On a conflict with an existing row's unique or primary key, SQLite deletes the old row and
     * inserts this one, so setting a default again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDefault(signatureDef: SignatureDef)

    @Delete
    fun delete(vararg signatures: Signature?): Int


    @Query("DELETE FROM signature WHERE account = :accountEmail")
    fun deleteAllByAccount(accountEmail: String): Int

    @Delete
    fun delete(signatures: List<Signature?>?): Int

    @Update
    fun update(vararg signatures: Signature?): Int

    @Update
    fun update(signatures: List<Signature?>?): Int

    /**
     * If an account has several signature_def rows, the join yields one row per def and LIMIT 1
     * keeps the first.
     */
    @Query("SELECT s.*, def_sid FROM signature s LEFT JOIN signature_def d ON d.account = s.account WHERE s.uuid = :uuid LIMIT 1")
    fun getWithDefault(uuid: String): SignatureWithDef?

    @Query("SELECT * FROM signature WHERE uuid = :uuid LIMIT 1")
    fun getByUuid(uuid: String): Signature?

    @Query("SELECT s.*, def_sid FROM signature s LEFT JOIN signature_def d ON d.account = s.account WHERE s.account = :accountEmail")
    fun observeByAccount(accountEmail: String?): Flow<List<SignatureWithDef>>

    @Query("SELECT * FROM signature WHERE account = :accountEmail")
    fun getListByAccount(accountEmail: String): ArrayList<Signature>

    /**
     * The query starts from signature_def, and the WHERE on s.account drops a def whose sid has no
     * signature. The result is null when the default points at a missing signature.
     */
    @Query("SELECT s.* FROM signature_def d LEFT JOIN signature s ON d.def_sid = s.sid WHERE s.account = :accountEmail LIMIT 1")
    fun getDefaultByAccount(accountEmail: String): Signature?

    @Query("DELETE FROM signature_def WHERE account =:accountEmail")
    fun deleteDefaultByAccount(accountEmail: String)

    /**
     * Returns null when the account has no signature_def row.
     */
    @Query("SELECT def_sid FROM signature_def WHERE account =:accountEmail LIMIT 1")
    fun getDefaultSidByAccount(accountEmail: String): String?

    @Query("SELECT MAX(sort) FROM signature WHERE account = :accountEmail")
    fun getMaxSort(accountEmail: String): Int?
}
