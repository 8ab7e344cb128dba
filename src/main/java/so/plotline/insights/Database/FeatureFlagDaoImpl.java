/*
 * Runs the feature_flags queries on a RoomDatabase through SQLite statements. Each method binds
 * Java values to numbered placeholders and reads them back with the same mapping: null becomes SQL
 * NULL and Boolean becomes the integer 1 or 0. Insert and update each run in their own
 * transaction, which commits only if the statement finishes without throwing. The insert adapter
 * and the update statement are built once per instance and reused across calls.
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

public final class FeatureFlagDaoImpl implements FeatureFlagDao {
  /**
   * Database that every method runs on; it supplies transactions, statement compilation and the
   * query cursor.
   */
  public final RoomDatabase __db;

  /**
   * Binds one record per INSERT OR ABORT, so a featureFlagId that already has a row makes insert
   * throw.
   */
  public final EntityInsertionAdapter<FeatureFlagRecord> __insertionAdapterOfFeatureFlagRecord;

  /**
   * A single compiled UPDATE statement, acquired and released around each updateFlag call so it is
   * not recompiled each time.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFlag;

  public FeatureFlagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeatureFlagRecord = new EntityInsertionAdapter<FeatureFlagRecord>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `feature_flags`(`featureFlagId`,`key`,`inTargetGroup`,`experimentType`,`variantId`,`payload`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull final FeatureFlagRecord value) {
        if (value.featureFlagId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.featureFlagId);
        }
        if (value.key == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.key);
        }
        // Boolean becomes 1 or 0 and null stays NULL, so true, false and unset stay distinct; for
        // example, false binds placeholder 3 to 0.
        final Integer _tmp;
        if (value.inTargetGroup == null) {
          _tmp = null;
        } else {
          _tmp = value.inTargetGroup ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        if (value.experimentType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.experimentType);
        }
        if (value.variantId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.variantId);
        }
        if (value.payload == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.payload);
        }
      }
    };
    this.__preparedStmtOfUpdateFlag = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE feature_flags SET `key` = ?, inTargetGroup = ?, experimentType = ?, variantId = ?, payload = ? WHERE featureFlagId = ?";
      }
    };
  }

  @Override
  public void insert(final FeatureFlagRecord... featureFlagData) {
    __db.assertNotSuspendingTransaction();
    // All records share one transaction, so a multi-record insert is all or nothing: if the second
    // of two records clashes on its id, endTransaction without setTransactionSuccessful discards
    // the first as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeatureFlagRecord.insert(featureFlagData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFlag(final String featureFlagId, final String key, final Boolean inTargetGroup,
      final String experimentType, final String variantId, final String payload) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlag.acquire();
    // Arguments bind in SQL placeholder order, not parameter order: the five SET values take 1 to
    // 5, and featureFlagId, used in WHERE, takes 6.
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    _argIndex = 2;
    final Integer _tmp;
    if (inTargetGroup == null) {
      _tmp = null;
    } else {
      _tmp = inTargetGroup ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (experimentType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, experimentType);
    }
    _argIndex = 4;
    if (variantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, variantId);
    }
    _argIndex = 5;
    if (payload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, payload);
    }
    _argIndex = 6;
    // A null id binds NULL, and featureFlagId = NULL is never true in SQL, so the update then
    // touches no row.
    if (featureFlagId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, featureFlagId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so zero rows is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after the transaction ends returns the shared statement for the next call, even
      // when execution throws.
      __preparedStmtOfUpdateFlag.release(_stmt);
    }
  }

  @Override
  public FeatureFlagRecord getByFeatureFlagId(final String featureFlagId) {
    final String _sql = "SELECT * FROM feature_flags where featureFlagId = ? LIMIT 1";
    // Pooled query object sized for one argument; it must go back through release once the cursor
    // is done, which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (featureFlagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, featureFlagId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name, and the lookup throws if the result lacks any of
      // these columns.
      final int _cursorIndexOfFeatureFlagId = CursorUtil.getColumnIndexOrThrow(_cursor, "featureFlagId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfInTargetGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "inTargetGroup");
      final int _cursorIndexOfExperimentType = CursorUtil.getColumnIndexOrThrow(_cursor, "experimentType");
      final int _cursorIndexOfVariantId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final FeatureFlagRecord _result;
      // Only the first row is read; with no matching row, including when the id is null, the
      // method returns null.
      if (_cursor.moveToFirst()) {
        _result = new FeatureFlagRecord();
        _result.featureFlagId = _cursor.getString(_cursorIndexOfFeatureFlagId);
        _result.key = _cursor.getString(_cursorIndexOfKey);
        final Integer _tmp;
        // NULL maps back to null and any nonzero integer maps to true, so 1 reads as true and 0 as
        // false.
        if (_cursor.isNull(_cursorIndexOfInTargetGroup)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInTargetGroup);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.inTargetGroup = _tmp_1;
        _result.experimentType = _cursor.getString(_cursorIndexOfExperimentType);
        _result.variantId = _cursor.getString(_cursorIndexOfVariantId);
        _result.payload = _cursor.getString(_cursorIndexOfPayload);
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
