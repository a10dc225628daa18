/*
 * Room data access for chat_item rows, always ordered newest first by created_at. It provides a
 * paging factory, LiveData for the whole table, one parent or one id, a plain list read,
 * replace-on-conflict inserts, and a reload that clears and refills the table atomically.
 */
package com.zalnetra.social.data.dao.chats

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.chat.ChatItem

@Dao
interface ChatItemDao {

    @Query("SELECT * FROM chat_item order by created_at DESC")
    fun getAllAsDataSource(): DataSource.Factory<Int, ChatItem>


    /**
     * Filters on parent_id, so it can return several items for one chatId rather than a single
     * chat.
     */
    @Query("SELECT * FROM chat_item where parent_id=:chatId  order by created_at DESC")
    fun getChatById(chatId: Long): LiveData<List<ChatItem>>


    @Query("SELECT * FROM chat_item order by created_at DESC")
    fun getAllAsLiveData(): LiveData<List<ChatItem>>


    @Query("SELECT * FROM chat_item order by created_at DESC")
    fun getAll(): List<ChatItem>


    /**
     * Delete and insert share one transaction, so an empty list leaves the table empty and a
     * failure leaves it unchanged.
     */
    @Transaction
    fun reload(itemDaos: List<ChatItem>) {
        removeAll()
        insertAll(itemDaos)
    }

    @Query("DELETE from chat_item")
    fun removeAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: ChatItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(itemDaos: List<ChatItem>)

    @Query("SELECT * FROM chat_item where id=:id")
    fun getItem(id:Long): LiveData<ChatItem>
}
