/*
 * Stores and reads CountryPhoneCode rows in the countries_phone_code table through a Room
 * database. The constructor builds three reusable statements: an insert-or-replace bound from all
 * nine fields, a delete matched by id, and a parameterless delete of every row. Each write method
 * runs its statement in a transaction that commits only when no exception escapes, and reload runs
 * the interface's default body inside one such transaction. Reads map rows to objects by looking
 * up each column by name. getAll returns a list at once, while the two LiveData queries run again
 * whenever the table is reported changed.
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

import com.zalnetra.social.models.secondary.CountryPhoneCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryPhoneCodeDao_Impl implements CountryPhoneCodeDao {
  // Database that owns the connection, the transactions and the invalidation tracking used by
  // every method here.
  private final RoomDatabase __db;

  // Writes whole rows; insert and insertAll both go through it.
  private final EntityInsertionAdapter<CountryPhoneCode> __insertionAdapterOfCountryPhoneCode;

  // Deletes a row by id only; removeItem goes through it.
  private final EntityDeletionOrUpdateAdapter<CountryPhoneCode> __deletionAdapterOfCountryPhoneCode;

  // Parameterless DELETE that removeAll acquires and releases on each call, so one compiled
  // statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public CountryPhoneCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, an insert that collides with an existing row on a unique or primary key
    // replaces that row instead of failing.
    this.__insertionAdapterOfCountryPhoneCode = new EntityInsertionAdapter<CountryPhoneCode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `countries_phone_code` (`id`,`createdAt`,`updatedAt`,`deletedAt`,`countryName`,`code`,`phoneMask`,`letter`,`stickyId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryPhoneCode value) {
        stmt.bindLong(1, value.getId());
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
        if (value.getCountryName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCountryName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCode());
        }
        if (value.getPhoneMask() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneMask());
        }
        if (value.getLetter() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLetter());
        }
        stmt.bindLong(9, value.getStickyId());
      }
    };
    // Only the id is bound, so an item whose other fields differ from the stored row still deletes
    // it, and an id with no row deletes nothing.
    this.__deletionAdapterOfCountryPhoneCode = new EntityDeletionOrUpdateAdapter<CountryPhoneCode>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `countries_phone_code` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryPhoneCode value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The query has no placeholders, so the same compiled statement can be shared across calls.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM countries_phone_code";
        return _query;
      }
    };
  }

  // All items are written in one transaction. If any insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back the rows already written.
  @Override
  public void insertAll(List<? extends CountryPhoneCode> items) {
    // Fails fast, before any work, if the call is made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryPhoneCode.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed; it commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertAll for a single item; a colliding existing row is replaced.
  @Override
  public void insert(CountryPhoneCode item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryPhoneCode.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id matches the item's id, inside its own transaction.
  @Override
  public void removeItem(CountryPhoneCode item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCountryPhoneCode.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the other writes, this skips the suspending-transaction check and hands off to the
  // interface's default reload body. Wrapping that body in one transaction makes every write it
  // performs commit or roll back together.
  @Override
  public void reload(List<? extends CountryPhoneCode> items) {
    __db.beginTransaction();
    try {
      CountryPhoneCodeDao.DefaultImpls.reload(this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; on an empty table it simply affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // The query does not run here. The tracker runs call() when the LiveData is observed and again
  // whenever countries_phone_code is reported changed, emitting a fresh list each time; false
  // means call() is not wrapped in a transaction.
  @Override
  public LiveData<List<CountryPhoneCode>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM countries_phone_code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"countries_phone_code"}, false, new Callable<List<CountryPhoneCode>>() {
      @Override
      public List<CountryPhoneCode> call() throws Exception {
        // A new cursor is opened on every run and closed in finally, while the statement itself
        // stays acquired across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order in SELECT * does not matter, and a missing
          // column throws instead of being read at the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
          final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfPhoneMask = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMask");
          final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
          final int _cursorIndexOfStickyId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyId");
          // Capacity is sized to the row count; an empty table yields an empty list, not null.
          final List<CountryPhoneCode> _result = new ArrayList<CountryPhoneCode>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CountryPhoneCode _item;
            // A new object is built for each row, so no two list entries share an instance.
            _item = new CountryPhoneCode();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final String _tmpDeletedAt;
            _tmpDeletedAt = _cursor.getString(_cursorIndexOfDeletedAt);
            _item.setDeletedAt(_tmpDeletedAt);
            final String _tmpCountryName;
            _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
            _item.setCountryName(_tmpCountryName);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpPhoneMask;
            _tmpPhoneMask = _cursor.getString(_cursorIndexOfPhoneMask);
            _item.setPhoneMask(_tmpPhoneMask);
            final String _tmpLetter;
            _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
            _item.setLetter(_tmpLetter);
            final long _tmpStickyId;
            _tmpStickyId = _cursor.getLong(_cursorIndexOfStickyId);
            _item.setStickyId(_tmpStickyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage-collected, because call()
      // reuses it for every rerun.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the query at once on the calling thread and returns a snapshot that does not update
  // later.
  @Override
  public List<CountryPhoneCode> getAll() {
    final String _sql = "SELECT * FROM countries_phone_code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is read directly rather than copied, and no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfPhoneMask = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMask");
      final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
      final int _cursorIndexOfStickyId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyId");
      final List<CountryPhoneCode> _result = new ArrayList<CountryPhoneCode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CountryPhoneCode _item;
        _item = new CountryPhoneCode();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpDeletedAt;
        _tmpDeletedAt = _cursor.getString(_cursorIndexOfDeletedAt);
        _item.setDeletedAt(_tmpDeletedAt);
        final String _tmpCountryName;
        _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        _item.setCountryName(_tmpCountryName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpPhoneMask;
        _tmpPhoneMask = _cursor.getString(_cursorIndexOfPhoneMask);
        _item.setPhoneMask(_tmpPhoneMask);
        final String _tmpLetter;
        _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
        _item.setLetter(_tmpLetter);
        final long _tmpStickyId;
        _tmpStickyId = _cursor.getLong(_cursorIndexOfStickyId);
        _item.setStickyId(_tmpStickyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single run, unlike the LiveData queries, which keep their
      // statement for reruns.
      _statement.release();
    }
  }

  // The id is bound once, when the LiveData is created, so every rerun looks up that same id.
  @Override
  public LiveData<CountryPhoneCode> getItem(long id) {
    final String _sql = "SELECT * FROM countries_phone_code WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"countries_phone_code"}, false, new Callable<CountryPhoneCode>() {
      @Override
      public CountryPhoneCode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedAt");
          final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfPhoneMask = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMask");
          final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
          final int _cursorIndexOfStickyId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyId");
          final CountryPhoneCode _result;
          // Only the first matching row is read. With no match the LiveData emits null; for
          // example, getItem(42) on a table without id 42 yields null.
          if(_cursor.moveToFirst()) {
            _result = new CountryPhoneCode();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _result.setUpdatedAt(_tmpUpdatedAt);
            final String _tmpDeletedAt;
            _tmpDeletedAt = _cursor.getString(_cursorIndexOfDeletedAt);
            _result.setDeletedAt(_tmpDeletedAt);
            final String _tmpCountryName;
            _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
            _result.setCountryName(_tmpCountryName);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _result.setCode(_tmpCode);
            final String _tmpPhoneMask;
            _tmpPhoneMask = _cursor.getString(_cursorIndexOfPhoneMask);
            _result.setPhoneMask(_tmpPhoneMask);
            final String _tmpLetter;
            _tmpLetter = _cursor.getString(_cursorIndexOfLetter);
            _result.setLetter(_tmpLetter);
            final long _tmpStickyId;
            _tmpStickyId = _cursor.getLong(_cursorIndexOfStickyId);
            _result.setStickyId(_tmpStickyId);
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
}
