/*
 * Room access to post_insert_gallery_items, where both inserts replace on key conflict, plus
 * reads, deletes and a transactional reload.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

@Dao
interface PostInsertionGalleryItemDao {

    @Query("SELECT * FROM post_insert_gallery_items")
    fun getAllAsLiveData(): LiveData<List<PostInsertionGalleryItem>>

    @Query("SELECT * FROM post_insert_gallery_items")
    fun getAll(): List<PostInsertionGalleryItem>

    /**
     * Items with an existing primary key replace the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(itemDaos: List<PostInsertionGalleryItem>)

    @Delete
    fun removeItem(postInsertionGalleryItem: PostInsertionGalleryItem)

    /**
     * As with insertAll, a second insert with the same key overwrites the first instead of being
     * dropped.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: PostInsertionGalleryItem)

    @Query("DELETE FROM post_insert_gallery_items")
    fun removeAll()

    /**
     * One transaction clears and refills the table. Because inserts use REPLACE, an id listed
     * twice ends with its last entry.
     */
    @Transaction
    fun reload(itemDaos: List<PostInsertionGalleryItem>) {
        removeAll()
        insertAll(itemDaos)
    }
}
