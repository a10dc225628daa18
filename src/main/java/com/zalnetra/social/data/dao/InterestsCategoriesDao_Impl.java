/*
 * Reads and writes InterestCategory rows of interests_post_category through Room. The constructor
 * builds reusable statements: two insert adapters that differ only in their conflict clause, a
 * delete-by-id adapter and a shared delete-all statement. Each write opens its own transaction, so
 * a list insert commits or rolls back as a whole. Reads come either as blocking lists or as
 * LiveData that Room reruns when the table changes. Every read maps columns by name into the
 * four-argument InterestCategory constructor.
 */
package com.zalnetra.social.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnetra.social.models.interests.InterestCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the interests_post_category table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InterestsCategoriesDao_Impl implements InterestsCategoriesDao {
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter behind the WithIgnore methods: a row that conflicts with a stored one
  // is skipped, and the stored row is kept.
  private final EntityInsertionAdapter<InterestCategory> __insertionAdapterOfInterestCategory;

  // INSERT OR REPLACE adapter behind the WithReplace methods: a conflicting stored row gives way
  // to the incoming one.
  private final EntityInsertionAdapter<InterestCategory> __insertionAdapterOfInterestCategory_1;

  private final EntityDeletionOrUpdateAdapter<InterestCategory> __deletionAdapterOfInterestCategory;

  // A single compiled DELETE shared between removeAll calls; each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public InterestsCategoriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInterestCategory = new EntityInsertionAdapter<InterestCategory>(__db) {
      @Override
      public String createQuery() {
        // The placeholders follow the column list, so bind index 1 is id, 2 is name, 3 is
        // imagePath and 4 is isChecked.
        return "INSERT OR IGNORE INTO `interests_post_category` (`id`,`name`,`imagePath`,`isChecked`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterestCategory value) {
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so a missing name is bound as SQL NULL instead.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImagePath());
        }
        // isChecked is stored as the integer the entity holds. The selected-item queries match
        // only the value 1, so a stored 2 would not count as selected.
        stmt.bindLong(4, value.isChecked());
      }
    };
    this.__insertionAdapterOfInterestCategory_1 = new EntityInsertionAdapter<InterestCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `interests_post_category` (`id`,`name`,`imagePath`,`isChecked`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterestCategory value) {
        // The binding is the same as in the ignore adapter; only the conflict clause in
        // createQuery differs, so the two are changed together.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImagePath());
        }
        stmt.bindLong(4, value.isChecked());
      }
    };
    this.__deletionAdapterOfInterestCategory = new EntityDeletionOrUpdateAdapter<InterestCategory>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row with that id is removed whatever its other columns hold;
        // an absent id deletes nothing.
        return "DELETE FROM `interests_post_category` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterestCategory value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause and no bind arguments; it clears every row.
        final String _query = "DELETE FROM interests_post_category";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<InterestCategory>> getAllAsLiveData() {
    // Reads the whole table in whatever order SQLite returns, since there is no ORDER BY.
    final String _sql = "SELECT * FROM interests_post_category";
    // A pooled query object with no arguments. It lives as long as the LiveData's callable,
    // because it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the callable on its query executor each time interests_post_category changes
    // while the LiveData is observed. The false argument means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"interests_post_category"}, false, new Callable<List<InterestCategory>>() {
      @Override
      public List<InterestCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per cursor; a missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<InterestCategory> _result = new ArrayList<InterestCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InterestCategory _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final int _tmpIsChecked;
            _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked);
            _item = new InterestCategory(_tmpId,_tmpName,_tmpImagePath,_tmpIsChecked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, because every change notification
        // reruns this same statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<InterestCategory>> getGetSelectedItemsAsLiveData() {
    // Uses the same mapping as getAllAsLiveData, filtered to isChecked = 1. The LiveData watches
    // the whole table, so a change to any row reruns the query, even when no selected row changed.
    final String _sql = "SELECT * FROM interests_post_category WHERE isChecked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"interests_post_category"}, false, new Callable<List<InterestCategory>>() {
      @Override
      public List<InterestCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final List<InterestCategory> _result = new ArrayList<InterestCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InterestCategory _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final int _tmpIsChecked;
            _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked);
            _item = new InterestCategory(_tmpId,_tmpName,_tmpImagePath,_tmpIsChecked);
            _result.add(_item);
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

  @Override
  public List<InterestCategory> getGetSelectedItems() {
    final String _sql = "SELECT * FROM interests_post_category WHERE isChecked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking read is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, which must not be the main thread unless the database allows
    // main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final List<InterestCategory> _result = new ArrayList<InterestCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterestCategory _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final int _tmpIsChecked;
        _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked);
        _item = new InterestCategory(_tmpId,_tmpName,_tmpImagePath,_tmpIsChecked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot read, so the pooled statement goes back as soon as the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public LiveData<InterestCategory> getItem(final long id) {
    final String _sql = "SELECT * FROM interests_post_category WHERE id = ?";
    // Has one argument slot, bound once here with id; every rerun of the LiveData uses the same
    // bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"interests_post_category"}, false, new Callable<InterestCategory>() {
      @Override
      public InterestCategory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final InterestCategory _result;
          // Only the first row is read; when no row has this id, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final int _tmpIsChecked;
            _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked);
            _result = new InterestCategory(_tmpId,_tmpName,_tmpImagePath,_tmpIsChecked);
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

  @Override
  public void insertAllWithReplace(final List<InterestCategory> items) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes through one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row written by this call.
    __db.beginTransaction();
    try {
      // Replace adapter: on a conflict, the stored row gives way to the incoming one.
      __insertionAdapterOfInterestCategory_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllWithIgnore(final List<InterestCategory> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ignore adapter: a conflicting item is dropped without error and the stored row stays, so
      // the call still commits.
      __insertionAdapterOfInterestCategory.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithReplace(final InterestCategory item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInterestCategory_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithIgnore(final InterestCategory item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The single-row form of insertAllWithIgnore; a conflicting item leaves the table unchanged.
      __insertionAdapterOfInterestCategory.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeItem(final InterestCategory item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's id and runs the delete; the count of removed rows is not passed
      // back to the caller.
      __deletionAdapterOfInterestCategory.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Borrowed before the transaction opens and returned in finally after endTransaction, so it
    // goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // The removed-row count is unused; on an empty table nothing is deleted and the transaction
      // still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void reload(final List<InterestCategory> items) {
    // Wraps the interface's default reload body, which is handed this DAO, in one outer
    // transaction. DAO calls it makes nest inside and commit only when this one does, so observers
    // refresh once after the whole reload.
    __db.beginTransaction();
    try {
      InterestsCategoriesDao.DefaultImpls.reload(InterestsCategoriesDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<InterestCategory> getAll() {
    // The blocking twin of getAllAsLiveData: it runs one query on the calling thread and releases
    // the statement right after.
    final String _sql = "SELECT * FROM interests_post_category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final List<InterestCategory> _result = new ArrayList<InterestCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterestCategory _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final int _tmpIsChecked;
        _tmpIsChecked = _cursor.getInt(_cursorIndexOfIsChecked);
        _item = new InterestCategory(_tmpId,_tmpName,_tmpImagePath,_tmpIsChecked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
