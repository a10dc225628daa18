/*
 * Stores, changes, deletes and reads chat message rows in a SQLite `messages` table through the
 * Room runtime, converting between `Message` objects and 22 table columns. Writes go through
 * prepared statements held for the DAO's lifetime, and each write runs inside its own transaction
 * that commits only when the work returns normally. Reads come in three forms: plain lists built
 * on the caller's thread, `LiveData` that re-runs its query whenever the `messages` table changes,
 * and paging factories that load pages with LIMIT/OFFSET. Every read maps cursor rows to `Message`
 * the same way, and the shared converters turn `Uri`, `RepliedMessage` and `Date` values into
 * storable text or numbers and back.
 */
package com.zalnetra.social.data.dao.chats;

import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnetra.social.data.typeConverters.DateConverter;
import com.zalnetra.social.data.typeConverters.RepliedMessageConverter;
import com.zalnetra.social.data.typeConverters.UriConverter;
import com.zalnetra.social.models.chat.Message;
import com.zalnetra.social.models.chat.RepliedMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each instance is bound to one `RoomDatabase`. Its statement objects and converters are created
 * once in the constructor and reused by every call, so the instance is meant to be kept and shared
 * rather than built per operation.
 */
public final class MessageDao_Impl implements MessageDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it also
   * supplies the transaction calls and the invalidation tracker that drives the `LiveData` reads.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with `INSERT OR REPLACE`: a row that conflicts with an existing one on a unique key
   * removes the old row before the new one is written, so callers get upsert behaviour.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Inserts with `INSERT OR IGNORE`: a conflicting row is skipped and the stored row is kept
   * unchanged, so re-sending a message that is already stored leaves the local copy as it was.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessageOrIgnore;

  /**
   * Deletes a row matched on `id` alone, which is the entity delete used by `removeItem`.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  /**
   * Deletes one message only when both `id` and `chatId` match; it is kept separate from the
   * entity delete adapter because that one ignores the chat.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  /**
   * Clears the whole `messages` table for every chat in one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Rewrites most columns of one message matched on `id` and `chatId`; its placeholder order is
   * fixed by the SQL text, not by the `update` parameter order.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Converts `fileUri` between `Uri` and a string column; the same instance serves both binding
   * and reading.
   */
  private final UriConverter __uriConverter = new UriConverter();

  /**
   * Serialises the nested `RepliedMessage` into the text column `repliedMessage` and parses it
   * back on read.
   */
  private final RepliedMessageConverter __repliedMessageConverter = new RepliedMessageConverter();

  /**
   * Converts `Message.getDate()` to a `Long` stored in `date_created`; every sorted query orders
   * by that number, so its encoding decides message order.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Only builds statement objects. The database is not touched here: the SQL from each
   * `createQuery` is compiled when a statement is first acquired, so a bad SQL string fails on
   * first use, not on construction.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Column list and the 22 `?` placeholders must stay in the same order as the `bind`
        // indexes below; adding a column to `Message` means extending the list, the placeholders
        // and the bind calls together, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `messages` (`chatId`,`createdAt`,`creatorId`,`creatorImageUrl`,`creatorTitle`,`fileId`,`fileType`,`fileUrl`,`fileUri`,`id`,`message`,`repliedMessageId`,`repliedMessage`,`myState`,`receiverTranslatedMessage`,`senderTranslatedMessage`,`uid`,`updatedAt`,`videoPreviewImageUrl`,`date_created`,`isMultiSelect`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // `chatId` is a primitive and always bound as a number, so a message can never be stored
        // without a chat value.
        stmt.bindLong(1, value.getChatId());
        // Each nullable field follows this pattern: a null value is bound as SQL NULL, because
        // `bindString` and `bindLong` cannot take a null, and the read side turns NULL back into
        // null.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatedAt());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCreatorId());
        }
        if (value.getCreatorImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatorImageUrl());
        }
        if (value.getCreatorTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatorTitle());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFileId());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileType());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileUrl());
        }
        // The URI goes through the converter first, and the converter's result, not the raw `Uri`,
        // decides between NULL and a string.
        final String _tmp = __uriConverter.fromUriToString(value.getFileUri());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        // `id` is bound as a primitive like `chatId`; it is the column the delete adapter and the
        // `WHERE` clauses of delete and update match on.
        stmt.bindLong(10, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        if (value.getRepliedMessageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRepliedMessageId());
        }
        // The replied-to message is stored flattened as a single string; its inner fields cannot
        // be queried in SQL, only restored whole on read.
        final String _tmp_1 = __repliedMessageConverter.repliedMessageToString(value.getRepliedMessage());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getMyState() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMyState());
        }
        if (value.getReceiverTranslatedMessage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReceiverTranslatedMessage());
        }
        if (value.getSenderTranslatedMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSenderTranslatedMessage());
        }
        if (value.getUid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUid());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdatedAt());
        }
        if (value.getVideoPreviewImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVideoPreviewImageUrl());
        }
        // The date is stored as a number so that `ORDER BY date_created DESC` sorts numerically; a
        // null converter result stores NULL, which SQLite places after all non-null values in a
        // descending sort.
        final Long _tmp_2 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        // Both selection flags are stored as integers and read back with `getInt`, so they
        // round-trip as ints rather than booleans.
        stmt.bindLong(21, value.isMultiSelect());
        stmt.bindLong(22, value.isSelected());
      }
    };
    this.__insertionAdapterOfMessageOrIgnore = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Same column order as the replace adapter; only the conflict clause differs, so a
        // duplicate key leaves the stored row as it is instead of overwriting it.
        return "INSERT OR IGNORE INTO `messages` (`chatId`,`createdAt`,`creatorId`,`creatorImageUrl`,`creatorTitle`,`fileId`,`fileType`,`fileUrl`,`fileUri`,`id`,`message`,`repliedMessageId`,`repliedMessage`,`myState`,`receiverTranslatedMessage`,`senderTranslatedMessage`,`uid`,`updatedAt`,`videoPreviewImageUrl`,`date_created`,`isMultiSelect`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getChatId());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatedAt());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCreatorId());
        }
        if (value.getCreatorImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatorImageUrl());
        }
        if (value.getCreatorTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatorTitle());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFileId());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileType());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileUrl());
        }
        // The URI is converted once per row, and a null result from the converter is written as
        // NULL.
        final String _tmp = __uriConverter.fromUriToString(value.getFileUri());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        stmt.bindLong(10, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        if (value.getRepliedMessageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRepliedMessageId());
        }
        // The replied message is serialised with the same converter used by the replace adapter,
        // so rows written by either insert path read back the same way.
        final String _tmp_1 = __repliedMessageConverter.repliedMessageToString(value.getRepliedMessage());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getMyState() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMyState());
        }
        if (value.getReceiverTranslatedMessage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReceiverTranslatedMessage());
        }
        if (value.getSenderTranslatedMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSenderTranslatedMessage());
        }
        if (value.getUid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUid());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdatedAt());
        }
        if (value.getVideoPreviewImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVideoPreviewImageUrl());
        }
        // The stored date is the sort key for the paged and per-chat reads, exactly as it is for
        // rows written by the replace adapter.
        final Long _tmp_2 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        // The flags are written here as well, so an ignored insert never changes them on an
        // existing row, while a replace resets them to the incoming values.
        stmt.bindLong(21, value.isMultiSelect());
        stmt.bindLong(22, value.isSelected());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` only, so a `Message` passed to `removeItem` deletes the row with that id
        // whatever chat it belongs to.
        return "DELETE FROM `messages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Only the id is bound; every other field of the passed `Message` is ignored by the
        // delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold: deleting id 5 with chatId 2 removes nothing when message 5 is
        // stored under chat 3.
        final String _query = "DELETE FROM messages WHERE id = ? AND chatId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no `WHERE` clause and no placeholders, so nothing is bound before it runs.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The `SET` list leaves out `fileUri`, `uid`, `isMultiSelect`, `isSelected`, `chatId` and
        // `id`, so `update` keeps the stored values of those columns. Placeholders 1 to 16 are the
        // new values and 17 and 18 are the `WHERE` keys.
        final String _query = "UPDATE messages SET createdAt = ?, creatorId = ?, creatorImageUrl = ?, creatorTitle = ?, fileId = ?, fileType = ?, fileUrl = ?, message = ?, myState = ?, receiverTranslatedMessage = ?, senderTranslatedMessage = ?, updatedAt = ?, videoPreviewImageUrl = ?, date_created = ?, repliedMessage = ?,  repliedMessageId = ? WHERE id = ? AND chatId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Message> messages) {
    // Rejects a call made while a suspending Room transaction is open, because this blocking path
    // would not join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // `setTransactionSuccessful` is reached only when the insert returns without throwing; if it
    // throws, `endTransaction` in the `finally` rolls back instead of committing.
    try {
      // Conflicting rows replace the stored ones, so a list holding a key that is already stored
      // overwrites that row with the newer data.
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllWithIgnore(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A skipped duplicate is not an error, so the transaction still commits the other rows of
      // the list.
      __insertionAdapterOfMessageOrIgnore.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithIgnore(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageOrIgnore.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeItem(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of deleted rows, which this method drops, so a caller cannot
      // tell whether anything was removed.
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void reload(final List<Message> items) {
    __db.beginTransaction();
    try {
      // Passing `this` lets the default body call the other DAO methods, whose own nested
      // transactions join this outer one and are committed by it.
      MessageDao.DefaultImpls.reload(MessageDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdateItems(final List<Message> items) {
    __db.beginTransaction();
    try {
      MessageDao.DefaultImpls.insertOrUpdateItems(MessageDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessages(final List<Long> chatIds, final long uid) {
    __db.beginTransaction();
    try {
      MessageDao.DefaultImpls.deleteMessages(MessageDao_Impl.this, chatIds, uid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final long id, final long chatId) {
    __db.assertNotSuspendingTransaction();
    // `acquire` hands out the shared compiled statement, or a fresh one if another thread is using
    // it; the `release` in the `finally` returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    int _argIndex = 1;
    // Index 1 is `id` and index 2 is `chatId`, matching the order of the two `?` in the SQL.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, chatId);
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, so deleting a message that is not stored is a silent
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement is never
      // left marked as in use.
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // One statement deletes every row, so no partial clear is left behind if it fails.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void update(final long id, final long chatId, final Long creatorId,
      final String creatorImageUrl, final String creatorTitle, final Long fileId,
      final String fileType, final String fileUrl, final String message, final Integer myState,
      final String receiverTranslatedMessage, final String senderTranslatedMessage,
      final String createdAt, final String updatedAt, final String videoPreviewImageUrl,
      final Date date, final RepliedMessage repliedMessage, final Long repliedMessageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    // Indexes follow the SQL text, not the parameter list: `createdAt`, the 13th parameter, goes
    // to slot 1, while `id` and `chatId`, the first two parameters, go to slots 17 and 18.
    int _argIndex = 1;
    if (createdAt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, createdAt);
    }
    _argIndex = 2;
    if (creatorId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, creatorId);
    }
    _argIndex = 3;
    if (creatorImageUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, creatorImageUrl);
    }
    _argIndex = 4;
    if (creatorTitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, creatorTitle);
    }
    _argIndex = 5;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, fileId);
    }
    _argIndex = 6;
    if (fileType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileType);
    }
    _argIndex = 7;
    if (fileUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUrl);
    }
    _argIndex = 8;
    if (message == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, message);
    }
    _argIndex = 9;
    if (myState == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // `myState` is an `Integer` widened to long for binding; it reads back with `getInt`.
      _stmt.bindLong(_argIndex, myState);
    }
    _argIndex = 10;
    if (receiverTranslatedMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receiverTranslatedMessage);
    }
    _argIndex = 11;
    if (senderTranslatedMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderTranslatedMessage);
    }
    _argIndex = 12;
    if (updatedAt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updatedAt);
    }
    _argIndex = 13;
    if (videoPreviewImageUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoPreviewImageUrl);
    }
    _argIndex = 14;
    // The date passes through the same converter as inserts, so an updated message keeps its place
    // in date-sorted reads consistent with newly inserted rows.
    final Long _tmp = __dateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 15;
    // Serialised the same way as on insert; a null reply clears the column to NULL.
    final String _tmp_1 = __repliedMessageConverter.repliedMessageToString(repliedMessage);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 16;
    // `repliedMessageId` is bound after `repliedMessage` because the SQL lists them in that order,
    // the reverse of the parameter list.
    if (repliedMessageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, repliedMessageId);
    }
    _argIndex = 17;
    // The `WHERE` keys are bound last; if no row matches both, the update changes nothing.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 18;
    _stmt.bindLong(_argIndex, chatId);
    __db.beginTransaction();
    try {
      // The number of updated rows is not returned, so a caller cannot tell whether the message
      // existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the pool in the `finally`, so a failed update does not leave the shared
      // statement marked as in use.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Message>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM messages";
    // The statement is acquired once and reused by every re-run of the callable; it is not
    // released after each run but only when the callable is finalised.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` means the query is not wrapped in a transaction; `messages` is the only table
    // watched, so writes to other tables never trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // Reads without copying the cursor into memory first and without a cancellation signal, so
        // a running query cannot be cancelled from here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query instead of once per row; a
          // missing column throws, which shows a table out of step with the mapping.
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
          final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorImageUrl");
          final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorTitle");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessageId");
          final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
          final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(_cursor, "myState");
          final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverTranslatedMessage");
          final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "senderTranslatedMessage");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPreviewImageUrl");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // Sized to the row count up front; an empty table yields an empty list, not null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpChatId;
            // `chatId` and `id` are read as primitives without a NULL check, since the insert
            // paths always bind them as numbers.
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Long _tmpCreatorId;
            // `getLong` returns 0 for a NULL cell, so without this check a stored NULL `creatorId`
            // would come back as creator 0; strings need no such check because `getString` already
            // returns null.
            if (_cursor.isNull(_cursorIndexOfCreatorId)) {
              _tmpCreatorId = null;
            } else {
              _tmpCreatorId = _cursor.getLong(_cursorIndexOfCreatorId);
            }
            final String _tmpCreatorImageUrl;
            _tmpCreatorImageUrl = _cursor.getString(_cursorIndexOfCreatorImageUrl);
            final String _tmpCreatorTitle;
            _tmpCreatorTitle = _cursor.getString(_cursorIndexOfCreatorTitle);
            final Long _tmpFileId;
            if (_cursor.isNull(_cursorIndexOfFileId)) {
              _tmpFileId = null;
            } else {
              _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
            }
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            final Uri _tmpFileUri;
            final String _tmp;
            // The raw string, possibly null, is handed to the converter, and its result becomes
            // the message's `Uri`.
            _tmp = _cursor.getString(_cursorIndexOfFileUri);
            _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final Long _tmpRepliedMessageId;
            if (_cursor.isNull(_cursorIndexOfRepliedMessageId)) {
              _tmpRepliedMessageId = null;
            } else {
              _tmpRepliedMessageId = _cursor.getLong(_cursorIndexOfRepliedMessageId);
            }
            final RepliedMessage _tmpRepliedMessage;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepliedMessage);
            // Parses the stored text back into a `RepliedMessage`; the result is whatever the
            // converter returns for that text, including a null column.
            _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
            final Integer _tmpMyState;
            if (_cursor.isNull(_cursorIndexOfMyState)) {
              _tmpMyState = null;
            } else {
              _tmpMyState = _cursor.getInt(_cursorIndexOfMyState);
            }
            final String _tmpReceiverTranslatedMessage;
            _tmpReceiverTranslatedMessage = _cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
            final String _tmpSenderTranslatedMessage;
            _tmpSenderTranslatedMessage = _cursor.getString(_cursorIndexOfSenderTranslatedMessage);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpVideoPreviewImageUrl;
            _tmpVideoPreviewImageUrl = _cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
            final Date _tmpDate;
            final Long _tmp_2;
            // NULL is kept as a null `Long` before conversion, so a message stored without a date
            // is not turned into timestamp 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
            final int _tmpIsMultiSelect;
            _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            // Arguments are passed positionally in the table's column order; the `Message`
            // constructor's parameter order must match it, or values swap silently wherever two
            // neighbouring fields share a type.
            _item = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays acquired for the next
          // invalidation.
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
  public DataSource.Factory<Integer, Message> getAllSortedByDate() {
    final String _sql = "SELECT * FROM messages ORDER BY date_created DESC";
    // One statement is acquired per factory and shared by every data source the factory creates,
    // since all of them run the same query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Message>() {
      @Override
      public LimitOffsetDataSource<Message> create() {
        // The data source wraps the query with LIMIT/OFFSET to load each page and invalidates
        // itself when the `messages` table changes, prompting a new `create`.
        return new LimitOffsetDataSource<Message>(__db, _statement, false, "messages") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "creatorImageUrl");
            final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(cursor, "creatorTitle");
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(cursor, "fileUrl");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(cursor, "fileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "repliedMessageId");
            final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "repliedMessage");
            final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(cursor, "myState");
            final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "receiverTranslatedMessage");
            final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "senderTranslatedMessage");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoPreviewImageUrl");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(cursor, "isMultiSelect");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // Sized to the page's row count, so each page builds its own list rather than one list
            // for the whole table.
            final List<Message> _result = new ArrayList<Message>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Message _item;
              final long _tmpChatId;
              // Page rows are mapped with the same field rules as the other reads, so a message
              // looks identical whichever read produced it.
              _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final Long _tmpCreatorId;
              // A NULL creator stays null here too, rather than becoming 0 as `getLong` alone
              // would return.
              if (cursor.isNull(_cursorIndexOfCreatorId)) {
                _tmpCreatorId = null;
              } else {
                _tmpCreatorId = cursor.getLong(_cursorIndexOfCreatorId);
              }
              final String _tmpCreatorImageUrl;
              _tmpCreatorImageUrl = cursor.getString(_cursorIndexOfCreatorImageUrl);
              final String _tmpCreatorTitle;
              _tmpCreatorTitle = cursor.getString(_cursorIndexOfCreatorTitle);
              final Long _tmpFileId;
              if (cursor.isNull(_cursorIndexOfFileId)) {
                _tmpFileId = null;
              } else {
                _tmpFileId = cursor.getLong(_cursorIndexOfFileId);
              }
              final String _tmpFileType;
              _tmpFileType = cursor.getString(_cursorIndexOfFileType);
              final String _tmpFileUrl;
              _tmpFileUrl = cursor.getString(_cursorIndexOfFileUrl);
              final Uri _tmpFileUri;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfFileUri);
              _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              final Long _tmpRepliedMessageId;
              if (cursor.isNull(_cursorIndexOfRepliedMessageId)) {
                _tmpRepliedMessageId = null;
              } else {
                _tmpRepliedMessageId = cursor.getLong(_cursorIndexOfRepliedMessageId);
              }
              final RepliedMessage _tmpRepliedMessage;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfRepliedMessage);
              _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
              final Integer _tmpMyState;
              if (cursor.isNull(_cursorIndexOfMyState)) {
                _tmpMyState = null;
              } else {
                _tmpMyState = cursor.getInt(_cursorIndexOfMyState);
              }
              final String _tmpReceiverTranslatedMessage;
              _tmpReceiverTranslatedMessage = cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
              final String _tmpSenderTranslatedMessage;
              _tmpSenderTranslatedMessage = cursor.getString(_cursorIndexOfSenderTranslatedMessage);
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              final String _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
              final String _tmpVideoPreviewImageUrl;
              _tmpVideoPreviewImageUrl = cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
              final Date _tmpDate;
              final Long _tmp_2;
              // The date goes through the same converter as on insert, so the values that set the
              // page order come back as the same `Date` objects.
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfDate);
              }
              _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
              final int _tmpIsMultiSelect;
              _tmpIsMultiSelect = cursor.getInt(_cursorIndexOfIsMultiSelect);
              final int _tmpIsSelected;
              _tmpIsSelected = cursor.getInt(_cursorIndexOfIsSelected);
              // Same positional constructor call as the other reads; keep all five copies in step
              // when the table changes.
              _item = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Message> allSortedByDateAndChat(final long chatId) {
    final String _sql = "SELECT * FROM messages WHERE chatId = ? ORDER BY date_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // `chatId` is bound once here, so every data source the factory creates, including those made
    // after an invalidation, reads the same chat; showing another chat needs a new factory.
    _statement.bindLong(_argIndex, chatId);
    return new DataSource.Factory<Integer, Message>() {
      @Override
      public LimitOffsetDataSource<Message> create() {
        // Changes in any chat invalidate this source, because the tracker watches the whole
        // `messages` table and not just the selected chat.
        return new LimitOffsetDataSource<Message>(__db, _statement, false, "messages") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "creatorImageUrl");
            final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(cursor, "creatorTitle");
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(cursor, "fileUrl");
            final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(cursor, "fileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "repliedMessageId");
            final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "repliedMessage");
            final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(cursor, "myState");
            final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "receiverTranslatedMessage");
            final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "senderTranslatedMessage");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoPreviewImageUrl");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(cursor, "isMultiSelect");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            final List<Message> _result = new ArrayList<Message>(cursor.getCount());
            // An empty chat produces empty pages, not an error.
            while(cursor.moveToNext()) {
              final Message _item;
              final long _tmpChatId;
              _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final Long _tmpCreatorId;
              if (cursor.isNull(_cursorIndexOfCreatorId)) {
                _tmpCreatorId = null;
              } else {
                _tmpCreatorId = cursor.getLong(_cursorIndexOfCreatorId);
              }
              final String _tmpCreatorImageUrl;
              _tmpCreatorImageUrl = cursor.getString(_cursorIndexOfCreatorImageUrl);
              final String _tmpCreatorTitle;
              _tmpCreatorTitle = cursor.getString(_cursorIndexOfCreatorTitle);
              final Long _tmpFileId;
              if (cursor.isNull(_cursorIndexOfFileId)) {
                _tmpFileId = null;
              } else {
                _tmpFileId = cursor.getLong(_cursorIndexOfFileId);
              }
              final String _tmpFileType;
              _tmpFileType = cursor.getString(_cursorIndexOfFileType);
              final String _tmpFileUrl;
              _tmpFileUrl = cursor.getString(_cursorIndexOfFileUrl);
              final Uri _tmpFileUri;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfFileUri);
              _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              final Long _tmpRepliedMessageId;
              if (cursor.isNull(_cursorIndexOfRepliedMessageId)) {
                _tmpRepliedMessageId = null;
              } else {
                _tmpRepliedMessageId = cursor.getLong(_cursorIndexOfRepliedMessageId);
              }
              final RepliedMessage _tmpRepliedMessage;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfRepliedMessage);
              _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
              final Integer _tmpMyState;
              if (cursor.isNull(_cursorIndexOfMyState)) {
                _tmpMyState = null;
              } else {
                _tmpMyState = cursor.getInt(_cursorIndexOfMyState);
              }
              final String _tmpReceiverTranslatedMessage;
              _tmpReceiverTranslatedMessage = cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
              final String _tmpSenderTranslatedMessage;
              _tmpSenderTranslatedMessage = cursor.getString(_cursorIndexOfSenderTranslatedMessage);
              final String _tmpUid;
              _tmpUid = cursor.getString(_cursorIndexOfUid);
              final String _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
              final String _tmpVideoPreviewImageUrl;
              _tmpVideoPreviewImageUrl = cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
              final Date _tmpDate;
              final Long _tmp_2;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfDate);
              }
              // Dates restored here decide nothing about order, which SQLite already applied using
              // the stored numbers.
              _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
              final int _tmpIsMultiSelect;
              _tmpIsMultiSelect = cursor.getInt(_cursorIndexOfIsMultiSelect);
              final int _tmpIsSelected;
              _tmpIsSelected = cursor.getInt(_cursorIndexOfIsSelected);
              // Each page row becomes a fresh `Message`, so edits to objects in an earlier page do
              // not affect rows loaded later.
              _item = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<Message> getAll(final long chatId) {
    final String _sql = "SELECT * FROM messages WHERE chatId = ? ORDER BY date_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound before the query runs; the statement is released in the
    // `finally` below.
    _statement.bindLong(_argIndex, chatId);
    // Blocks until the whole result is read, so it must not be called from inside a suspending
    // Room transaction.
    __db.assertNotSuspendingTransaction();
    // Runs immediately, unlike the `LiveData` reads, which defer the query to the tracker's
    // executor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorImageUrl");
      final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorTitle");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessageId");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(_cursor, "myState");
      final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverTranslatedMessage");
      final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "senderTranslatedMessage");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPreviewImageUrl");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // An unknown `chatId` leaves the list empty rather than returning null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final Long _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getLong(_cursorIndexOfCreatorId);
        }
        final String _tmpCreatorImageUrl;
        _tmpCreatorImageUrl = _cursor.getString(_cursorIndexOfCreatorImageUrl);
        final String _tmpCreatorTitle;
        _tmpCreatorTitle = _cursor.getString(_cursorIndexOfCreatorTitle);
        final Long _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        }
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        final Uri _tmpFileUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileUri);
        _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final Long _tmpRepliedMessageId;
        if (_cursor.isNull(_cursorIndexOfRepliedMessageId)) {
          _tmpRepliedMessageId = null;
        } else {
          _tmpRepliedMessageId = _cursor.getLong(_cursorIndexOfRepliedMessageId);
        }
        final RepliedMessage _tmpRepliedMessage;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepliedMessage);
        _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
        final Integer _tmpMyState;
        if (_cursor.isNull(_cursorIndexOfMyState)) {
          _tmpMyState = null;
        } else {
          _tmpMyState = _cursor.getInt(_cursorIndexOfMyState);
        }
        final String _tmpReceiverTranslatedMessage;
        _tmpReceiverTranslatedMessage = _cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
        final String _tmpSenderTranslatedMessage;
        _tmpSenderTranslatedMessage = _cursor.getString(_cursorIndexOfSenderTranslatedMessage);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final String _tmpVideoPreviewImageUrl;
        _tmpVideoPreviewImageUrl = _cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        // Messages without a stored date appear at the end of the list, since SQLite puts NULL
        // last in a descending sort.
        _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
        final int _tmpIsMultiSelect;
        _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when mapping
      // throws.
      _cursor.close();
      // Released right away because this statement is used only once, unlike the `LiveData` and
      // paging reads, which keep theirs.
      _statement.release();
    }
  }

  @Override
  public List<Message> getAll() {
    final String _sql = "SELECT * FROM messages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same check as the other blocking reads: refused while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorImageUrl");
      final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorTitle");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessageId");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(_cursor, "myState");
      final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverTranslatedMessage");
      final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "senderTranslatedMessage");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPreviewImageUrl");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Holds every row of every chat at once, so memory grows with the table size.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final Long _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getLong(_cursorIndexOfCreatorId);
        }
        final String _tmpCreatorImageUrl;
        _tmpCreatorImageUrl = _cursor.getString(_cursorIndexOfCreatorImageUrl);
        final String _tmpCreatorTitle;
        _tmpCreatorTitle = _cursor.getString(_cursorIndexOfCreatorTitle);
        final Long _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        }
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        final Uri _tmpFileUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileUri);
        _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final Long _tmpRepliedMessageId;
        if (_cursor.isNull(_cursorIndexOfRepliedMessageId)) {
          _tmpRepliedMessageId = null;
        } else {
          _tmpRepliedMessageId = _cursor.getLong(_cursorIndexOfRepliedMessageId);
        }
        final RepliedMessage _tmpRepliedMessage;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepliedMessage);
        _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
        final Integer _tmpMyState;
        if (_cursor.isNull(_cursorIndexOfMyState)) {
          _tmpMyState = null;
        } else {
          _tmpMyState = _cursor.getInt(_cursorIndexOfMyState);
        }
        final String _tmpReceiverTranslatedMessage;
        _tmpReceiverTranslatedMessage = _cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
        final String _tmpSenderTranslatedMessage;
        _tmpSenderTranslatedMessage = _cursor.getString(_cursorIndexOfSenderTranslatedMessage);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final String _tmpVideoPreviewImageUrl;
        _tmpVideoPreviewImageUrl = _cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
        final int _tmpIsMultiSelect;
        _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
        _result.add(_item);
      }
      // The caller owns the returned list; nothing in this class keeps a reference to it.
      return _result;
    } finally {
      _cursor.close();
      // Released after closing the cursor, so the pooled query object can be handed to the next
      // `acquire`.
      _statement.release();
    }
  }

  @Override
  public LiveData<Message> getItem(final long id) {
    final String _sql = "SELECT * FROM messages WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, so the `LiveData` always follows that one id for its whole lifetime.
    _statement.bindLong(_argIndex, id);
    // Any write to the table re-runs this lookup, even writes to other messages, so observers may
    // receive the same message again unchanged.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
          final int _cursorIndexOfCreatorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorImageUrl");
          final int _cursorIndexOfCreatorTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorTitle");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfRepliedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessageId");
          final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
          final int _cursorIndexOfMyState = CursorUtil.getColumnIndexOrThrow(_cursor, "myState");
          final int _cursorIndexOfReceiverTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverTranslatedMessage");
          final int _cursorIndexOfSenderTranslatedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "senderTranslatedMessage");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfVideoPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPreviewImageUrl");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfIsMultiSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultiSelect");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final Message _result;
          // Only the first row is read; if several rows share the id, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Long _tmpCreatorId;
            // The same NULL checks as the list reads keep nullable numbers null instead of 0.
            if (_cursor.isNull(_cursorIndexOfCreatorId)) {
              _tmpCreatorId = null;
            } else {
              _tmpCreatorId = _cursor.getLong(_cursorIndexOfCreatorId);
            }
            final String _tmpCreatorImageUrl;
            _tmpCreatorImageUrl = _cursor.getString(_cursorIndexOfCreatorImageUrl);
            final String _tmpCreatorTitle;
            _tmpCreatorTitle = _cursor.getString(_cursorIndexOfCreatorTitle);
            final Long _tmpFileId;
            if (_cursor.isNull(_cursorIndexOfFileId)) {
              _tmpFileId = null;
            } else {
              _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
            }
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            final Uri _tmpFileUri;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFileUri);
            _tmpFileUri = __uriConverter.fromStringToUri(_tmp);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final Long _tmpRepliedMessageId;
            if (_cursor.isNull(_cursorIndexOfRepliedMessageId)) {
              _tmpRepliedMessageId = null;
            } else {
              _tmpRepliedMessageId = _cursor.getLong(_cursorIndexOfRepliedMessageId);
            }
            final RepliedMessage _tmpRepliedMessage;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepliedMessage);
            _tmpRepliedMessage = __repliedMessageConverter.stringToRepliedMessage(_tmp_1);
            final Integer _tmpMyState;
            if (_cursor.isNull(_cursorIndexOfMyState)) {
              _tmpMyState = null;
            } else {
              _tmpMyState = _cursor.getInt(_cursorIndexOfMyState);
            }
            final String _tmpReceiverTranslatedMessage;
            _tmpReceiverTranslatedMessage = _cursor.getString(_cursorIndexOfReceiverTranslatedMessage);
            final String _tmpSenderTranslatedMessage;
            _tmpSenderTranslatedMessage = _cursor.getString(_cursorIndexOfSenderTranslatedMessage);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpVideoPreviewImageUrl;
            _tmpVideoPreviewImageUrl = _cursor.getString(_cursorIndexOfVideoPreviewImageUrl);
            final Date _tmpDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_2);
            final int _tmpIsMultiSelect;
            _tmpIsMultiSelect = _cursor.getInt(_cursorIndexOfIsMultiSelect);
            final int _tmpIsSelected;
            _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
            // Built with the same positional constructor call as the list reads, so a single
            // message and a listed one are mapped alike.
            _result = new Message(_tmpChatId,_tmpCreatedAt,_tmpCreatorId,_tmpCreatorImageUrl,_tmpCreatorTitle,_tmpFileId,_tmpFileType,_tmpFileUrl,_tmpFileUri,_tmpId,_tmpMessage,_tmpRepliedMessageId,_tmpRepliedMessage,_tmpMyState,_tmpReceiverTranslatedMessage,_tmpSenderTranslatedMessage,_tmpUid,_tmpUpdatedAt,_tmpVideoPreviewImageUrl,_tmpDate,_tmpIsMultiSelect,_tmpIsSelected);
          } else {
            // No matching row yields null, which the `LiveData` delivers to observers as a normal
            // value, so they must handle it.
            _result = null;
          }
          return _result;
        } finally {
          // Closes only the cursor; the statement must stay bound for later re-runs.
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
