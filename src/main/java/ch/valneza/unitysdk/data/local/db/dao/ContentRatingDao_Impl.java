/*
 * Backs ContentRatingDao with a RoomDatabase over the content_rating table, whose rows pair an id
 * and a metaDataId with a boolean vote. Inserts replace conflicting rows, and deleteAll reuses one
 * shared statement. get reads one row by id. getByMetaDataIdsFlow builds its SQL at call time with
 * one placeholder per requested metaDataId and re-runs it whenever the table changes. The vote
 * travels as an integer: bind writes 1 or 0, and __entityFromCursor turns any non-zero value back
 * into true.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.valneza.unitysdk.data.local.db.model.ContentRatingDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;


@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentRatingDao_Impl extends ContentRatingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentRatingDTO> __insertionAdapterOfContentRatingDTO;

  private final SharedSQLiteStatement __deleteAllStatement;

  public ContentRatingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentRatingDTO = new EntityInsertionAdapter<ContentRatingDTO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `content_rating` (`id`,`metaDataId`,`vote`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentRatingDTO value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMetaDataId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMetaDataId());
        }
        // vote is a non-null Boolean stored as 1 for true and 0 for false, so unlike the string
        // columns it has no NULL branch.
        final int _tmpVote = value.getVote() ? 1 : 0;
        stmt.bindLong(3, _tmpVote);
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM content_rating";
      }
    };
  }

  @Override
  public Object insert(final List<? extends ContentRatingDTO> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentRatingDTO.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ContentRatingDTO items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentRatingDTO.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertItem(final ContentRatingDTO item) {
    // Blocking insert on the caller's thread. The assertion rejects calls from a context inherited
    // from a suspending transaction that this thread does not hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentRatingDTO.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // After the table is cleared, every live getByMetaDataIdsFlow re-runs and emits an empty
        // list.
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
  public Object get(final String id, Continuation<? super ContentRatingDTO> continuation) {
    final String _sql = "SELECT * FROM content_rating WHERE id = ?";
    // Pooled query with one slot, returned to the pool in the finally below after the single read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ContentRatingDTO>() {
      @Override
      public ContentRatingDTO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ContentRatingDTO _result;
          // Only the first row is mapped. With no row for the id the result is null.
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
  public Flow<List<ContentRatingDTO>> getByMetaDataIdsFlow(final List<String> metaDataIds) {
    // The SQL text is assembled on each call because its placeholder count follows the list. For
    // ["a","b","c"], appendPlaceholders writes "?,?,?" and the query ends in IN (?,?,?).
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM content_rating WHERE metaDataId IN (");
    final int _inputSize = metaDataIds.size();
    // An empty list gives IN (), which SQLite accepts and which matches no rows, so the Flow then
    // emits empty lists.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query is requested with as many argument slots as there are ids.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    // SQLite arguments are 1-based, so the element at list position 0 goes to slot 1 and each
    // later element to the next slot.
    int _argIndex = 1;
    for (String _item : metaDataIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Subscribes to content_rating, so any committed write there re-runs the IN query with the
    // same bound ids.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"content_rating"}, new Callable<List<ContentRatingDTO>>() {
      @Override
      public List<ContentRatingDTO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty result gives an empty list, never null.
          final List<ContentRatingDTO> _result = new ArrayList<ContentRatingDTO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is kept for every re-run and returns to the pool only when this Callable
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Resolves id, metaDataId and vote by name, and a missing column throws. The two string columns
  // map NULL to null.
  private ContentRatingDTO __entityFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfMetaDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataId");
    final int _cursorIndexOfVote = CursorUtil.getColumnIndexOrThrow(_cursor, "vote");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final String _tmpMetaDataId = _cursor.isNull(_cursorIndexOfMetaDataId) ? null : _cursor.getString(_cursorIndexOfMetaDataId);
    // vote is read without an isNull check, and any non-zero integer means true: 1 and 2 give
    // true, 0 gives false.
    final boolean _tmpVote = _cursor.getInt(_cursorIndexOfVote) != 0;
    return new ContentRatingDTO(_tmpId, _tmpMetaDataId, _tmpVote);
  }
}
