/*
 * Maps PostInsertionGalleryItem objects to rows of the post_insert_gallery table and back on a
 * Room database. The constructor builds three reusable statements: a 16-column insert-or-replace,
 * a delete by id, and a delete of every row. Each public write runs one of them inside a database
 * transaction. Reads run SELECT * and rebuild each item field by field, either once (getAll) or as
 * LiveData that queries again whenever Room reports the table changed. Uri fields pass through one
 * shared UriConverter in both directions, and the three boolean flags are stored as 1 or 0.
 */
package com.zalnetra.social.data.dao;

import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalnetra.social.data.typeConverters.UriConverter;
import com.zalnetra.social.utils.files.PostInsertionGalleryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the post_insert_gallery table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostInsertionGalleryItemDao_Impl implements PostInsertionGalleryItemDao {
  // Database that owns every statement below; all queries and transactions in this class go
  // through it.
  private final RoomDatabase __db;

  // Serves both single and list inserts; its bind order must match the column list in its query.
  private final EntityInsertionAdapter<PostInsertionGalleryItem> __insertionAdapterOfPostInsertionGalleryItem;

  private final EntityDeletionOrUpdateAdapter<PostInsertionGalleryItem> __deletionAdapterOfPostInsertionGalleryItem;

  // Statement used by removeAll; pairing acquire with release lets Room hand the same compiled
  // statement to repeated calls.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // One converter serves both binding and cursor reading, so a Uri written by fromUriToString is
  // read back through the matching fromStringToUri.
  private final UriConverter __uriConverter = new UriConverter();

  public PostInsertionGalleryItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostInsertionGalleryItem = new EntityInsertionAdapter<PostInsertionGalleryItem>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint, such as a repeated id, is
        // deleted and the new row written, so inserting an item again overwrites it instead of
        // failing. Placeholder N belongs to the Nth listed column, which bind relies on.
        return "INSERT OR REPLACE INTO `post_insert_gallery` (`id`,`path`,`dateAdded`,`duration`,`mediaType`,`thumbnail`,`mimeType`,`size`,`title`,`width`,`height`,`isPicked`,`isSelected`,`isEnabled`,`warningText`,`pathEdited`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostInsertionGalleryItem value) {
        // Numeric fields are boxed, so a null id is bound as SQL NULL rather than unboxed, which
        // would throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp;
        // A Uri is stored as text; the converter's string result decides whether a NULL or a
        // string is bound.
        _tmp = __uriConverter.fromUriToString(value.getPath());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getDateAdded() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDateAdded());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDuration());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMediaType());
        }
        final String _tmp_1;
        _tmp_1 = __uriConverter.fromUriToString(value.getThumbnail());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMimeType());
        }
        if (value.getSize() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSize());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getHeight());
        }
        // SQLite has no boolean type, so each flag is written as 1 for true and 0 for false. For
        // example, isPicked true binds 1 to slot 12.
        final int _tmp_2;
        _tmp_2 = value.isPicked() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSelected() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        if (value.getWarningText() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWarningText());
        }
        if (value.getPathEdited() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPathEdited());
        }
      }
    };
    // Used only by removeItem. Only the id is bound, so the item's other fields play no part in
    // which row matches.
    this.__deletionAdapterOfPostInsertionGalleryItem = new EntityDeletionOrUpdateAdapter<PostInsertionGalleryItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `post_insert_gallery` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostInsertionGalleryItem value) {
        // With a null id the statement becomes WHERE id = NULL, which matches no row in SQL, so
        // nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Has no parameters, so the same compiled statement can be shared across removeAll calls
    // without rebinding.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM post_insert_gallery";
        return _query;
      }
    };
  }

  // Returns LiveData that runs the query on Room's query executor while observed. It runs the
  // query again whenever the invalidation tracker sees a write to post_insert_gallery, emitting a
  // fresh list each time.
  @Override
  public LiveData<List<PostInsertionGalleryItem>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM post_insert_gallery";
    // Takes zero bind arguments because the query has no placeholders; the statement lives as long
    // as the LiveData and is reused on each run of call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing false for inTransaction makes each run a plain query that is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"post_insert_gallery"}, false, new Callable<List<PostInsertionGalleryItem>>() {
      @Override
      public List<PostInsertionGalleryItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsPicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isPicked");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
          final int _cursorIndexOfWarningText = CursorUtil.getColumnIndexOrThrow(_cursor, "warningText");
          final int _cursorIndexOfPathEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "pathEdited");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<PostInsertionGalleryItem> _result = new ArrayList<PostInsertionGalleryItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PostInsertionGalleryItem _item;
            final Long _tmpId;
            // A cursor's getLong returns 0 for a NULL column, so isNull is checked first to keep
            // null distinct from a real 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Uri _tmpPath;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPath);
            _tmpPath = __uriConverter.fromStringToUri(_tmp);
            final Long _tmpDateAdded;
            if (_cursor.isNull(_cursorIndexOfDateAdded)) {
              _tmpDateAdded = null;
            } else {
              _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpMediaType;
            if (_cursor.isNull(_cursorIndexOfMediaType)) {
              _tmpMediaType = null;
            } else {
              _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            }
            final Uri _tmpThumbnail;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfThumbnail);
            _tmpThumbnail = __uriConverter.fromStringToUri(_tmp_1);
            final String _tmpMimeType;
            // getString already returns null for a NULL column, so text fields need no isNull
            // check.
            _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Long _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getLong(_cursorIndexOfWidth);
            }
            final Long _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
            }
            final boolean _tmpIsPicked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPicked);
            // Any nonzero stored value reads as true, so 1 and, say, 2 both give true; only 0
            // gives false.
            _tmpIsPicked = _tmp_2 != 0;
            final boolean _tmpIsSelected;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_3 != 0;
            final boolean _tmpIsEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp_4 != 0;
            final String _tmpWarningText;
            _tmpWarningText = _cursor.getString(_cursorIndexOfWarningText);
            final String _tmpPathEdited;
            _tmpPathEdited = _cursor.getString(_cursorIndexOfPathEdited);
            // Arguments follow the table's column order. Swapping two arguments of the same type,
            // such as width and height (both Long), would still compile but mix up the fields.
            _item = new PostInsertionGalleryItem(_tmpId,_tmpPath,_tmpDateAdded,_tmpDuration,_tmpMediaType,_tmpThumbnail,_tmpMimeType,_tmpSize,_tmpTitle,_tmpWidth,_tmpHeight,_tmpIsPicked,_tmpIsSelected,_tmpIsEnabled,_tmpWarningText,_tmpPathEdited);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when mapping throws. The statement is
          // not released here because later runs reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this callable is finalized, since the
        // callable lives as long as the LiveData holding it.
        _statement.release();
      }
    });
  }

  // Synchronous form of the same read: it runs on the calling thread and returns one snapshot.
  @Override
  public List<PostInsertionGalleryItem> getAll() {
    final String _sql = "SELECT * FROM post_insert_gallery";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast when called inside one of Room's suspending transactions, which blocking calls
    // like this one must not join.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfIsPicked = CursorUtil.getColumnIndexOrThrow(_cursor, "isPicked");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfWarningText = CursorUtil.getColumnIndexOrThrow(_cursor, "warningText");
      final int _cursorIndexOfPathEdited = CursorUtil.getColumnIndexOrThrow(_cursor, "pathEdited");
      final List<PostInsertionGalleryItem> _result = new ArrayList<PostInsertionGalleryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostInsertionGalleryItem _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Uri _tmpPath;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPath);
        _tmpPath = __uriConverter.fromStringToUri(_tmp);
        final Long _tmpDateAdded;
        if (_cursor.isNull(_cursorIndexOfDateAdded)) {
          _tmpDateAdded = null;
        } else {
          _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        }
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Integer _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        }
        final Uri _tmpThumbnail;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfThumbnail);
        _tmpThumbnail = __uriConverter.fromStringToUri(_tmp_1);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Long _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getLong(_cursorIndexOfWidth);
        }
        final Long _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
        }
        final boolean _tmpIsPicked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPicked);
        _tmpIsPicked = _tmp_2 != 0;
        final boolean _tmpIsSelected;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_3 != 0;
        final boolean _tmpIsEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp_4 != 0;
        final String _tmpWarningText;
        _tmpWarningText = _cursor.getString(_cursorIndexOfWarningText);
        final String _tmpPathEdited;
        _tmpPathEdited = _cursor.getString(_cursorIndexOfPathEdited);
        _item = new PostInsertionGalleryItem(_tmpId,_tmpPath,_tmpDateAdded,_tmpDuration,_tmpMediaType,_tmpThumbnail,_tmpMimeType,_tmpSize,_tmpTitle,_tmpWidth,_tmpHeight,_tmpIsPicked,_tmpIsSelected,_tmpIsEnabled,_tmpWarningText,_tmpPathEdited);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the statement are freed here, unlike in the LiveData form, because
      // this statement serves a single query.
      _cursor.close();
      _statement.release();
    }
  }

  // All items are inserted in one transaction. If binding or inserting any item throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch. An
  // empty list commits with no change.
  @Override
  public void insertAll(final List<PostInsertionGalleryItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostInsertionGalleryItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals the item's id; an item with no stored row leaves the table
  // unchanged.
  @Override
  public void removeItem(final PostInsertionGalleryItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPostInsertionGalleryItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of insertAll; the same OR REPLACE rule applies.
  @Override
  public void insert(final PostInsertionGalleryItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPostInsertionGalleryItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // Runs the interface's default reload with this instance inside one outer transaction. If that
  // code calls this DAO's write methods, their transactions nest inside this one and commit only
  // when it does. An exception skips setTransactionSuccessful and rolls all of them back.
  @Override
  public void reload(final List<PostInsertionGalleryItem> items) {
    __db.beginTransaction();
    try {
      PostInsertionGalleryItemDao.DefaultImpls.reload(PostInsertionGalleryItemDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
