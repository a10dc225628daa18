/*
 * Maps PostReportType objects to and from the post_report table through Room. The constructor
 * builds one insert adapter and one shared DELETE statement on the given RoomDatabase. Each write
 * method runs inside a database transaction that commits only once setTransactionSuccessful has
 * been reached. getAll runs the SELECT once on the calling thread, while getAllAsLiveData hands
 * the same cursor-to-object mapping to Room's invalidation tracker so it re-runs whenever
 * post_report changes. reload wraps the interface's default reload body in one transaction so its
 * steps commit or roll back together.
 */
package com.zalnetra.social.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnetra.social.models.posts.report.PostReportType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the post_report table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostReportTypesDao_Impl implements PostReportTypesDao {
  // Database that every query and transaction here runs against; it is also passed to the adapters
  // so they compile their statements on it.
  private final RoomDatabase __db;

  // Compiles the INSERT OR IGNORE once and binds one PostReportType per row; both insert and
  // insertAll go through it.
  private final EntityInsertionAdapter<PostReportType> __insertionAdapterOfPostReportType;

  // Reusable DELETE statement; removeAll must acquire it before use and hand it back with release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public PostReportTypesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostReportType = new EntityInsertionAdapter<PostReportType>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that would break a constraint on the table is dropped without an
        // error and the stored row stays unchanged. The placeholder order must match the bind
        // indexes below, from id at 1 to code at 7.
        return "INSERT OR IGNORE INTO `post_report` (`id`,`createdAt`,`updatedAt`,`deletedAt`,`isDeleted`,`name_key`,`code`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostReportType value) {
        // Each nullable getter is checked first so that a null field is written as SQL NULL, since
        // bindLong and bindString need a value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpdatedAt());
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeletedAt());
        }
        if (value.isDeleted() == null) {
          stmt.bindNull(5);
        } else {
          // isDeleted is compared with null above, so it is a boxed value that is unboxed here
          // only after that check.
          stmt.bindLong(5, value.isDeleted());
        }
        if (value.getName_key() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName_key());
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so executing this empties the whole table.
        final String _query = "DELETE FROM post_report";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<PostReportType>> getAllAsLiveData() {
    // acquire takes a statement from Room's pool sized for zero bind arguments.
    final String _sql = "SELECT * FROM post_report";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a fresh list each time post_report is invalidated, and the false flag keeps
    // the read outside a transaction. The Callable runs on Room's query executor, not on the
    // caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"post_report"}, false, new Callable<List<PostReportType>>() {
      @Override
      public List<PostReportType> call() throws Exception {
        // The same _statement is reused on every re-run, which is why it is released only in
        // finalize below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per run, so a missing column throws instead of
          // reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfName_key = CursorUtil.getColumnIndexOrThrow(_cursor, "name_key");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          // Presizing by getCount avoids regrowth, and an empty table yields an empty list, never
          // null.
          final List<PostReportType> _result = new ArrayList<PostReportType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PostReportType _item;
            final Integer _tmpId;
            // getInt cannot express NULL, so the isNull check keeps a missing id as null instead
            // of a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpCreatedAt;
            // getString already returns null for a NULL column, so the string fields need no
            // check.
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpDeletedAt;
            _tmpDeletedAt = _cursor.getString(_cursorIndexOfDeletedAt);
            final Integer _tmpIsDeleted;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmpIsDeleted = null;
            } else {
              _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            final String _tmpName_key;
            _tmpName_key = _cursor.getString(_cursorIndexOfName_key);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item = new PostReportType(_tmpId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpIsDeleted,_tmpName_key,_tmpCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is garbage collected, because the
      // LiveData may call call() any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PostReportType> getAll() {
    final String _sql = "SELECT * FROM post_report";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails instead of blocking when called from a context that inherited a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfName_key = CursorUtil.getColumnIndexOrThrow(_cursor, "name_key");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final List<PostReportType> _result = new ArrayList<PostReportType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostReportType _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final String _tmpDeletedAt;
        _tmpDeletedAt = _cursor.getString(_cursorIndexOfDeletedAt);
        final Integer _tmpIsDeleted;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmpIsDeleted = null;
        } else {
          _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        final String _tmpName_key;
        _tmpName_key = _cursor.getString(_cursorIndexOfName_key);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item = new PostReportType(_tmpId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpIsDeleted,_tmpName_key,_tmpCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are freed, even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<PostReportType> items) {
    // All items go in one transaction: an exception on any item skips setTransactionSuccessful, so
    // endTransaction rolls back the ones already written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostReportType.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PostReportType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostReportType.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it returns to the pool on failure too.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // The row count returned by executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void reload(final List<PostReportType> items) {
    // The interface's default reload body runs with this DAO as receiver, so DAO calls it makes
    // nest inside this transaction. An exception anywhere skips setTransactionSuccessful, and
    // endTransaction then undoes all of it.
    __db.beginTransaction();
    try {
      PostReportTypesDao.DefaultImpls.reload(PostReportTypesDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
