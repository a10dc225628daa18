/*
 * Stores and reads interest posts in the interests_post SQLite table through Room, mapping the
 * twelve fields of each post to columns and back. Writes use prebuilt insert, delete-by-id and
 * delete-all statements, and each write runs in a transaction that commits only if its statement
 * finishes without throwing. Reads come in five forms: a one-shot list, a LiveData list that
 * re-queries when the table changes, two paged factories for the Paging library (one sorted by
 * date, one unsorted), and a single post by id as LiveData. Every read turns a cursor row into an
 * InterestsPost with the same mapping. That mapping uses the same three converter instances as the
 * insert binding, so list, profile and date columns round-trip.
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
import com.zalnetra.social.models.interests.InterestsPost;
import com.zalnetra.social.models.news.NewsPostFileItem;
import com.zalnetra.social.models.news.ProfileInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements InterestsDao against one RoomDatabase. Its statements and converters are built once,
 * in the constructor and field initializers, and every call on this instance shares them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InterestsDao_Impl implements InterestsDao {
  // Every statement runs against this database. It also supplies the transaction calls and the
  // invalidation tracker that drives both LiveData queries.
  private final RoomDatabase __db;

  // Writes posts with INSERT OR REPLACE, and both insert and insertAll reuse it.
  private final EntityInsertionAdapter<InterestsPost> __insertionAdapterOfInterestsPost;

  // Deletes by matching id alone, so the other fields of the post passed in play no part in which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<InterestsPost> __deletionAdapterOfInterestsPost;

  // Shared compiled DELETE-all statement. acquire hands it out and release returns it, so each use
  // in removeAll must pair the two calls.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // Converters are held per DAO instance. The write binding and every read mapping use these same
  // objects, so a content list written through one method is parsed back by its counterpart.
  private final NewsPostFileItemListConverter __newsPostFileItemListConverter = new NewsPostFileItemListConverter();

  private final ProfileInfoConverter __profileInfoConverter = new ProfileInfoConverter();

  private final DateConverter __dateConverter = new DateConverter();

  public InterestsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInterestsPost = new EntityInsertionAdapter<InterestsPost>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary key constraint is removed and
        // the new row written, so re-inserting a post with a stored id overwrites it instead of
        // failing, if id is the table's key. The twelve placeholders follow the column list in
        // order.
        return "INSERT OR REPLACE INTO `interests_post` (`id`,`profileId`,`postText`,`contentList`,`likes`,`comments`,`viewCount`,`isLikedByUser`,`createdAt`,`postViewType`,`profileInfo`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterestsPost value) {
        // Placeholders are 1-based and track the column list above: id is 1 and date_created is
        // 12. Adding or moving a column means changing the query string and these indexes
        // together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProfileId());
        // bindString does not take null, so a missing text is bound explicitly as SQL NULL.
        if (value.getPostText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostText());
        }
        final String _tmp;
        // The content list is stored as the converter's string form. A null result from the
        // converter goes in as NULL.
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
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        _tmp_1 = value.isLikedByUser() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        // postViewType is a nullable Integer. Null becomes NULL, and any other value is unboxed
        // into an integer column.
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
        // The date is stored as the converter's Long timestamp in date_created, the column that
        // getAllSortedByDate orders on.
        _tmp_3 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfInterestsPost = new EntityDeletionOrUpdateAdapter<InterestsPost>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. Deleting a post that is not stored matches no rows and simply
        // changes nothing.
        return "DELETE FROM `interests_post` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterestsPost value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this clears every row in the table.
        final String _query = "DELETE FROM interests_post";
        return _query;
      }
    };
  }

  // The whole list goes in under one transaction. If the third of five posts fails, the first two
  // are rolled back as well, so either all are written or none are. An empty list begins and
  // commits without writing anything.
  @Override
  public void insertAll(final List<InterestsPost> posts) {
    // This is Room's check that a blocking call is not being made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInterestsPost.insert(posts);
      // This line is reached only when the insert returns without throwing. The endTransaction in
      // finally commits only a transaction marked successful and rolls back any other.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one post with the same replace-on-conflict rule as insertAll, inside its own
  // transaction.
  @Override
  public void insert(final InterestsPost post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInterestsPost.insert(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the post's id. Like the inserts, it commits only if the
  // delete does not throw.
  @Override
  public void removeItem(final InterestsPost post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfInterestsPost.handle(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default reload body inside one outer transaction. Any insertAll or
  // removeAll calls it makes on this DAO open nested transactions that join this one, so the whole
  // reload commits or rolls back as a unit.
  @Override
  public void reload(final List<InterestsPost> posts) {
    __db.beginTransaction();
    try {
      InterestsDao.DefaultImpls.reload(InterestsDao_Impl.this, posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in finally after
    // endTransaction, so it goes back to the pool even when the delete throws.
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

  // Returns a LiveData list of all posts. Room reruns the query whenever the invalidation tracker
  // reports a change to interests_post, and the rows come back in no stated order.
  @Override
  public LiveData<List<InterestsPost>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM interests_post";
    // The query has no placeholders, so zero arguments are reserved. The same statement is reused
    // for every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the tracker which writes trigger a re-query. The false flag means each
    // run does not open a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"interests_post"}, false, new Callable<List<InterestsPost>>() {
      @Override
      public List<InterestsPost> call() throws Exception {
        // Each rerun opens a fresh cursor from the shared statement. The cursor is closed in
        // finally even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so the column order of
          // SELECT * does not matter. A renamed column fails here with an exception rather than
          // giving wrong values.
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
          // The list is sized to the row count so it does not grow while rows are added.
          final List<InterestsPost> _result = new ArrayList<InterestsPost>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InterestsPost _item;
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
            // Any non-zero value reads as true, so a stored 1 gives true, 0 gives false, and a
            // stray 2 would also give true.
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
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate;
            _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
            _item = new InterestsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement outlives each call because reruns reuse it. It is returned to the pool only
      // when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a paged source of posts with the newest date_created first. Each page is fetched
  // separately as the list scrolls.
  @Override
  public DataSource.Factory<Integer, InterestsPost> getAllSortedByDate() {
    // In SQLite, NULL sorts below every number, so under DESC rows without a date come last. For
    // stored timestamps 3000, NULL and 1000, the order is 3000, 1000, NULL.
    final String _sql = "SELECT * FROM interests_post ORDER BY date_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, InterestsPost>() {
      @Override
      public LimitOffsetDataSource<InterestsPost> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to this query for each page and invalidates
        // itself when interests_post changes. The factory then creates a new source, and each new
        // source shares the same statement.
        return new LimitOffsetDataSource<InterestsPost>(__db, _statement, false, "interests_post") {
          @Override
          protected List<InterestsPost> convertRows(final Cursor cursor) {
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
            final List<InterestsPost> _result = new ArrayList<InterestsPost>(cursor.getCount());
            while(cursor.moveToNext()) {
              final InterestsPost _item;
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
              // Checking isNull first keeps a stored NULL as null, instead of letting getInt turn
              // it into a number such as 0.
              if (cursor.isNull(_cursorIndexOfPostViewType)) {
                _tmpPostViewType = null;
              } else {
                _tmpPostViewType = cursor.getInt(_cursorIndexOfPostViewType);
              }
              final ProfileInfo _tmpProfileInfo;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfProfileInfo);
              _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_2);
              final Long _tmp_3;
              // A NULL date is passed to fromTimestamp as null, so the converter decides what a
              // missing date becomes.
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfDate);
              }
              final Date _tmpDate;
              _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
              _item = new InterestsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns paged posts with no ORDER BY. SQLite promises no row order in that case, so LIMIT and
  // OFFSET pages follow whatever order the table is scanned in.
  @Override
  public DataSource.Factory<Integer, InterestsPost> getAllWithoutSort() {
    final String _sql = "SELECT * FROM interests_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, InterestsPost>() {
      @Override
      public LimitOffsetDataSource<InterestsPost> create() {
        return new LimitOffsetDataSource<InterestsPost>(__db, _statement, false, "interests_post") {
          @Override
          protected List<InterestsPost> convertRows(final Cursor cursor) {
            // Builds the same twelve-field mapping as the sorted factory, one page of rows at a
            // time.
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
            final List<InterestsPost> _result = new ArrayList<InterestsPost>(cursor.getCount());
            while(cursor.moveToNext()) {
              final InterestsPost _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final long _tmpProfileId;
              _tmpProfileId = cursor.getLong(_cursorIndexOfProfileId);
              final String _tmpPostText;
              _tmpPostText = cursor.getString(_cursorIndexOfPostText);
              final List<NewsPostFileItem> _tmpContentList;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfContentList);
              // When the content column is NULL, getString yields null, and the converter receives
              // that null as is.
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
              final Long _tmp_3;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfDate);
              }
              final Date _tmpDate;
              _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
              _item = new InterestsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Reads every post at once on the calling thread and returns a plain list, not a LiveData or a
  // pager.
  @Override
  public List<InterestsPost> getAll() {
    final String _sql = "SELECT * FROM interests_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is the same suspending-transaction check the write methods make before blocking work.
    __db.assertNotSuspendingTransaction();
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
      // An empty table gives an empty list, never null.
      final List<InterestsPost> _result = new ArrayList<InterestsPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterestsPost _item;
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
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
        _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
        _item = new InterestsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
        // Each post is built through the constructor with all twelve values, in the order the
        // columns are read.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, and then the statement goes straight back to the pool. This
      // call is one-shot, unlike the LiveData reads, which keep their statement for reruns.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData for the single post with the given id. It re-emits on any change to
  // interests_post, not only changes to that row.
  @Override
  public LiveData<InterestsPost> getItem(final long id) {
    final String _sql = "SELECT * FROM interests_post WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once to the first placeholder, which is 1-based. Every rerun queries the
    // same id.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Any write to the table re-runs this lookup, so an update to a different post still causes a
    // fresh emission of this one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"interests_post"}, false, new Callable<InterestsPost>() {
      @Override
      public InterestsPost call() throws Exception {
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
          final InterestsPost _result;
          // Only the first row is read. If the id is absent, moveToFirst returns false and the
          // LiveData emits null.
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
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            final Date _tmpDate;
            _tmpDate = __dateConverter.fromTimestamp(_tmp_3);
            _result = new InterestsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
          } else {
            // A missing post is reported as null, not as an exception, so observers must handle
            // null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is kept for reruns and returned only when this callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
