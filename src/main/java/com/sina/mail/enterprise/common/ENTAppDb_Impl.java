/*
 * Implements the ENTAppDb Room database with one table, att_collection, at schema version 1.
 * createOpenHelper wires up a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema, then asks the configured factory for the SQLite helper. The invalidation tracker watches
 * att_collection so observers learn of changes. clearAllTables empties that table, and
 * getCollectionDao hands out one lazily built AttCollectionDaoImpl. No migrations, auto-migration
 * specs or type converters are declared.
 */
package com.sina.mail.enterprise.common;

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

import com.sina.mail.enterprise.attachment.collection.AttCollectionDao;
import com.sina.mail.enterprise.attachment.collection.AttCollectionDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ENTAppDb_Impl extends ENTAppDb {
  /**
   * Volatile, so the double-checked locking in getCollectionDao publishes a fully built DAO to
   * other threads.
   */
  public volatile AttCollectionDaoImpl _attachmentCollectionDao;

  @NonNull
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The argument 1 is the schema version; RoomOpenHelper checks the identity strings passed at
    // the end against the one stored in room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // An INTEGER column named in PRIMARY KEY becomes SQLite's rowid alias, so inserting a null
        // _id gets a new id assigned. The unique index makes a second row with the same att_uuid a
        // constraint conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS `att_collection` (`_id` INTEGER, `account` TEXT NOT NULL, `att_uuid` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_att_collection_att_uuid` ON `att_collection` (`att_uuid`)");
        // The master table keeps a single row, id 42, holding the identity hash; INSERT OR REPLACE
        // overwrites it rather than adding rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ab627b6db0c9c644b06c3ed73e06b15')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Once the table is dropped, each registered callback hears onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `att_collection`");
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
        // The database and invalidation tracker are set up before the registered onOpen callbacks
        // run, so those callbacks can already query and be observed.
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
        // Runs before any migration; this schema creates no FTS tables, so there are no triggers
        // for it to remove.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Describes the expected att_collection: _id as nullable INTEGER at primary-key position
        // 1, account and att_uuid as non-null TEXT, no foreign keys, and one unique ascending
        // index on att_uuid. TableInfo.read takes the actual shape from the file; on a mismatch
        // the message lists both and the database is not accepted.
        final HashMap<String, TableInfo.Column> _columnsAttCollection = new HashMap<String, TableInfo.Column>(3);
        _columnsAttCollection.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttCollection.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttCollection.put("att_uuid", new TableInfo.Column("att_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttCollection = new HashSet<TableInfo.Index>(1);
        _indicesAttCollection.add(new TableInfo.Index("index_att_collection_att_uuid", true, Arrays.asList("att_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoAttCollection = new TableInfo("att_collection", _columnsAttCollection, _foreignKeysAttCollection, _indicesAttCollection);
        final TableInfo _existingAttCollection = TableInfo.read(db, "att_collection");
        if (! _infoAttCollection.equals(_existingAttCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "att_collection(com.sina.mail.enterprise.attachment.collection.TAttCollection).\n"
                  + " Expected:\n" + _infoAttCollection + "\n"
                  + " Found:\n" + _existingAttCollection);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9ab627b6db0c9c644b06c3ed73e06b15", "df32325d5d4ab2a82ae2008499793b3b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty maps, since there are no FTS shadow tables and no views; only att_collection is
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "att_collection");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `att_collection`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if the delete failed: a full WAL checkpoint, then VACUUM only when no
      // outer transaction is still open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @NonNull
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(AttCollectionDao.class, Collections.emptyList());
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
  public AttCollectionDao getCollectionDao() {
    // Fast path without locking; the second null check inside synchronized keeps two threads from
    // both building a DAO.
    if (_attachmentCollectionDao != null) {
      return _attachmentCollectionDao;
    } else {
      synchronized(this) {
        if(_attachmentCollectionDao == null) {
          _attachmentCollectionDao = new AttCollectionDaoImpl(this);
        }
        return _attachmentCollectionDao;
      }
    }
  }
}
