/*
 * Room data access for the chat_contact table. It offers LiveData reads by id or sorted by
 * name_to_search, a plain list read, and single or batch inserts that either skip or overwrite a
 * row whose key already exists. It can delete one contact, and reload swaps the whole table
 * contents.
 */
package com.zalnetra.social.data.dao.chats

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.chat.ChatContact

@Dao
interface ChatContactDao {
    @Query("SELECT * FROM chat_contact WHERE id=:id")
    fun getItem(id: Long): LiveData<ChatContact>

    @Query("SELECT * FROM chat_contact ORDER BY name_to_search ASC")
    fun getAllAsLiveData(): LiveData<List<ChatContact>>

    @Query("SELECT * from chat_contact")
    fun getAll(): List<ChatContact>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllWithIgnore(itemDaos: List<ChatContact>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllWithReplace(itemDaos: List<ChatContact>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertWithIgnore(item: ChatContact)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWithReplace(item: ChatContact)

    @Delete
    fun removeItem(chatContact: ChatContact)


    /**
     * Deleting and reinserting in one transaction means the table is either fully replaced or left
     * as it was, and observers never see it empty in between.
     */
    @Transaction
    fun reload(itemDaos: List<ChatContact>) {
        removeAll()
        insertAllWithReplace(itemDaos)
    }

    @Query("DELETE FROM chat_contact")
    fun removeAll()


}
