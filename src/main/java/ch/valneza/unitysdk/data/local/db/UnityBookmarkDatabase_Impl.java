/*
 * Implements the bookmark database for Room: createOpenHelper hands Room a delegate that creates,
 * drops, validates and opens the two tables, and the invalidation tracker watches the same table
 * names so that observers learn of writes. TABLES is the list that dropping, validation, tracking
 * and clearing all walk, while CREATE_STATEMENTS is run only on creation. Each DAO is made on its
 * first request and then shared by all callers.
 */
package ch.valneza.unitysdk.data.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao;
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao;
import ch.valneza.unitysdk.data.local.db.dao.BookmarkDetailsDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of {@link UnityBookmarkDatabase} (generated form): schema version 1, the
 * two tables and one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UnityBookmarkDatabase_Impl extends UnityBookmarkDatabase {
  // Volatile so that a thread which sees the field set also sees the finished DAO, as the
  // double-checked locking in bookmarkDao needs.
  private volatile BookmarkDao _bookmarkDao;

  private volatile BookmarkDetailsDao _bookmarkDetailsDao;

  // In both tables id is the primary key, so each holds at most one row per id; createdAt and
  // article are required.
  private static final String[] CREATE_STATEMENTS = new String[]{
      "CREATE TABLE IF NOT EXISTS `bookmark` (`id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `bookmark_detail` (`id` TEXT NOT NULL, `article` TEXT NOT NULL, PRIMARY KEY(`id`))"
  };

  // A table created above but left out here would never be dropped, validated, tracked or cleared.
  private static final String[] TABLES = new String[]{
      "bookmark", "bookmark_detail"
  };

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version; Room compares it with the file's
    // version to decide whether to migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_STATEMENTS) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, which Room checks against IDENTITY_HASH
        // when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // Room calls this when it recreates the schema instead of migrating; callbacks get
      // onDestructiveMigration only after the tables are gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set before the callbacks run, so a
        // callback that queries or observes finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Passes when every listed table reads with at least one column; a missing table reads as
      // none and is reported by name.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          final TableInfo _existing = TableInfo.read(_db, _table);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, _table + " is missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Compared with the row that createAllTables writes; a stored value that differs at the same
  // version makes Room refuse the file, so this value must change with the schema.
  private static final String IDENTITY_HASH = "b3e9d0a17c4f4e2a8d6b5c1f0e9a7d24";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Room throws when this is called on the main thread, since deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when a delete throws, then checkpoints the
      // write-ahead log; VACUUM cannot run inside a transaction, so it is skipped while an outer
      // one is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookmarkDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BookmarkDetailsDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Double-checked: the unlocked read serves later calls, and the second check under the lock
    // makes sure that two threads asking at once share one BookmarkDao_Impl.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public BookmarkDetailsDao bookmarkDetailsDao() {
    if (_bookmarkDetailsDao != null) {
      return _bookmarkDetailsDao;
    } else {
      synchronized(this) {
        if(_bookmarkDetailsDao == null) {
          _bookmarkDetailsDao = new BookmarkDetailsDao_Impl(this);
        }
        return _bookmarkDetailsDao;
      }
    }
  }
}
