/*
 * Stores ChatItem objects in the chats SQLite table through Room and reads them back. Writes use
 * one reusable INSERT OR REPLACE adapter and one reusable DELETE statement, and each write runs
 * inside a database transaction so a batch commits or rolls back as a whole. Every read runs a
 * SELECT on chats and turns each cursor row into a ChatItem with the same 18-column mapping.
 * Results come back as a plain list, as LiveData that re-runs its query when the chats table is
 * invalidated, or as a factory of paged data sources. The bind indexes in the insert and the
 * column names read back must stay in step with the table's columns.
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

import com.zalnetra.social.models.chat.ChatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChatItemDao on top of one RoomDatabase, holding only prepared write helpers and
 * building a fresh query object for each read method call.
 */
public final class ChatItemDao_Impl implements ChatItemDao {
  /**
   * Database that owns every statement, transaction, cursor and invalidation tracker used here,
   * shared by all methods.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert helper; its SQL and bind logic are defined once in the constructor and reused
   * by both insert and insertAll.
   */
  private final EntityInsertionAdapter<ChatItem> __insertionAdapterOfChatItem;

  /**
   * Reusable DELETE statement that removeAll borrows with acquire and must hand back with release
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Builds the two write helpers against the given database; no SQL runs here, the helpers only
   * compile their statements when first used.
   */
  public ChatItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatItem = new EntityInsertionAdapter<ChatItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a unique or primary-key
        // constraint replaces that row instead of failing, so re-inserting a chat updates it. The
        // 18 column names here fix the meaning of bind positions 1 to 18 below.
        return "INSERT OR REPLACE INTO `chats` (`chatId`,`chatType`,`directCompanionChatProfileId`,`imageLink`,`lastMessage`,`lastMessageCreatedAt`,`lastMessageCreatorName`,`lastMessageId`,`lastMessageProfileId`,`lastMessageState`,`lastSeen`,`participantsCount`,`notReadMessagesCount`,`title`,`isNotificationBlocked`,`userNotificationBlocked`,`isMultiSelect`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatItem value) {
        // Positions are 1-based and follow the column list in createQuery exactly; chatId goes to
        // position 1 as a long with no null check because its getter returns a primitive.
        stmt.bindLong(1, value.getChatId());
        // Nullable fields get an explicit bindNull, because binding a null String or Long directly
        // would fail; for example a null chatType stores SQL NULL in column 2.
        if (value.getChatType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatType());
        }
        // Nullable Long fields such as this profile id are stored as NULL, not 0, so reads can
        // tell "no value" apart from the number 0.
        if (value.getDirectCompanionChatProfileId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDirectCompanionChatProfileId());
        }
        if (value.getImageLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageLink());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessage());
        }
        if (value.getLastMessageCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessageCreatedAt());
        }
        if (value.getLastMessageCreatorName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageCreatorName());
        }
        if (value.getLastMessageId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageId());
        }
        if (value.getLastMessageProfileId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastMessageProfileId());
        }
        // The message state is an Integer that may be null; a null state is stored as NULL and
        // read back as null by the readers below.
        if (value.getLastMessageState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastMessageState());
        }
        if (value.getLastSeen() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastSeen());
        }
        // Both counts are primitives, so they are always bound as numbers and can never be NULL in
        // the table.
        stmt.bindLong(12, value.getParticipantsCount());
        stmt.bindLong(13, value.getNotReadMessagesCount());
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isNotificationBlocked() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        // These three fields are already numeric, so they are stored as-is without a boolean
        // conversion; readers get them back as ints unchanged.
        stmt.bindLong(16, value.getUserNotificationBlocked());
        stmt.bindLong(17, value.isMultiSelect());
        stmt.bindLong(18, value.isSelected());
      }
    };
    // Deletes every row of chats, since the statement has no WHERE clause.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chats";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces the whole list in one transaction: if any row fails, endTransaction runs
   * without setTransactionSuccessful and none of the rows are kept. An empty list commits a
   * transaction that changes nothing.
   */
  @Override
  public void insertAll(final List<ChatItem> chats) {
    // Guards against running this blocking call from inside a suspending transaction, where it
    // could deadlock on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatItem.insert(chats);
      // Marking success must come after the insert so that an exception skips it and the finally
      // block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertAll for a single item; an existing row that clashes on a
   * unique constraint is replaced.
   */
  @Override
  public void insert(final ChatItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default reload body inside one outer transaction. Any transactions the
   * body starts through this DAO nest inside it, so its writes commit together, and if any nested
   * step ends without success the whole outer transaction rolls back.
   */
  @Override
  public void reload(final List<ChatItem> chats) {
    __db.beginTransaction();
    try {
      ChatItemDao.DefaultImpls.reload(ChatItemDao_Impl.this, chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes all chats in one transaction; the affected-row count returned by executeUpdateDelete
   * is not used.
   */
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquiring before the transaction and releasing last, in the finally block, returns the
    // shared statement even when the delete throws.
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

  /**
   * Returns LiveData that runs SELECT * on chats when observed and again after each invalidation
   * of the chats table, so inserts and deletes made through this DAO push a fresh list to
   * observers.
   */
  @Override
  public LiveData<List<ChatItem>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM chats";
    // Takes a query object with 0 bind arguments from Room's pool; it is kept alive for the
    // LiveData's lifetime and released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the invalidation tracker which table changes should re-run the
    // callable; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chats"}, false, new Callable<List<ChatItem>>() {
      @Override
      public List<ChatItem> call() throws Exception {
        // Each run opens a new cursor on the same query object, without a cancellation signal; the
        // cursor is closed in the finally block of this run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws if a
          // column is missing, so the table must still have all 18 columns read here.
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfDirectCompanionChatProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "directCompanionChatProfileId");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatedAt");
          final int _cursorIndexOfLastMessageCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatorName");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfLastMessageProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageProfileId");
          final int _cursorIndexOfLastMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageState");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final int _cursorIndexOfParticipantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participantsCount");
          final int _cursorIndexOfNotReadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notReadMessagesCount");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "userNotificationBlocked");
          final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // Sizes the list to the row count up front, so an empty table returns an empty list,
          // never null.
          final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatItem _item;
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpChatType;
            _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
            final Long _tmpDirectCompanionChatProfileId;
            // Nullable numeric columns are checked with isNull first because getLong returns 0 for
            // NULL, which would lose the difference between no profile and profile 0.
            if (_cursor.isNull(_cursorIndexOfDirectCompanionChatProfileId)) {
              _tmpDirectCompanionChatProfileId = null;
            } else {
              _tmpDirectCompanionChatProfileId = _cursor.getLong(_cursorIndexOfDirectCompanionChatProfileId);
            }
            final String _tmpImageLink;
            // getString already returns null for a NULL column, so String fields need no isNull
            // check.
            _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpLastMessageCreatedAt;
            _tmpLastMessageCreatedAt = _cursor.getString(_cursorIndexOfLastMessageCreatedAt);
            final String _tmpLastMessageCreatorName;
            _tmpLastMessageCreatorName = _cursor.getString(_cursorIndexOfLastMessageCreatorName);
            final String _tmpLastMessageId;
            _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            final Long _tmpLastMessageProfileId;
            if (_cursor.isNull(_cursorIndexOfLastMessageProfileId)) {
              _tmpLastMessageProfileId = null;
            } else {
              _tmpLastMessageProfileId = _cursor.getLong(_cursorIndexOfLastMessageProfileId);
            }
            final Integer _tmpLastMessageState;
            if (_cursor.isNull(_cursorIndexOfLastMessageState)) {
              _tmpLastMessageState = null;
            } else {
              _tmpLastMessageState = _cursor.getInt(_cursorIndexOfLastMessageState);
            }
            final String _tmpLastSeen;
            _tmpLastSeen = _cursor.getString(_cursorIndexOfLastSeen);
            final int _tmpParticipantsCount;
            // Primitive int columns are read directly; a NULL here would read as 0.
            _tmpParticipantsCount = _cursor.getInt(_cursorIndexOfParticipantsCount);
            final int _tmpNotReadMessagesCount;
            _tmpNotReadMessagesCount = _cursor.getInt(_cursorIndexOfNotReadMessagesCount);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final boolean _tmpIsNotificationBlocked;
            final int _tmp;
            // Reverses the insert's 1/0 encoding: 0 gives false and any other stored value, such
            // as 1 or 2, gives true.
            _tmp = _cursor.getInt(_cursorIndexOfIsNotificationBlocked);
            _tmpIsNotificationBlocked = _tmp != 0;
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            final int _tmpIsMultiSelect;
            _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            // Arguments must follow the ChatItem constructor's parameter order; swapping two
            // fields of the same type would compile but put values in the wrong fields.
            _item = new ChatItem(_tmpChatId,_tmpChatType,_tmpDirectCompanionChatProfileId,_tmpImageLink,_tmpLastMessage,_tmpLastMessageCreatedAt,_tmpLastMessageCreatorName,_tmpLastMessageId,_tmpLastMessageProfileId,_tmpLastMessageState,_tmpLastSeen,_tmpParticipantsCount,_tmpNotReadMessagesCount,_tmpTitle,_tmpIsNotificationBlocked,_tmpUserNotificationBlocked,_tmpIsMultiSelect,_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor on every run, even after an exception, frees the database
          // resources, while the query object stays usable for the next run.
          _cursor.close();
        }
      }

      // The query object is shared by all runs of this callable, so it is returned to the pool
      // only when the callable itself is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a factory of paged data sources over SELECT * on chats; each source loads pages using
   * the shared query object and is tied to the chats table so changes invalidate it.
   */
  @Override
  public DataSource.Factory<Integer, ChatItem> getAllAsDataSource() {
    final String _sql = "SELECT * FROM chats";
    // One query object is acquired per factory and shared by every data source the factory
    // creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ChatItem>() {
      @Override
      public LimitOffsetDataSource<ChatItem> create() {
        // The table name passed here is the table whose changes invalidate this source; the paging
        // library then asks the factory for a new one.
        return new LimitOffsetDataSource<ChatItem>(__db, _statement, false, "chats") {
          @Override
          protected List<ChatItem> convertRows(Cursor cursor) {
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(cursor, "chatType");
            final int _cursorIndexOfDirectCompanionChatProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "directCompanionChatProfileId");
            final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(cursor, "imageLink");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
            final int _cursorIndexOfLastMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageCreatedAt");
            final int _cursorIndexOfLastMessageCreatorName = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageCreatorName");
            final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageId");
            final int _cursorIndexOfLastMessageProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageProfileId");
            final int _cursorIndexOfLastMessageState = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessageState");
            final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeen");
            final int _cursorIndexOfParticipantsCount = CursorUtil.getColumnIndexOrThrow(cursor, "participantsCount");
            final int _cursorIndexOfNotReadMessagesCount = CursorUtil.getColumnIndexOrThrow(cursor, "notReadMessagesCount");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfIsNotificationBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "isNotificationBlocked");
            final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "userNotificationBlocked");
            final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(cursor, "isMultiSelect");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // The query has no ORDER BY, so page contents follow whatever row order SQLite
            // returns.
            final List<ChatItem> _result = new ArrayList<ChatItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ChatItem _item;
              final long _tmpChatId;
              _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              final String _tmpChatType;
              _tmpChatType = cursor.getString(_cursorIndexOfChatType);
              final Long _tmpDirectCompanionChatProfileId;
              if (cursor.isNull(_cursorIndexOfDirectCompanionChatProfileId)) {
                _tmpDirectCompanionChatProfileId = null;
              } else {
                _tmpDirectCompanionChatProfileId = cursor.getLong(_cursorIndexOfDirectCompanionChatProfileId);
              }
              final String _tmpImageLink;
              _tmpImageLink = cursor.getString(_cursorIndexOfImageLink);
              final String _tmpLastMessage;
              _tmpLastMessage = cursor.getString(_cursorIndexOfLastMessage);
              final String _tmpLastMessageCreatedAt;
              _tmpLastMessageCreatedAt = cursor.getString(_cursorIndexOfLastMessageCreatedAt);
              final String _tmpLastMessageCreatorName;
              _tmpLastMessageCreatorName = cursor.getString(_cursorIndexOfLastMessageCreatorName);
              final String _tmpLastMessageId;
              _tmpLastMessageId = cursor.getString(_cursorIndexOfLastMessageId);
              final Long _tmpLastMessageProfileId;
              if (cursor.isNull(_cursorIndexOfLastMessageProfileId)) {
                _tmpLastMessageProfileId = null;
              } else {
                _tmpLastMessageProfileId = cursor.getLong(_cursorIndexOfLastMessageProfileId);
              }
              final Integer _tmpLastMessageState;
              if (cursor.isNull(_cursorIndexOfLastMessageState)) {
                _tmpLastMessageState = null;
              } else {
                _tmpLastMessageState = cursor.getInt(_cursorIndexOfLastMessageState);
              }
              final String _tmpLastSeen;
              _tmpLastSeen = cursor.getString(_cursorIndexOfLastSeen);
              final int _tmpParticipantsCount;
              _tmpParticipantsCount = cursor.getInt(_cursorIndexOfParticipantsCount);
              final int _tmpNotReadMessagesCount;
              _tmpNotReadMessagesCount = cursor.getInt(_cursorIndexOfNotReadMessagesCount);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final boolean _tmpIsNotificationBlocked;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsNotificationBlocked);
              // Same boolean decoding as elsewhere: non-zero means true.
              _tmpIsNotificationBlocked = _tmp != 0;
              final int _tmpUserNotificationBlocked;
              _tmpUserNotificationBlocked = cursor.getInt(_cursorIndexOfUserNotificationBlocked);
              final int _tmpIsMultiSelect;
              _tmpIsMultiSelect = cursor.getInt(_cursorIndexOfIsMultiSelect);
              final int _tmpIsSelected;
              _tmpIsSelected = cursor.getInt(_cursorIndexOfIsSelected);
              // Builds one ChatItem per row of the page, in cursor order.
              _item = new ChatItem(_tmpChatId,_tmpChatType,_tmpDirectCompanionChatProfileId,_tmpImageLink,_tmpLastMessage,_tmpLastMessageCreatedAt,_tmpLastMessageCreatorName,_tmpLastMessageId,_tmpLastMessageProfileId,_tmpLastMessageState,_tmpLastSeen,_tmpParticipantsCount,_tmpNotReadMessagesCount,_tmpTitle,_tmpIsNotificationBlocked,_tmpUserNotificationBlocked,_tmpIsMultiSelect,_tmpIsSelected);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns LiveData holding a list of every row whose chatId equals the argument, re-queried when
   * chats is invalidated; it emits an empty list when no row matches.
   */
  @Override
  public LiveData<List<ChatItem>> getChatById(final long chatId) {
    final String _sql = "SELECT * FROM chats WHERE chatId = ?";
    // The 1 reserves one bind argument for the chatId placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, before the LiveData is created, so every re-run of the query
    // looks up the same chat.
    _statement.bindLong(_argIndex, chatId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chats"}, false, new Callable<List<ChatItem>>() {
      @Override
      public List<ChatItem> call() throws Exception {
        // Each run re-executes the bound query and reads its rows with the shared mapping.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfDirectCompanionChatProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "directCompanionChatProfileId");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatedAt");
          final int _cursorIndexOfLastMessageCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatorName");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfLastMessageProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageProfileId");
          final int _cursorIndexOfLastMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageState");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final int _cursorIndexOfParticipantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participantsCount");
          final int _cursorIndexOfNotReadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notReadMessagesCount");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "userNotificationBlocked");
          final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // An empty list, not null, reaches observers when the chat does not exist.
          final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatItem _item;
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpChatType;
            _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
            final Long _tmpDirectCompanionChatProfileId;
            if (_cursor.isNull(_cursorIndexOfDirectCompanionChatProfileId)) {
              _tmpDirectCompanionChatProfileId = null;
            } else {
              _tmpDirectCompanionChatProfileId = _cursor.getLong(_cursorIndexOfDirectCompanionChatProfileId);
            }
            final String _tmpImageLink;
            _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpLastMessageCreatedAt;
            _tmpLastMessageCreatedAt = _cursor.getString(_cursorIndexOfLastMessageCreatedAt);
            final String _tmpLastMessageCreatorName;
            _tmpLastMessageCreatorName = _cursor.getString(_cursorIndexOfLastMessageCreatorName);
            final String _tmpLastMessageId;
            _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            final Long _tmpLastMessageProfileId;
            if (_cursor.isNull(_cursorIndexOfLastMessageProfileId)) {
              _tmpLastMessageProfileId = null;
            } else {
              _tmpLastMessageProfileId = _cursor.getLong(_cursorIndexOfLastMessageProfileId);
            }
            final Integer _tmpLastMessageState;
            if (_cursor.isNull(_cursorIndexOfLastMessageState)) {
              _tmpLastMessageState = null;
            } else {
              _tmpLastMessageState = _cursor.getInt(_cursorIndexOfLastMessageState);
            }
            final String _tmpLastSeen;
            _tmpLastSeen = _cursor.getString(_cursorIndexOfLastSeen);
            final int _tmpParticipantsCount;
            _tmpParticipantsCount = _cursor.getInt(_cursorIndexOfParticipantsCount);
            final int _tmpNotReadMessagesCount;
            _tmpNotReadMessagesCount = _cursor.getInt(_cursorIndexOfNotReadMessagesCount);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final boolean _tmpIsNotificationBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNotificationBlocked);
            // Non-zero stored values decode as true.
            _tmpIsNotificationBlocked = _tmp != 0;
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            final int _tmpIsMultiSelect;
            _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            _item = new ChatItem(_tmpChatId,_tmpChatType,_tmpDirectCompanionChatProfileId,_tmpImageLink,_tmpLastMessage,_tmpLastMessageCreatedAt,_tmpLastMessageCreatorName,_tmpLastMessageId,_tmpLastMessageProfileId,_tmpLastMessageState,_tmpLastSeen,_tmpParticipantsCount,_tmpNotReadMessagesCount,_tmpTitle,_tmpIsNotificationBlocked,_tmpUserNotificationBlocked,_tmpIsMultiSelect,_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run while the bound query object is kept for later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query object only when the callable is garbage collected, since the
        // LiveData may re-run it at any time before then.
        _statement.release();
      }
    });
  }

  /**
   * Reads all rows synchronously on the calling thread and returns them as a list; an empty table
   * gives an empty list.
   */
  @Override
  public List<ChatItem> getAll() {
    final String _sql = "SELECT * FROM chats";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refuses to run this blocking read inside a suspending transaction, where it could deadlock.
    __db.assertNotSuspendingTransaction();
    // The cursor is opened before the try block, so if opening fails the query object is not
    // released by the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfDirectCompanionChatProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "directCompanionChatProfileId");
      final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatedAt");
      final int _cursorIndexOfLastMessageCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatorName");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageProfileId");
      final int _cursorIndexOfLastMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageState");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
      final int _cursorIndexOfParticipantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participantsCount");
      final int _cursorIndexOfNotReadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notReadMessagesCount");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIsNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
      final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "userNotificationBlocked");
      final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Pre-sized to the cursor's row count so the list does not grow while rows are added.
      final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatItem _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpChatType;
        _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
        final Long _tmpDirectCompanionChatProfileId;
        if (_cursor.isNull(_cursorIndexOfDirectCompanionChatProfileId)) {
          _tmpDirectCompanionChatProfileId = null;
        } else {
          _tmpDirectCompanionChatProfileId = _cursor.getLong(_cursorIndexOfDirectCompanionChatProfileId);
        }
        final String _tmpImageLink;
        _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        final String _tmpLastMessageCreatedAt;
        _tmpLastMessageCreatedAt = _cursor.getString(_cursorIndexOfLastMessageCreatedAt);
        final String _tmpLastMessageCreatorName;
        _tmpLastMessageCreatorName = _cursor.getString(_cursorIndexOfLastMessageCreatorName);
        final String _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        final Long _tmpLastMessageProfileId;
        if (_cursor.isNull(_cursorIndexOfLastMessageProfileId)) {
          _tmpLastMessageProfileId = null;
        } else {
          _tmpLastMessageProfileId = _cursor.getLong(_cursorIndexOfLastMessageProfileId);
        }
        final Integer _tmpLastMessageState;
        if (_cursor.isNull(_cursorIndexOfLastMessageState)) {
          _tmpLastMessageState = null;
        } else {
          _tmpLastMessageState = _cursor.getInt(_cursorIndexOfLastMessageState);
        }
        final String _tmpLastSeen;
        _tmpLastSeen = _cursor.getString(_cursorIndexOfLastSeen);
        final int _tmpParticipantsCount;
        _tmpParticipantsCount = _cursor.getInt(_cursorIndexOfParticipantsCount);
        final int _tmpNotReadMessagesCount;
        _tmpNotReadMessagesCount = _cursor.getInt(_cursorIndexOfNotReadMessagesCount);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final boolean _tmpIsNotificationBlocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotificationBlocked);
        // Any non-zero stored value decodes as true.
        _tmpIsNotificationBlocked = _tmp != 0;
        final int _tmpUserNotificationBlocked;
        _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
        final int _tmpIsMultiSelect;
        _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new ChatItem(_tmpChatId,_tmpChatType,_tmpDirectCompanionChatProfileId,_tmpImageLink,_tmpLastMessage,_tmpLastMessageCreatedAt,_tmpLastMessageCreatorName,_tmpLastMessageId,_tmpLastMessageProfileId,_tmpLastMessageState,_tmpLastSeen,_tmpParticipantsCount,_tmpNotReadMessagesCount,_tmpTitle,_tmpIsNotificationBlocked,_tmpUserNotificationBlocked,_tmpIsMultiSelect,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike the LiveData readers, this one-shot query is used once, so both the cursor and the
      // query object are released as soon as the rows are read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData holding the chat whose chatId equals the argument, re-queried when chats is
   * invalidated; it holds null when no row matches.
   */
  @Override
  public LiveData<ChatItem> getItem(final long chatId) {
    final String _sql = "SELECT * FROM chats WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, before the LiveData is created, so every re-run uses the same id.
    _statement.bindLong(_argIndex, chatId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chats"}, false, new Callable<ChatItem>() {
      @Override
      public ChatItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfDirectCompanionChatProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "directCompanionChatProfileId");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatedAt");
          final int _cursorIndexOfLastMessageCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreatorName");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfLastMessageProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageProfileId");
          final int _cursorIndexOfLastMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageState");
          final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeen");
          final int _cursorIndexOfParticipantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participantsCount");
          final int _cursorIndexOfNotReadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notReadMessagesCount");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationBlocked");
          final int _cursorIndexOfUserNotificationBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "userNotificationBlocked");
          final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final ChatItem _result;
          // Reads only the first row; if more than one row matched, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpChatType;
            _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
            final Long _tmpDirectCompanionChatProfileId;
            if (_cursor.isNull(_cursorIndexOfDirectCompanionChatProfileId)) {
              _tmpDirectCompanionChatProfileId = null;
            } else {
              _tmpDirectCompanionChatProfileId = _cursor.getLong(_cursorIndexOfDirectCompanionChatProfileId);
            }
            final String _tmpImageLink;
            _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpLastMessageCreatedAt;
            _tmpLastMessageCreatedAt = _cursor.getString(_cursorIndexOfLastMessageCreatedAt);
            final String _tmpLastMessageCreatorName;
            _tmpLastMessageCreatorName = _cursor.getString(_cursorIndexOfLastMessageCreatorName);
            final String _tmpLastMessageId;
            _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            final Long _tmpLastMessageProfileId;
            if (_cursor.isNull(_cursorIndexOfLastMessageProfileId)) {
              _tmpLastMessageProfileId = null;
            } else {
              _tmpLastMessageProfileId = _cursor.getLong(_cursorIndexOfLastMessageProfileId);
            }
            final Integer _tmpLastMessageState;
            if (_cursor.isNull(_cursorIndexOfLastMessageState)) {
              _tmpLastMessageState = null;
            } else {
              _tmpLastMessageState = _cursor.getInt(_cursorIndexOfLastMessageState);
            }
            final String _tmpLastSeen;
            _tmpLastSeen = _cursor.getString(_cursorIndexOfLastSeen);
            final int _tmpParticipantsCount;
            _tmpParticipantsCount = _cursor.getInt(_cursorIndexOfParticipantsCount);
            final int _tmpNotReadMessagesCount;
            _tmpNotReadMessagesCount = _cursor.getInt(_cursorIndexOfNotReadMessagesCount);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final boolean _tmpIsNotificationBlocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNotificationBlocked);
            _tmpIsNotificationBlocked = _tmp != 0;
            final int _tmpUserNotificationBlocked;
            _tmpUserNotificationBlocked = _cursor.getInt(_cursorIndexOfUserNotificationBlocked);
            final int _tmpIsMultiSelect;
            _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            _result = new ChatItem(_tmpChatId,_tmpChatType,_tmpDirectCompanionChatProfileId,_tmpImageLink,_tmpLastMessage,_tmpLastMessageCreatedAt,_tmpLastMessageCreatorName,_tmpLastMessageId,_tmpLastMessageProfileId,_tmpLastMessageState,_tmpLastSeen,_tmpParticipantsCount,_tmpNotReadMessagesCount,_tmpTitle,_tmpIsNotificationBlocked,_tmpUserNotificationBlocked,_tmpIsMultiSelect,_tmpIsSelected);
          } else {
            // No matching row gives null, so observers must handle a null ChatItem, for example
            // after the chat is removed by removeAll.
            _result = null;
          }
          return _result;
        } finally {
          // Closed on every run, including runs that find no row.
          _cursor.close();
        }
      }

      // Returns the bound query object to the pool only when the callable is garbage collected,
      // because the LiveData can re-run it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
