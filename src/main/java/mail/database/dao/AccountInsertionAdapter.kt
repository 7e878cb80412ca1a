/*
 * Fills Room's prepared insert statement for the account table from one Account. createQuery lists
 * ten placeholders in column order. bind fills them by index 1 to 10 and writes SQL NULL for each
 * null key or string. The domains list goes through the listConverter of the given AccountDaoImpl.
 * With INSERT OR ABORT, a constraint conflict fails the statement instead of replacing the row.
 */
package mail.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.entity2.Account
import com.sina.mail.ixnovik.database.IxnoVikDb

class AccountInsertionAdapter(
  val database: AccountDaoImpl,
  db: IxnoVikDb,
) : EntityInsertionAdapter<Account>(db) {
  /**
   * Placeholder n here must be the column bound at index n in bind, so adding or reordering a
   * column means changing both.
   */
  public override fun createQuery(): String =
      "INSERT OR ABORT INTO `account` (`_id`,`uuid`,`email`,`pwd`,`enterprise_id`,`domains`,`real_name`,`office`,`chat_id`,`sort`) VALUES (?,?,?,?,?,?,?,?,?,?)"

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
    // enterpriseId and sort are widened to Long because the statement binds integers as 64-bit
    // values.
    statement.bindLong(5, entity.enterpriseId.toLong())
    // Empty lists are stored as an empty string, others as JSON
    val converter = database.listConverter
    val domains: List<String> = entity.domains
    val _tmp_1: String
    if (domains.isEmpty()) {
      _tmp_1 = ""
    } else {
      // A non-empty list is serialized by the converter's Gson with its declared type, so
      // listOf("x") becomes the JSON array text ["x"].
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
  }
}
