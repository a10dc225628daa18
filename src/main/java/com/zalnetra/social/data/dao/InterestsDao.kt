/*
 * Room access to interests_posts, with paged sources for list adapters, LiveData and blocking
 * reads, ignoring inserts, deletes and a transactional reload.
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
import com.zalnetra.social.models.interests.InterestsPost

@Dao
interface InterestsDao {

    /**
     * Returns rows newest first by date. getAllWithoutSort has no ORDER BY, so its row order is
     * whatever SQLite returns.
     */
    @Query("SELECT * FROM interests_posts ORDER BY date DESC")
    fun getAllSortedByDate(): DataSource.Factory<Int, InterestsPost>

    @Query("SELECT * FROM interests_posts")
    fun getAllWithoutSort(): DataSource.Factory<Int, InterestsPost>

    @Query("SELECT * FROM interests_posts")
    fun getAllAsLiveData(): LiveData<List<InterestsPost>>

    @Query("SELECT * FROM interests_posts")
    fun getAll(): List<InterestsPost>

    @Query("SELECT * FROM interests_posts where id = :id")
    fun getItem(id: Long): LiveData<InterestsPost>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<InterestsPost>)

    @Delete
    fun removeItem(postInsertionGalleryItem: InterestsPost)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: InterestsPost)

    @Query("DELETE FROM interests_posts")
    fun removeAll()

    /**
     * Delete and insert share one transaction, so a failing insert rolls back the delete. Because
     * inserts use IGNORE, a repeated id keeps its first entry.
     */
    @Transaction
    fun reload(itemDaos: List<InterestsPost>) {
        removeAll()
        insertAll(itemDaos)
    }
}
