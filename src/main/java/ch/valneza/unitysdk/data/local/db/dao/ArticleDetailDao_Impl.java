/*
 * Stores and removes cached article details in the article_detail table through Room, giving each
 * abstract query of ArticleDetailDao a concrete SQL statement. Writes go through one insertion
 * adapter that replaces conflicting rows. Most deletes reuse precompiled shared statements, except
 * the id-list delete, whose placeholder count changes per call. Suspending methods hand their work
 * to CoroutinesRoom.execute, while insertItem and deleteArticlesOlderThan block on the caller's
 * thread. executeInTransaction and save wrap the parent class's logic in withTransaction, so the
 * DAO calls that logic makes join one transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import ch.valneza.unitysdk.data.local.db.model.ArticleDetail;


import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;


public final class ArticleDetailDao_Impl extends ArticleDetailDao {
  /**
   * Every statement is compiled against this database and every transaction is opened on it; all
   * members share it.
   */
  private final RoomDatabase __db;

  /**
   * Shared by both suspending insert overloads and insertItem, so all three write the same five
   * columns under the same replace-on-conflict rule.
   */
  private final EntityInsertionAdapter<ArticleDetail> __insertionAdapterOfArticleDetail;

  /**
   * A shared statement is compiled once and reused across calls; each acquire must be paired with
   * a release, which the methods below do in their finally blocks.
   */
  private final SharedSQLiteStatement __deleteArticlesOlderThanStatement;

  private final SharedSQLiteStatement __deleteArticleIfExpiredStatement;

  private final SharedSQLiteStatement __deleteArticlesStatement;

  private final SharedSQLiteStatement __deleteArticleStatement;

  public ArticleDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleDetail = new EntityInsertionAdapter<ArticleDetail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: inserting a row that conflicts with a stored row on a unique key deletes the
        // old row and writes the new one, so saving an article again refreshes it instead of
        // failing.
        return "INSERT OR REPLACE INTO `article_detail` (`id`,`timestamp`,`contentUpdated`,`categoryId`,`detail`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArticleDetail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // timestamp is a primitive long, so it needs no null check.
        stmt.bindLong(2, value.getTimestamp());
        if (value.getContentUpdated() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentUpdated());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryId());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getArticle());
        }
      }
    };
    this.__deleteArticlesOlderThanStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows without a category age out; a row with categoryId set stays however old it is.
        // Example: with argument 1000, an uncategorized row stamped 999 is deleted, while one
        // stamped 1000 is kept.
        final String _query = "DELETE FROM article_detail WHERE timestamp < ? AND categoryId IS NULL";
        return _query;
      }
    };
    this.__deleteArticleIfExpiredStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the row only when its stored contentUpdated differs from the given value. If
        // either side is NULL, the comparison yields NULL rather than true, so nothing is deleted;
        // a null id likewise matches no row.
        final String _query = "DELETE FROM article_detail WHERE id = ? AND contentUpdated != ?";
        return _query;
      }
    };
    this.__deleteArticlesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM article_detail";
        return _query;
      }
    };
    this.__deleteArticleStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM article_detail WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<? extends ArticleDetail> items,
      Continuation<? super Unit> parameter1) {
    // The true flag makes Room run the callable on its transaction executor, and the call suspends
    // until the callable finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction around the whole batch makes the list insert all-or-nothing: if any row
        // throws, endTransaction runs without setTransactionSuccessful and rolls back the rows
        // already written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleDetail.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object insert(final ArticleDetail items, Continuation<? super Unit> parameter1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleDetail.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteArticleIfExpired(final String id, final String contentUpdated,
      Continuation<? super Unit> parameter2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction opens. The statement returns to the shared
        // pool in finally, even if execution throws.
        final SupportSQLiteStatement _stmt = __deleteArticleIfExpiredStatement.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (contentUpdated == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, contentUpdated);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteArticleIfExpiredStatement.release(_stmt);
        }
      }
    }, parameter2);
  }

  @Override
  public Object deleteArticles(Continuation<? super Unit> parameter0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __deleteArticlesStatement.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteArticlesStatement.release(_stmt);
        }
      }
    }, parameter0);
  }

  @Override
  public Object deleteArticle(final String id, Continuation<? super Unit> parameter1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __deleteArticleStatement.acquire();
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
          __deleteArticleStatement.release(_stmt);
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteArticlesByIds(final String category, final List<String> ids,
      Continuation<? super Unit> parameter2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built on each call because the NOT IN list needs one placeholder per id. For
        // two ids it reads categoryId = ? AND id NOT IN (?,?), with the category at index 1 and
        // the ids at 2 and 3. Rows in the category whose id is not in the list are removed.
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM article_detail WHERE categoryId = ");
        _sb.append("?");
        _sb.append(" AND id NOT IN (");
        // With an empty list no placeholders are added, and SQLite treats NOT IN () as true, so
        // every row of that category is deleted.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_sb, _inputSize);
        _sb.append(")");
        final String _sql = _sb.toString();
        // Compiled fresh on each call because the text depends on the list length, unlike the
        // shared statements.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null category binds NULL, and categoryId = NULL matches no row, so nothing is deleted.
        if (category == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, category);
        }
        _argIndex = 2;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter2);
  }

  @Override
  public void insertItem(final ArticleDetail item) {
    // Throws if the caller is inside a suspending Room transaction; otherwise the write runs
    // synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticleDetail.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteArticlesOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteArticlesOlderThanStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteArticlesOlderThanStatement.release(_stmt);
    }
  }

  @Override
  public Object getById(final String id, Continuation<? super ArticleDetail> parameter1) {
    final String _sql = "SELECT * FROM article_detail WHERE article_detail.id = ?";
    // Acquires a pooled query with one argument slot. It is bound here, before the callable runs,
    // and released in the callable's finally, so each getById call uses its own query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // false: a plain read, run on Room's query executor outside a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<ArticleDetail>() {
      @Override
      public ArticleDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once before reading and throws if the column is
          // missing. The detail column fills the article field of the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfContentUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUpdated");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final ArticleDetail _result;
          // Only the first row is read; when no row matches the id, the call resumes with null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpContentUpdated;
            if (_cursor.isNull(_cursorIndexOfContentUpdated)) {
              _tmpContentUpdated = null;
            } else {
              _tmpContentUpdated = _cursor.getString(_cursorIndexOfContentUpdated);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpArticle;
            if (_cursor.isNull(_cursorIndexOfArticle)) {
              _tmpArticle = null;
            } else {
              _tmpArticle = _cursor.getString(_cursorIndexOfArticle);
            }
            _result = new ArticleDetail(_tmpId,_tmpTimestamp,_tmpContentUpdated,_tmpCategoryId,_tmpArticle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, parameter1);
  }

  // Runs the inherited implementation inside a database transaction.
  @Override
  public Object executeInTransaction(final Function1<? super Continuation<? super Unit>, ?> operation,
      Continuation<? super Unit> parameter1) {
    // withTransaction binds one transaction to this coroutine, so the parent's operation and any
    // DAO calls it makes commit together, or all roll back if it throws.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        return ArticleDetailDao_Impl.super.executeInTransaction(operation, __cont);
      }
    }, parameter1);
  }

  // Runs the inherited implementation inside a database transaction.
  @Override
  public Object save(final ArticleDetail item, Continuation<? super Unit> parameter1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The parent's save receives the continuation from withTransaction, which keeps its
        // suspending DAO calls inside the same transaction.
        return ArticleDetailDao_Impl.super.save(item, __cont);
      }
    }, parameter1);
  }
}
