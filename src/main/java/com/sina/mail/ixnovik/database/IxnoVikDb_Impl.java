/*
 * Sets up the SQLite schema behind IxnoVikDb, checks it and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper. The delegate creates eight tables
 * and their indices on a fresh file, drops them when the schema is rebuilt, and compares each live
 * table with the expected layout after migrations. When the database opens, onOpen stores the
 * connection in mDatabase and starts the InvalidationTracker over the same eight tables that
 * createInvalidationTracker lists. clearAllTables empties those tables in one transaction. Each
 * DAO getter lazily builds one DAO bound to this database and caches it in a volatile field.
 */
package com.sina.mail.ixnovik.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import mail.database.dao.AccountDao;
import mail.database.dao.AccountDaoImpl;
import mail.database.dao.FolderDao;
import mail.database.dao.FolderDaoImpl;
import mail.database.dao.MessageDao;
import mail.database.dao.MessageDaoImpl;
import mail.database.dao.ContactDao;
import mail.database.dao.ContactDaoImpl;
import mail.database.dao.MessageOptionDao;
import mail.database.dao.MessageOptionDaoImpl;
import mail.database.dao.AttachmentDao;
import mail.database.dao.AttachmentDaoImpl;
import mail.database.dao.SignatureDao;
import mail.database.dao.SignatureDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of IxnoVikDb, found by Room.databaseBuilder through its name. The table SQL
 * follows the entity classes and the column names the DAO implementations read.
 */
@SuppressWarnings("unchecked")
public final class IxnoVikDb_Impl extends IxnoVikDb {
  /**
   * Each of these seven fields caches the single DAO instance built by its getter below and stays
   * null until that getter first runs. volatile lets the getter's unlocked null check see an
   * instance that another thread finished publishing inside the synchronized block.
   */
  public volatile AccountDaoImpl _accountDao;
  public volatile FolderDaoImpl _folderDao;
  public volatile MessageDaoImpl _messageDao;
  public volatile ContactDaoImpl _contactDao;
  public volatile MessageOptionDaoImpl _messageOptionDao;
  public volatile AttachmentDaoImpl _attachmentDao;
  public volatile SignatureDaoImpl _signatureDao;

  /**
   * Builds the helper that opens the database file. The delegate's create, drop, open and validate
   * hooks run only when the helper first opens or upgrades the database, not when this method
   * returns.
   */
  @NonNull
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The 1 passed to the Delegate is the schema version. The first of the two hash strings after
    // the delegate is the same identity hash that createAllTables writes into room_master_table.
    // On later opens RoomOpenHelper compares the stored hash with it, so the two must change
    // together whenever the schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // `_id` is declared INTEGER PRIMARY KEY without NOT NULL. In SQLite that makes it an alias
        // of the rowid, so inserting a null `_id` gets a fresh id assigned. The other nine columns
        // reject NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`_id` INTEGER, `uuid` TEXT NOT NULL, `email` TEXT NOT NULL, `pwd` TEXT NOT NULL, `enterprise_id` INTEGER NOT NULL, `domains` TEXT NOT NULL, `real_name` TEXT NOT NULL, `office` TEXT NOT NULL, `chat_id` TEXT NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Both uuid and email are unique in `account`. An insert whose uuid or email is already
        // stored violates one of these indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_account_uuid` ON `account` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_account_email` ON `account` (`email`)");
        // `account` here is a TEXT column that holds an account key, not a reference to the
        // `account` table. No foreign key links the two, so deleting an account leaves its folders
        // in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`_id` INTEGER, `uuid` TEXT NOT NULL, `account` TEXT NOT NULL, `fid` INTEGER NOT NULL, `name` TEXT NOT NULL, `imap_path` TEXT NOT NULL, `standard_type` TEXT NOT NULL, `sort` INTEGER NOT NULL, `msg_count` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_folder_uuid` ON `folder` (`uuid`)");
        // `sender` is the only column in this table, and in the whole schema apart from the `_id`
        // keys, that may hold NULL. Every other message column is NOT NULL, so each insert must
        // supply a value for all of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`_id` INTEGER, `uuid` TEXT NOT NULL, `mid` TEXT NOT NULL, `subject` TEXT NOT NULL, `sketch` TEXT NOT NULL, `date` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `separately` INTEGER NOT NULL, `reply_to` TEXT NOT NULL, `detail_loaded` INTEGER NOT NULL, `account` TEXT NOT NULL, `folder_uuid` TEXT NOT NULL, `folder_standard_type` TEXT NOT NULL, `fid` INTEGER NOT NULL, `imap_folder_path` TEXT NOT NULL, `imap_uid` INTEGER NOT NULL, `tags` TEXT NOT NULL, `notification` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL, `sender` TEXT, `sm_from` TEXT NOT NULL, `sm_to` TEXT NOT NULL, `cc` TEXT NOT NULL, `bcc` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_message_uuid` ON `message` (`uuid`)");
        // Non-unique index so that listing the messages of one folder by folder_uuid does not scan
        // the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_folder_uuid` ON `message` (`folder_uuid`)");
        // These three composite indexes start with `account`. Under SQLite's leftmost-prefix rule
        // a query filtering on account alone, on account plus fid, or on account plus
        // imap_folder_path can also use them. Queries on fid or imap_uid without account cannot.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_account_fid_mid` ON `message` (`account`, `fid`, `mid`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_account_fid_imap_uid` ON `message` (`account`, `fid`, `imap_uid`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_account_imap_folder_path_imap_uid` ON `message` (`account`, `imap_folder_path`, `imap_uid`)");
        // `option`, `target_folder_uuid` and `force_delete` are all NOT NULL. A row therefore has
        // to carry a target folder value even when the option does not use one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message_option` (`_id` INTEGER, `account` TEXT NOT NULL, `message_uuid` TEXT NOT NULL, `option` INTEGER NOT NULL, `target_folder_uuid` TEXT NOT NULL, `force_delete` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Unique on message_uuid, so at most one pending option row exists per message. A second
        // insert for the same message violates this index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_message_option_message_uuid` ON `message_option` (`message_uuid`)");
        // Attachments refer to their message and folder through the uuid text columns message_uuid
        // and folder_uuid, not by `_id`. No foreign key is declared, so deleting a message does
        // not remove its attachment rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`_id` INTEGER, `uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `att_type` INTEGER NOT NULL, `filename` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `file_length` INTEGER NOT NULL, `inline` INTEGER NOT NULL, `content_id` TEXT NOT NULL, `download_url` TEXT NOT NULL, `imap_part_id` TEXT NOT NULL, `message_uuid` TEXT NOT NULL, `folder_uuid` TEXT NOT NULL, `account` TEXT NOT NULL, `message_date` INTEGER NOT NULL, `need_pick_code` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `share_status` INTEGER NOT NULL, `sha1` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_attachment_uuid` ON `attachment` (`uuid`)");
        // Index content_id and message_uuid so that lookups by either column avoid a full scan.
        // Neither is unique, so many rows may share one content_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachment_content_id` ON `attachment` (`content_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachment_message_uuid` ON `attachment` (`message_uuid`)");
        // `sid` has no index, and only uuid is unique. Two signature rows with the same sid are
        // therefore allowed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `signature` (`_id` INTEGER, `uuid` TEXT NOT NULL, `sid` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `account` TEXT NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_signature_uuid` ON `signature` (`uuid`)");
        // `signature_def` has no `_id`. Its primary key is the NOT NULL text column `account`,
        // which allows at most one def_sid row per account.
        db.execSQL("CREATE TABLE IF NOT EXISTS `signature_def` (`account` TEXT NOT NULL, `def_sid` TEXT NOT NULL, PRIMARY KEY(`account`))");
        // Every column except `_id` is NOT NULL. A contact needs a value for all twenty-two of
        // them, even fields such as email2 or staff_no.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`_id` INTEGER, `uuid` TEXT NOT NULL, `cid` TEXT NOT NULL, `account` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `email2` TEXT NOT NULL, `description` TEXT NOT NULL, `mobile` TEXT NOT NULL, `company` TEXT NOT NULL, `job` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `address` TEXT NOT NULL, `dept_id` TEXT NOT NULL, `dept_name` TEXT NOT NULL, `nav_id` TEXT NOT NULL, `nav_name` TEXT NOT NULL, `tel` TEXT NOT NULL, `user` TEXT NOT NULL, `staff_no` TEXT NOT NULL, `chat_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_contact_uuid` ON `contact` (`uuid`)");
        // room_master_table holds the identity hash that RoomOpenHelper checks on every open.
        // INSERT OR REPLACE keeps it at one row even if createAllTables runs again after a drop.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df6de4b1a7de6b32961c68d07dc22c5a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `account`");
        db.execSQL("DROP TABLE IF EXISTS `folder`");
        db.execSQL("DROP TABLE IF EXISTS `message`");
        db.execSQL("DROP TABLE IF EXISTS `message_option`");
        db.execSQL("DROP TABLE IF EXISTS `attachment`");
        db.execSQL("DROP TABLE IF EXISTS `signature`");
        db.execSQL("DROP TABLE IF EXISTS `signature_def`");
        db.execSQL("DROP TABLE IF EXISTS `contact`");
        // mCallbacks is null when the builder registered no callbacks. The check skips the loop in
        // that case instead of throwing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map's capacity of 10 equals the number of account columns. Each Column gives the
        // name, type, NOT NULL flag, position in the primary key (0 means not part of it), default
        // value and origin. `_id` is not NOT NULL and sits at primary-key position 1, matching its
        // CREATE TABLE definition.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(10);
        _columnsAccount.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("pwd", new TableInfo.Column("pwd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("enterprise_id", new TableInfo.Column("enterprise_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("domains", new TableInfo.Column("domains", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("real_name", new TableInfo.Column("real_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("office", new TableInfo.Column("office", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty because no table in this schema declares a foreign key. A live table that has one
        // would fail the comparison below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        // Each Index gives the index name, the unique flag, its columns and their sort orders.
        // Both account indexes are unique, matching the UNIQUE keyword in createAllTables.
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(2);
        _indicesAccount.add(new TableInfo.Index("index_account_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        _indicesAccount.add(new TableInfo.Index("index_account_email", true, Arrays.asList("email"), Arrays.asList("ASC")));
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        // Reads the live layout of `account`, meaning its columns, foreign keys and indices, from
        // the open database so it can be compared with the expected one built above.
        final TableInfo _existingAccount = TableInfo.read(db, "account");
        // A difference in any column's type, NOT NULL flag or primary-key position, an extra or
        // missing column, or a changed index fails the check for this table.
        if (!_infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "account(app.database.entity2.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // folder has 10 columns and one unique index on uuid. Every column except `_id` is NOT
        // NULL, as in its CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(10);
        _columnsFolder.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("fid", new TableInfo.Column("fid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("imap_path", new TableInfo.Column("imap_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("standard_type", new TableInfo.Column("standard_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("msg_count", new TableInfo.Column("msg_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(1);
        _indicesFolder.add(new TableInfo.Index("index_folder_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoFolder = new TableInfo("folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        final TableInfo _existingFolder = TableInfo.read(db, "folder");
        if (!_infoFolder.equals(_existingFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "folder(app.database.entity2.FolderEntity).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
        // The capacity of 24 matches the message columns counted from `_id` through `bcc`. A
        // column added to the CREATE TABLE but not here, or the other way round, makes validation
        // fail.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(24);
        _columnsMessage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("mid", new TableInfo.Column("mid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sketch", new TableInfo.Column("sketch", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("separately", new TableInfo.Column("separately", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("reply_to", new TableInfo.Column("reply_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("detail_loaded", new TableInfo.Column("detail_loaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("folder_uuid", new TableInfo.Column("folder_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("folder_standard_type", new TableInfo.Column("folder_standard_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fid", new TableInfo.Column("fid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("imap_folder_path", new TableInfo.Column("imap_folder_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("imap_uid", new TableInfo.Column("imap_uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `sender` is the one column in this table whose NOT NULL flag is false. It must stay
        // false here as long as the CREATE TABLE leaves it nullable.
        _columnsMessage.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sm_from", new TableInfo.Column("sm_from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sm_to", new TableInfo.Column("sm_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("cc", new TableInfo.Column("cc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("bcc", new TableInfo.Column("bcc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Five indices: only index_message_uuid is unique. The three composite ones list their
        // columns in the same order as their CREATE INDEX statements, and changing that order
        // counts as a mismatch.
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(5);
        _indicesMessage.add(new TableInfo.Index("index_message_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_message_folder_uuid", false, Arrays.asList("folder_uuid"), Arrays.asList("ASC")));
        _indicesMessage.add(new TableInfo.Index("index_message_account_fid_mid", false, Arrays.asList("account", "fid", "mid"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesMessage.add(new TableInfo.Index("index_message_account_fid_imap_uid", false, Arrays.asList("account", "fid", "imap_uid"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesMessage.add(new TableInfo.Index("index_message_account_imap_folder_path_imap_uid", false, Arrays.asList("account", "imap_folder_path", "imap_uid"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(db, "message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(app.database.entity2.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // message_option has 6 columns and one unique index on message_uuid, enforcing the
        // one-option-per-message rule that the table's CREATE statement sets up.
        final HashMap<String, TableInfo.Column> _columnsMessageOption = new HashMap<String, TableInfo.Column>(6);
        _columnsMessageOption.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageOption.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageOption.put("message_uuid", new TableInfo.Column("message_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageOption.put("option", new TableInfo.Column("option", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageOption.put("target_folder_uuid", new TableInfo.Column("target_folder_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageOption.put("force_delete", new TableInfo.Column("force_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageOption = new HashSet<TableInfo.Index>(1);
        _indicesMessageOption.add(new TableInfo.Index("index_message_option_message_uuid", true, Arrays.asList("message_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoMessageOption = new TableInfo("message_option", _columnsMessageOption, _foreignKeysMessageOption, _indicesMessageOption);
        final TableInfo _existingMessageOption = TableInfo.read(db, "message_option");
        if (!_infoMessageOption.equals(_existingMessageOption)) {
          return new RoomOpenHelper.ValidationResult(false, "message_option(app.database.entity2.MessageOption).\n"
                  + " Expected:\n" + _infoMessageOption + "\n"
                  + " Found:\n" + _existingMessageOption);
        }
        // The capacity of 19 matches the attachment columns from `_id` through `sha1`. Three
        // indices follow: one unique on uuid and two plain ones on content_id and message_uuid.
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(19);
        _columnsAttachment.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("att_type", new TableInfo.Column("att_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("file_length", new TableInfo.Column("file_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("inline", new TableInfo.Column("inline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("download_url", new TableInfo.Column("download_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("imap_part_id", new TableInfo.Column("imap_part_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("message_uuid", new TableInfo.Column("message_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("folder_uuid", new TableInfo.Column("folder_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("message_date", new TableInfo.Column("message_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("need_pick_code", new TableInfo.Column("need_pick_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("share_status", new TableInfo.Column("share_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("sha1", new TableInfo.Column("sha1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(3);
        _indicesAttachment.add(new TableInfo.Index("index_attachment_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        _indicesAttachment.add(new TableInfo.Index("index_attachment_content_id", false, Arrays.asList("content_id"), Arrays.asList("ASC")));
        _indicesAttachment.add(new TableInfo.Index("index_attachment_message_uuid", false, Arrays.asList("message_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoAttachment = new TableInfo("attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        final TableInfo _existingAttachment = TableInfo.read(db, "attachment");
        if (!_infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "attachment(app.database.entity2.Attachment).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        // signature has 8 columns and one unique index on uuid. sid, title, content, type and
        // account are all NOT NULL text.
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(8);
        _columnsSignature.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("sid", new TableInfo.Column("sid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(1);
        _indicesSignature.add(new TableInfo.Index("index_signature_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoSignature = new TableInfo("signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(db, "signature");
        if (!_infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "signature(app.database.entity2.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        final HashMap<String, TableInfo.Column> _columnsSignatureDef = new HashMap<String, TableInfo.Column>(2);
        // Unlike every other table, the primary key here is the NOT NULL text column `account` at
        // position 1. `def_sid` is position 0, so it is not part of the key.
        _columnsSignatureDef.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignatureDef.put("def_sid", new TableInfo.Column("def_sid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignatureDef = new HashSet<TableInfo.ForeignKey>(0);
        // Empty because signature_def has no CREATE INDEX statement. The automatic index SQLite
        // builds for a text primary key is not listed, and the comparison does not expect it.
        final HashSet<TableInfo.Index> _indicesSignatureDef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignatureDef = new TableInfo("signature_def", _columnsSignatureDef, _foreignKeysSignatureDef, _indicesSignatureDef);
        final TableInfo _existingSignatureDef = TableInfo.read(db, "signature_def");
        if (!_infoSignatureDef.equals(_existingSignatureDef)) {
          return new RoomOpenHelper.ValidationResult(false, "signature_def(app.database.entity2.SignatureDef).\n"
                  + " Expected:\n" + _infoSignatureDef + "\n"
                  + " Found:\n" + _existingSignatureDef);
        }
        // The capacity of 23 matches the contact columns from `_id` through `sort`. Only `_id` may
        // be null, and uuid is the one unique index.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(23);
        _columnsContact.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("cid", new TableInfo.Column("cid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("email2", new TableInfo.Column("email2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("company", new TableInfo.Column("company", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("job", new TableInfo.Column("job", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("dept_id", new TableInfo.Column("dept_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("dept_name", new TableInfo.Column("dept_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("nav_id", new TableInfo.Column("nav_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("nav_name", new TableInfo.Column("nav_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("tel", new TableInfo.Column("tel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("staff_no", new TableInfo.Column("staff_no", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(1);
        _indicesContact.add(new TableInfo.Index("index_contact_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "contact(app.database.entity2.ContactEntity).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // Reached only when all eight tables match, in which case no error message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "df6de4b1a7de6b32961c68d07dc22c5a", "e7fe527fd1ac79101d7aab01148de01f");
    // The file name comes from the database configuration, and the callback built above is
    // attached so its hooks run when the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration creates the helper. The file is not opened until a
    // database is first requested from the helper, which is when the delegate's hooks run.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text-search shadow tables and no views. The
    // tracker therefore watches only the eight real tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can be registered only for these eight names. A table added to createAllTables but
    // not here would never report changes to live queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account", "folder", "message", "message_option", "attachment", "signature", "signature_def", "contact");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM below can take a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs all eight deletes in one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction in the finally block rolls back every delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `account`");
      _db.execSQL("DELETE FROM `folder`");
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `message_option`");
      _db.execSQL("DELETE FROM `attachment`");
      _db.execSQL("DELETE FROM `signature`");
      _db.execSQL("DELETE FROM `signature_def`");
      _db.execSQL("DELETE FROM `contact`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failure. A full WAL checkpoint copies logged pages into the main file
      // before VACUUM rebuilds it, and the returned cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction closed only the nested one, so this check skips VACUUM rather than letting
      // it fail.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @NonNull
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FolderDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ContactDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageOptionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AttachmentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SignatureDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public FolderDao getFolderDao() {
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new FolderDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  public MessageOptionDao getMessageOptionDao() {
    if (_messageOptionDao != null) {
      return _messageOptionDao;
    } else {
      synchronized(this) {
        if(_messageOptionDao == null) {
          _messageOptionDao = new MessageOptionDaoImpl(this);
        }
        return _messageOptionDao;
      }
    }
  }

  @Override
  public AttachmentDao getAttachmentDao() {
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      synchronized(this) {
        if(_attachmentDao == null) {
          _attachmentDao = new AttachmentDaoImpl(this);
        }
        return _attachmentDao;
      }
    }
  }

  @Override
  public SignatureDao getSignatureDao() {
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDaoImpl(this);
        }
        return _signatureDao;
      }
    }
  }
}

