/*
 * Room access to post_report_types with reads, ignoring inserts, a full delete and a reload. There
 * is no single-row delete.
 */
package com.zalnetra.social.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.posts.report.PostReportType

@Dao
interface PostReportTypesDao {


    @Query("SELECT * FROM post_report_types")
    fun getAllAsLiveData(): LiveData<List<PostReportType>>

    @Query("SELECT * FROM post_report_types")
    fun getAll(): List<PostReportType>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<PostReportType>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: PostReportType)

    @Query("DELETE FROM post_report_types")
    fun removeAll()

    /**
     * Delete and insert commit together. Because insertAll ignores conflicts, a repeated id keeps
     * its first entry.
     */
    @Transaction
    fun reload(itemDaos: List<PostReportType>) {
        removeAll()
        insertAll(itemDaos)
    }
}
