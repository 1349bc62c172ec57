/*
 * Backs CommunityDao with a RoomDatabase over the community table. Each row holds an articleId, a
 * categoryId and four nullable integer counts. The constructor prepares a replacing insert adapter
 * and two shared statements: one adds 1 to contentRatings for an article and one clears the table,
 * each in its own transaction. Reads come as a one-shot list by category and as two Flows, one by
 * category and one by article. The Flows re-run their query whenever the community table changes,
 * so an insert or an increment makes every live Flow query again. All rows pass through
 * __entityFromCursor.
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

import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;


@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunityDao_Impl extends CommunityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommunityDataDTO> __insertionAdapterOfCommunityDataDTO;

  private final SharedSQLiteStatement __incrementContentRatingsStatement;
  private final SharedSQLiteStatement __deleteAllStatement;

  public CommunityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommunityDataDTO = new EntityInsertionAdapter<CommunityDataDTO>(__db) {
      @Override
      public String createQuery() {
        // A row that collides with an existing one on a primary or unique key is replaced whole,
        // so all six columns take the new values.
        return "INSERT OR REPLACE INTO `community` (`articleId`,`categoryId`,`likes`,`comments`,`bookmarks`,`contentRatings`) VALUES (?,?,?,?,?,?)";
      }

      // Binds the six placeholders in the column order of the query above: the two strings, then
      // likes, comments, bookmarks and contentRatings.
      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityDataDTO value) {
        if (value.getArticleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArticleId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryId());
        }
        // A null count stays NULL in the table rather than becoming 0. A present Integer is
        // unboxed and widened to long for bindLong, so 12 binds as 12L.
        if (value.getLikes() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLikes());
        }
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getComments());
        }
        if (value.getBookmarks() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBookmarks());
        }
        if (value.getContentRatings() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getContentRatings());
        }
      }
    };
    this.__incrementContentRatingsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The addition happens inside SQLite in a single statement, so the stored count is never
        // read into Kotlin and written back. Two successful calls therefore add 2.
        return "UPDATE community SET contentRatings = IFNULL(contentRatings, 0) + 1 WHERE articleId = ?";
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM community";
      }
    };
  }

  @Override
  public Object insert(final List<? extends CommunityDataDTO> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommunityDataDTO.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final CommunityDataDTO items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommunityDataDTO.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final CommunityDataDTO item) {
    // The assertion makes this blocking insert throw when it is reached from a context inherited
    // from a suspending transaction that this thread does not hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommunityDataDTO.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object incrementContentRatings(final String articleId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A null articleId binds NULL, and `articleId = NULL` matches no row, so the update then
        // touches nothing.
        final SupportSQLiteStatement _stmt = __incrementContentRatingsStatement.acquire();
        if (articleId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, articleId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally, so the shared statement is reusable even after a failed update.
          __incrementContentRatingsStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Empties the table. After that, live list Flows emit empty lists and getItemFlow emits
        // null.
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
  public Flow<List<CommunityDataDTO>> getListFlow(final String categoryId) {
    final String _sql = "SELECT * FROM community WHERE categoryId = ?";
    // Acquired and bound once for the life of the Flow, because each re-run needs the same bound
    // category.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    // Any committed write to community re-runs this query, including writes to rows of other
    // categories.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"community"}, new Callable<List<CommunityDataDTO>>() {
      @Override
      public List<CommunityDataDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Capacity is preset to the row count. No matching rows yield an empty list, never null.
          final List<CommunityDataDTO> _result = new ArrayList<CommunityDataDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query returns to the pool only when this Callable is finalized, since later
      // re-runs still read through it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getByCategoryId(final String categoryId, Continuation<? super List<CommunityDataDTO>> continuation) {
    final String _sql = "SELECT * FROM community WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Same lookup as getListFlow, but read once. A null categoryId binds NULL, and since
    // `categoryId = NULL` is never true, the result is an empty list, not the rows that have no
    // category.
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<CommunityDataDTO>>() {
      @Override
      public List<CommunityDataDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<CommunityDataDTO> _result = new ArrayList<CommunityDataDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query goes back right after this single read, unlike the Flow variants.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<CommunityDataDTO> getItemFlow(final String articleId) {
    final String _sql = "SELECT * FROM community WHERE articleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (articleId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, articleId);
    }
    // Observes one article's row. It re-runs on any community write, including increments to that
    // article.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"community"}, new Callable<CommunityDataDTO>() {
      @Override
      public CommunityDataDTO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CommunityDataDTO _result;
          // Null is emitted while no row has this articleId. If several rows match, only the first
          // is returned.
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

  // Resolves all six columns by name. Each count is checked with isNull first, so NULL reaches the
  // DTO as a null Integer instead of 0.
  private CommunityDataDTO __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
    final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
    final int _cursorIndexOfBookmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarks");
    final int _cursorIndexOfContentRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "contentRatings");
    final String _tmpArticleId = _cursor.isNull(_cursorIndexOfArticleId) ? null : _cursor.getString(_cursorIndexOfArticleId);
    final String _tmpCategoryId = _cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getString(_cursorIndexOfCategoryId);
    final Integer _tmpLikes = _cursor.isNull(_cursorIndexOfLikes) ? null : _cursor.getInt(_cursorIndexOfLikes);
    final Integer _tmpComments = _cursor.isNull(_cursorIndexOfComments) ? null : _cursor.getInt(_cursorIndexOfComments);
    final Integer _tmpBookmarks = _cursor.isNull(_cursorIndexOfBookmarks) ? null : _cursor.getInt(_cursorIndexOfBookmarks);
    final Integer _tmpContentRatings = _cursor.isNull(_cursorIndexOfContentRatings) ? null : _cursor.getInt(_cursorIndexOfContentRatings);
    return new CommunityDataDTO(_tmpArticleId, _tmpCategoryId, _tmpLikes, _tmpComments, _tmpBookmarks, _tmpContentRatings);
  }
}
