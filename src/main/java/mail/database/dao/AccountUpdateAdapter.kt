/*
 * Fills Room's prepared update statement for the account table from one Account. All ten columns
 * are set from the entity, using the same indices and conversions as the insert adapter. The
 * primary key is then bound again at index 11 so that the WHERE clause can find the row. With
 * UPDATE OR ABORT, a constraint conflict fails the statement rather than being resolved.
 */
package mail.database.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.entity2.Account
import com.sina.mail.ixnovik.database.IxnoVikDb

class AccountUpdateAdapter(
  val database: AccountDaoImpl,
  db: IxnoVikDb,
) : EntityDeletionOrUpdateAdapter<Account>(db) {
  /**
   * There are eleven placeholders: ten SET values in column order, then the key for WHERE `_id` =
   * ?.
   */
  public override fun createQuery(): String =
      "UPDATE OR ABORT `account` SET `_id` = ?,`uuid` = ?,`email` = ?,`pwd` = ?,`enterprise_id` = ?,`domains` = ?,`real_name` = ?,`office` = ?,`chat_id` = ?,`sort` = ? WHERE `_id` = ?"

  public override fun bind(statement: SupportSQLiteStatement, entity: Account) {
    val _tmp: Long? = entity.primaryKey
    if (_tmp == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmp)
    }
    val uuid: String? = entity.uuid
    if (uuid == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, uuid)
    }
    val email: String? = entity.email
    if (email == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, email)
    }
    val pwd: String? = entity.pwd
    if (pwd == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, pwd)
    }
    statement.bindLong(5, entity.enterpriseId.toLong())
    // Empty lists are stored as an empty string, others as JSON
    val converter = database.listConverter
    val domains: List<String> = entity.domains
    val _tmp_1: String
    if (domains.isEmpty()) {
      _tmp_1 = ""
    } else {
      _tmp_1 = converter.gson.toJson(domains, converter.type)
    }
    statement.bindString(6, _tmp_1)
    val realName: String? = entity.realName
    if (realName == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, realName)
    }
    val office: String? = entity.office
    if (office == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, office)
    }
    val chatId: String? = entity.chatId
    if (chatId == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, chatId)
    }
    statement.bindLong(10, entity.sort.toLong())
    // The key read at the top is reused here, so the row is found by the entity's own primary key.
    // A null key binds NULL, and _id = NULL is never true in SQL, so no row is updated and the
    // count is zero.
    if (_tmp == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmp)
    }
  }
}
