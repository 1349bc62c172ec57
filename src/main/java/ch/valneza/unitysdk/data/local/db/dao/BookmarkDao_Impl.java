/*
 * Backs BookmarkDao with SQLite statements on one RoomDatabase; createdAt is a plain long, so it
 * needs no converter. Suspend methods run a Callable through CoroutinesRoom.execute, and writes
 * run inside an explicit transaction that commits only after setTransactionSuccessful. The two
 * Flow methods instead hand their Callable to CoroutinesRoom.createFlow with the table name
 * bookmark, so the query reruns and emits again whenever that table changes. Because a flow keeps
 * rerunning its query, the RoomSQLiteQuery is released in finalize rather than after the first
 * read; one-shot reads release it in finally.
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

import ch.valneza.unitysdk.data.local.db.model.Bookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;


@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl extends BookmarkDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE: bookmarking an id again overwrites its createdAt.
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  private final SharedSQLiteStatement __deleteByIdStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmark` (`id`,`createdAt`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // createdAt is bound as a number with no null branch, unlike id.
        stmt.bindLong(2, value.getCreatedAt());
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmark WHERE id = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmark";
      }
    };
  }

  // Every item is written in one transaction, so a failure leaves none of the list stored.
  @Override
  public Object insert(final List<? extends Bookmark> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmark.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // One bookmark, with the same transaction handling as the list insert.
  @Override
  public Object insert(final Bookmark items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmark.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final Bookmark item) {
    // Rejects use while a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmark.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteById(final String id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquires the shared DELETE and binds the id; release waits in finally until the
        // transaction has ended.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          // Removing an id that is not bookmarked changes no row and is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteByIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Deletes every bookmark in one statement and one transaction.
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
  public Flow<List<Bookmark>> getAllFlow() {
    // DESC on createdAt puts the largest value first, for example 300, 200, 100.
    final String _sql = "SELECT * FROM bookmark ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction; the table array tells Room which writes make this Flow query
    // again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookmark"}, new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          // Each emission is a new list; an empty table emits an empty list.
          return _result;
        } finally {
          // Only the cursor is closed here, since the same query runs again on the next emission.
          _cursor.close();
        }
      }

      // The query is released only when this Callable is garbage-collected, after the Flow stops
      // using it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Bookmark> getItemFlow(final String id) {
    final String _sql = "SELECT * FROM bookmark WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once when the Flow is built and stays fixed for all its emissions.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"bookmark"}, new Callable<Bookmark>() {
      @Override
      public Bookmark call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Bookmark _result;
          // Only the first row is mapped; no row makes the Flow emit null.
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object get(final String id, Continuation<? super Bookmark> continuation) {
    final String _sql = "SELECT * FROM bookmark WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // Same lookup as getItemFlow but run once, so the query is released in finally right after.
    return CoroutinesRoom.execute(__db, false, new Callable<Bookmark>() {
      @Override
      public Bookmark call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Bookmark _result;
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

  // Columns are looked up by name; createdAt is read with getLong and no NULL check, while a NULL
  // id stays null.
  private Bookmark __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
    return new Bookmark(_tmpId, _tmpCreatedAt);
  }
}
