/*
 * Implements the main Unity database for Room: createOpenHelper gives Room a delegate that
 * creates, drops, validates and opens the seven tables, and the invalidation tracker watches the
 * same table names so that observers learn of writes. With the destructive fallback set in
 * UnityDatabase, a version change that no Migration covers runs dropAllTables and then
 * createAllTables. TABLES is the list that dropping, validation, tracking and clearing walk, while
 * CREATE_STATEMENTS runs only on creation. Each DAO is made on its first request and then shared.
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

import ch.valneza.unitysdk.data.local.db.dao.ArticleDetailDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleDetailDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleLikesDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleSharesDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao;
import ch.valneza.unitysdk.data.local.db.dao.ArticleStateDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.CacheDao;
import ch.valneza.unitysdk.data.local.db.dao.CacheDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.CommunityDao;
import ch.valneza.unitysdk.data.local.db.dao.CommunityDao_Impl;
import ch.valneza.unitysdk.data.local.db.dao.ContentRatingDao;
import ch.valneza.unitysdk.data.local.db.dao.ContentRatingDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of {@link UnityDatabase} (generated form): schema version 1, the seven
 * tables and one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UnityDatabase_Impl extends UnityDatabase {
  // Volatile for the double-checked locking in the DAO getters below: a thread that sees a field
  // set also sees its finished DAO.
  private volatile ArticleDetailDao _articleDetailDao;

  private volatile ArticleLikesDao _articleLikesDao;

  private volatile ArticleStateDao _articleStateDao;

  private volatile ArticleSharesDao _articleSharesDao;

  private volatile CacheDao _cacheDao;

  private volatile CommunityDao _communityDao;

  private volatile ContentRatingDao _contentRatingDao;

  // Each table holds one row per primary key (id in five tables, articleId in community, key in
  // cache). Columns without NOT NULL, such as the community counters, may hold null.
  private static final String[] CREATE_STATEMENTS = new String[]{
      "CREATE TABLE IF NOT EXISTS `article_detail` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `contentUpdated` TEXT, `categoryId` TEXT, `detail` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `article_like` (`id` TEXT NOT NULL, `likeActivityId` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `article_state` (`id` TEXT NOT NULL, `readAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `article_share` (`id` TEXT NOT NULL, `sharedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `cache` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))",
      "CREATE TABLE IF NOT EXISTS `community` (`articleId` TEXT NOT NULL, `categoryId` TEXT, `likes` INTEGER, `comments` INTEGER, `bookmarks` INTEGER, `contentRatings` INTEGER, PRIMARY KEY(`articleId`))",
      "CREATE TABLE IF NOT EXISTS `content_rating` (`id` TEXT NOT NULL, `metaDataId` TEXT NOT NULL, `vote` INTEGER NOT NULL, PRIMARY KEY(`id`))"
  };

  // A table created above but missing here would be neither dropped on destructive migration nor
  // validated, tracked or cleared.
  private static final String[] TABLES = new String[]{
      "article_detail", "article_like", "article_state", "article_share", "cache", "community", "content_rating"
  };

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches @Database; when the file's version differs and no Migration covers the
    // step, the destructive fallback leads Room to dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_STATEMENTS) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE leaves a single identity row, which Room compares with IDENTITY_HASH
        // when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // Drops every listed table first and then tells each callback through
      // onDestructiveMigration, so the stored data is gone before any callback runs.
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
        // callback may query and observe at once.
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
        // Removes Room's FTS sync triggers before a migration; no table here is an FTS table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Room runs this after creating or migrating the tables and fails the open when it returns
      // false. It passes when every listed table reads with at least one column; a missing table
      // reads as none and is reported by name.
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
    // The file name comes from the configuration, which the builder in UnityDatabase.create fills
    // with DATABASE_NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Must change whenever the schema does; a stored value that differs at the same version makes
  // Room refuse to open the file rather than use mismatched tables.
  private static final String IDENTITY_HASH = "6a1f3c2d8e0b4f5a9c7d1e2f3a4b5c6d";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches just the tables in
    // TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so Room throws when this is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction: either every table is emptied or, when a delete
      // throws, none is. The schema and the identity row stay.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even after a failure, then runs a full WAL
      // checkpoint; VACUUM cannot run inside a transaction, so it is skipped while an outer one is
      // still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the type converters that must be handed in from outside. Every list is
    // empty, as InstantConverter is declared on the database itself.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ArticleDetailDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ArticleLikesDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ArticleStateDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ArticleSharesDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CacheDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CommunityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ContentRatingDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No automatic migrations: this spec set and the migration list below are empty, so version
    // changes rely on the builder's migrations or its destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ArticleDetailDao articleDetailDao() {
    // Double-checked: later calls return the field without locking, and the second check under the
    // lock makes sure that two threads asking at once share one ArticleDetailDao_Impl. The other
    // getters follow the same pattern.
    if (_articleDetailDao != null) {
      return _articleDetailDao;
    } else {
      synchronized(this) {
        if(_articleDetailDao == null) {
          _articleDetailDao = new ArticleDetailDao_Impl(this);
        }
        return _articleDetailDao;
      }
    }
  }

  @Override
  public ArticleLikesDao articleLikesDao() {
    if (_articleLikesDao != null) {
      return _articleLikesDao;
    } else {
      synchronized(this) {
        if(_articleLikesDao == null) {
          _articleLikesDao = new ArticleLikesDao_Impl(this);
        }
        return _articleLikesDao;
      }
    }
  }

  @Override
  public ArticleStateDao articleStateDao() {
    if (_articleStateDao != null) {
      return _articleStateDao;
    } else {
      synchronized(this) {
        if(_articleStateDao == null) {
          _articleStateDao = new ArticleStateDao_Impl(this);
        }
        return _articleStateDao;
      }
    }
  }

  @Override
  public ArticleSharesDao articleSharesDao() {
    if (_articleSharesDao != null) {
      return _articleSharesDao;
    } else {
      synchronized(this) {
        if(_articleSharesDao == null) {
          _articleSharesDao = new ArticleSharesDao_Impl(this);
        }
        return _articleSharesDao;
      }
    }
  }

  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public CommunityDao communityDao() {
    if (_communityDao != null) {
      return _communityDao;
    } else {
      synchronized(this) {
        if(_communityDao == null) {
          _communityDao = new CommunityDao_Impl(this);
        }
        return _communityDao;
      }
    }
  }

  @Override
  public ContentRatingDao contentRatingDao() {
    if (_contentRatingDao != null) {
      return _contentRatingDao;
    } else {
      synchronized(this) {
        if(_contentRatingDao == null) {
          _contentRatingDao = new ContentRatingDao_Impl(this);
        }
        return _contentRatingDao;
      }
    }
  }
}
