/*
 * Room access to news_posts: a date-sorted paged source, LiveData and blocking reads, ignoring
 * inserts, deletes and a transactional reload.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.news.NewsPost

@Dao
interface NewsPostDao {
    /**
     * The paging factory yields rows newest first by the date column.
     */
    @Query("SELECT * FROM news_posts ORDER BY date DESC")
    fun getAllSortedByDate(): DataSource.Factory<Int, NewsPost>

    @Query("SELECT * FROM news_posts")
    fun getAllAsLiveData(): LiveData<List<NewsPost>>

    @Query("SELECT * FROM news_posts")
    fun getAll(): List<NewsPost>

    @Query("SELECT * FROM news_posts where id = :id")
    fun getItem(id: Long): LiveData<NewsPost>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<NewsPost>)

    @Delete
    fun removeItem(postInsertionGalleryItem: NewsPost)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: NewsPost)

    @Query("DELETE FROM news_posts")
    fun removeAll()

    /**
     * The delete and insert commit together, so observers do not see the state between the two
     * steps. A repeated id keeps its first entry.
     */
    @Transaction
    fun reload(itemDaos: List<NewsPost>) {
        removeAll()
        insertAll(itemDaos)
    }
}
