/*
 * Backs ArticleSharesDao with hand-bound SQLite statements on one RoomDatabase. Every suspend
 * method wraps its work in a Callable and hands it to CoroutinesRoom.execute, which suspends the
 * caller until the work has run and then resumes it with the result. Writes open an explicit
 * transaction that commits only after setTransactionSuccessful. The two delete statements are
 * compiled once and shared, so each call acquires, binds and releases them. Reads build a fresh
 * query per call and turn rows back into ArticleShare through __entityFromCursor, with sharedAt
 * kept as epoch milliseconds.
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

import ch.valneza.unitysdk.data.local.db.converter.InstantConverter;
import ch.valneza.unitysdk.data.local.db.model.ArticleShare;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import org.threeten.bp.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleSharesDao_Impl extends ArticleSharesDao {
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so an id already stored has its sharedAt overwritten instead of
  // causing a conflict error.
  private final EntityInsertionAdapter<ArticleShare> __insertionAdapterOfArticleShare;

  // Shared across calls; each acquire must be paired with a release so the compiled statement can
  // be handed out again.
  private final SharedSQLiteStatement __deleteByIdStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public ArticleSharesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleShare = new EntityInsertionAdapter<ArticleShare>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `article_share` (`id`,`sharedAt`) VALUES (?,?)";
      }

      // Parameter indexes are 1-based and follow the column list: 1 is id, 2 is sharedAt.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleShare value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // An Instant one second after the epoch binds 1000; a null sharedAt binds SQL NULL.
        final Long _tmpSharedAt = InstantConverter.toEpochMilli(value.getSharedAt());
        if (_tmpSharedAt == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmpSharedAt);
        }
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM article_share WHERE id = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM article_share";
      }
    };
  }

  // The whole list goes in one transaction, so an exception part-way rolls back every row of it.
  @Override
  public Object insert(final List<? extends ArticleShare> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleShare.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // If setTransactionSuccessful has not run, endTransaction rolls back, which is what
          // happens when the insert throws.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ArticleShare items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleShare.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final ArticleShare item) {
    // Rejects being called while a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleShare.insert(item);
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
        // The id is bound before the transaction begins; release sits in finally so the statement
        // is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          // An id with no row deletes nothing and raises no error.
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
        // No parameters to bind; the table is emptied inside its own transaction.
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
  public Object getShares(Continuation<? super List<ArticleShare>> continuation) {
    final String _sql = "SELECT * FROM article_share";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read runs without opening a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ArticleShare>>() {
      @Override
      public List<ArticleShare> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<ArticleShare> _result = new ArrayList<ArticleShare>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is released only after the cursor is closed, on every path.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Columns are found by name, so SELECT * column order does not matter, and a missing column
  // throws.
  private ArticleShare __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedAt");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final Long _tmpSharedAtMillis = _cursor.isNull(_cursorIndexOfSharedAt) ? null : _cursor.getLong(_cursorIndexOfSharedAt);
    // Stored millis turn back into an Instant: 1000 gives one second after the epoch, and NULL
    // stays null.
    final Instant _tmpSharedAt = InstantConverter.fromEpochMilli(_tmpSharedAtMillis);
    return new ArticleShare(_tmpId, _tmpSharedAt);
  }
}
