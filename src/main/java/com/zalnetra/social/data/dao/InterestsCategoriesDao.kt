/*
 * Room access to interests_categories, including reads filtered on the selected flag. Each insert
 * comes in a replacing and an ignoring form, so the caller chooses whether a known id overwrites
 * the stored row or leaves it.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.interests.InterestCategory

@Dao
interface InterestsCategoriesDao {
    @Query("SELECT * FROM interests_categories")
    fun getAllAsLiveData(): LiveData<List<InterestCategory>>

    /**
     * Matches rows whose selected column is stored as 1, the SQLite form of true.
     */
    @Query("SELECT * FROM interests_categories where selected = 1")
    fun getGetSelectedItemsAsLiveData(): LiveData<List<InterestCategory>>

    @Query("SELECT * FROM interests_categories where selected = 1")
    fun getGetSelectedItems(): List<InterestCategory>

    @Query("SELECT * FROM interests_categories where id = :id")
    fun getItem(id: Long): LiveData<InterestCategory>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllWithReplace(itemDaos: List<InterestCategory>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllWithIgnore(itemDaos: List<InterestCategory>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWithReplace(item: InterestCategory)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertWithIgnore(item: InterestCategory)

    @Delete
    fun removeItem(postInsertionGalleryItem: InterestCategory)

    @Query("DELETE FROM interests_categories")
    fun removeAll()

    /**
     * Clears the table and refills it with the replacing insert inside one transaction. An id
     * repeated in the list ends up holding its last entry.
     */
    @Transaction
    fun reload(itemDaos: List<InterestCategory>) {
        removeAll()
        insertAllWithReplace(itemDaos)
    }

    @Query("SELECT * FROM interests_categories")
    fun getAll(): List<InterestCategory>
}
