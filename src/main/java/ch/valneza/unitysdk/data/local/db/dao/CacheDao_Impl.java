/*
 * Backs CacheDao with a RoomDatabase over the cache table, where each row pairs a string key with
 * a string value. Saves go through one replacing insert adapter, and deletes reuse two shared
 * compiled statements. Each write commits in its own transaction, and only after
 * setTransactionSuccessful. get reads once with a pooled query, while getItemFlow returns a Flow
 * that repeats the same lookup each time the cache table changes; CacheDao.getFlow builds on that
 * Flow. Both reads map rows through __entityFromCursor.
 */
package ch.valneza.unitysdk.data.local.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.valneza.unitysdk.data.local.db.model.CacheItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;


@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl extends CacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheItem> __insertionAdapterOfCacheItem;

  private final SharedSQLiteStatement __deleteByKeyStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheItem = new EntityInsertionAdapter<CacheItem>(__db) {
      @Override
      public String createQuery() {
        // When the new row collides with an existing one on a primary or unique key, REPLACE
        // deletes the old row and inserts the new one instead of failing.
        return "INSERT OR REPLACE INTO `cache` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheItem value) {
        // A null key or value binds SQL NULL in its placeholder, not an empty string.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__deleteByKeyStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cache WHERE `key` = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cache";
      }
    };
  }

  @Override
  public Object insert(final List<? extends CacheItem> items, Continuation<? super Unit> continuation) {
    // Runs as a transaction through CoroutinesRoom. If any item throws, setTransactionSuccessful
    // is skipped, so endTransaction rolls back the whole list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCacheItem.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final CacheItem items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCacheItem.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final CacheItem item) {
    // The assertion rejects this blocking insert when it is called from a context inherited from a
    // suspending transaction that this thread does not hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteByKey(final String key, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens only after acquire hands out the shared statement. A null key binds
        // NULL, and since `key = NULL` never holds, nothing is removed.
        final SupportSQLiteStatement _stmt = __deleteByKeyStatement.acquire();
        if (key == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, key);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Returning the statement in finally keeps it reusable even after a failed delete.
          __deleteByKeyStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Clears every key at once. Any live getItemFlow then re-runs and yields null, which
        // CacheDao.getFlow filters out.
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final String key, Continuation<? super CacheItem> continuation) {
    final String _sql = "SELECT * FROM cache WHERE `key` = ?";
    // The query is acquired and bound before execute and released in the inner finally, so the
    // pooled object is held only for this one read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<CacheItem>() {
      @Override
      public CacheItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CacheItem _result;
          // A missing key returns null rather than throwing, and only the first matching row is
          // read.
          if (_cursor.moveToFirst()) {
            _result = __entityFromCursor(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<CacheItem> getItemFlow(final String key) {
    final String _sql = "SELECT * FROM cache WHERE `key` = ?";
    // One pooled query per Flow, bound once up front. Every re-run of the callable reads through
    // this same object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    // Listing the cache table subscribes the Flow to invalidation. Any committed write there, even
    // one to a different key, re-runs the callable.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"cache"}, new Callable<CacheItem>() {
      @Override
      public CacheItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CacheItem _result;
          // While the key is absent the callable returns null, so the Flow carries null until a
          // row appears.
          if (_cursor.moveToFirst()) {
            _result = __entityFromCursor(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query cannot be released after a read because later re-runs still need it. It returns
      // to the pool only when this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up the key and value columns by name and maps NULL cells to null fields. A missing
  // column throws.
  private CacheItem __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
    final String _tmpKey = _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey);
    final String _tmpValue = _cursor.isNull(_cursorIndexOfValue) ? null : _cursor.getString(_cursorIndexOfValue);
    return new CacheItem(_tmpKey, _tmpValue);
  }
}
