/*
 * Maps ChatInfo objects to and from rows of the chat_info table through Room. Writes go through
 * one insertion adapter that binds all eleven columns, with the chat and profile objects turned
 * into strings by the two converters, while two reusable delete statements clear the whole table
 * or one profile's rows. Reads come in five shapes: a blocking list, LiveData of all rows, of one
 * id or of one chat, and a paging factory; each rebuilds ChatInfo from the same column set using
 * the converters and null checks. The LiveData and paging forms watch chat_info, so any write
 * through this class makes their queries run again.
 */
package com.zalnetra.social.data.dao.chats;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnetra.social.data.typeConverters.ChatConverter;
import com.zalnetra.social.data.typeConverters.ProfileInfoConverter;
import com.zalnetra.social.models.chat.ChatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatInfoDao_Impl implements ChatInfoDao {
  // Database that every statement, transaction and invalidation observer in this class runs
  // against; all methods share it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the mapping from a ChatInfo to its eleven bind
  // slots; both insert and insertAll write through it.
  private final EntityInsertionAdapter<ChatInfo> __insertionAdapterOfChatInfo;

  // Turns the chat object into the single string kept in the chat column and back again; one
  // instance serves every read and write here.
  private final ChatConverter chatConverter = new ChatConverter();

  // Does the same string round trip for the profile column, also shared by all reads and writes.
  private final ProfileInfoConverter profileInfoConverter = new ProfileInfoConverter();

  // Reusable compiled statement that empties chat_info; each acquire must be paired with a release
  // so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // Reusable delete with one parameter, the profile id, which is bound afresh at each call.
  private final SharedSQLiteStatement __preparedStmtOfRemoveChatInfoProfile;

  // Supplies only the SQL text and bind logic for the writes; Room prepares each statement when it
  // is first needed.
  public ChatInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // createQuery gives the SQL and bind fills it for one object; when a list is inserted, bind
    // runs once per element.
    this.__insertionAdapterOfChatInfo = new EntityInsertionAdapter<ChatInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a key or unique constraint is deleted and the
        // new one written, so inserting the same ChatInfo again updates it instead of failing. The
        // column order here fixes bind positions 1 to 11 used below.
        return "INSERT OR REPLACE INTO `chat_info` (`id`,`chat`,`profileId`,`isAdmin`,`isBlocked`,`isNotificationBlocked`,`profile`,`chatId`,`receiverLocaleType`,`senderLocaleType`,`membersCnt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatInfo value) {
        // id is a primitive long, so it is bound directly with no null case.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // A null from the converter is stored as SQL NULL, otherwise its text form is stored;
        // reads hand that text, or null, back to stringToChatItem.
        _tmp = chatConverter.chatItemToString(value.getChat());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Nullable Long fields need an explicit NULL bind because bindLong on a null would unbox
        // and throw. A ChatInfo with no profileId leaves slot 3 NULL, which the profileId delete
        // can then never match.
        if (value.getProfileId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProfileId());
        }
        // The three flags are ints on the object and are stored as integers; the isAdmin column is
        // filled from getCreatorAdmin.
        stmt.bindLong(4, value.getCreatorAdmin());
        stmt.bindLong(5, value.getUserBlocked());
        stmt.bindLong(6, value.getUserNotificationBlocked());
        final String _tmp_1;
        // Same string round trip as the chat column, here for the profile object in slot 7.
        _tmp_1 = profileInfoConverter.profileInfoToString(value.getProfile());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // chatId, receiverLocaleType and senderLocaleType are nullable and follow the same
        // NULL-or-long pattern in slots 8 to 10.
        if (value.getChatId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getChatId());
        }
        if (value.getReceiverLocaleType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getReceiverLocaleType());
        }
        if (value.getSenderLocaleType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSenderLocaleType());
        }
        // membersCnt closes the list at slot 11 and is always bound as a number.
        stmt.bindLong(11, value.getMembersCnt());
      }
    };
    // Takes no parameters, so the same compiled statement is reused unchanged on every call.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_info";
        return _query;
      }
    };
    // The single ? is the only bind slot and is refilled on every call before the statement
    // executes.
    this.__preparedStmtOfRemoveChatInfoProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_info WHERE profileId = ?";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction. If any row throws, endTransaction runs without the
  // success mark, so none of the rows stay; an empty list writes nothing.
  @Override
  public void insertAll(List<ChatInfo> info) {
    // Room check that rejects this blocking call when it is made from a coroutine context
    // inherited from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatInfo.insert(info);
      // Marks the work for commit; it must come after the last write and before endTransaction, or
      // the finally block rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of insertAll, with the same replace-on-conflict rule and its own transaction.
  @Override
  public void insert(ChatInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reload(List<ChatInfo> info) {
    __db.beginTransaction();
    try {
      // Runs the default reload that ChatInfoDao defines, passing this object so its calls come
      // back into the methods here; the surrounding transaction makes all of its statements commit
      // together or not at all.
      ChatInfoDao.DefaultImpls.reload(this, info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the change invalidates chat_info, which reruns any active LiveData or
      // paging query on this table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // Removes every row whose profileId equals the argument; rows with a NULL profileId stay, since
  // NULL never equals a number. An id with no rows deletes nothing and still commits.
  @Override
  public void removeChatInfoProfile(long profileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveChatInfoProfile.acquire();
    int _argIndex = 1;
    // Binding before beginTransaction is fine because this call owns the statement until it is
    // released.
    _stmt.bindLong(_argIndex, profileId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveChatInfoProfile.release(_stmt);
    }
  }

  // LiveData holding the full table, recomputed on a background executor each time chat_info
  // changes while it has observers.
  @Override
  public LiveData<List<ChatInfo>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM chat_info";
    // Acquired once and kept for the life of the LiveData: each rerun reuses it, and it goes back
    // to Room's pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides which writes trigger a rerun; false means the callable does not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_info"}, false, new Callable<List<ChatInfo>>() {
      @Override
      public List<ChatInfo> call() throws Exception {
        // false skips Room's in-memory copy of the cursor, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query rather than per row;
          // getColumnIndexOrThrow fails on a missing column instead of returning -1, so a schema
          // mismatch shows up here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(_cursor, "chat");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfCreatorAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfUserBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfReceiverLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverLocaleType");
          final int _cursorIndexOfSenderLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderLocaleType");
          final int _cursorIndexOfMembersCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCnt");
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<ChatInfo> _result = new ArrayList<ChatInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatInfo _item;
            _item = new ChatInfo();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChat);
            // getString returns null for a NULL cell, and that null is what the converter
            // receives.
            _item.setChat(chatConverter.stringToChatItem(_tmp));
            final Long _tmpProfileId;
            // The isNull check is needed because Cursor.getLong reads a NULL cell as 0; without it
            // a missing profileId would come back as 0 instead of null.
            if (_cursor.isNull(_cursorIndexOfProfileId)) {
              _tmpProfileId = null;
            } else {
              _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            }
            _item.setProfileId(_tmpProfileId);
            final int _tmpCreatorAdmin;
            // The int columns are read with no null check, so a NULL stored in one of them reads
            // as 0.
            _tmpCreatorAdmin = _cursor.getInt(_cursorIndexOfCreatorAdmin);
            _item.setCreatorAdmin(_tmpCreatorAdmin);
            final int _tmpUserBlocked;
            _tmpUserBlocked = _cursor.getInt(_cursorIndexOfUserBlocked);
            _item.setUserBlocked(_tmpUserBlocked);
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            _item.setUserNotificationBlocked(_tmpUserNotificationBlocked);
            final String _tmp_1;
            // Profile text goes back through the same converter that wrote it.
            _tmp_1 = _cursor.getString(_cursorIndexOfProfile);
            _item.setProfile(profileInfoConverter.stringToProfileInfo(_tmp_1));
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            _item.setChatId(_tmpChatId);
            final Long _tmpReceiverLocaleType;
            if (_cursor.isNull(_cursorIndexOfReceiverLocaleType)) {
              _tmpReceiverLocaleType = null;
            } else {
              _tmpReceiverLocaleType = _cursor.getLong(_cursorIndexOfReceiverLocaleType);
            }
            _item.setReceiverLocaleType(_tmpReceiverLocaleType);
            final Long _tmpSenderLocaleType;
            if (_cursor.isNull(_cursorIndexOfSenderLocaleType)) {
              _tmpSenderLocaleType = null;
            } else {
              _tmpSenderLocaleType = _cursor.getLong(_cursorIndexOfSenderLocaleType);
            }
            _item.setSenderLocaleType(_tmpSenderLocaleType);
            final int _tmpMembersCnt;
            _tmpMembersCnt = _cursor.getInt(_cursorIndexOfMembersCnt);
            _item.setMembersCnt(_tmpMembersCnt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays acquired for the next rerun.
          _cursor.close();
        }
      }

      // Returns the shared query to Room's pool once the callable is garbage collected, which can
      // happen only after the LiveData is dropped.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Factory for paged loading of the whole table; each create call yields a data source that reads
  // one page at a time.
  @Override
  public DataSource.Factory<Integer, ChatInfo> getAllAsDataSource() {
    final String _sql = "SELECT * FROM chat_info";
    // One statement serves every data source this factory creates; LimitOffsetDataSource wraps it
    // with its own limit and offset for each page.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ChatInfo>() {
      @Override
      public LimitOffsetDataSource<ChatInfo> create() {
        // Watching chat_info makes a data source invalidate itself on any change to the table, so
        // the pager builds a fresh one from this factory; false again means no enclosing
        // transaction.
        return new LimitOffsetDataSource<ChatInfo>(__db, _statement, false, new String[]{"chat_info"}) {
          @Override
          protected List<ChatInfo> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(cursor, "chat");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            final int _cursorIndexOfCreatorAdmin = CursorUtil.getColumnIndexOrThrow(cursor, "isAdmin");
            final int _cursorIndexOfUserBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "isBlocked");
            final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "isNotificationBlocked");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(cursor, "profile");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
            final int _cursorIndexOfReceiverLocaleType = CursorUtil.getColumnIndexOrThrow(cursor, "receiverLocaleType");
            final int _cursorIndexOfSenderLocaleType = CursorUtil.getColumnIndexOrThrow(cursor, "senderLocaleType");
            final int _cursorIndexOfMembersCnt = CursorUtil.getColumnIndexOrThrow(cursor, "membersCnt");
            final List<ChatInfo> _result = new ArrayList<ChatInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
              final ChatInfo _item;
              _item = new ChatInfo();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfChat);
              _item.setChat(chatConverter.stringToChatItem(_tmp));
              final Long _tmpProfileId;
              if (cursor.isNull(_cursorIndexOfProfileId)) {
                _tmpProfileId = null;
              } else {
                _tmpProfileId = cursor.getLong(_cursorIndexOfProfileId);
              }
              _item.setProfileId(_tmpProfileId);
              final int _tmpCreatorAdmin;
              _tmpCreatorAdmin = cursor.getInt(_cursorIndexOfCreatorAdmin);
              _item.setCreatorAdmin(_tmpCreatorAdmin);
              final int _tmpUserBlocked;
              _tmpUserBlocked = cursor.getInt(_cursorIndexOfUserBlocked);
              _item.setUserBlocked(_tmpUserBlocked);
              final int _tmpUserNotificationBlocked;
              _tmpUserNotificationBlocked = cursor.getInt(_cursorIndexOfUserNotificationBlocked);
              _item.setUserNotificationBlocked(_tmpUserNotificationBlocked);
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfProfile);
              _item.setProfile(profileInfoConverter.stringToProfileInfo(_tmp_1));
              final Long _tmpChatId;
              if (cursor.isNull(_cursorIndexOfChatId)) {
                _tmpChatId = null;
              } else {
                _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              }
              _item.setChatId(_tmpChatId);
              final Long _tmpReceiverLocaleType;
              if (cursor.isNull(_cursorIndexOfReceiverLocaleType)) {
                _tmpReceiverLocaleType = null;
              } else {
                _tmpReceiverLocaleType = cursor.getLong(_cursorIndexOfReceiverLocaleType);
              }
              _item.setReceiverLocaleType(_tmpReceiverLocaleType);
              final Long _tmpSenderLocaleType;
              if (cursor.isNull(_cursorIndexOfSenderLocaleType)) {
                _tmpSenderLocaleType = null;
              } else {
                _tmpSenderLocaleType = cursor.getLong(_cursorIndexOfSenderLocaleType);
              }
              _item.setSenderLocaleType(_tmpSenderLocaleType);
              final int _tmpMembersCnt;
              _tmpMembersCnt = cursor.getInt(_cursorIndexOfMembersCnt);
              _item.setMembersCnt(_tmpMembersCnt);
              _result.add(_item);
            }
            // The cursor is not closed here; the data source that passed it in closes it.
            return _result;
          }
        };
      }
    };
  }

  // LiveData of the row whose id equals the argument, or null while no such row exists; it reruns
  // whenever anything in chat_info changes, not only when that row does.
  @Override
  public LiveData<ChatInfo> getItem(long first) {
    final String _sql = "SELECT * FROM chat_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, so every rerun queries the same id.
    _statement.bindLong(_argIndex, first);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_info"}, false, new Callable<ChatInfo>() {
      @Override
      public ChatInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(_cursor, "chat");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfCreatorAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfUserBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfReceiverLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverLocaleType");
          final int _cursorIndexOfSenderLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderLocaleType");
          final int _cursorIndexOfMembersCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCnt");
          final ChatInfo _result;
          // Only the first row is read, and moveToFirst returns false on an empty result, which
          // leads to null. For example getItem(42) emits null before row 42 exists, then the full
          // object once an insert of it commits.
          if(_cursor.moveToFirst()) {
            _result = new ChatInfo();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChat);
            _result.setChat(chatConverter.stringToChatItem(_tmp));
            final Long _tmpProfileId;
            if (_cursor.isNull(_cursorIndexOfProfileId)) {
              _tmpProfileId = null;
            } else {
              _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            }
            _result.setProfileId(_tmpProfileId);
            final int _tmpCreatorAdmin;
            _tmpCreatorAdmin = _cursor.getInt(_cursorIndexOfCreatorAdmin);
            _result.setCreatorAdmin(_tmpCreatorAdmin);
            final int _tmpUserBlocked;
            _tmpUserBlocked = _cursor.getInt(_cursorIndexOfUserBlocked);
            _result.setUserBlocked(_tmpUserBlocked);
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            _result.setUserNotificationBlocked(_tmpUserNotificationBlocked);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProfile);
            _result.setProfile(profileInfoConverter.stringToProfileInfo(_tmp_1));
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            _result.setChatId(_tmpChatId);
            final Long _tmpReceiverLocaleType;
            if (_cursor.isNull(_cursorIndexOfReceiverLocaleType)) {
              _tmpReceiverLocaleType = null;
            } else {
              _tmpReceiverLocaleType = _cursor.getLong(_cursorIndexOfReceiverLocaleType);
            }
            _result.setReceiverLocaleType(_tmpReceiverLocaleType);
            final Long _tmpSenderLocaleType;
            if (_cursor.isNull(_cursorIndexOfSenderLocaleType)) {
              _tmpSenderLocaleType = null;
            } else {
              _tmpSenderLocaleType = _cursor.getLong(_cursorIndexOfSenderLocaleType);
            }
            _result.setSenderLocaleType(_tmpSenderLocaleType);
            final int _tmpMembersCnt;
            _tmpMembersCnt = _cursor.getInt(_cursorIndexOfMembersCnt);
            _result.setMembersCnt(_tmpMembersCnt);
          } else {
            // Observers must handle this null, which is emitted again if the row is later removed.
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

  // Blocking read of the whole table on the calling thread, with no tracking of later changes.
  @Override
  public List<ChatInfo> getAll() {
    final String _sql = "SELECT * FROM chat_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same suspending-transaction guard as the write methods, checked before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query at once; both the cursor and the statement are freed in finally, even if
    // mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(_cursor, "chat");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfCreatorAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
      final int _cursorIndexOfUserBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
      final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfReceiverLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverLocaleType");
      final int _cursorIndexOfSenderLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderLocaleType");
      final int _cursorIndexOfMembersCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCnt");
      // Same row mapping as the LiveData reads, including the NULL checks on the four nullable
      // long columns.
      final List<ChatInfo> _result = new ArrayList<ChatInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatInfo _item;
        _item = new ChatInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfChat);
        _item.setChat(chatConverter.stringToChatItem(_tmp));
        final Long _tmpProfileId;
        if (_cursor.isNull(_cursorIndexOfProfileId)) {
          _tmpProfileId = null;
        } else {
          _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        }
        _item.setProfileId(_tmpProfileId);
        final int _tmpCreatorAdmin;
        _tmpCreatorAdmin = _cursor.getInt(_cursorIndexOfCreatorAdmin);
        _item.setCreatorAdmin(_tmpCreatorAdmin);
        final int _tmpUserBlocked;
        _tmpUserBlocked = _cursor.getInt(_cursorIndexOfUserBlocked);
        _item.setUserBlocked(_tmpUserBlocked);
        final int _tmpUserNotificationBlocked;
        _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
        _item.setUserNotificationBlocked(_tmpUserNotificationBlocked);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(profileInfoConverter.stringToProfileInfo(_tmp_1));
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        _item.setChatId(_tmpChatId);
        final Long _tmpReceiverLocaleType;
        if (_cursor.isNull(_cursorIndexOfReceiverLocaleType)) {
          _tmpReceiverLocaleType = null;
        } else {
          _tmpReceiverLocaleType = _cursor.getLong(_cursorIndexOfReceiverLocaleType);
        }
        _item.setReceiverLocaleType(_tmpReceiverLocaleType);
        final Long _tmpSenderLocaleType;
        if (_cursor.isNull(_cursorIndexOfSenderLocaleType)) {
          _tmpSenderLocaleType = null;
        } else {
          _tmpSenderLocaleType = _cursor.getLong(_cursorIndexOfSenderLocaleType);
        }
        _item.setSenderLocaleType(_tmpSenderLocaleType);
        final int _tmpMembersCnt;
        _tmpMembersCnt = _cursor.getInt(_cursorIndexOfMembersCnt);
        _item.setMembersCnt(_tmpMembersCnt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData forms, this statement is used only once, so it goes back to the pool
      // right away.
      _statement.release();
    }
  }

  // LiveData of every row tied to one chat; a chat with no rows yields an empty list, not null.
  @Override
  public LiveData<List<ChatInfo>> getChatInfoByChatId(long chatId) {
    final String _sql = "SELECT * FROM chat_info WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows with a NULL chatId never match, whatever value is bound here.
    _statement.bindLong(_argIndex, chatId);
    // Watches the whole chat_info table, so a write for any chat reruns this query and emits a new
    // list even when this chat's rows are unchanged.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_info"}, false, new Callable<List<ChatInfo>>() {
      @Override
      public List<ChatInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(_cursor, "chat");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfCreatorAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfUserBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfReceiverLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverLocaleType");
          final int _cursorIndexOfSenderLocaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderLocaleType");
          final int _cursorIndexOfMembersCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCnt");
          final List<ChatInfo> _result = new ArrayList<ChatInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatInfo _item;
            _item = new ChatInfo();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChat);
            _item.setChat(chatConverter.stringToChatItem(_tmp));
            final Long _tmpProfileId;
            if (_cursor.isNull(_cursorIndexOfProfileId)) {
              _tmpProfileId = null;
            } else {
              _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            }
            _item.setProfileId(_tmpProfileId);
            final int _tmpCreatorAdmin;
            _tmpCreatorAdmin = _cursor.getInt(_cursorIndexOfCreatorAdmin);
            _item.setCreatorAdmin(_tmpCreatorAdmin);
            final int _tmpUserBlocked;
            _tmpUserBlocked = _cursor.getInt(_cursorIndexOfUserBlocked);
            _item.setUserBlocked(_tmpUserBlocked);
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            _item.setUserNotificationBlocked(_tmpUserNotificationBlocked);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProfile);
            _item.setProfile(profileInfoConverter.stringToProfileInfo(_tmp_1));
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            _item.setChatId(_tmpChatId);
            final Long _tmpReceiverLocaleType;
            if (_cursor.isNull(_cursorIndexOfReceiverLocaleType)) {
              _tmpReceiverLocaleType = null;
            } else {
              _tmpReceiverLocaleType = _cursor.getLong(_cursorIndexOfReceiverLocaleType);
            }
            _item.setReceiverLocaleType(_tmpReceiverLocaleType);
            final Long _tmpSenderLocaleType;
            if (_cursor.isNull(_cursorIndexOfSenderLocaleType)) {
              _tmpSenderLocaleType = null;
            } else {
              _tmpSenderLocaleType = _cursor.getLong(_cursorIndexOfSenderLocaleType);
            }
            _item.setSenderLocaleType(_tmpSenderLocaleType);
            final int _tmpMembersCnt;
            _tmpMembersCnt = _cursor.getInt(_cursorIndexOfMembersCnt);
            _item.setMembersCnt(_tmpMembersCnt);
            _result.add(_item);
          }
          // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Frees the bound query only at garbage collection, as in getAllAsLiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
