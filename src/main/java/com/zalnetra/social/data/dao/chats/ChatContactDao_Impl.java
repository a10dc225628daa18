/*
 * Keeps ChatContact rows in the chat_contacts table through Room, offering both keep-existing and
 * overwrite semantics for inserts. The constructor compiles two insert adapters that differ only
 * in their conflict clause, plus a delete-by-id adapter and a shared DELETE statement. The write
 * methods pick among these, each inside its own transaction. Reads map cursor rows to ChatContact
 * in three ways: one contact by id as LiveData, all contacts sorted by username as LiveData, and
 * an unsorted one-shot list on the calling thread. reload runs the interface's default reload body
 * inside one transaction.
 */
package com.zalnetra.social.data.dao.chats;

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

import com.zalnetra.social.models.chat.ChatContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the chat_contacts table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatContactDao_Impl implements ChatContactDao {
  private final RoomDatabase __db;

  // Used by the WithIgnore methods, so conflicting rows are skipped and the stored row is kept.
  private final EntityInsertionAdapter<ChatContact> __insertionAdapterOfChatContact;

  // Used by the WithReplace methods; the columns and binding are the same as the ignore adapter,
  // and only the conflict clause differs.
  private final EntityInsertionAdapter<ChatContact> __insertionAdapterOfChatContact_1;

  // Deletes by id alone, so the other fields of the passed contact do not matter.
  private final EntityDeletionOrUpdateAdapter<ChatContact> __deletionAdapterOfChatContact;

  // Shared statement that clears the whole table; it must be acquired and released around each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public ChatContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatContact = new EntityInsertionAdapter<ChatContact>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 line up with the bind indexes below; adding a column means changing
        // both, and the REPLACE adapter as well.
        return "INSERT OR IGNORE INTO `chat_contacts` (`id`,`image`,`username`,`last_seen`,`isSubscribed`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatContact value) {
        stmt.bindLong(1, value.getId());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getLast_seen() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLast_seen());
        }
        // isSubscribed and isSelected are bound straight as integers with no null branch, matching
        // the getInt reads in the queries.
        stmt.bindLong(5, value.isSubscribed());
        stmt.bindLong(6, value.isSelected());
      }
    };
    this.__insertionAdapterOfChatContact_1 = new EntityInsertionAdapter<ChatContact>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any stored row that conflicts on a constraint and inserts the new
        // one, so every column takes the new contact's value. For example, re-inserting id 5 with
        // isSelected 0 clears a stored 1, where the ignore adapter would keep the 1.
        return "INSERT OR REPLACE INTO `chat_contacts` (`id`,`image`,`username`,`last_seen`,`isSubscribed`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatContact value) {
        stmt.bindLong(1, value.getId());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getLast_seen() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLast_seen());
        }
        stmt.bindLong(5, value.isSubscribed());
        stmt.bindLong(6, value.isSelected());
      }
    };
    this.__deletionAdapterOfChatContact = new EntityDeletionOrUpdateAdapter<ChatContact>(__db) {
      @Override
      public String createQuery() {
        // A contact whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `chat_contacts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatContact value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_contacts";
        return _query;
      }
    };
  }

  @Override
  public LiveData<ChatContact> getItem(final long id) {
    // acquire is asked for one argument slot, and id fills index 1 before the statement is handed
    // to the LiveData.
    final String _sql = "SELECT * FROM chat_contacts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The LiveData observes the whole chat_contacts table, so a change to any contact re-runs this
    // lookup, not just a change to this id.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_contacts"}, false, new Callable<ChatContact>() {
      @Override
      public ChatContact call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfLast_seen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribed");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final ChatContact _result;
          // Only the first row is read; if no row has this id, the LiveData receives null, so
          // observers must handle a missing contact.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpLast_seen;
            _tmpLast_seen = _cursor.getString(_cursorIndexOfLast_seen);
            final int _tmpIsSubscribed;
            _tmpIsSubscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            _result = new ChatContact(_tmpId,_tmpImage,_tmpUsername,_tmpLast_seen,_tmpIsSubscribed,_tmpIsSelected);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays acquired with its bound id for every re-run, and it is released once
      // the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ChatContact>> getAllAsLiveData() {
    // The rows are sorted by username in SQL, while getAll below has no ORDER BY, so its row order
    // is not guaranteed to match this one.
    final String _sql = "SELECT * FROM chat_contacts ORDER BY username ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_contacts"}, false, new Callable<List<ChatContact>>() {
      @Override
      public List<ChatContact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfLast_seen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
          final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribed");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // The list is presized, and an empty table gives an empty list rather than null.
          final List<ChatContact> _result = new ArrayList<ChatContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatContact _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpLast_seen;
            _tmpLast_seen = _cursor.getString(_cursorIndexOfLast_seen);
            final int _tmpIsSubscribed;
            _tmpIsSubscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            _item = new ChatContact(_tmpId,_tmpImage,_tmpUsername,_tmpLast_seen,_tmpIsSubscribed,_tmpIsSelected);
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
  public List<ChatContact> getAll() {
    final String _sql = "SELECT * FROM chat_contacts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails instead of blocking when called from a context that inherited a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfLast_seen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
      final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribed");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<ChatContact> _result = new ArrayList<ChatContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatContact _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpLast_seen;
        _tmpLast_seen = _cursor.getString(_cursorIndexOfLast_seen);
        final int _tmpIsSubscribed;
        _tmpIsSubscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new ChatContact(_tmpId,_tmpImage,_tmpUsername,_tmpLast_seen,_tmpIsSubscribed,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are both freed in finally, even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAllWithIgnore(final List<ChatContact> items) {
    // The whole list goes in one transaction: contacts already stored keep their rows, new ones
    // are added, and an exception undoes the entire batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatContact.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllWithReplace(final List<ChatContact> items) {
    // The batch is atomic in the same way as insertAllWithIgnore, but each incoming contact
    // overwrites its stored row.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatContact_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithIgnore(final ChatContact item) {
    // Single-item insert that leaves any conflicting stored row untouched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatContact.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithReplace(final ChatContact item) {
    // Single-item insert that overwrites a conflicting stored row with every field of item.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatContact_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeItem(final ChatContact item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the contact's id and runs the DELETE, which commits only after
      // setTransactionSuccessful.
      __deletionAdapterOfChatContact.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reload(final List<ChatContact> items) {
    // The default reload body runs with this DAO as receiver, so the DAO calls it makes nest in
    // this transaction. An exception skips setTransactionSuccessful, and endTransaction then rolls
    // everything back.
    __db.beginTransaction();
    try {
      ChatContactDao.DefaultImpls.reload(ChatContactDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the table-wide DELETE, and the affected-row count it returns is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }
}
