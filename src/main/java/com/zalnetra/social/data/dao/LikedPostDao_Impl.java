/*
 * Stores LikedNewsPost rows in liked_news_post through Room and reads them back as paged data
 * sources, LiveData or blocking lists. Three converter instances turn the content list and profile
 * info into strings, and the date into a timestamp, on the way in, then reverse this on the way
 * out. Every bind and every row mapping therefore relies on each converter's two directions
 * matching. Each write opens its own transaction. insertAll goes through the replace adapter and
 * single insert through the ignore adapter. Removals delete by id or clear the table, and reload
 * wraps the interface's default body in one transaction.
 */
package com.zalnetra.social.data.dao;

import android.database.Cursor;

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
import com.zalnetra.social.data.typeConverters.NewsPostFileItemListConverter;
import com.zalnetra.social.data.typeConverters.ProfileInfoConverter;
import com.zalnetra.social.models.news.LikedNewsPost;
import com.zalnetra.social.models.news.NewsPostFileItem;
import com.zalnetra.social.models.news.ProfileInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the liked_news_post table, written in the generated style of the other _Impl files.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LikedPostDao_Impl implements LikedPostDao {
  // Source of the transactions, the queries and the invalidation tracker that the LiveData and
  // paged sources listen to.
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter, used only by insert: a conflicting row is skipped and the stored one
  // kept.
  private final EntityInsertionAdapter<LikedNewsPost> __insertionAdapterOfLikedNewsPost;

  // INSERT OR REPLACE adapter, used only by insertAll: a conflicting stored row is replaced by the
  // incoming one.
  private final EntityInsertionAdapter<LikedNewsPost> __insertionAdapterOfLikedNewsPost_1;

  // Deletes by id, so removeItem needs only a post whose id matches; its other fields are ignored.
  private final EntityDeletionOrUpdateAdapter<LikedNewsPost> __deletionAdapterOfLikedNewsPost;

  // One compiled DELETE shared across removeAll calls; it must be released after every acquire.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // Each converter is created once per DAO and reused by every bind and row mapping below, so any
  // state a converter keeps is shared by all of them.
  private final NewsPostFileItemListConverter __newsPostFileItemListConverter = new NewsPostFileItemListConverter();

  // Turns ProfileInfo into the string held in the profileInfo column, and turns it back on reads.
  private final ProfileInfoConverter __profileInfoConverter = new ProfileInfoConverter();

  // Turns the entity's Date into the Long stored in date_created, and turns it back on reads.
  private final DateConverter __dateConverter = new DateConverter();

  public LikedPostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLikedNewsPost = new EntityInsertionAdapter<LikedNewsPost>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders follow the column list, and bind uses the same 1-based
        // positions. A new column means changing both the list and every index after it, in both
        // adapters.
        return "INSERT OR IGNORE INTO `liked_news_post` (`id`,`profileId`,`postText`,`contentList`,`likes`,`comments`,`viewCount`,`isLikedByUser`,`createdAt`,`postViewType`,`profileInfo`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikedNewsPost value) {
        stmt.bindLong(1, value.getId());
        // id and profileId are primitives and are always bound. Text columns bind NULL when the
        // value is null, because bindString rejects null.
        stmt.bindLong(2, value.getProfileId());
        if (value.getPostText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostText());
        }
        final String _tmp;
        // The content list is stored as the single string the converter returns; a null result
        // puts SQL NULL in the column.
        _tmp = __newsPostFileItemListConverter.newsPostFileItemListToString(value.getContentList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // likes, comments and viewCount go in as integers and come back through getInt.
        stmt.bindLong(5, value.getLikes());
        stmt.bindLong(6, value.getComments());
        stmt.bindLong(7, value.getViewCount());
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and reads treat any nonzero value as true.
        _tmp_1 = value.isLikedByUser() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          // createdAt is stored as the text the entity holds, separate from the date_created
          // timestamp in column 12.
          stmt.bindString(9, value.getCreatedAt());
        }
        if (value.getPostViewType() == null) {
          stmt.bindNull(10);
        } else {
          // postViewType is a nullable Integer, so a null is bound as SQL NULL rather than
          // unboxed.
          stmt.bindLong(10, value.getPostViewType());
        }
        final String _tmp_2;
        // Profile info is stored as the string from its converter, and a null result is bound as
        // NULL.
        _tmp_2 = __profileInfoConverter.profileInfoToString(value.getProfileInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final Long _tmp_3;
        // Column 12, date_created, receives the entity's date as the timestamp from the date
        // converter.
        _tmp_3 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          // The converter's Long is unboxed here, which is why it is checked for null first.
          stmt.bindLong(12, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfLikedNewsPost_1 = new EntityInsertionAdapter<LikedNewsPost>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `liked_news_post` (`id`,`profileId`,`postText`,`contentList`,`likes`,`comments`,`viewCount`,`isLikedByUser`,`createdAt`,`postViewType`,`profileInfo`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikedNewsPost value) {
        // Binds exactly as the ignore adapter does; only the conflict clause in createQuery
        // differs, so the two are changed together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProfileId());
        if (value.getPostText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostText());
        }
        final String _tmp;
        _tmp = __newsPostFileItemListConverter.newsPostFileItemListToString(value.getContentList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getLikes());
        stmt.bindLong(6, value.getComments());
        stmt.bindLong(7, value.getViewCount());
        final int _tmp_1;
        _tmp_1 = value.isLikedByUser() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        if (value.getPostViewType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getPostViewType());
        }
        final String _tmp_2;
        _tmp_2 = __profileInfoConverter.profileInfoToString(value.getProfileInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfLikedNewsPost = new EntityDeletionOrUpdateAdapter<LikedNewsPost>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row sharing that id is removed regardless of its other
        // columns; an unknown id deletes nothing.
        return "DELETE FROM `liked_news_post` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikedNewsPost value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Compiled on first acquire and handed out again on later calls while it is not in use.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears the whole table.
        final String _query = "DELETE FROM liked_news_post";
        return _query;
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, LikedNewsPost> getAllSortedByDate() {
    // Newest first by date_created. SQLite sorts NULL below every value, so posts without a date
    // come last.
    final String _sql = "SELECT * FROM liked_news_post ORDER BY date_created DESC";
    // One statement is shared by every data source this factory creates. LimitOffsetDataSource
    // wraps it with LIMIT and OFFSET to load each page.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, LikedNewsPost>() {
      @Override
      public LimitOffsetDataSource<LikedNewsPost> create() {
        // false means pages are not read inside a transaction; liked_news_post is the table
        // watched for invalidation.
        return new LimitOffsetDataSource<LikedNewsPost>(__db, _statement, false, "liked_news_post") {
          @Override
          protected List<LikedNewsPost> convertRows(Cursor cursor) {
            // Column indexes are resolved by name against each page's cursor, and a missing column
            // throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(cursor, "postText");
            final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(cursor, "contentList");
            final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(cursor, "likes");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(cursor, "comments");
            final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(cursor, "viewCount");
            final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(cursor, "isLikedByUser");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(cursor, "postViewType");
            final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(cursor, "profileInfo");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            // Holds one page's rows; the cursor covers only that page, not the whole table.
            final List<LikedNewsPost> _result = new ArrayList<LikedNewsPost>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LikedNewsPost _item;
              final long _tmpId;
              // id and profileId come back as longs; a NULL postText comes back from getString as
              // null.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final long _tmpProfileId;
              _tmpProfileId = cursor.getLong(_cursorIndexOfProfileId);
              final String _tmpPostText;
              _tmpPostText = cursor.getString(_cursorIndexOfPostText);
              final List<NewsPostFileItem> _tmpContentList;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfContentList);
              // The stored string is turned back into the item list; what a null or unreadable
              // string becomes is up to the converter.
              _tmpContentList = __newsPostFileItemListConverter.stringToNewsPostFileItemList(_tmp);
              final int _tmpLikes;
              _tmpLikes = cursor.getInt(_cursorIndexOfLikes);
              final int _tmpComments;
              _tmpComments = cursor.getInt(_cursorIndexOfComments);
              final int _tmpViewCount;
              _tmpViewCount = cursor.getInt(_cursorIndexOfViewCount);
              final boolean _tmpIsLikedByUser;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsLikedByUser);
              _tmpIsLikedByUser = _tmp_1 != 0;
              final String _tmpCreatedAt;
              // createdAt comes back as the stored text, or null when the column is NULL.
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final Integer _tmpPostViewType;
              // getInt cannot yield null, so isNull is checked first to keep a stored NULL as a
              // null Integer instead of a number.
              if (cursor.isNull(_cursorIndexOfPostViewType)) {
                _tmpPostViewType = null;
              } else {
                _tmpPostViewType = cursor.getInt(_cursorIndexOfPostViewType);
              }
              final ProfileInfo _tmpProfileInfo;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfProfileInfo);
              // The profile string is decoded by its converter; a NULL column hands it null.
              _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
              final Date _tmpDate;
              final Long _tmp_3;
              // The same NULL check applies to the timestamp, so a missing date_created reaches
              // fromTimestamp as null.
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfDate);
              }
              _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
              // The arguments are positional and must stay in the order of the LikedNewsPost
              // constructor.
              _item = new LikedNewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, LikedNewsPost> getAllAsDefault() {
    // Has no ORDER BY, so pages follow whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM liked_news_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, LikedNewsPost>() {
      @Override
      public LimitOffsetDataSource<LikedNewsPost> create() {
        // Otherwise this is the same paged mapping as getAllSortedByDate, column for column.
        return new LimitOffsetDataSource<LikedNewsPost>(__db, _statement, false, "liked_news_post") {
          @Override
          protected List<LikedNewsPost> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(cursor, "postText");
            final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(cursor, "contentList");
            final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(cursor, "likes");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(cursor, "comments");
            final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(cursor, "viewCount");
            final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(cursor, "isLikedByUser");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(cursor, "postViewType");
            final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(cursor, "profileInfo");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            final List<LikedNewsPost> _result = new ArrayList<LikedNewsPost>(cursor.getCount());
            while(cursor.moveToNext()) {
              final LikedNewsPost _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final long _tmpProfileId;
              _tmpProfileId = cursor.getLong(_cursorIndexOfProfileId);
              final String _tmpPostText;
              _tmpPostText = cursor.getString(_cursorIndexOfPostText);
              final List<NewsPostFileItem> _tmpContentList;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfContentList);
              _tmpContentList = __newsPostFileItemListConverter.stringToNewsPostFileItemList(_tmp);
              final int _tmpLikes;
              _tmpLikes = cursor.getInt(_cursorIndexOfLikes);
              final int _tmpComments;
              _tmpComments = cursor.getInt(_cursorIndexOfComments);
              final int _tmpViewCount;
              _tmpViewCount = cursor.getInt(_cursorIndexOfViewCount);
              final boolean _tmpIsLikedByUser;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsLikedByUser);
              _tmpIsLikedByUser = _tmp_1 != 0;
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final Integer _tmpPostViewType;
              if (cursor.isNull(_cursorIndexOfPostViewType)) {
                _tmpPostViewType = null;
              } else {
                _tmpPostViewType = cursor.getInt(_cursorIndexOfPostViewType);
              }
              final ProfileInfo _tmpProfileInfo;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfProfileInfo);
              _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
              final Date _tmpDate;
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfDate);
              }
              _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
              _item = new LikedNewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<LikedNewsPost>> getAllAsLiveData() {
    // Reads the whole table with no ORDER BY and delivers it as one list rather than in pages.
    final String _sql = "SELECT * FROM liked_news_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns on Room's query executor each time liked_news_post changes while the LiveData has
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"liked_news_post"}, false, new Callable<List<LikedNewsPost>>() {
      @Override
      public List<LikedNewsPost> call() throws Exception {
        // The cursor is closed after each run, but the statement stays acquired for later reruns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
          final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
          final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
          final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          // Presized to the row count; an empty table gives an empty list.
          final List<LikedNewsPost> _result = new ArrayList<LikedNewsPost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LikedNewsPost _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpPostText;
            _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
            final List<NewsPostFileItem> _tmpContentList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContentList);
            // Every rerun decodes each row's content list and profile afresh, so new objects are
            // built even for rows that did not change.
            _tmpContentList = __newsPostFileItemListConverter.stringToNewsPostFileItemList(_tmp);
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final int _tmpViewCount;
            _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
            final boolean _tmpIsLikedByUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
            _tmpIsLikedByUser = _tmp_1 != 0;
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Integer _tmpPostViewType;
            if (_cursor.isNull(_cursorIndexOfPostViewType)) {
              _tmpPostViewType = null;
            } else {
              _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
            }
            final ProfileInfo _tmpProfileInfo;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProfileInfo);
            _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
            final Date _tmpDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
            // A new LikedNewsPost is made per row on each rerun, so observers receive a new list
            // on every table change.
            _item = new LikedNewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, since any rerun needs the
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public List<LikedNewsPost> getAll() {
    // The blocking counterpart of getAllAsLiveData, with the same SELECT and mapping. The caller
    // gets a snapshot list that does not update.
    final String _sql = "SELECT * FROM liked_news_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against calling this blocking read inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; Room refuses the main thread unless the database was built to
    // allow it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
      final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
      final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      // Presized to the row count; the rows are mapped once, on the caller's thread.
      final List<LikedNewsPost> _result = new ArrayList<LikedNewsPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LikedNewsPost _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpProfileId;
        _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
        final String _tmpPostText;
        _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
        final List<NewsPostFileItem> _tmpContentList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContentList);
        _tmpContentList = __newsPostFileItemListConverter.stringToNewsPostFileItemList(_tmp);
        final int _tmpLikes;
        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final boolean _tmpIsLikedByUser;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
        _tmpIsLikedByUser = _tmp_1 != 0;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final Integer _tmpPostViewType;
        if (_cursor.isNull(_cursorIndexOfPostViewType)) {
          _tmpPostViewType = null;
        } else {
          _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
        }
        final ProfileInfo _tmpProfileInfo;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProfileInfo);
        _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
        final Date _tmpDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
        _item = new LikedNewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot read, so the pooled statement is returned together with the cursor.
      _statement.release();
    }
  }

  @Override
  public LiveData<LikedNewsPost> getItem(final long id) {
    final String _sql = "SELECT * FROM liked_news_post WHERE id = ?";
    // Has one argument slot, bound below with id before the LiveData is built, so every rerun
    // looks up the same post.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"liked_news_post"}, false, new Callable<LikedNewsPost>() {
      @Override
      public LikedNewsPost call() throws Exception {
        // This single-row query reruns on any change to the table, including changes to other
        // posts.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
          final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
          final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
          final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final LikedNewsPost _result;
          // Only the first matching row is read. When no post has this id the LiveData emits null,
          // and while observed it emits again if that post is later inserted.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpPostText;
            _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
            final List<NewsPostFileItem> _tmpContentList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContentList);
            _tmpContentList = __newsPostFileItemListConverter.stringToNewsPostFileItemList(_tmp);
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final int _tmpViewCount;
            _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
            final boolean _tmpIsLikedByUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
            _tmpIsLikedByUser = _tmp_1 != 0;
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Integer _tmpPostViewType;
            if (_cursor.isNull(_cursorIndexOfPostViewType)) {
              _tmpPostViewType = null;
            } else {
              _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
            }
            final ProfileInfo _tmpProfileInfo;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProfileInfo);
            _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
            final Date _tmpDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
            _result = new LikedNewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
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
  public void insertAll(final List<LikedNewsPost> items) {
    // Room's guard against calling this blocking write inside a suspending transaction, checked
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. A failure on any row skips setTransactionSuccessful,
    // and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      // Replace adapter: unlike insert, insertAll overwrites a stored post that conflicts with an
      // incoming one, which refreshes its counts and fields.
      __insertionAdapterOfLikedNewsPost_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeItem(final LikedNewsPost item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the post's id and deletes; the count of removed rows is dropped.
      __deletionAdapterOfLikedNewsPost.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LikedNewsPost item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ignore adapter: a post that conflicts with a stored one leaves the stored one unchanged
      // and raises no error.
      __insertionAdapterOfLikedNewsPost.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // The changed-row count is unused; an empty table still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void reload(final List<LikedNewsPost> items) {
    // Wraps the interface's default reload body, which is handed this DAO, in one enclosing
    // transaction. DAO calls it makes nest inside and commit only when this one does. LiveData and
    // paged readers are therefore invalidated after the whole reload rather than after each step.
    __db.beginTransaction();
    try {
      LikedPostDao.DefaultImpls.reload(LikedPostDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
