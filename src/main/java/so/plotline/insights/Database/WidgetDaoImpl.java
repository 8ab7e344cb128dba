/*
 * Runs the widget_data queries on a RoomDatabase. Insert and delete-all each run in their own
 * transaction, which commits only when the statement succeeds. The lookup binds the id, reads at
 * most one row and maps it to a WidgetDataEntity. Null fields bind as SQL NULL and read back as
 * null.
 */
package so.plotline.insights.Database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WidgetDaoImpl implements WidgetDao {
  public final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so inserting a clientElementId that already has a row throws, and the
   * whole batch rolls back.
   */
  public final EntityInsertionAdapter<WidgetDataEntity> __insertionAdapterOfWidgetDataEntity;

  /**
   * One compiled DELETE statement, reused across calls through acquire and release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WidgetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetDataEntity = new EntityInsertionAdapter<WidgetDataEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `widget_data`(`clientElementId`,`widgetData`,`lastUpdated`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull final WidgetDataEntity value) {
        if (value.clientElementId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.clientElementId);
        }
        if (value.widgetData == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.widgetData);
        }
        // lastUpdated is a Long, so an unset time is stored as NULL rather than 0.
        if (value.lastUpdated == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.lastUpdated);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM widget_data";
      }
    };
  }

  @Override
  public void insert(final WidgetDataEntity... widgetData) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers all entities, so a failure on any of them leaves none inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWidgetDataEntity.insert(widgetData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public WidgetDataEntity getByClientElementId(final String clientElementId) {
    final String _sql = "SELECT * FROM widget_data where clientElementId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which equals nothing in SQL, so the lookup then returns null.
    if (clientElementId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientElementId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClientElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientElementId");
      final int _cursorIndexOfWidgetData = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetData");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final WidgetDataEntity _result;
      // No matching row gives null; otherwise only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new WidgetDataEntity();
        _result.clientElementId = _cursor.getString(_cursorIndexOfClientElementId);
        _result.widgetData = _cursor.getString(_cursorIndexOfWidgetData);
        // Checking isNull first keeps a stored NULL as null instead of reading it as a number.
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _result.lastUpdated = null;
        } else {
          _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
