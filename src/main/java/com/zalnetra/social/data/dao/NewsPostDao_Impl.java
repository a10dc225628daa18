/*
 * Stores, removes and reads NewsPost records in the SQLite table news_post through Room. Writes
 * use statements built once in the constructor and bound column by column. Nested objects and the
 * date become strings or numbers through four converter instances, and the read paths use the same
 * instances to rebuild them. Each write opens its own transaction and ends it in a finally block,
 * so a statement or bind that throws rolls the whole call back. Reads come in three shapes: a
 * plain list, LiveData that re-queries whenever news_post changes, and a paging factory that loads
 * posts newest first. All three map the same fourteen columns onto the NewsPost constructor.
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
import com.zalnetra.social.data.typeConverters.SurveyUserAnswerConverter;
import com.zalnetra.social.models.news.NewsPost;
import com.zalnetra.social.models.news.NewsPostFileItem;
import com.zalnetra.social.models.news.ProfileInfo;
import com.zalnetra.social.models.news.SurveyUserAnswer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsPostDao_Impl implements NewsPostDao {
  // The database that every statement, transaction and query in this class runs against; the
  // adapters below are tied to it as well.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement shared by insert and insertAll; the bind override fills
  // it for one entity at a time.
  private final EntityInsertionAdapter<NewsPost> __insertionAdapterOfNewsPost;

  // Deletes by id only; removeItem is its single user here.
  private final EntityDeletionOrUpdateAdapter<NewsPost> __deletionAdapterOfNewsPost;

  // One shared statement that deletes every row, used by removeAll; it must be acquired and
  // released around each use.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // One converter instance per stored type, shared by the write binding and all read paths.
  // Changing how one of them writes text also changes how rows already on disk are parsed, so both
  // directions must stay compatible.
  private final NewsPostFileItemListConverter __newsPostFileItemListConverter = new NewsPostFileItemListConverter();

  private final SurveyUserAnswerConverter __surveyUserAnswerConverter = new SurveyUserAnswerConverter();

  private final ProfileInfoConverter __profileInfoConverter = new ProfileInfoConverter();

  // Maps Date to and from the Long held in date_created; the readers pass it null when that column
  // is NULL.
  private final DateConverter __dateConverter = new DateConverter();

  // Builds the three statement holders once; nothing touches the table until a DAO method runs.
  public NewsPostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsPost = new EntityInsertionAdapter<NewsPost>(__db) {
      @Override
      public String createQuery() {
        // The fourteen placeholders are filled by position in bind, so this column list and the
        // index used for each field must change together. With OR REPLACE, a new row that clashes
        // with an existing row's primary key or unique constraint replaces that row instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `news_post` (`id`,`profileId`,`postText`,`contentList`,`userAnswer`,`likes`,`comments`,`viewCount`,`isAdvertising`,`isLikedByUser`,`createdAt`,`postViewType`,`profileInfo`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsPost value) {
        // id and profileId are primitives, so they are bound directly with no null branch.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProfileId());
        // Nullable text is written as SQL NULL explicitly; bindString is never handed a null here.
        if (value.getPostText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostText());
        }
        // The content list is stored as the converter's string, and a null result becomes NULL.
        // Readers rebuild the list from this same text through stringToNewsPostFileItemList.
        final String _tmp;
        _tmp = __newsPostFileItemListConverter.newsPostFileItemListToString(value.getContentList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __surveyUserAnswerConverter.surveyUserAnswerToString(value.getUserAnswer());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Counters are ints widened to long for binding; the readers use getInt, so stored values
        // stay within int range.
        stmt.bindLong(6, value.getLikes());
        stmt.bindLong(7, value.getComments());
        stmt.bindLong(8, value.getViewCount());
        // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
        final int _tmp_2;
        _tmp_2 = value.isAdvertising() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLikedByUser() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // createdAt is stored as the text it already is, separate from the numeric date_created
        // column used for ordering.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedAt());
        }
        // postViewType is a nullable Integer, so a missing view type stays NULL instead of
        // becoming 0.
        if (value.getPostViewType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getPostViewType());
        }
        // The profile summary is stored inline as text in this row, and the reads rebuild it from
        // this column alone.
        final String _tmp_4;
        _tmp_4 = __profileInfoConverter.profileInfoToString(value.getProfileInfo());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        // The date is written as the Long from dateToTimestamp into date_created, the column that
        // getAllSortedByDate orders by.
        final Long _tmp_5;
        _tmp_5 = __dateConverter.dateToTimestamp(value.getDate());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_5);
        }
      }
    };
    // Only the id is bound, so removal matches on id alone and ignores every other field of the
    // passed NewsPost.
    this.__deletionAdapterOfNewsPost = new EntityDeletionOrUpdateAdapter<NewsPost>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news_post` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsPost value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Takes no parameters; one compiled statement clears the table.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_post";
        return _query;
      }
    };
  }

  // Inserts every item in one transaction. If any insert throws, endTransaction runs without the
  // success mark and the whole batch rolls back, so no partial set is stored. An empty list
  // commits an empty transaction.
  @Override
  public void insertAll(final List<NewsPost> items) {
    // Fails fast if called inside a suspending Room transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsPost.insert(items);
      // Marking success must be the last step in the try block; endTransaction commits only when
      // it has run.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of insertAll, with the same replace-on-conflict rule and its own transaction.
  @Override
  public void insert(final NewsPost item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsPost.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals the item's id. A post with no matching row deletes nothing and
  // still commits.
  @Override
  public void removeItem(final NewsPost item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete bound for this one item; it returns the affected row count, which
      // is dropped here.
      __deletionAdapterOfNewsPost.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs NewsPostDao.DefaultImpls.reload, the interface's default body, with this instance inside
  // one transaction. If that body calls the other write methods here, their transactions nest
  // inside this one, and a failure in any of them rolls back the whole reload.
  @Override
  public void reload(final List<NewsPost> items) {
    __db.beginTransaction();
    try {
      NewsPostDao.DefaultImpls.reload(NewsPostDao_Impl.this, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears news_post with one statement inside a transaction.
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins, so the finally block can always hand it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; the count is ignored, so removeAll
      // reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the shared statement returns to its holder whether the
      // delete succeeded or threw.
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // LiveData over the whole table, in no set order. While the LiveData is observed, the callable
  // runs on Room's background executor, and it runs again after each write that touches news_post.
  @Override
  public LiveData<List<NewsPost>> getAllAsLiveData() {
    final String _sql = "SELECT * FROM news_post";
    // The query object is acquired once and reused by every re-run; it goes back to the pool only
    // in finalize below, not after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides which writes invalidate this LiveData; false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"news_post"}, false, new Callable<List<NewsPost>>() {
      @Override
      public List<NewsPost> call() throws Exception {
        // Opens a fresh cursor on each run and closes it in finally; the statement itself stays
        // bound for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per cursor, so a renamed or missing column
          // throws here instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
          final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
          final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "userAnswer");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
          final int _cursorIndexOfIsAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdvertising");
          final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
          final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          // Pre-sized to the row count; an empty table yields an empty list, not null.
          final List<NewsPost> _result = new ArrayList<NewsPost>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once and runs zero
          // times on an empty result.
          while(_cursor.moveToNext()) {
            final NewsPost _item;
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
            final SurveyUserAnswer _tmpUserAnswer;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUserAnswer);
            _tmpUserAnswer = __surveyUserAnswerConverter.stringToSurveyUserAnswer(_tmp_1);
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final int _tmpViewCount;
            _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
            final boolean _tmpIsAdvertising;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAdvertising);
            // Example: a stored 1 gives true, 0 gives false, and any other non-zero number such as
            // 2 also gives true.
            _tmpIsAdvertising = _tmp_2 != 0;
            final boolean _tmpIsLikedByUser;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
            _tmpIsLikedByUser = _tmp_3 != 0;
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Integer _tmpPostViewType;
            // getInt would return 0 for NULL, so this check keeps a missing view type distinct
            // from view type 0.
            if (_cursor.isNull(_cursorIndexOfPostViewType)) {
              _tmpPostViewType = null;
            } else {
              _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
            }
            final ProfileInfo _tmpProfileInfo;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfProfileInfo);
            _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_4);
            final Date _tmpDate;
            final Long _tmp_5;
            // The same check for the timestamp: a NULL reaches fromTimestamp as a null Long
            // instead of 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_5);
            // Arguments must stay in the NewsPost constructor's order; fields of the same type,
            // such as the three int counters, would be swapped silently if reordered.
            _item = new NewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpUserAnswer,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsAdvertising,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected, after the LiveData holding it is gone; only
      // then is the pooled query returned.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Paging factory that returns posts newest first. When news_post changes, the paging library
  // calls create again. Each data source then reads one page at a time, applying LIMIT and OFFSET
  // on top of this query.
  @Override
  public DataSource.Factory<Integer, NewsPost> getAllSortedByDate() {
    // DESC puts larger timestamps first. SQLite sorts NULL as the smallest value, so in DESC order
    // posts without a date come last: dates 300, NULL and 100 load as 300, 100, NULL. Rows with
    // equal dates have no defined order.
    final String _sql = "SELECT * FROM news_post ORDER BY date_created DESC";
    // One query object is shared by every data source this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, NewsPost>() {
      @Override
      public LimitOffsetDataSource<NewsPost> create() {
        // false means the query is not run in a transaction; "news_post" names the table whose
        // changes invalidate the source.
        return new LimitOffsetDataSource<NewsPost>(__db, _statement, false, "news_post") {
          @Override
          protected List<NewsPost> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(cursor, "postText");
            final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(cursor, "contentList");
            final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(cursor, "userAnswer");
            final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(cursor, "likes");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(cursor, "comments");
            final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(cursor, "viewCount");
            final int _cursorIndexOfIsAdvertising = CursorUtil.getColumnIndexOrThrow(cursor, "isAdvertising");
            final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(cursor, "isLikedByUser");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(cursor, "postViewType");
            final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(cursor, "profileInfo");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date_created");
            final List<NewsPost> _result = new ArrayList<NewsPost>(cursor.getCount());
            while(cursor.moveToNext()) {
              final NewsPost _item;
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
              final SurveyUserAnswer _tmpUserAnswer;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfUserAnswer);
              _tmpUserAnswer = __surveyUserAnswerConverter.stringToSurveyUserAnswer(_tmp_1);
              final int _tmpLikes;
              _tmpLikes = cursor.getInt(_cursorIndexOfLikes);
              final int _tmpComments;
              _tmpComments = cursor.getInt(_cursorIndexOfComments);
              final int _tmpViewCount;
              _tmpViewCount = cursor.getInt(_cursorIndexOfViewCount);
              final boolean _tmpIsAdvertising;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsAdvertising);
              // Any non-zero stored value reads as true, exactly as in the other readers.
              _tmpIsAdvertising = _tmp_2 != 0;
              final boolean _tmpIsLikedByUser;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfIsLikedByUser);
              _tmpIsLikedByUser = _tmp_3 != 0;
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final Integer _tmpPostViewType;
              // The null check keeps a NULL view type from turning into 0.
              if (cursor.isNull(_cursorIndexOfPostViewType)) {
                _tmpPostViewType = null;
              } else {
                _tmpPostViewType = cursor.getInt(_cursorIndexOfPostViewType);
              }
              final ProfileInfo _tmpProfileInfo;
              final String _tmp_4;
              _tmp_4 = cursor.getString(_cursorIndexOfProfileInfo);
              _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_4);
              final Date _tmpDate;
              final Long _tmp_5;
              // A NULL date stays null rather than becoming timestamp 0.
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getLong(_cursorIndexOfDate);
              }
              _tmpDate = __dateConverter.fromTimestamp(_tmp_5);
              // Same constructor order as the other readers; all four mapping blocks must be
              // edited together when a column changes.
              _item = new NewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpUserAnswer,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsAdvertising,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // One-shot read of all rows, in no set order. Unlike the LiveData form, it runs on the caller's
  // thread and reflects only the moment of the call.
  @Override
  public List<NewsPost> getAll() {
    final String _sql = "SELECT * FROM news_post";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
      final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
      final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "userAnswer");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdvertising");
      final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
      final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final List<NewsPost> _result = new ArrayList<NewsPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsPost _item;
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
        final SurveyUserAnswer _tmpUserAnswer;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUserAnswer);
        _tmpUserAnswer = __surveyUserAnswerConverter.stringToSurveyUserAnswer(_tmp_1);
        final int _tmpLikes;
        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final boolean _tmpIsAdvertising;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAdvertising);
        _tmpIsAdvertising = _tmp_2 != 0;
        final boolean _tmpIsLikedByUser;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
        _tmpIsLikedByUser = _tmp_3 != 0;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final Integer _tmpPostViewType;
        // getInt would return 0 for NULL, hence the explicit null check.
        if (_cursor.isNull(_cursorIndexOfPostViewType)) {
          _tmpPostViewType = null;
        } else {
          _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
        }
        final ProfileInfo _tmpProfileInfo;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfProfileInfo);
        _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_4);
        final Date _tmpDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDate);
        }
        // The date is rebuilt through the same converter that wrote it in bind.
        _tmpDate = __dateConverter.fromTimestamp(_tmp_5);
        _item = new NewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpUserAnswer,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsAdvertising,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is used only once here, so it returns to the pool as soon as the cursor is
      // closed.
      _statement.release();
    }
  }

  // Watches one post by id and emits null when no row has that id, including after the post is
  // deleted. It emits a fresh value after any write to news_post, even a write to a different
  // post.
  @Override
  public LiveData<NewsPost> getItem(final long postId) {
    final String _sql = "SELECT * FROM news_post WHERE id = ?";
    // The 1 declares one bind argument, which must match the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // postId fills the placeholder once, and every re-run reuses this binding.
    _statement.bindLong(_argIndex, postId);
    // Only writes to news_post re-trigger this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"news_post"}, false, new Callable<NewsPost>() {
      @Override
      public NewsPost call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
          final int _cursorIndexOfContentList = CursorUtil.getColumnIndexOrThrow(_cursor, "contentList");
          final int _cursorIndexOfUserAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "userAnswer");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
          final int _cursorIndexOfIsAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdvertising");
          final int _cursorIndexOfIsLikedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikedByUser");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPostViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "postViewType");
          final int _cursorIndexOfProfileInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "profileInfo");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final NewsPost _result;
          // Only the first matching row is mapped; any rows after it are not read.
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
            final SurveyUserAnswer _tmpUserAnswer;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUserAnswer);
            _tmpUserAnswer = __surveyUserAnswerConverter.stringToSurveyUserAnswer(_tmp_1);
            final int _tmpLikes;
            _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
            final int _tmpComments;
            _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            final int _tmpViewCount;
            _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
            final boolean _tmpIsAdvertising;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAdvertising);
            _tmpIsAdvertising = _tmp_2 != 0;
            final boolean _tmpIsLikedByUser;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLikedByUser);
            _tmpIsLikedByUser = _tmp_3 != 0;
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final Integer _tmpPostViewType;
            if (_cursor.isNull(_cursorIndexOfPostViewType)) {
              _tmpPostViewType = null;
            } else {
              _tmpPostViewType = _cursor.getInt(_cursorIndexOfPostViewType);
            }
            final ProfileInfo _tmpProfileInfo;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfProfileInfo);
            _tmpProfileInfo = __profileInfoConverter.stringToProfileInfo(_tmp_4);
            final Date _tmpDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.fromTimestamp(_tmp_5);
            _result = new NewsPost(_tmpId,_tmpProfileId,_tmpPostText,_tmpContentList,_tmpUserAnswer,_tmpLikes,_tmpComments,_tmpViewCount,_tmpIsAdvertising,_tmpIsLikedByUser,_tmpCreatedAt,_tmpPostViewType,_tmpProfileInfo,_tmpDate);
          } else {
            // No matching row gives null rather than an exception, so observers must handle a null
            // post.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAllAsLiveData, the bound query lives as long as the callable and is released only
      // here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
