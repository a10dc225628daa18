/*
 * Room access to recent_searched_users with reads, ignoring inserts, deletes and a transactional
 * reload.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.profile.SearchedProfile

@Dao
interface RecentSearchedUsersDao {

    /**
     * These queries have no ORDER BY, so neither read promises an order such as most recent first.
     */
    @Query("SELECT * FROM recent_searched_users")
    fun getAllAsLiveData(): LiveData<List<SearchedProfile>>

    @Query("SELECT * FROM recent_searched_users")
    fun getAll(): List<SearchedProfile>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<SearchedProfile>)

    @Delete
    fun removeItem(searchedProfile: SearchedProfile)

    /**
     * Inserting a profile whose key already exists leaves the stored row untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: SearchedProfile)

    @Query("DELETE FROM recent_searched_users")
    fun removeAll()

    /**
     * Clearing and refilling share one transaction, so a failing insert rolls back the delete.
     */
    @Transaction
    fun reload(itemDaos: List<SearchedProfile>) {
        removeAll()
        insertAll(itemDaos)
    }
}
