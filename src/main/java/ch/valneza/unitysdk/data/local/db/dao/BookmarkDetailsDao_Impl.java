/*
 * Backs the bookmark-detail DAO with a RoomDatabase, turning each call into SQL on the
 * bookmark_detail table. The constructor builds one insertion adapter and two shared delete
 * statements, and later calls reuse them so each SQL text is compiled once. Suspend methods hand a
 * Callable to CoroutinesRoom.execute, which runs it and resumes the suspended caller with its
 * result. Write callables wrap their work in begin and end transaction, so a throw rolls it back.
 * The single read maps its row through __entityFromCursor.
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

import ch.valneza.unitysdk.data.local.db.model.BookmarkDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;


@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDetailsDao_Impl extends BookmarkDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookmarkDetail> __insertionAdapterOfBookmarkDetail;

  private final SharedSQLiteStatement __deleteByIdStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public BookmarkDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkDetail = new EntityInsertionAdapter<BookmarkDetail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing one on a primary or unique key
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `bookmark_detail` (`id`,`article`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkDetail value) {
        // A null field binds SQL NULL. Placeholder 1 is id and placeholder 2 is article, matching
        // the column list in the query above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getArticle());
        }
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmark_detail WHERE id = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmark_detail";
      }
    };
  }

  @Override
  public Object insert(final List<? extends BookmarkDetail> items, Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom that the callable runs a transaction. The returned Object
    // is either the Unit result or the suspension marker that Kotlin coroutines expect from a
    // suspend function.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The list is inserted atomically. If the third of three rows throws,
        // setTransactionSuccessful is never reached, and endTransaction in finally also rolls back
        // the first two rows.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmarkDetail.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final BookmarkDetail items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmarkDetail.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final BookmarkDetail item) {
    // Blocking overload that runs on the caller's thread. The assertion throws if the caller is in
    // a coroutine context inherited from a suspending transaction that this thread does not hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkDetail.insert(item);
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
        // The statement exists only once acquired, so binding comes after acquire. A null id binds
        // NULL, and because `id = NULL` is never true in SQL, nothing is deleted. The affected-row
        // count is ignored, so an id with no row completes quietly.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release sits in finally after endTransaction, so the shared statement goes back for
          // reuse even when the delete throws.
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
  public Object get(final String id, Continuation<? super BookmarkDetail> continuation) {
    final String _sql = "SELECT * FROM bookmark_detail WHERE id = ?";
    // Pooled query with one argument slot. It goes back to the pool in the finally below once the
    // single read is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<BookmarkDetail>() {
      @Override
      public BookmarkDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final BookmarkDetail _result;
          // Only the first row is mapped. With no match the result is null, which the Kotlin
          // signature exposes as BookmarkDetail?.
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

  // Column indexes are resolved by name on each call, so column order does not matter, but a
  // missing column throws. NULL cells become null fields.
  private BookmarkDetail __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final String _tmpArticle = _cursor.isNull(_cursorIndexOfArticle) ? null : _cursor.getString(_cursorIndexOfArticle);
    return new BookmarkDetail(_tmpId, _tmpArticle);
  }
}
