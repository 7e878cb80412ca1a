/*
 * Opens the database file through the factory given in the configuration, using a RoomOpenHelper
 * callback set to version 2. For a new file the callback creates five tables and their indexes. On
 * open it checks each table against the expected columns and indexes. On a destructive migration
 * it drops the five tables. The invalidation tracker watches the same five table names. Each DAO
 * getter builds its instance once under a lock on this database, and clearAllTables empties all
 * tables in one transaction.
 */
package com.sina.mail.core.database;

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

import download.dao.LocalDraftAttDao;
import download.dao.CoreDatabaseImpl;
import download.dao.AddressDao;
import download.dao.AddressDao_Impl;
import download.dao.CalendarDao;
import download.dao.CalendarDaoImpl;
import download.dao.LocalDraftDao;
import download.dao.LocalDraftDao2;
import download.dao.DownloadTaskDao;
import download.dao.DownloadTaskDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of SMCommonCoreDb, found by Room.databaseBuilder through its name. The table SQL
 * follows the entity classes and the column names the DAO implementations read.
 */
@SuppressWarnings("unchecked")
public final class SMCommonCoreDb_Impl extends SMCommonCoreDb {
  /**
   * These fields are volatile so the unlocked null check in the getters sees a fully built
   * instance published by another thread. Each field stays null until its getter first runs.
   */
  public volatile CoreDatabaseImpl _localDraftAttDao;
  public volatile AddressDao_Impl _addressDao;
  public volatile CalendarDaoImpl _calendarDao;
  public volatile LocalDraftDao2 _localDraftDao;
  public volatile DownloadTaskDao_Impl _downloadTaskDao;

  @NonNull
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The 2 is the schema version. If a file was opened with a different version, Room runs the
    // migrations set in config, or, where destructive migration is allowed, calls dropAllTables
    // and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The unique index on (email, name) lets SQLite reject a second row with the same pair,
        // unless the insert names another conflict resolution.
        db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`_id` INTEGER, `email` TEXT NOT NULL, `name` TEXT NOT NULL, `ref_count` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_address_email_name` ON `address` (`email`, `name`)");
        // Every column is NOT NULL except stateText and sendTime. onValidateSchema must list the
        // same two columns as nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_draft` (`uuid` TEXT NOT NULL, `subject` TEXT NOT NULL, `sketch` TEXT NOT NULL, `date` INTEGER NOT NULL, `account` TEXT NOT NULL, `from` TEXT NOT NULL, `to` TEXT NOT NULL, `cc` TEXT NOT NULL, `bcc` TEXT NOT NULL, `separately` INTEGER NOT NULL, `for_what` INTEGER NOT NULL, `state` INTEGER NOT NULL, `stateText` TEXT, `sendTime` INTEGER, `remote_draft_uuid` TEXT NOT NULL, `link` INTEGER NOT NULL, `linked_message_uuid` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        // This unique index on the primary-key column has to exist because the validation for
        // local_draft expects it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_local_draft_uuid` ON `local_draft` (`uuid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_draft_att` (`uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `filename` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `file_length` INTEGER NOT NULL, `inline` INTEGER NOT NULL, `content_id` TEXT NOT NULL, `ref_file_source` TEXT, `copy_state` INTEGER NOT NULL, `copy_progress` INTEGER NOT NULL, `local_draft_uuid` TEXT NOT NULL, `need_pick_code` INTEGER NOT NULL, `sha1` TEXT NOT NULL, `download_page_url` TEXT NOT NULL, `expire_time` INTEGER NOT NULL, `share_status` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // The index is not unique, so many attachment rows can share one local_draft_uuid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_local_draft_att_local_draft_uuid` ON `local_draft_att` (`local_draft_uuid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `calendar` (`_id` INTEGER, `uuid` TEXT NOT NULL, `uid` TEXT NOT NULL, `method` TEXT NOT NULL, `organizer_name` TEXT NOT NULL, `organizer_email` TEXT NOT NULL, `sender_by_email` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `location` TEXT NOT NULL, `summary` TEXT NOT NULL, `description` TEXT NOT NULL, `message_uuid` TEXT NOT NULL, `att_uuid` TEXT NOT NULL, `account_email` TEXT NOT NULL, `attendee_list` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // Together with the next index, this allows at most one calendar row per uuid and at most
        // one per message_uuid.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_calendar_uuid` ON `calendar` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_calendar_message_uuid` ON `calendar` (`message_uuid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_task` (`_id` INTEGER, `ref_id` TEXT NOT NULL, `ref_type` INTEGER NOT NULL, `account` TEXT NOT NULL, `target_file_path` TEXT NOT NULL, `ext_info` TEXT NOT NULL, `remote_file_length` INTEGER NOT NULL, `state` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `complete_time` INTEGER NOT NULL, `error_msg` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // ref_id is unique, while account and state carry plain indexes for filtering.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_download_task_ref_id` ON `download_task` (`ref_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_download_task_account` ON `download_task` (`account`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_download_task_state` ON `download_task` (`state`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. When the database opens, RoomOpenHelper compares it with
        // the first hash passed after this delegate and fails if they differ. Both places must
        // therefore change together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83935fd024a089f3dcd65d23808e8f28')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the five entity tables are dropped; room_master_table is kept, and createAllTables
        // rewrites its row.
        db.execSQL("DROP TABLE IF EXISTS `address`");
        db.execSQL("DROP TABLE IF EXISTS `local_draft`");
        db.execSQL("DROP TABLE IF EXISTS `local_draft_att`");
        db.execSQL("DROP TABLE IF EXISTS `calendar`");
        db.execSQL("DROP TABLE IF EXISTS `download_task`");
        // mCallbacks is null when no callbacks were added to the builder, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // This runs only for a newly created file, after createAllTables, and just forwards to the
      // registered callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // mDatabase is set first because the invalidation tracker setup works on that handle. User
      // callbacks come last, so they see a fully prepared database.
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

      // This clears FTS sync triggers before migrations run. This schema declares no FTS tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs rebuilding after a migration, because there are no FTS tables to restore.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Reads each table's real layout with TableInfo.read and compares it with the expected one.
      // Tables are checked in the order address, local_draft, local_draft_att, calendar,
      // download_task. The first mismatch returns false with a message showing the expected and
      // found layouts, and Room then refuses to open the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, type, notNull, primary-key position, default value and origin.
        // _id is the first primary-key column and may be null, matching its declaration without
        // NOT NULL.
        _columnsAddress.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddress.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddress.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddress.put("ref_count", new TableInfo.Column("ref_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(1);
        // Name, uniqueness, columns and ASC orders must match the index created for this table, or
        // validation fails.
        _indicesAddress.add(new TableInfo.Index("index_address_email_name", true, Arrays.asList("email", "name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAddress = new TableInfo("address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        final TableInfo _existingAddress = TableInfo.read(db, "address");
        if (!_infoAddress.equals(_existingAddress)) {
          // The message names the table and, in parentheses, the entity class it maps to.
          return new RoomOpenHelper.ValidationResult(false, "address(app.database.entity.AddressEntity).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
        // The capacity of 17 equals the number of local_draft columns added below.
        final HashMap<String, TableInfo.Column> _columnsLocalDraft = new HashMap<String, TableInfo.Column>(17);
        _columnsLocalDraft.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("sketch", new TableInfo.Column("sketch", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("to", new TableInfo.Column("to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("cc", new TableInfo.Column("cc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("bcc", new TableInfo.Column("bcc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("separately", new TableInfo.Column("separately", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("for_what", new TableInfo.Column("for_what", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // stateText and sendTime are the only nullable local_draft columns, as in the CREATE
        // TABLE.
        _columnsLocalDraft.put("stateText", new TableInfo.Column("stateText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("remote_draft_uuid", new TableInfo.Column("remote_draft_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("link", new TableInfo.Column("link", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraft.put("linked_message_uuid", new TableInfo.Column("linked_message_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalDraft = new HashSet<TableInfo.Index>(1);
        // Expected as unique on uuid alone, matching index_local_draft_uuid.
        _indicesLocalDraft.add(new TableInfo.Index("index_local_draft_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoLocalDraft = new TableInfo("local_draft", _columnsLocalDraft, _foreignKeysLocalDraft, _indicesLocalDraft);
        final TableInfo _existingLocalDraft = TableInfo.read(db, "local_draft");
        if (!_infoLocalDraft.equals(_existingLocalDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "local_draft(app.database.entity.LocalDraftEntity).\n"
                  + " Expected:\n" + _infoLocalDraft + "\n"
                  + " Found:\n" + _existingLocalDraft);
        }
        // The capacity of 16 matches the local_draft_att column count.
        final HashMap<String, TableInfo.Column> _columnsLocalDraftAtt = new HashMap<String, TableInfo.Column>(16);
        _columnsLocalDraftAtt.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("file_length", new TableInfo.Column("file_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("inline", new TableInfo.Column("inline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ref_file_source is the only nullable attachment column.
        _columnsLocalDraftAtt.put("ref_file_source", new TableInfo.Column("ref_file_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("copy_state", new TableInfo.Column("copy_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("copy_progress", new TableInfo.Column("copy_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("local_draft_uuid", new TableInfo.Column("local_draft_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("need_pick_code", new TableInfo.Column("need_pick_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("sha1", new TableInfo.Column("sha1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("download_page_url", new TableInfo.Column("download_page_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalDraftAtt.put("share_status", new TableInfo.Column("share_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalDraftAtt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalDraftAtt = new HashSet<TableInfo.Index>(1);
        // false means non-unique, matching the plain CREATE INDEX for local_draft_uuid.
        _indicesLocalDraftAtt.add(new TableInfo.Index("index_local_draft_att_local_draft_uuid", false, Arrays.asList("local_draft_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoLocalDraftAtt = new TableInfo("local_draft_att", _columnsLocalDraftAtt, _foreignKeysLocalDraftAtt, _indicesLocalDraftAtt);
        final TableInfo _existingLocalDraftAtt = TableInfo.read(db, "local_draft_att");
        if (!_infoLocalDraftAtt.equals(_existingLocalDraftAtt)) {
          return new RoomOpenHelper.ValidationResult(false, "local_draft_att(app.database.entity.LocalDraftAtt).\n"
                  + " Expected:\n" + _infoLocalDraftAtt + "\n"
                  + " Found:\n" + _existingLocalDraftAtt);
        }
        // calendar also has 16 columns; _id is again a nullable first primary-key column.
        final HashMap<String, TableInfo.Column> _columnsCalendar = new HashMap<String, TableInfo.Column>(16);
        _columnsCalendar.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("organizer_name", new TableInfo.Column("organizer_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("organizer_email", new TableInfo.Column("organizer_email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("sender_by_email", new TableInfo.Column("sender_by_email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("message_uuid", new TableInfo.Column("message_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("att_uuid", new TableInfo.Column("att_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("account_email", new TableInfo.Column("account_email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendar.put("attendee_list", new TableInfo.Column("attendee_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendar = new HashSet<TableInfo.ForeignKey>(0);
        // Two indexes are expected, and both are unique.
        final HashSet<TableInfo.Index> _indicesCalendar = new HashSet<TableInfo.Index>(2);
        _indicesCalendar.add(new TableInfo.Index("index_calendar_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        _indicesCalendar.add(new TableInfo.Index("index_calendar_message_uuid", true, Arrays.asList("message_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoCalendar = new TableInfo("calendar", _columnsCalendar, _foreignKeysCalendar, _indicesCalendar);
        final TableInfo _existingCalendar = TableInfo.read(db, "calendar");
        if (!_infoCalendar.equals(_existingCalendar)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar(app.database.entity.CalendarEntity).\n"
                  + " Expected:\n" + _infoCalendar + "\n"
                  + " Found:\n" + _existingCalendar);
        }
        // Twelve columns, with _id as a nullable first primary-key column and all others NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDownloadTask = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadTask.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("ref_id", new TableInfo.Column("ref_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("ref_type", new TableInfo.Column("ref_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("target_file_path", new TableInfo.Column("target_file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("ext_info", new TableInfo.Column("ext_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("remote_file_length", new TableInfo.Column("remote_file_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("complete_time", new TableInfo.Column("complete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTask.put("error_msg", new TableInfo.Column("error_msg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTask = new HashSet<TableInfo.ForeignKey>(0);
        // One unique index and two plain ones, the same mix created for download_task.
        final HashSet<TableInfo.Index> _indicesDownloadTask = new HashSet<TableInfo.Index>(3);
        _indicesDownloadTask.add(new TableInfo.Index("index_download_task_ref_id", true, Arrays.asList("ref_id"), Arrays.asList("ASC")));
        _indicesDownloadTask.add(new TableInfo.Index("index_download_task_account", false, Arrays.asList("account"), Arrays.asList("ASC")));
        _indicesDownloadTask.add(new TableInfo.Index("index_download_task_state", false, Arrays.asList("state"), Arrays.asList("ASC")));
        final TableInfo _infoDownloadTask = new TableInfo("download_task", _columnsDownloadTask, _foreignKeysDownloadTask, _indicesDownloadTask);
        final TableInfo _existingDownloadTask = TableInfo.read(db, "download_task");
        if (!_infoDownloadTask.equals(_existingDownloadTask)) {
          return new RoomOpenHelper.ValidationResult(false, "download_task(app.database.entity.DownloadTaskEntity).\n"
                  + " Expected:\n" + _infoDownloadTask + "\n"
                  + " Found:\n" + _existingDownloadTask);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83935fd024a089f3dcd65d23808e8f28", "ae1e85f6f0124b6c474c441cf5cda5e3");
    // The name comes from the builder configuration. A null name gives an in-memory database in
    // SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the builder creates the helper. The callback above runs when the
    // database is first opened, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * There are no shadow tables and no views, so observers are keyed only by the five table names.
   */
  @NonNull
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "address", "local_draft", "local_draft_att", "calendar", "download_task");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `address`");
      _db.execSQL("DELETE FROM `local_draft`");
      _db.execSQL("DELETE FROM `local_draft_att`");
      _db.execSQL("DELETE FROM `calendar`");
      _db.execSQL("DELETE FROM `download_task`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so a failed delete still ends the transaction, which then
      // rolls back.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log content into the main file. The cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Each DAO type maps to an empty list, meaning none of them needs a type converter.
   */
  @NonNull
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocalDraftAttDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AddressDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CalendarDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LocalDraftDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DownloadTaskDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are needed.
   */
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The list is empty, so the only migrations are those supplied through the builder.
   */
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  /**
   * The fast path returns without locking once the field is set. Under the lock the field is
   * checked again, so two threads racing here still create only one instance.
   */
  @Override
  public LocalDraftAttDao getLocalDraftAttDao() {
    if (_localDraftAttDao != null) {
      return _localDraftAttDao;
    } else {
      synchronized(this) {
        if(_localDraftAttDao == null) {
          _localDraftAttDao = new CoreDatabaseImpl(this);
        }
        return _localDraftAttDao;
      }
    }
  }

  @Override
  public AddressDao getAddressDao() {
    // Same once-only creation as getLocalDraftAttDao, for the address DAO.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public CalendarDao getCalendarDao() {
    // Same once-only creation for the calendar DAO.
    if (_calendarDao != null) {
      return _calendarDao;
    } else {
      synchronized(this) {
        if(_calendarDao == null) {
          _calendarDao = new CalendarDaoImpl(this);
        }
        return _calendarDao;
      }
    }
  }

  @Override
  public LocalDraftDao getLocalDraftDao() {
    // Same once-only creation for the local draft DAO.
    if (_localDraftDao != null) {
      return _localDraftDao;
    } else {
      synchronized(this) {
        if(_localDraftDao == null) {
          _localDraftDao = new LocalDraftDao2(this);
        }
        return _localDraftDao;
      }
    }
  }

  @Override
  public DownloadTaskDao getDownloadTaskDao() {
    // Same once-only creation for the download task DAO. All five getters lock on this, so the
    // first creations happen one at a time.
    if (_downloadTaskDao != null) {
      return _downloadTaskDao;
    } else {
      synchronized(this) {
        if(_downloadTaskDao == null) {
          _downloadTaskDao = new DownloadTaskDao_Impl(this);
        }
        return _downloadTaskDao;
      }
    }
  }
}

