/*
 * Backs ArticleStateDao, storing one read time per story id in article_state. Each suspend method
 * passes a Callable to CoroutinesRoom.execute with a flag saying whether it runs in a transaction,
 * and the coroutine resumes with the Callable's result. Inserts and deletes begin a transaction,
 * mark it successful only after the statement runs, and end it in finally, so a thrown error
 * leaves the table unchanged. The delete statements are kept per DAO and reused through acquire
 * and release. get acquires a new query on each call and maps rows with __entityFromCursor.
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
import ch.valneza.unitysdk.data.local.db.model.ArticleState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import org.threeten.bp.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleStateDao_Impl extends ArticleStateDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so saving a read time for a known id replaces the earlier one.
  private final EntityInsertionAdapter<ArticleState> __insertionAdapterOfArticleState;

  private final SharedSQLiteStatement __deleteByIdStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public ArticleStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleState = new EntityInsertionAdapter<ArticleState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `article_state` (`id`,`readAt`) VALUES (?,?)";
      }

      // Binds id at 1 and readAt at 2, in the order of the INSERT columns; a null id binds NULL
      // rather than throwing.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleState value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // readAt goes in as epoch millis: an Instant 2.5 seconds after the epoch binds 2500, and
        // no read time binds NULL.
        final Long _tmpReadAt = InstantConverter.toEpochMilli(value.getReadAt());
        if (_tmpReadAt == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmpReadAt);
        }
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM article_state WHERE id = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM article_state";
      }
    };
  }

  // One transaction around the batch keeps the write all or nothing.
  @Override
  public Object insert(final List<? extends ArticleState> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleState.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-row form of the same replace-on-conflict write.
  @Override
  public Object insert(final ArticleState items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleState.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final ArticleState item) {
    // Guards against running this blocking write while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleState.insert(item);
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
        // Takes the shared compiled DELETE and binds the id before the transaction starts.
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
          // Release follows endTransaction in finally, so the shared statement is returned whether
          // or not the delete succeeded.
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
        // Clears every read mark at once; there is nothing to bind.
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
  public Object get(Continuation<? super List<ArticleState>> continuation) {
    final String _sql = "SELECT * FROM article_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Read-only, so no transaction is requested.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ArticleState>>() {
      @Override
      public List<ArticleState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Zero rows give an empty list; rows are appended in the order the cursor returns them.
          final List<ArticleState> _result = new ArrayList<ArticleState>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the cursor is closed, also when mapping a row throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Resolves columns by name on each call. A NULL readAt becomes a null Instant, and 1500 becomes
  // 1.5 seconds after the epoch.
  private ArticleState __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "readAt");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final Long _tmpReadAtMillis = _cursor.isNull(_cursorIndexOfReadAt) ? null : _cursor.getLong(_cursorIndexOfReadAt);
    final Instant _tmpReadAt = InstantConverter.fromEpochMilli(_tmpReadAtMillis);
    return new ArticleState(_tmpId, _tmpReadAt);
  }
}
