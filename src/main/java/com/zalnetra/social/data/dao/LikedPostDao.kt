/*
 * Room access to liked_posts, with paged, LiveData and blocking reads, inserts, deletes and a
 * transactional reload.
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
import com.zalnetra.social.models.news.LikedNewsPost

@Dao
interface LikedPostDao {

    @Query("SELECT * FROM liked_posts ORDER BY date DESC")
    fun getAllSortedByDate(): DataSource.Factory<Int, LikedNewsPost>

    @Query("SELECT * FROM liked_posts")
    fun getAllAsDefault(): DataSource.Factory<Int, LikedNewsPost>

    @Query("SELECT * FROM liked_posts")
    fun getAllAsLiveData(): LiveData<List<LikedNewsPost>>

    @Query("SELECT * FROM liked_posts")
    fun getAll(): List<LikedNewsPost>

    @Query("SELECT * FROM liked_posts where id = :id")
    fun getItem(id: Long): LiveData<LikedNewsPost>

    /**
     * The bulk insert replaces rows with a known id, but the single insert below ignores them.
     * Calling insert with an existing id therefore leaves the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(itemDaos: List<LikedNewsPost>)

    @Delete
    fun removeItem(likedNewsPost: LikedNewsPost)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: LikedNewsPost)

    @Query("DELETE FROM liked_posts")
    fun removeAll()

    /**
     * Both steps run in one transaction. Because insertAll replaces on conflict, an id repeated in
     * the list keeps its last entry.
     */
    @Transaction
    fun reload(itemDaos: List<LikedNewsPost>) {
        removeAll()
        insertAll(itemDaos)
    }
}
