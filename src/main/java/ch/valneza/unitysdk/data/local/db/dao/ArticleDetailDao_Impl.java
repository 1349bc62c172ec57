package ch.valneza.unitysdk.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import c.w.a;
import c.w.d_2;
import c.w.o_2;
import c.w.t.b_2;
import c.y.a.f_2;
import c.y.a.g.e_2;

import ch.valneza.unitysdk.data.local.db.model.ArticleDetail;

import i.m_2;
import i.p.c_2;
import i.s.a.l_2;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ImageViewExtensionKt;

/**
 * DAO for the article_detail table. Every write runs between beginTransaction and endTransaction,
 * and it commits only if setTransactionSuccessful is reached; an exception rolls it back.
 */
public final class ArticleDetailDao_Impl extends ArticleDetailDao {
  private final RoomDatabase __db;

  private final d_2<ArticleDetail> __insertionAdapterOfArticleDetail;

  private final o_2 __deleteArticlesOlderThanStatement;

  private final o_2 __deleteArticleIfExpiredStatement;

  private final o_2 __deleteArticlesStatement;

  private final o_2 __deleteArticleStatement;

  public ArticleDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleDetail = new d_2<ArticleDetail>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
        // The bind indices 1–5 below must follow this column order.
        return "INSERT OR REPLACE INTO `article_detail` (`id`,`timestamp`,`contentUpdated`,`categoryId`,`detail`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, ArticleDetail value) {
        // Null fields are bound as SQL NULL. Position 5 takes getArticle but writes the `detail`
        // column.
        if (value.getId() == null) {
          ((e_2) stmt).a.bindNull(1);
        } else {
          ((e_2) stmt).a.bindString(1, value.getId());
        }
        ((e_2) stmt).a.bindLong(2, value.getTimestamp());
        if (value.getContentUpdated() == null) {
          ((e_2) stmt).a.bindNull(3);
        } else {
          ((e_2) stmt).a.bindString(3, value.getContentUpdated());
        }
        if (value.getCategoryId() == null) {
          ((e_2) stmt).a.bindNull(4);
        } else {
          ((e_2) stmt).a.bindString(4, value.getCategoryId());
        }
        if (value.getArticle() == null) {
          ((e_2) stmt).a.bindNull(5);
        } else {
          ((e_2) stmt).a.bindString(5, value.getArticle());
        }
      }
    };
    this.__deleteArticlesOlderThanStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // Only rows without a category are pruned by age, so categorized rows survive however old
        // they are. The comparison is strict, so a row stamped exactly at the cutoff is kept.
        final String _query = "DELETE FROM article_detail WHERE timestamp < ? AND categoryId IS NULL";
        return _query;
      }
    };
    this.__deleteArticleIfExpiredStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when its stored contentUpdated differs from the given value. A
        // comparison with NULL is never true in SQL, so a null argument, a null id or a stored
        // NULL deletes nothing.
        final String _query = "DELETE FROM article_detail WHERE id = ? AND contentUpdated != ?";
        return _query;
      }
    };
    this.__deleteArticlesStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // This clears the whole table, categorized rows included.
        final String _query = "DELETE FROM article_detail";
        return _query;
      }
    };
    this.__deleteArticleStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // id = NULL never matches, so a null id deletes nothing.
        final String _query = "DELETE FROM article_detail WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<? extends ArticleDetail> items,
      c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        // With the transaction, a list is written all or nothing: a failure on one item rolls back
        // the earlier ones.
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleDetail.insert(items);
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object insert(final ArticleDetail items, c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleDetail.insert(items);
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteArticleIfExpired(final String id, final String contentUpdated,
      c_2<? super m_2> parameter2) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        // Arguments are bound before the transaction opens.
        final f_2 _stmt = __deleteArticleIfExpiredStatement.acquire();
        int _argIndex = 1;
        if (id == null) {
          ((e_2) _stmt).a.bindNull(_argIndex);
        } else {
          ((e_2) _stmt).a.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (contentUpdated == null) {
          ((e_2) _stmt).a.bindNull(_argIndex);
        } else {
          ((e_2) _stmt).a.bindString(_argIndex, contentUpdated);
        }
        __db.beginTransaction();
        try {
          ((c.y.a.g.f_2) _stmt).b();
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
          // Releasing in finally gives the statement back even when execution or the commit
          // throws.
          __deleteArticleIfExpiredStatement.release(_stmt);
        }
      }
    }, parameter2);
  }

  @Override
  public Object deleteArticles(c_2<? super m_2> parameter0) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        final f_2 _stmt = __deleteArticlesStatement.acquire();
        __db.beginTransaction();
        try {
          ((c.y.a.g.f_2) _stmt).b();
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
          __deleteArticlesStatement.release(_stmt);
        }
      }
    }, parameter0);
  }

  @Override
  public Object deleteArticle(final String id, c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        final f_2 _stmt = __deleteArticleStatement.acquire();
        int _argIndex = 1;
        if (id == null) {
          ((e_2) _stmt).a.bindNull(_argIndex);
        } else {
          ((e_2) _stmt).a.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          ((c.y.a.g.f_2) _stmt).b();
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
          __deleteArticleStatement.release(_stmt);
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteArticlesByIds(final String category, final List<String> ids,
      c_2<? super m_2> parameter2) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        final StringBuilder _sb = new StringBuilder();
        // This deletes rows of the given category whose id is not in ids. A null category matches
        // nothing. A null entry in ids makes NOT IN never true, so nothing is deleted.
        _sb.append("DELETE FROM article_detail WHERE categoryId = ");
        _sb.append("?");
        _sb.append(" AND id NOT IN (");
        // The binding loop expects one placeholder per id after the category. For example, 3 ids
        // are bound at indices 2–4 and the category at 1.
        final int _inputSize = ids.size();
        c.w.t.c_2.a(_sb, _inputSize);
        _sb.append(")");
        final String _sql = _sb.toString();
        // The SQL changes with the list size, so it is compiled on each call rather than held in a
        // field.
        final f_2 _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (category == null) {
          ((e_2) _stmt).a.bindNull(_argIndex);
        } else {
          ((e_2) _stmt).a.bindString(_argIndex, category);
        }
        _argIndex = 2;
        for (String _item : ids) {
          if (_item == null) {
            ((e_2) _stmt).a.bindNull(_argIndex);
          } else {
            ((e_2) _stmt).a.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          ((c.y.a.g.f_2) _stmt).b();
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter2);
  }

  @Override
  public void insertItem(final ArticleDetail item) {
    // This is the blocking counterpart of insert. The assertion rejects a call made while a
    // suspending transaction is in progress.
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
    // The timestamp is bound as a long and compared against the stored `timestamp` column.
    final f_2 _stmt = __deleteArticlesOlderThanStatement.acquire();
    int _argIndex = 1;
    ((e_2) _stmt).a.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      ((c.y.a.g.f_2) _stmt).b();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteArticlesOlderThanStatement.release(_stmt);
    }
  }

  @Override
  public Object getById(final String id, c_2<? super ArticleDetail> parameter1) {
    final String _sql = "SELECT * FROM article_detail WHERE article_detail.id = ?";
    // The argument is bound once, before the query runs.
    final c.w.l_2 _statement = c.w.l_2.f(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.Y(_argIndex);
    } else {
      _statement.g(_argIndex, id);
    }
    return a.b(__db, false, new Callable<ArticleDetail>() {
      @Override
      public ArticleDetail call() throws Exception {
        // Only the first row is read, and no match returns null. A stored NULL in id,
        // contentUpdated, categoryId or detail comes back as a null field.
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = ImageViewExtensionKt.E(_cursor, "id");
          final int _cursorIndexOfTimestamp = ImageViewExtensionKt.E(_cursor, "timestamp");
          final int _cursorIndexOfContentUpdated = ImageViewExtensionKt.E(_cursor, "contentUpdated");
          final int _cursorIndexOfCategoryId = ImageViewExtensionKt.E(_cursor, "categoryId");
          // The `detail` column fills the article argument, mirroring bind position 5.
          final int _cursorIndexOfArticle = ImageViewExtensionKt.E(_cursor, "detail");
          final ArticleDetail _result;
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
          // The statement is released in finally, so it is freed even when reading the cursor
          // throws.
          _statement.k();
        }
      }
    }, parameter1);
  }

  // Runs the inherited implementation inside a database transaction.
  @Override
  public Object executeInTransaction(final l_2<? super c_2<? super m_2>, ?> operation,
      c_2<? super m_2> parameter1) {
    return ImageViewExtensionKt.y0(__db, new l_2<c_2<? super m_2>, Object>() {
      @Override
      public Object invoke(c_2<? super m_2> __cont) {
        // The call goes through super; calling this method again would recurse instead of reaching
        // the inherited body.
        return ArticleDetailDao_Impl.super.executeInTransaction(operation, __cont);
      }
    }, parameter1);
  }

  // Runs the inherited implementation inside a database transaction.
  @Override
  public Object save(final ArticleDetail item, c_2<? super m_2> parameter1) {
    return ImageViewExtensionKt.y0(__db, new l_2<c_2<? super m_2>, Object>() {
      @Override
      public Object invoke(c_2<? super m_2> __cont) {
        // Calling super keeps this override from calling itself.
        return ArticleDetailDao_Impl.super.save(item, __cont);
      }
    }, parameter1);
  }
}
