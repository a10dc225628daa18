/*
 * Creates, checks and serves a Room-backed SQLite database of twelve tables: gallery picks, report
 * types, news, liked and interest posts, phone codes, interest categories, recent searches, chat
 * contacts, messages, chat info and chat list rows. createOpenHelper wraps a RoomOpenHelper around
 * a delegate whose callbacks create or drop the tables, pass lifecycle events on to user
 * callbacks, and compare each live table against the expected layout. The table DDL, the
 * validation maps and the invalidation tracker's table list all name the same twelve tables and
 * must change together. Each DAO getter builds its DAO lazily, once, passing this database.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.zalnetra.social.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalnetra.social.data.dao.CountryPhoneCodeDao;
import com.zalnetra.social.data.dao.CountryPhoneCodeDao_Impl;
import com.zalnetra.social.data.dao.InterestsCategoriesDao;
import com.zalnetra.social.data.dao.InterestsCategoriesDao_Impl;
import com.zalnetra.social.data.dao.InterestsDao;
import com.zalnetra.social.data.dao.InterestsDao_Impl;
import com.zalnetra.social.data.dao.LikedPostDao;
import com.zalnetra.social.data.dao.LikedPostDao_Impl;
import com.zalnetra.social.data.dao.NewsPostDao;
import com.zalnetra.social.data.dao.NewsPostDao_Impl;
import com.zalnetra.social.data.dao.PostInsertionGalleryItemDao;
import com.zalnetra.social.data.dao.PostInsertionGalleryItemDao_Impl;
import com.zalnetra.social.data.dao.PostReportTypesDao;
import com.zalnetra.social.data.dao.PostReportTypesDao_Impl;
import com.zalnetra.social.data.dao.RecentSearchedUsersDao;
import com.zalnetra.social.data.dao.RecentSearchedUsersDao_Impl;
import com.zalnetra.social.data.dao.chats.ChatContactDao;
import com.zalnetra.social.data.dao.chats.ChatContactDao_Impl;
import com.zalnetra.social.data.dao.chats.ChatInfoDao;
import com.zalnetra.social.data.dao.chats.ChatInfoDao_Impl;
import com.zalnetra.social.data.dao.chats.ChatItemDao;
import com.zalnetra.social.data.dao.chats.ChatItemDao_Impl;
import com.zalnetra.social.data.dao.chats.MessageDao;
import com.zalnetra.social.data.dao.chats.MessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database for SocialDatabase. It supplies the open helper, the invalidation tracker,
 * table clearing and one accessor per DAO. Every DAO it builds receives this instance, so all of
 * them share its connection, transactions and tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialDatabase_Impl extends SocialDatabase {
  // Each DAO field starts null and is set at most once, inside the synchronized block of its
  // getter. volatile lets the unlocked first read in the getter see a fully built DAO that another
  // thread assigned.
  private volatile PostInsertionGalleryItemDao _postInsertionGalleryItemDao;

  private volatile PostReportTypesDao _postReportTypesDao;

  private volatile NewsPostDao _newsPostDao;

  private volatile LikedPostDao _likedPostDao;

  private volatile CountryPhoneCodeDao _countryPhoneCodeDao;

  private volatile InterestsDao _interestsDao;

  private volatile InterestsCategoriesDao _interestsCategoriesDao;

  private volatile RecentSearchedUsersDao _recentSearchedUsersDao;

  private volatile ChatContactDao _chatContactDao;

  private volatile ChatInfoDao _chatInfoDao;

  private volatile MessageDao _messageDao;

  private volatile ChatItemDao _chatItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 10 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version on disk to decide between creating, migrating or destructively rebuilding. The first
    // of the two strings after the delegate is the same value that createAllTables writes into
    // room_master_table, so the two must be kept identical.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every CREATE here must match, column for column, the TableInfo built for the same table
        // in onValidateSchema. If the two differ, validation after a migration fails. Here id is a
        // nullable INTEGER PRIMARY KEY. In SQLite that column aliases the rowid, so a row inserted
        // with a null id receives an assigned value. The validation entry for id therefore expects
        // notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_insert_gallery` (`id` INTEGER, `path` TEXT, `dateAdded` INTEGER, `duration` INTEGER, `mediaType` INTEGER, `thumbnail` TEXT, `mimeType` TEXT, `size` INTEGER, `title` TEXT, `width` INTEGER, `height` INTEGER, `isPicked` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `warningText` TEXT NOT NULL, `pathEdited` TEXT, PRIMARY KEY(`id`))");
        // As in the gallery table, the id key here is nullable, and every other column may hold
        // NULL as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_report` (`id` INTEGER, `createdAt` TEXT, `updatedAt` TEXT, `deletedAt` TEXT, `isDeleted` INTEGER, `name_key` TEXT, `code` TEXT, PRIMARY KEY(`id`))");
        // news_post has userAnswer and isAdvertising. liked_news_post and interests_post lack
        // these two columns; apart from that, the three tables share one layout (14 columns here
        // against 12 there).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_post` (`id` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `postText` TEXT, `contentList` TEXT, `userAnswer` TEXT, `likes` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `isAdvertising` INTEGER NOT NULL, `isLikedByUser` INTEGER NOT NULL, `createdAt` TEXT, `postViewType` INTEGER, `profileInfo` TEXT, `date_created` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `liked_news_post` (`id` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `postText` TEXT, `contentList` TEXT, `likes` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `isLikedByUser` INTEGER NOT NULL, `createdAt` TEXT, `postViewType` INTEGER, `profileInfo` TEXT, `date_created` INTEGER, PRIMARY KEY(`id`))");
        // stickyId is the only NOT NULL column besides the key. An insert that leaves it unbound
        // fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries_phone_code` (`id` INTEGER NOT NULL, `createdAt` TEXT, `updatedAt` TEXT, `deletedAt` TEXT, `countryName` TEXT, `code` TEXT, `phoneMask` TEXT, `letter` TEXT, `stickyId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interests_post` (`id` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `postText` TEXT, `contentList` TEXT, `likes` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `isLikedByUser` INTEGER NOT NULL, `createdAt` TEXT, `postViewType` INTEGER, `profileInfo` TEXT, `date_created` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interests_post_category` (`id` INTEGER NOT NULL, `name` TEXT, `imagePath` TEXT, `isChecked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_users` (`id` INTEGER NOT NULL, `username` TEXT, `last_seen` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_contacts` (`id` INTEGER NOT NULL, `image` TEXT, `username` TEXT, `last_seen` TEXT, `isSubscribed` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is id, not chatId, so two chats cannot hold messages with the same id. Inserting
        // such a row conflicts with the existing one instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`chatId` INTEGER NOT NULL, `createdAt` TEXT, `creatorId` INTEGER, `creatorImageUrl` TEXT, `creatorTitle` TEXT, `fileId` INTEGER, `fileType` TEXT, `fileUrl` TEXT, `fileUri` TEXT, `id` INTEGER NOT NULL, `message` TEXT, `repliedMessageId` INTEGER, `repliedMessage` TEXT, `myState` INTEGER, `receiverTranslatedMessage` TEXT, `senderTranslatedMessage` TEXT, `uid` TEXT, `updatedAt` TEXT, `videoPreviewImageUrl` TEXT, `date_created` INTEGER, `isMultiSelect` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The unique index makes a second row with the same non-null uid fail, unless the insert
        // uses a conflict strategy. SQLite treats NULLs as distinct in unique indexes, so any
        // number of rows may have a null uid. Validation expects this exact index name and
        // uniqueness.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_uid` ON `messages` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_info` (`id` INTEGER NOT NULL, `chat` TEXT, `profileId` INTEGER, `isAdmin` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, `isNotificationBlocked` INTEGER NOT NULL, `profile` TEXT, `chatId` INTEGER, `receiverLocaleType` INTEGER, `senderLocaleType` INTEGER, `membersCnt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // chats is keyed by chatId rather than by an id column, so one row exists per chat. Its
        // validation entry puts chatId at primary key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`chatId` INTEGER NOT NULL, `chatType` TEXT, `directCompanionChatProfileId` INTEGER, `imageLink` TEXT, `lastMessage` TEXT, `lastMessageCreatedAt` TEXT, `lastMessageCreatorName` TEXT, `lastMessageId` TEXT, `lastMessageProfileId` INTEGER, `lastMessageState` INTEGER, `lastSeen` TEXT, `participantsCount` INTEGER NOT NULL, `notReadMessagesCount` INTEGER NOT NULL, `title` TEXT, `isNotificationBlocked` INTEGER NOT NULL, `userNotificationBlocked` INTEGER NOT NULL, `isMultiSelect` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
        // room_master_table holds a single row keyed by a fixed id. RoomOpenHelper reads the
        // stored hash from it on open and compares it with the hash it was given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the one row on each run, so after any create the table
        // holds just the current hash and never a stale one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5a34ea9988cdd727154ceedbff36aa6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the twelve entity tables are dropped; the unique index on messages goes with its
        // table. room_master_table stays. On the destructive path RoomOpenHelper follows this with
        // createAllTables, which rewrites the hash row.
        _db.execSQL("DROP TABLE IF EXISTS `post_insert_gallery`");
        _db.execSQL("DROP TABLE IF EXISTS `post_report`");
        _db.execSQL("DROP TABLE IF EXISTS `news_post`");
        _db.execSQL("DROP TABLE IF EXISTS `liked_news_post`");
        _db.execSQL("DROP TABLE IF EXISTS `countries_phone_code`");
        _db.execSQL("DROP TABLE IF EXISTS `interests_post`");
        _db.execSQL("DROP TABLE IF EXISTS `interests_post_category`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_search_users`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chats`");
        // mCallbacks is null when no callbacks were added to the builder. Each registered callback
        // then learns that every table was just dropped, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // At this point the tables already exist, so a callback can seed rows in the fresh
        // database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored in the base class field before the tracker is initialised. That way
        // the tracker and the user callbacks that follow both work on this same open connection.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before any callback runs, so the
        // tracker is ready for queries made from those callbacks.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run, so migration SQL does
        // not collide with them when it alters or recreates tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are: name, affinity, notNull, primary key position (1 for the key
        // column, 0 otherwise), default value, and an origin marker. The map capacity of 16 equals
        // the column count. For example, isPicked is created as INTEGER NOT NULL, so its entry
        // reads INTEGER with notNull true.
        final HashMap<String, TableInfo.Column> _columnsPostInsertionGalleryItem = new HashMap<String, TableInfo.Column>(16);
        _columnsPostInsertionGalleryItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("dateAdded", new TableInfo.Column("dateAdded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("isPicked", new TableInfo.Column("isPicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("warningText", new TableInfo.Column("warningText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostInsertionGalleryItem.put("pathEdited", new TableInfo.Column("pathEdited", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets: a live table that has a foreign key or an index not
        // listed here does not compare equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostInsertionGalleryItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostInsertionGalleryItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostInsertionGalleryItem = new TableInfo("post_insert_gallery", _columnsPostInsertionGalleryItem, _foreignKeysPostInsertionGalleryItem, _indicesPostInsertionGalleryItem);
        // TableInfo.read inspects the table as it exists in the opened file. A table that is
        // absent reads back with no columns, so a missing table also fails the comparison below.
        final TableInfo _existingPostInsertionGalleryItem = TableInfo.read(_db, "post_insert_gallery");
        // The first mismatching table returns at once. The message names only that table and
        // prints the expected and found layouts, and RoomOpenHelper stops the open with it when
        // validating a migration.
        if (!_infoPostInsertionGalleryItem.equals(_existingPostInsertionGalleryItem)) {
          return new RoomOpenHelper.ValidationResult(false, "post_insert_gallery(com.zalnetra.social.utils.files.PostInsertionGalleryItem).\n"
                  + " Expected:\n" + _infoPostInsertionGalleryItem + "\n"
                  + " Found:\n" + _existingPostInsertionGalleryItem);
        }
        // Seven columns with id as the nullable key, matching the post_report DDL. A migration
        // that makes id NOT NULL would fail this check.
        final HashMap<String, TableInfo.Column> _columnsPostReportType = new HashMap<String, TableInfo.Column>(7);
        _columnsPostReportType.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("deletedAt", new TableInfo.Column("deletedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("name_key", new TableInfo.Column("name_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostReportType.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostReportType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostReportType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostReportType = new TableInfo("post_report", _columnsPostReportType, _foreignKeysPostReportType, _indicesPostReportType);
        final TableInfo _existingPostReportType = TableInfo.read(_db, "post_report");
        if (!_infoPostReportType.equals(_existingPostReportType)) {
          return new RoomOpenHelper.ValidationResult(false, "post_report(com.zalnetra.social.models.posts.report.PostReportType).\n"
                  + " Expected:\n" + _infoPostReportType + "\n"
                  + " Found:\n" + _existingPostReportType);
        }
        // Fourteen columns. Unlike the gallery and report tables, id is notNull true here, because
        // the DDL declares it INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsNewsPost = new HashMap<String, TableInfo.Column>(14);
        _columnsNewsPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("postText", new TableInfo.Column("postText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("contentList", new TableInfo.Column("contentList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("userAnswer", new TableInfo.Column("userAnswer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("isAdvertising", new TableInfo.Column("isAdvertising", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("isLikedByUser", new TableInfo.Column("isLikedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("postViewType", new TableInfo.Column("postViewType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("profileInfo", new TableInfo.Column("profileInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsPost.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsPost = new TableInfo("news_post", _columnsNewsPost, _foreignKeysNewsPost, _indicesNewsPost);
        final TableInfo _existingNewsPost = TableInfo.read(_db, "news_post");
        if (!_infoNewsPost.equals(_existingNewsPost)) {
          return new RoomOpenHelper.ValidationResult(false, "news_post(com.zalnetra.social.models.news.NewsPost).\n"
                  + " Expected:\n" + _infoNewsPost + "\n"
                  + " Found:\n" + _existingNewsPost);
        }
        // Twelve columns, the news_post layout without userAnswer and isAdvertising. Adding either
        // one to the table without adding it here fails validation.
        final HashMap<String, TableInfo.Column> _columnsLikedNewsPost = new HashMap<String, TableInfo.Column>(12);
        _columnsLikedNewsPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("postText", new TableInfo.Column("postText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("contentList", new TableInfo.Column("contentList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("isLikedByUser", new TableInfo.Column("isLikedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("postViewType", new TableInfo.Column("postViewType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("profileInfo", new TableInfo.Column("profileInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLikedNewsPost.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLikedNewsPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLikedNewsPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLikedNewsPost = new TableInfo("liked_news_post", _columnsLikedNewsPost, _foreignKeysLikedNewsPost, _indicesLikedNewsPost);
        final TableInfo _existingLikedNewsPost = TableInfo.read(_db, "liked_news_post");
        if (!_infoLikedNewsPost.equals(_existingLikedNewsPost)) {
          return new RoomOpenHelper.ValidationResult(false, "liked_news_post(com.zalnetra.social.models.news.LikedNewsPost).\n"
                  + " Expected:\n" + _infoLikedNewsPost + "\n"
                  + " Found:\n" + _existingLikedNewsPost);
        }
        // Nine columns. Only id and stickyId are notNull, mirroring the NOT NULL markers in the
        // DDL.
        final HashMap<String, TableInfo.Column> _columnsCountryPhoneCode = new HashMap<String, TableInfo.Column>(9);
        _columnsCountryPhoneCode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("deletedAt", new TableInfo.Column("deletedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("phoneMask", new TableInfo.Column("phoneMask", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("letter", new TableInfo.Column("letter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryPhoneCode.put("stickyId", new TableInfo.Column("stickyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryPhoneCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryPhoneCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryPhoneCode = new TableInfo("countries_phone_code", _columnsCountryPhoneCode, _foreignKeysCountryPhoneCode, _indicesCountryPhoneCode);
        final TableInfo _existingCountryPhoneCode = TableInfo.read(_db, "countries_phone_code");
        if (!_infoCountryPhoneCode.equals(_existingCountryPhoneCode)) {
          return new RoomOpenHelper.ValidationResult(false, "countries_phone_code(com.zalnetra.social.models.secondary.CountryPhoneCode).\n"
                  + " Expected:\n" + _infoCountryPhoneCode + "\n"
                  + " Found:\n" + _existingCountryPhoneCode);
        }
        // The same twelve columns as liked_news_post, declared separately because the table name
        // and the entity in the error message differ.
        final HashMap<String, TableInfo.Column> _columnsInterestsPost = new HashMap<String, TableInfo.Column>(12);
        _columnsInterestsPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("postText", new TableInfo.Column("postText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("contentList", new TableInfo.Column("contentList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("isLikedByUser", new TableInfo.Column("isLikedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("postViewType", new TableInfo.Column("postViewType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("profileInfo", new TableInfo.Column("profileInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestsPost.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInterestsPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInterestsPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInterestsPost = new TableInfo("interests_post", _columnsInterestsPost, _foreignKeysInterestsPost, _indicesInterestsPost);
        final TableInfo _existingInterestsPost = TableInfo.read(_db, "interests_post");
        if (!_infoInterestsPost.equals(_existingInterestsPost)) {
          return new RoomOpenHelper.ValidationResult(false, "interests_post(com.zalnetra.social.models.interests.InterestsPost).\n"
                  + " Expected:\n" + _infoInterestsPost + "\n"
                  + " Found:\n" + _existingInterestsPost);
        }
        // Four columns. isChecked is a non-null integer, and name and imagePath may be NULL.
        final HashMap<String, TableInfo.Column> _columnsInterestCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsInterestCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestCategory.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterestCategory.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInterestCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInterestCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInterestCategory = new TableInfo("interests_post_category", _columnsInterestCategory, _foreignKeysInterestCategory, _indicesInterestCategory);
        final TableInfo _existingInterestCategory = TableInfo.read(_db, "interests_post_category");
        if (!_infoInterestCategory.equals(_existingInterestCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "interests_post_category(com.zalnetra.social.models.interests.InterestCategory).\n"
                  + " Expected:\n" + _infoInterestCategory + "\n"
                  + " Found:\n" + _existingInterestCategory);
        }
        // Four columns keyed by id. last_seen and image are stored as nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsRecentSearchedUser = new HashMap<String, TableInfo.Column>(4);
        _columnsRecentSearchedUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearchedUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearchedUser.put("last_seen", new TableInfo.Column("last_seen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearchedUser.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentSearchedUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentSearchedUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentSearchedUser = new TableInfo("recent_search_users", _columnsRecentSearchedUser, _foreignKeysRecentSearchedUser, _indicesRecentSearchedUser);
        final TableInfo _existingRecentSearchedUser = TableInfo.read(_db, "recent_search_users");
        if (!_infoRecentSearchedUser.equals(_existingRecentSearchedUser)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_search_users(com.zalnetra.social.models.profile.SearchedProfile).\n"
                  + " Expected:\n" + _infoRecentSearchedUser + "\n"
                  + " Found:\n" + _existingRecentSearchedUser);
        }
        // Six columns. isSubscribed and isSelected are non-null, matching the DDL for
        // chat_contacts.
        final HashMap<String, TableInfo.Column> _columnsChatContact = new HashMap<String, TableInfo.Column>(6);
        _columnsChatContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatContact.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatContact.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatContact.put("last_seen", new TableInfo.Column("last_seen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatContact.put("isSubscribed", new TableInfo.Column("isSubscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatContact.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatContact = new TableInfo("chat_contacts", _columnsChatContact, _foreignKeysChatContact, _indicesChatContact);
        final TableInfo _existingChatContact = TableInfo.read(_db, "chat_contacts");
        if (!_infoChatContact.equals(_existingChatContact)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_contacts(com.zalnetra.social.models.chat.ChatContact).\n"
                  + " Expected:\n" + _infoChatContact + "\n"
                  + " Found:\n" + _existingChatContact);
        }
        // Twenty-two columns. chatId is notNull but has primary key position 0, while id holds
        // position 1, so the key is the message id alone.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(22);
        _columnsMessage.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("creatorId", new TableInfo.Column("creatorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("creatorImageUrl", new TableInfo.Column("creatorImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("creatorTitle", new TableInfo.Column("creatorTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileId", new TableInfo.Column("fileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("fileUri", new TableInfo.Column("fileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("repliedMessageId", new TableInfo.Column("repliedMessageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("repliedMessage", new TableInfo.Column("repliedMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("myState", new TableInfo.Column("myState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("receiverTranslatedMessage", new TableInfo.Column("receiverTranslatedMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("senderTranslatedMessage", new TableInfo.Column("senderTranslatedMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("videoPreviewImageUrl", new TableInfo.Column("videoPreviewImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isMultiSelect", new TableInfo.Column("isMultiSelect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Unlike every other table, messages expects one index. Its name, its uniqueness flag and
        // its single uid column must match the CREATE UNIQUE INDEX statement in createAllTables.
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
        _indicesMessage.add(new TableInfo.Index("index_messages_uid", true, Arrays.asList("uid")));
        final TableInfo _infoMessage = new TableInfo("messages", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "messages");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.zalnetra.social.models.chat.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Eleven columns keyed by id. chatId and profileId are nullable here, unlike chatId in
        // messages and chats.
        final HashMap<String, TableInfo.Column> _columnsChatInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsChatInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("chat", new TableInfo.Column("chat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("profileId", new TableInfo.Column("profileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("isNotificationBlocked", new TableInfo.Column("isNotificationBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("profile", new TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("chatId", new TableInfo.Column("chatId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("receiverLocaleType", new TableInfo.Column("receiverLocaleType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("senderLocaleType", new TableInfo.Column("senderLocaleType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("membersCnt", new TableInfo.Column("membersCnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatInfo = new TableInfo("chat_info", _columnsChatInfo, _foreignKeysChatInfo, _indicesChatInfo);
        final TableInfo _existingChatInfo = TableInfo.read(_db, "chat_info");
        if (!_infoChatInfo.equals(_existingChatInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_info(com.zalnetra.social.models.chat.ChatInfo).\n"
                  + " Expected:\n" + _infoChatInfo + "\n"
                  + " Found:\n" + _existingChatInfo);
        }
        // Eighteen columns, with chatId as the key at position 1. The four flag columns and the
        // two count columns are notNull.
        final HashMap<String, TableInfo.Column> _columnsChatItem = new HashMap<String, TableInfo.Column>(18);
        _columnsChatItem.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("chatType", new TableInfo.Column("chatType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("directCompanionChatProfileId", new TableInfo.Column("directCompanionChatProfileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessageCreatedAt", new TableInfo.Column("lastMessageCreatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessageCreatorName", new TableInfo.Column("lastMessageCreatorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessageProfileId", new TableInfo.Column("lastMessageProfileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastMessageState", new TableInfo.Column("lastMessageState", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("lastSeen", new TableInfo.Column("lastSeen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("participantsCount", new TableInfo.Column("participantsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("notReadMessagesCount", new TableInfo.Column("notReadMessagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("isNotificationBlocked", new TableInfo.Column("isNotificationBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("userNotificationBlocked", new TableInfo.Column("userNotificationBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("isMultiSelect", new TableInfo.Column("isMultiSelect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatItem = new TableInfo("chats", _columnsChatItem, _foreignKeysChatItem, _indicesChatItem);
        final TableInfo _existingChatItem = TableInfo.read(_db, "chats");
        if (!_infoChatItem.equals(_existingChatItem)) {
          return new RoomOpenHelper.ValidationResult(false, "chats(com.zalnetra.social.models.chat.ChatItem).\n"
                  + " Expected:\n" + _infoChatItem + "\n"
                  + " Found:\n" + _existingChatItem);
        }
        // Reached only when all twelve tables matched, so RoomOpenHelper treats the schema as
        // valid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No cleanup follows a migration. The FTS triggers dropped before migrating are not
      // recreated here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f5a34ea9988cdd727154ceedbff36aa6", "0ca70580fdcdfaae25bdc6b669cdd404");
    // The database name comes from the Room configuration. With a null name,
    // SupportSQLiteOpenHelper opens an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory only builds the helper. The file is opened, and the callbacks above run, on the
    // first getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only the
    // twelve names listed below are tracked, and a table missing from the list would not notify
    // observers of writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "post_insert_gallery","post_report","news_post","liked_news_post","countries_phone_code","interests_post","interests_post_category","recent_search_users","chat_contacts","messages","chat_info","chats");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database may open the file here, which runs the create, migrate or open
    // callbacks first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the base class instead of _db, so the invalidation tracker is
      // synced when the transaction begins and refreshed when it ends. Observers of these tables
      // then learn of the deletions.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these DELETE statements does not matter.
      _db.execSQL("DELETE FROM `post_insert_gallery`");
      _db.execSQL("DELETE FROM `post_report`");
      _db.execSQL("DELETE FROM `news_post`");
      _db.execSQL("DELETE FROM `liked_news_post`");
      _db.execSQL("DELETE FROM `countries_phone_code`");
      _db.execSQL("DELETE FROM `interests_post`");
      _db.execSQL("DELETE FROM `interests_post_category`");
      _db.execSQL("DELETE FROM `recent_search_users`");
      _db.execSQL("DELETE FROM `chat_contacts`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `chat_info`");
      _db.execSQL("DELETE FROM `chats`");
      // Marked successful only after every DELETE has run. An exception skips this line, and
      // endTransaction then rolls back all the deletions together.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the deletes succeeded. The steps after it also run on
      // failure.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables was called within an outer
      // transaction, endTransaction closed only the inner level, so this check skips compaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. A non-null field returns without locking. Otherwise the getter
  // locks on this and checks again, so two threads calling at once construct only one DAO.
  @Override
  public PostInsertionGalleryItemDao postInsertionDao() {
    if (_postInsertionGalleryItemDao != null) {
      return _postInsertionGalleryItemDao;
    } else {
      synchronized(this) {
        if(_postInsertionGalleryItemDao == null) {
          _postInsertionGalleryItemDao = new PostInsertionGalleryItemDao_Impl(this);
        }
        // The return sits inside the lock, so a caller that found null still gets the instance the
        // winning thread assigned.
        return _postInsertionGalleryItemDao;
      }
    }
  }

  // Same lazy pattern for the report types DAO, held in its own volatile field.
  @Override
  public PostReportTypesDao postReportTypesDao() {
    if (_postReportTypesDao != null) {
      return _postReportTypesDao;
    } else {
      synchronized(this) {
        if(_postReportTypesDao == null) {
          _postReportTypesDao = new PostReportTypesDao_Impl(this);
        }
        return _postReportTypesDao;
      }
    }
  }

  // Same lazy pattern for the news post DAO. The lock is the database instance shared by all
  // getters, so first calls to different getters also wait on one another.
  @Override
  public NewsPostDao newsPostDao() {
    if (_newsPostDao != null) {
      return _newsPostDao;
    } else {
      synchronized(this) {
        if(_newsPostDao == null) {
          _newsPostDao = new NewsPostDao_Impl(this);
        }
        return _newsPostDao;
      }
    }
  }

  // Same lazy pattern for the liked post DAO.
  @Override
  public LikedPostDao likedPostDao() {
    if (_likedPostDao != null) {
      return _likedPostDao;
    } else {
      synchronized(this) {
        if(_likedPostDao == null) {
          _likedPostDao = new LikedPostDao_Impl(this);
        }
        return _likedPostDao;
      }
    }
  }

  // Same lazy pattern for the country phone code DAO.
  @Override
  public CountryPhoneCodeDao countryPhoneCodeDao() {
    if (_countryPhoneCodeDao != null) {
      return _countryPhoneCodeDao;
    } else {
      synchronized(this) {
        if(_countryPhoneCodeDao == null) {
          _countryPhoneCodeDao = new CountryPhoneCodeDao_Impl(this);
        }
        return _countryPhoneCodeDao;
      }
    }
  }

  // Same lazy pattern for the interests DAO.
  @Override
  public InterestsDao interestsDao() {
    if (_interestsDao != null) {
      return _interestsDao;
    } else {
      synchronized(this) {
        if(_interestsDao == null) {
          _interestsDao = new InterestsDao_Impl(this);
        }
        return _interestsDao;
      }
    }
  }

  // Same lazy pattern for the interest categories DAO.
  @Override
  public InterestsCategoriesDao interestsCategoryDao() {
    if (_interestsCategoriesDao != null) {
      return _interestsCategoriesDao;
    } else {
      synchronized(this) {
        if(_interestsCategoriesDao == null) {
          _interestsCategoriesDao = new InterestsCategoriesDao_Impl(this);
        }
        return _interestsCategoriesDao;
      }
    }
  }

  // Same lazy pattern for the recent searched users DAO.
  @Override
  public RecentSearchedUsersDao recentSearchedUsersDao() {
    if (_recentSearchedUsersDao != null) {
      return _recentSearchedUsersDao;
    } else {
      synchronized(this) {
        if(_recentSearchedUsersDao == null) {
          _recentSearchedUsersDao = new RecentSearchedUsersDao_Impl(this);
        }
        return _recentSearchedUsersDao;
      }
    }
  }

  // Same lazy pattern for the chat contacts DAO.
  @Override
  public ChatContactDao chatContactsDao() {
    if (_chatContactDao != null) {
      return _chatContactDao;
    } else {
      synchronized(this) {
        if(_chatContactDao == null) {
          _chatContactDao = new ChatContactDao_Impl(this);
        }
        return _chatContactDao;
      }
    }
  }

  // Same lazy pattern for the chat info DAO.
  @Override
  public ChatInfoDao chatInfoDao() {
    if (_chatInfoDao != null) {
      return _chatInfoDao;
    } else {
      synchronized(this) {
        if(_chatInfoDao == null) {
          _chatInfoDao = new ChatInfoDao_Impl(this);
        }
        return _chatInfoDao;
      }
    }
  }

  // Same lazy pattern for the message DAO, returned under the name chatMessagesDao.
  @Override
  public MessageDao chatMessagesDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Same lazy pattern for the chat item DAO, the last of the twelve accessors.
  @Override
  public ChatItemDao chatItemDao() {
    if (_chatItemDao != null) {
      return _chatItemDao;
    } else {
      synchronized(this) {
        if(_chatItemDao == null) {
          _chatItemDao = new ChatItemDao_Impl(this);
        }
        return _chatItemDao;
      }
    }
  }
}
