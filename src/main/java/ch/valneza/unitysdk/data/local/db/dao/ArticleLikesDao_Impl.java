/*
 * Persists article likes in the article_like table, each row pairing an id with a likeActivityId,
 * and serves them back through Room. Writes use one replace-on-conflict insertion adapter and two
 * shared delete statements, run from suspending methods on Room's transaction executor, plus the
 * blocking insertItem. Reads come in two forms: getLikes returns a one-off snapshot, while
 * getLikesFlow and getLikeById return Flows that re-run their query whenever article_like changes.
 * Every read path maps cursor rows to ArticleLike the same way, turning SQL NULL into null
 * strings.
 */
package ch.valneza.unitysdk.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import ch.valneza.unitysdk.data.local.db.model.ArticleLike;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;


public final class ArticleLikesDao_Impl extends ArticleLikesDao {
  private final RoomDatabase __db;

  /**
   * Used by both insert overloads and insertItem. A like that conflicts with a stored row on a
   * unique key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<ArticleLike> __insertionAdapterOfArticleLike;

  /**
   * A shared statement is compiled once and reused; each acquire is matched by a release in the
   * finally block of the method that uses it.
   */
  private final SharedSQLiteStatement __deleteByIdStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  public ArticleLikesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleLike = new EntityInsertionAdapter<ArticleLike>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `article_like` (`id`,`likeActivityId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleLike value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLikeActivityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLikeActivityId());
        }
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM article_like WHERE id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM article_like";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<? extends ArticleLike> items,
      Continuation<? super Unit> parameter1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction for the whole list: if a failure happens partway, none of the batch is
        // kept, because the transaction ends without being marked successful.
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleLike.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object insert(final ArticleLike items, Continuation<? super Unit> parameter1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleLike.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteById(final String id, Continuation<? super Unit> parameter1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A null id binds NULL, and id = NULL matches no row, so the delete removes nothing.
        final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteByIdStatement.release(_stmt);
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> parameter0) {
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
    }, parameter0);
  }

  @Override
  public void insertItem(final ArticleLike item) {
    // Throws if called inside a suspending Room transaction; otherwise the write blocks the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleLike.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<ArticleLike>> getLikesFlow() {
    final String _sql = "SELECT * FROM article_like";
    // The query is acquired once per Flow and reused on every re-run. It is released in finalize,
    // not after each run, so it stays valid while the Flow is still collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room calls the callable again whenever article_like is written, so collectors get a fresh
    // list after each insert or delete. false means the reads run outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"article_like"}, new Callable<List<ArticleLike>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<ArticleLike> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "likeActivityId");
          // The list is sized from the row count; an empty table yields an empty list, not null.
          final List<ArticleLike> _result = new ArrayList<ArticleLike>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleLike _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLikeActivityId;
            if (_cursor.isNull(_cursorIndexOfLikeActivityId)) {
              _tmpLikeActivityId = null;
            } else {
              _tmpLikeActivityId = _cursor.getString(_cursorIndexOfLikeActivityId);
            }
            _item = new ArticleLike(_tmpId,_tmpLikeActivityId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flow<ArticleLike> getLikeById(final String id) {
    final String _sql = "SELECT * FROM article_like WHERE article_like.id = ?";
    // The id is bound once when the Flow is built, so every re-run looks up the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"article_like"}, new Callable<ArticleLike>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public ArticleLike call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "likeActivityId");
          final ArticleLike _result;
          // Emits the first matching row, or null when the like is absent, so collectors see null
          // once the like is deleted.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLikeActivityId;
            if (_cursor.isNull(_cursorIndexOfLikeActivityId)) {
              _tmpLikeActivityId = null;
            } else {
              _tmpLikeActivityId = _cursor.getString(_cursorIndexOfLikeActivityId);
            }
            _result = new ArticleLike(_tmpId,_tmpLikeActivityId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Object getLikes(Continuation<? super List<ArticleLike>> parameter0) {
    final String _sql = "SELECT * FROM article_like";
    // Unlike in the Flow variants, this query is released in finally after its single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A one-time read on Room's query executor; the call suspends until the list is built.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ArticleLike>>() {
      @Override
      public List<ArticleLike> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "likeActivityId");
          final List<ArticleLike> _result = new ArrayList<ArticleLike>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleLike _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLikeActivityId;
            if (_cursor.isNull(_cursorIndexOfLikeActivityId)) {
              _tmpLikeActivityId = null;
            } else {
              _tmpLikeActivityId = _cursor.getString(_cursorIndexOfLikeActivityId);
            }
            _item = new ArticleLike(_tmpId,_tmpLikeActivityId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, parameter0);
  }
}
