package ch.valneza.unitysdk.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import c.w.a;
import c.w.d_2;
import c.w.l_2;
import c.w.o_2;
import c.w.t.b_2;
import c.y.a.f_2;
import c.y.a.g.e_2;

import ch.valneza.unitysdk.data.local.db.model.ArticleLike;

import i.m_2;
import i.p.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ImageViewExtensionKt;

/**
 * DAO for the article_like table. Writes commit only when setTransactionSuccessful is reached; an
 * exception rolls them back through endTransaction.
 */
public final class ArticleLikesDao_Impl extends ArticleLikesDao {
  private final RoomDatabase __db;

  private final d_2<ArticleLike> __insertionAdapterOfArticleLike;

  private final o_2 __deleteByIdStatement;

  private final o_2 __deleteAllStatement;

  public ArticleLikesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleLike = new d_2<ArticleLike>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced rather than rejected. Bind positions 1 and 2 must follow
        // this column order.
        return "INSERT OR REPLACE INTO `article_like` (`id`,`likeActivityId`) VALUES (?,?)";
      }

      @Override
      public void bind(f_2 stmt, ArticleLike value) {
        // Null values are bound as SQL NULL.
        if (value.getId() == null) {
          ((e_2) stmt).a.bindNull(1);
        } else {
          ((e_2) stmt).a.bindString(1, value.getId());
        }
        if (value.getLikeActivityId() == null) {
          ((e_2) stmt).a.bindNull(2);
        } else {
          ((e_2) stmt).a.bindString(2, value.getLikeActivityId());
        }
      }
    };
    this.__deleteByIdStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // id = NULL never matches, so a null id deletes nothing.
        final String _query = "DELETE FROM article_like WHERE id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new o_2(__db) {
      @Override
      public String createQuery() {
        // This clears every like.
        final String _query = "DELETE FROM article_like";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<? extends ArticleLike> items,
      c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        // A list insert is all or nothing: a failure on any item rolls back the rest.
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleLike.insert(items);
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object insert(final ArticleLike items, c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfArticleLike.insert(items);
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteById(final String id, c_2<? super m_2> parameter1) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        // The id is bound before the transaction opens. The statement is released in finally even
        // if the delete throws.
        final f_2 _stmt = __deleteByIdStatement.acquire();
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
          __deleteByIdStatement.release(_stmt);
        }
      }
    }, parameter1);
  }

  @Override
  public Object deleteAll(c_2<? super m_2> parameter0) {
    return a.b(__db, true, new Callable<m_2>() {
      @Override
      public m_2 call() throws Exception {
        final f_2 _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          ((c.y.a.g.f_2) _stmt).b();
          __db.setTransactionSuccessful();
          return m_2.a;
        } finally {
          __db.endTransaction();
          __deleteAllStatement.release(_stmt);
        }
      }
    }, parameter0);
  }

  @Override
  public void insertItem(final ArticleLike item) {
    // This is the blocking counterpart of insert. The assertion rejects a call made while a
    // suspending transaction is in progress.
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
  public j.a.l2.d_2<List<ArticleLike>> getLikesFlow() {
    final String _sql = "SELECT * FROM article_like";
    final l_2 _statement = l_2.f(_sql, 0);
    // article_like is listed as the table this query reads.
    return a.a(__db, false, new String[]{"article_like"}, new Callable<List<ArticleLike>>() {
      @Override
      public void finalize() {
        _statement.k();
      }

      @Override
      public List<ArticleLike> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = ImageViewExtensionKt.E(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = ImageViewExtensionKt.E(_cursor, "likeActivityId");
          // The list is presized from the row count. An empty table yields an empty list, never
          // null.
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
  public j.a.l2.d_2<ArticleLike> getLikeById(final String id) {
    final String _sql = "SELECT * FROM article_like WHERE article_like.id = ?";
    // The id is bound once at creation and reused by every run of call(). A null id binds NULL,
    // which matches no row.
    final l_2 _statement = l_2.f(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.Y(_argIndex);
    } else {
      _statement.g(_argIndex, id);
    }
    return a.a(__db, false, new String[]{"article_like"}, new Callable<ArticleLike>() {
      @Override
      public void finalize() {
        _statement.k();
      }

      @Override
      public ArticleLike call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = ImageViewExtensionKt.E(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = ImageViewExtensionKt.E(_cursor, "likeActivityId");
          final ArticleLike _result;
          // Only the first row is read, and no match returns null.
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
  public Object getLikes(c_2<? super List<ArticleLike>> parameter0) {
    final String _sql = "SELECT * FROM article_like";
    final l_2 _statement = l_2.f(_sql, 0);
    return a.b(__db, false, new Callable<List<ArticleLike>>() {
      @Override
      public List<ArticleLike> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = ImageViewExtensionKt.E(_cursor, "id");
          final int _cursorIndexOfLikeActivityId = ImageViewExtensionKt.E(_cursor, "likeActivityId");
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
          // This one-shot query runs once, so unlike the flow variants it releases the statement
          // right after reading.
          _statement.k();
        }
      }
    }, parameter0);
  }
}
