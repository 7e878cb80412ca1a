/*
 * Declares the Room queries for the account table. insert aborts on a conflict and returns the new
 * row id. update and delete return how many rows they changed. observeAll returns a Flow that
 * emits the full list again whenever the table changes, while the other getters read once.
 */
package mail.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.database.entity2.Account
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(account: Account): Long

    @Delete
    fun delete(vararg accounts: Account): Int

    @Update
    fun update(vararg accounts: Account): Int

    @Query("SELECT * FROM account")
    fun getAll(): ArrayList<Account>

    @Query("SELECT * FROM account")
    fun observeAll(): Flow<List<Account>>

    /**
     * The email must match exactly. Returns null when no account has it.
     */
    @Query("SELECT * FROM account WHERE email = :email")
    fun getByEmail(email: String): Account?

    @Query("SELECT sort FROM account ORDER BY sort DESC LIMIT 1")
    fun getMaxSort(): Long?

    @Query("SELECT _id FROM account WHERE email = :email")
    fun getIdByEmail(email: String): Long?

    @Query("SELECT email FROM account")
    fun getAllEmails(): ArrayList<String>


}
