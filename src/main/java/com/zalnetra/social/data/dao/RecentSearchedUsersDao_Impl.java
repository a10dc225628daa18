/*
 * Stores SearchedProfile entries in the recent_search_users table and reads them back through
 * Room. The constructor compiles three statements against the given database: an INSERT OR IGNORE
 * adapter, a delete-by-id adapter and a shared DELETE-everything statement. Each write method runs
 * one of them inside a transaction that commits only after setTransactionSuccessful. getAll maps
 * the table once on the calling thread, while getAllAsLiveData gives the same mapping to the
 * invalidation tracker so observers get a new list after each change. reload runs the interface's
 * default reload body inside a single transaction.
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

import com.zalnetra.social.models.profile.SearchedProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the recent_search_users table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchedUsersDao_Impl implements RecentSearchedUsersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchedProfile> __insertionAdapterOfSearchedProfile;

  // Deletes one row per SearchedProfile, matched only on id; the other fields of the passed object
  // are ignored.
  private final EntityDeletionOrUpdateAdapter<SearchedProfile> __deletionAdapterOfSearchedProfile;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public RecentSearchedUsersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchedProfile = new EntityInsertionAdapter<SearchedProfile>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, inserting a profile whose row would violate a constraint leaves the
        // stored row, including its last_seen and image, as it was.
        return "INSERT OR IGNORE INTO `recent_search_users` (`id`,`username`,`last_seen`,`image`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchedProfile value) {
        // id is bound directly with no null branch, unlike the three string fields.
        stmt.bindLong(1, value.getId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getLast_seen() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLast_seen());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
      }
    };
    this.__deletionAdapterOfSearchedProfile = new EntityDeletionOrUpdateAdapter<SearchedProfile>(__db) {
      @Override
      public String createQuery() {
        // A profile whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `recent_search_users` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchedProfile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_search_users";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<SearchedProfile>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM recent_search_users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query on Room's executor whenever recent_search_users is invalidated; the false
    // flag means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_search_users"}, false, new Callable<List<SearchedProfile>>() {
      @Override
      public List<SearchedProfile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfLast_seen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final List<SearchedProfile> _result = new ArrayList<SearchedProfile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchedProfile _item;
            final long _tmpId;
            // id is read as a long with no NULL check, while getString returns null for NULL
            // string columns.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpLast_seen;
            _tmpLast_seen = _cursor.getString(_cursorIndexOfLast_seen);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item = new SearchedProfile(_tmpId,_tmpUsername,_tmpLast_seen,_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement must outlive every re-run of call(), so it is released only when the
      // Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SearchedProfile> getAll() {
    final String _sql = "SELECT * FROM recent_search_users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails instead of blocking when the caller is inside a context that inherited a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfLast_seen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      // The list is sized to the row count, and an empty table gives an empty list.
      final List<SearchedProfile> _result = new ArrayList<SearchedProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchedProfile _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpLast_seen;
        _tmpLast_seen = _cursor.getString(_cursorIndexOfLast_seen);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item = new SearchedProfile(_tmpId,_tmpUsername,_tmpLast_seen,_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally keeps both from leaking when a
      // row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<SearchedProfile> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so if any insert throws, none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchedProfile.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeItem(final SearchedProfile item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's id into the DELETE, and the removal commits only once
      // setTransactionSuccessful has run.
      __deletionAdapterOfSearchedProfile.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SearchedProfile item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchedProfile.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool before the transaction and given back in finally
    // after endTransaction, so a failed delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void reload(final List<SearchedProfile> items) {
    // DAO calls made by the default reload body nest inside this transaction. An exception
    // anywhere skips setTransactionSuccessful, and endTransaction rolls all of them back.
    __db.beginTransaction();
    try {
      RecentSearchedUsersDao.DefaultImpls.reload(RecentSearchedUsersDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
