/*
 * Room data access for chat_info rows, ordered by date_created. The ordering is ascending for the
 * paging factory and per-parent lookups, and descending for the full LiveData and list reads.
 * Inserts replace on conflict, and rows can be deleted all at once or per profile_id, with a
 * transactional reload.
 */
package com.zalnetra.social.data.dao.chats

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.chat.ChatInfo

@Dao
interface ChatInfoDao {

    @Query("SELECT * FROM chat_info  order by date_created ASC")
    fun getAllAsDataSource(): DataSource.Factory<Int, ChatInfo>


    /**
     * chatId is matched against parent_id, so this emits every info row of one parent, oldest
     * first.
     */
    @Query("SELECT * FROM chat_info where parent_id=:chatId  order by date_created ASC")
    fun getChatInfoByChatId(chatId: Long): LiveData<List<ChatInfo>>


    @Query("SELECT * FROM chat_info order by date_created DESC")
    fun getAllAsLiveData(): LiveData<List<ChatInfo>>


    @Query("SELECT * FROM chat_info order by date_created DESC")
    fun getAll(): List<ChatInfo>


    /**
     * Both steps run in one transaction, so a failed insert also rolls back the delete.
     */
    @Transaction
    fun reload(itemDaos: List<ChatInfo>) {
        removeAll()
        insertAll(itemDaos)
    }

    @Query("DELETE from chat_info")
    fun removeAll()

    /**
     * Removes only rows whose profile_id matches and leaves other profiles' rows untouched.
     */
    @Query("DELETE from chat_info where profile_id=:profileId")
    fun removeChatInfoProfile(profileId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: ChatInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(itemDaos: List<ChatInfo>)

    @Query("SELECT * FROM chat_info where id=:id")
    fun getItem(id:Long): LiveData<ChatInfo>
}
