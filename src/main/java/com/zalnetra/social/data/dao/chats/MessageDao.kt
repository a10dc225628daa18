/*
 * Room data access for message rows, read per chat via parent_id or globally, oldest first by
 * created_at. Results come as paging factories, LiveData or lists. Batch inserts ignore conflicts,
 * while the single insert replaces. insertOrUpdateItems pairs an ignoring insert with a
 * column-by-column UPDATE, so stored rows are refreshed in place.
 */
package com.zalnetra.social.data.dao.chats

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.RepliedMessage
import java.util.Date

@Dao
interface MessageDao {

    /**
     * Both id and parent_id must match, so an id given with another chat's id deletes nothing.
     */
    @Query("DELETE FROM message where id=:id AND parent_id=:chatId")
    fun deleteMessage(id: Long, chatId: Long)


    /**
     * Runs one DELETE statement per id, and an empty list does nothing.
     */
    fun deleteMessages(messageIds: List<Long>, chatId: Long) {
        messageIds.forEach {
            deleteMessage(it, chatId)
        }
    }


    @Query("SELECT * FROM message where parent_id=:chatId  order by created_at ASC")
    fun allSortedByDateAndChat(chatId:Long):DataSource.Factory<Int, Message>
    
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: Message)

    /**
     * With IGNORE, a message whose key is already stored keeps its old values. After reload's
     * removeAll, only repeated keys inside the list itself are dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(itemDaos: List<Message>)
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertWithIgnore(item: Message)


    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllWithIgnore(itemDaos: List<Message>)


    @Transaction
    @Query("SELECT * FROM message  order by created_at ASC")
    fun getAllSortedByDate(): DataSource.Factory<Int,Message>

    @Delete
    fun removeItem(message: Message)


    @Transaction
    @Query("SELECT * FROM message  order by created_at ASC")
    fun getAllAsLiveData(): LiveData<List<Message>>

    @Transaction
    @Query("SELECT * FROM message  order by created_at ASC")
    fun getAll(): List<Message>

    @Transaction
    @Query("SELECT * FROM message where parent_id=:chatId  order by created_at ASC")
    fun getAll(chatId: Long): List<Message>


    @Transaction
    fun reload(itemDaos: List<Message>) {
        removeAll()
        insertAll(itemDaos)
    }

    // Inserts rows that are new, then overwrites the fields of every given row
    @Transaction
    fun insertOrUpdateItems(itemDaos: List<Message>) {
        // For a new row, the UPDATE just rewrites what the insert stored. For an existing row, it
        // overwrites only the columns named in update, so any other stored column keeps its value.
        insertAllWithIgnore(itemDaos)
        itemDaos.forEach {
            update(
                it.id, it.chatId, it.creatorId, it.creatorImageUrl, it.creatorTitle, it.fileId, it.fileType, it.fileUrl,
                it.message, it.myState, it.receiverTranslatedMessage, it.senderTranslatedMessage,
                it.createdAt, it.updatedAt, it.videoPreviewImageUrl, it.date, it.repliedMessage, it.repliedMessageId
            )

        }

    }
    /**
     * Writes every listed column except id for the row with that id, with date_created taking the
     * entity's date field. An id with no stored row updates nothing.
     */
    @Transaction
    @Query("UPDATE message SET parent_id=:chatId, creator_id=:creatorId, creator_image_url=:creatorImageUrl, creator_title=:creatorTitle, file_id=:fileId, file_type=:fileType, file_url=:fileUrl, message=:message, my_state=:myState, receiver_translated_message=:receiverTranslatedMessage, sender_translated_message=:senderTranslatedMessage," +
            "created_at=:createdAt, updated_at=:updatedAt, video_preview_image_url=:videoPreviewImageUrl, date_created=:date_created, reply_message=:repliedMessage, reply_message_id=:repliedMessageId WHERE  `id`=:id")
     fun update(id: Long, chatId: Long, creatorId: Long?, creatorImageUrl: String?, creatorTitle: String?,
                          fileId: Long?, fileType: String?, fileUrl: String?, message:String?, myState: Int?,
                         receiverTranslatedMessage: String?,senderTranslatedMessage: String?,
                         createdAt: String?, updatedAt: String?, videoPreviewImageUrl: String?, date_created:Date?, repliedMessage: RepliedMessage?,
                         repliedMessageId: Long?)




    @Query("DELETE FROM message")
    fun removeAll()

    @Query("SELECT * FROM message where id=:id")
    fun getItem(id:Long):LiveData<Message>
}
