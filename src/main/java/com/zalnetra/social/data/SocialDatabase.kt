/*
 * Declares the Room database over the entity classes listed in @Database and exposes the DAO
 * accessors. One process-wide instance lives in the companion. Either getInstance overload builds
 * it on first use, and later calls return that same object until resetDb closes and clears it.
 */
package com.zalnetra.social.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zalnetra.social.data.dao.CountryPhoneCodeDao
import com.zalnetra.social.data.dao.InterestsCategoriesDao
import com.zalnetra.social.data.dao.InterestsDao
import com.zalnetra.social.data.dao.LikedPostDao
import com.zalnetra.social.data.dao.NewsPostDao
import com.zalnetra.social.data.dao.PostInsertionGalleryItemDao
import com.zalnetra.social.data.dao.PostReportTypesDao
import com.zalnetra.social.data.dao.RecentSearchedUsersDao
import com.zalnetra.social.data.dao.chats.ChatContactDao
import com.zalnetra.social.data.dao.chats.ChatInfoDao
import com.zalnetra.social.data.dao.chats.ChatItemDao
import com.zalnetra.social.data.dao.chats.MessageDao
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

/**
 * Version 3 with exportSchema off means Room writes no schema file. With the destructive fallback
 * below, a version change that has no migration drops and recreates every table.
 */
@Database(
    entities = [
        InterestCategory::class,
        LikedNewsPost::class,
        NewsPost::class,
        PostInsertionGalleryItem::class,
        InterestsPost::class,
        PostReportType::class,
        SearchedProfile::class,
        CountryPhoneCode::class
    ]
    , exportSchema = false, version = 3
)
abstract class SocialDatabase : RoomDatabase() {

    abstract fun postInsertionDao(): PostInsertionGalleryItemDao
    abstract fun newsPostDao(): NewsPostDao
    abstract fun likedPostDao(): LikedPostDao
    abstract fun interestsDao(): InterestsDao
    abstract fun interestsCategoryDao(): InterestsCategoriesDao
    abstract fun postReportTypesDao(): PostReportTypesDao
    abstract fun recentSearchedUsersDao(): RecentSearchedUsersDao
    abstract fun countryPhoneCodeDao(): CountryPhoneCodeDao

    abstract fun chatContactsDao(): ChatContactDao
    abstract fun chatInfoDao(): ChatInfoDao
    abstract fun chatMessagesDao(): MessageDao
    abstract fun chatItemDao(): ChatItemDao

    companion object {

        private val LOCK = Any()
        private const val DATABASE_NAME = "social_db"
        @Volatile private var sInstance: SocialDatabase? = null

        /**
         * This is double-checked locking. The outer null check skips the lock once the database is
         * built. The inner check stops a thread that waited on LOCK from building a second
         * database.
         */
        fun getInstance(context: Context): SocialDatabase? {
            if (sInstance == null) {
                synchronized(LOCK) {
                    if (sInstance == null) {
                        // allowMainThreadQueries lets the blocking DAO methods run on the UI
                        // thread. fallbackToDestructiveMigration wipes stored data instead of
                        // failing when the on-disk version differs.
                        sInstance = Room
                            .databaseBuilder(
                                context.applicationContext,
                                SocialDatabase::class.java,
                                DATABASE_NAME
                            )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return sInstance
        }

        /**
         * Opens a per-user file, so userId 42 gives "social_db_42". If an instance is already
         * cached by either overload, it is returned unchanged whatever userId is passed, so userId
         * only takes effect on the first build.
         */
        fun getInstance(context: Context, userId: Long): SocialDatabase? {
            if (sInstance == null) {
                synchronized(LOCK) {
                    if (sInstance == null) {
                        sInstance = Room
                            .databaseBuilder(
                                context.applicationContext,
                                SocialDatabase::class.java,
                                "${DATABASE_NAME}_$userId"
                            )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return sInstance
        }

        /**
         * Closes and drops the cached instance. The next getInstance builds a new instance, for
         * example for another userId.
         */
        fun resetDb() {
            // Closing before clearing the field releases the old file's connection. When nothing
            // is cached, the call does nothing.
            sInstance?.close()
            sInstance = null
        }
    }
}
