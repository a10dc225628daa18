/*
 * Backs the group chat screen by keeping the messages the user has picked and building copy text
 * from them. Apart from that, each method forwards to ChatRepository. Socket commands such as
 * join, leave, typing and message requests return nothing. The observe methods hand out the
 * repository's MutableLiveData properties. Local reads and writes, REST calls and downloads return
 * whatever the repository gives back. uploadChatFile chooses the upload call by file type and
 * builds a video thumbnail first.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Chat
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatUserTypingProfile
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.requests.DeleteMessagesRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.utils.FileUtils
import java.util.UUID

/**
 * The context field is used only for video thumbnails in uploadChatFile; generateCopyText takes
 * its own Context argument, which shadows this one.
 */
class GroupChatViewModel(
    private val context: Context,
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Stays 0 until the screen assigns it; the methods below take chatId as a parameter instead of
     * reading this field.
     */
    var chatId: Long = 0L
    /**
     * Assigned once in init from UserRepository, so it holds the id as it was when this view model
     * was built.
     */
    var userId: Long
    var isLoading = false
    var isFirstLoad = false
    var isScrollBottom = false
    var replyMessageId: Long? = null
    var isLastPage = false
    var chatTitle = ""
    var chatItem: MutableLiveData<Chat> = MutableLiveData()
    var chatStateInfo = ""
    val messageLimit = 30
    var myUserName: String = ""
    var myImagePath: String = ""
    var groupMembersCnt = 0

    /**
     * Selection kept in the order messages were picked; nothing stops the same message being added
     * twice, and each copy stays until removed or cleared.
     */
    var pickedMessageItems: ArrayList<Message> = ArrayList()

    var messagesItemList: ArrayList<Message> = ArrayList()

    init {
        userId = userRepository.userId
    }

    fun addPickedMessages(pickedMessages: List<Message>) {
        pickedMessageItems.addAll(pickedMessages)
    }

    fun clearPickedMessages() {
        pickedMessageItems.clear()
    }

    /**
     * Builds a fresh list of ids in selection order and returns an empty list when nothing is
     * picked; its ArrayList<Long> type matches what deleteMessagesLocally takes.
     */
    fun getPickedMessageIds(): ArrayList<Long> {

        val temp = ArrayList<Long>()
        if (pickedMessageItems.isNotEmpty()) {
            pickedMessageItems.forEach {

                temp.add(it.id)
            }

        }
        return temp
    }

    fun addPickedMessage(pickedMessage: Message) {
        pickedMessageItems.add(pickedMessage)
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a message that was added twice stays
     * picked once.
     */
    fun removePickedItem(pickedMessage: Message) {
        if (pickedMessageItems.isNotEmpty()) {
            pickedMessageItems.remove(pickedMessage)
        }
    }

    /**
     * Produces two lines per picked message: the sender name (or the dummy_name string) with a
     * colon, then the content. For two picked messages, one with text and one image with null
     * text, the result is four newline-terminated lines, the last being the image label. With
     * nothing picked it returns an empty string.
     */
    fun generateCopyText(context: Context): String {
        var copyText = ""
        if (pickedMessageItems.isNotEmpty()) {
            pickedMessageItems.forEach { message ->

                copyText += "${message.creatorTitle ?: context.getString(R.string.dummy_name)}: " + "\n"
                // Non-null text always wins; the file-type label is used only when the text is
                // null, and unrecognised types get the unknown_message label.
                copyText += (message.message ?: when (message.fileType) {

                    ChatFileType.FILE.type -> {
                        context.getString(R.string.file)
                    }
                    ChatFileType.VIDEO.type -> {
                        context.getString(R.string.video)
                    }
                    ChatFileType.IMAGE.type -> {
                        context.getString(R.string.image)
                    }
                    ChatFileType.AUDIO.type -> {
                        context.getString(R.string.audio)
                    }
                    else -> context.getString(R.string.unknown_message)
                }) + "\n"
            }
        }
        return copyText
    }

    /**
     *socket Join/Leave Sending Commands
     */
    fun joinChat(chatId: Long) {
        chatRepository.joinChat(chatId)
    }

    fun leaveChat(chatId: Long) {
        chatRepository.leaveChat(chatId)
    }

    fun typing() {
        chatRepository.onTyping()
    }

    /**
     * Unlike the no-argument overload, this passes the typing user's name and the chat id
     * explicitly to the repository.
     */
    fun typing(username: String, chatId: Long) {

        chatRepository.typing(username, chatId)
    }

    /**
     * Returns the same repository LiveData as observeUserTyping.
     */
    fun onTyping(): MutableLiveData<ChatUserTypingProfile> {
        return chatRepository.onSocketUserTyping
    }

    /**
     *socket messages Sending Commands
     */
    fun onNewMessage() {
        chatRepository.onNewMessage()
    }

    fun onNewMessages() {
        chatRepository.onGetChatMessages()
    }

    fun onNewMessagesReversed() {
        chatRepository.onGetChatMessagesReversed()
    }

    fun getMessagesCmd(
        chatId: Long
    ) {
        chatRepository.getChatMessages(chatId)

    }

    /**
     * lastMessageId is passed through as a String and limit as given; no bounds are checked here.
     */
    fun getMessagesReversedCmd(
        chatId: Long,
        lastMessageId: String,
        limit: Int
    ) {
        chatRepository.getChatMessagesReversed(chatId, lastMessageId, limit)

    }

    /**
     * Overload that adds a lastMessageId cursor, as a String, to the plain getMessagesCmd request.
     */
    fun getMessagesCmd(
        chatId: Long,
        lastMessageId: String
    ) {
        chatRepository.getChatMessages(chatId, lastMessageId)
    }

    fun observeGetMessages(): MutableLiveData<List<Message>> {
        return chatRepository.onSocketMessageList
    }

    fun observeNewMessage(): MutableLiveData<Message> {
        return chatRepository.onSocketNewMessage
    }

    fun observeUserTyping(): MutableLiveData<ChatUserTypingProfile> {
        return chatRepository.onSocketUserTyping
    }


    fun observeGetMessagesReversed(): MutableLiveData<List<Message>> {
        return chatRepository.onSocketChatMessagesReversed
    }


    fun getChatsLocally() {
        chatRepository.getChats()
    }

    fun getMessagesLocally(
        chatId: Long
    ): LiveData<PagedList<Message>> {
        return chatRepository.getMessagesLocally(chatId)
    }

    /**
     * Expression body: returns whatever addNewMessageLocally returns.
     */
    fun attachNewMessageLocally(
        message: Message
    ) = chatRepository.addNewMessageLocally(
        message
    )

    /**
     * API CALLS
     */

    fun sendMessage(message: String, chatId: Long, uid: String, fileId: Long) {
        chatRepository.sendMessage(message, chatId, uid, fileId)
    }

    /**
     * fileId may be null here, unlike the four-argument sendMessage; the sender's name and image
     * path are sent along with the reply.
     */
    fun sendRepliedMessage(
        message: String,
        chatId: Long,
        uid: String,
        fileId: Long?,
        username: String,
        imgPath: String,
        repliedMessageId: Long
    ) {
        chatRepository.sendRepliedMessage(
            message, chatId, uid, fileId,
            username, imgPath, repliedMessageId
        )
    }

    /**
     * Overload without a file id.
     */
    fun sendMessage(message: String, chatId: Long, uid: String) {
        chatRepository.sendMessage(message, chatId, uid)
    }

    fun getChatProfilesInfo(
        chatId: Long,
        page: Int
    ): LiveData<Resource<ChatInfoResponse>> {
        return chatRepository.getChatProfilesInfo(chatId, page)
    }

    fun getChatProfilesInfoLocally(
        chatId: Long
    ): LiveData<List<ChatInfo>>? {
        return chatRepository.getChatProfilesInfoLocally(chatId)
    }

    fun deleteMessages(
        deleteMessagesRequest: DeleteMessagesRequest
    ): LiveData<Resource<BaseResponse>> {
        return chatRepository.deleteMessages(deleteMessagesRequest)
    }

    /**
     * Removes messages from local storage only; deleteMessages makes the remote request, and the
     * ids can come from getPickedMessageIds.
     */
    fun deleteMessagesLocally(
        messageIds: ArrayList<Long>,
        chatId: Long
    ) = chatRepository.deleteMessagesLocally(messageIds, chatId)

    /**
     * Chooses the repository upload by fileType; FILE and any unrecognised type both go to
     * uploadChatDocFile.
     */
    fun uploadChatFile(
        message: Message
    ): LiveData<Resource<FileUploadResponse>> {
        return when (message.fileType) {
            ChatFileType.FILE.type -> {
                chatRepository.uploadChatDocFile(message)
            }
            ChatFileType.VIDEO.type -> {
                // thumbnail taken from the frame at 1 second
                val newFile = FileUtils.getFileFromBitmap(
                    context,
                    UUID.randomUUID().toString(),
                    ViewUtils.getBitmapAtFrame(
                        context,
                        message.fileUri,
                        1000,
                        1920,
                        1080
                    )
                )
                chatRepository.uploadChatVideoFile(
                    message,
                    newFile
                )
            }
            ChatFileType.IMAGE.type -> {
                chatRepository.uploadChatImageFile(message)
            }
            ChatFileType.AUDIO.type -> {
                chatRepository.uploadChatAudioFile(message)
            }
            else -> chatRepository.uploadChatDocFile(message)
        }
    }

    /**
     * Every file type goes through downloadChatDocFile, because fileType is never consulted.
     */
    fun downloadChatFile(
        message: Message
    ) {
        chatRepository.downloadChatDocFile(message)
    }

}
