package com.zalnetra.social.ui.main.chat.directChat

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatLocale
import com.zalnetra.social.models.chat.ChatUserTypingProfile
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.OnlineProfile
import com.zalnetra.social.models.news.ProfileInfo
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
import java.util.concurrent.Future

/**
 * The constructor context is used to create the video frame file in uploadChatFile.
 * generateCopyText resolves its strings through the context passed to it instead.
 */
class DirectChatViewModel(
    private val context: Context,
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * This stays 0 until the caller assigns it. The chat methods below take their own chatId
     * argument rather than reading this field.
     */
    var chatId: Long = 0
    var chatTitle: String = ""
    var isFirstLoad = false
    var isLoading = false
    var isLastPage = false
    /**
     * Observers attach to this instance. Assigning a new MutableLiveData to this var leaves those
     * observers on the old one.
     */
    var profileInfo: MutableLiveData<ProfileInfo> = MutableLiveData()
    val messageLimit = 30
    var myUserName = ""
    var myImagePath = ""
    var chatStateInfo: String = ""
    var isScrollBottom: Boolean = false

    // Reply message Id
    var replyMessageId: Long? = null

    // Set user Id for UI
    var userId: Long = userRepository.userId

    // List of picked message items
    var pickedMessageItems: ArrayList<Message> = arrayListOf()

    // List of Message items to display
    var messagesItemList: ArrayList<Message> = arrayListOf()

    // ---------------------- Message operations & UI helper functions -----------------------
    /**
     * Adds Message items to the picked message items.
     */
    fun addPickedMessages(pickedMessages: List<Message>) {
        // Nothing is checked for duplicates. A message added twice appears twice in the copy text
        // and in getPickedMessageIds.
        pickedMessageItems.addAll(pickedMessages)
    }

    /**
     * Clears all picked messages.
     */
    fun clearPickedMessages() = pickedMessageItems.clear()

    /**
     * Gets the Message Ids of the picked message items.
     */
    fun getPickedMessageIds(): ArrayList<Long> =
        if (pickedMessageItems.isNotEmpty()) pickedMessageItems.mapTo(arrayListOf()) { it.id }
        else arrayListOf()

    /**
     * Appends a single Message item to the picked message items.
     *
     * @param pickedMessage should be a single instance of the Message item.
     */
    fun addPickedMessage(pickedMessage: Message) {
        // This appends without checking whether the message is already picked. Callers must avoid
        // adding the same item twice if they want each one listed once.
        pickedMessageItems.add(pickedMessage)
    }

    /**
     * Removes a single Message item from the picked message items.
     *
     * @param pickedMessage should be a single instance of the Message item.
     */
    fun removePickedItem(pickedMessage: Message) {
        // This does nothing when the list is empty or the message is absent. Only the first entry
        // equal to pickedMessage is removed, so a duplicate stays picked.
        if (pickedMessageItems.isNotEmpty()) pickedMessageItems.remove(pickedMessage)
    }

    /**
     * Formats the picked Message items as text for copying.
     *
     * @param context used to resolve the fallback strings.
     *
     * @return a string that represents the picked Message items [pickedMessageItems],
     * each as its creator title followed by its message text.
     */
    fun generateCopyText(context: Context): String {
        // With nothing picked, the result is an empty string.
        return if (pickedMessageItems.isNotEmpty()) {
            var copyText = ""
            pickedMessageItems.forEach {
                val creatorTitle = it.creatorTitle ?: context.getString(R.string.dummy_name)
                // Only a null message falls back to a label for its file type. An empty but
                // non-null message is kept as an empty line under the creator title.
                val messageText = it.message ?: when (it.fileType) {
                    ChatFileType.FILE.type -> context.getString(R.string.file)
                    ChatFileType.VIDEO.type -> context.getString(R.string.video)
                    ChatFileType.IMAGE.type -> context.getString(R.string.image)
                    ChatFileType.AUDIO.type -> context.getString(R.string.audio)
                    else -> context.getString(R.string.unknown_message)
                }
                // Each picked item adds "title: \ntext\n", so two items give "A: \nhi\nB:
                // \nthere\n" with a trailing newline. The order is the order of picking, not the
                // order in the chat.
                copyText += "$creatorTitle: \n$messageText\n"
            }
            copyText
        } else ""
    }

    // --------------------------- Socket functions --------------------------------
    /**
     * Joins a chat.
     *
     * @param chatId should be the current ID of the chat.
     */
    fun joinChat(chatId: Long) = chatRepository.joinChat(chatId)

    /**
     * Leaves a joined chat.
     *
     * @param chatId should be the current ID of the chat.
     */
    fun leaveChat(chatId: Long) = chatRepository.leaveChat(chatId)

    /**
     * Checks whether the given profiles are online.
     *
     * @param profileIds should be the current chat's user profile IDs.
     */
    fun checkOnlineUsers(profileIds: ArrayList<Long>) = chatRepository.checkOnlineUser(profileIds)

    /**
     * Listens for online profiles.
     */
    fun getOnlineUsers() = chatRepository.onProfileOnline()

    /**
     * Observes the [MutableLiveData] for online profiles.
     *
     * @return a [MutableLiveData] that posts [OnlineProfile]
     */
    fun observeOnlineUsers(): MutableLiveData<OnlineProfile> =
        chatRepository.onUserProfileOnline

    /**
     * Handles typing events in the connected chat.
     */
    fun typing() = chatRepository.onTyping()

    /**
     * Sends a typing notification to the connected chat.
     *
     * @param username should be the current username that identifies this user
     * for the typing notification.
     * @param chatId should be the current chat ID of the joined chat.
     */
    fun typing(username: String, chatId: Long) = chatRepository.typing(username, chatId)

    /**
     * This returns the same repository live data as observeUserTyping. Unlike typing(), it only
     * hands back the live data and does not call the repository's onTyping.
     */
    fun onTyping(): MutableLiveData<ChatUserTypingProfile> = chatRepository.onSocketUserTyping

    /**
     * Used to listen for new messages.
     */
    fun onNewMessage() = chatRepository.onNewMessage()

    /**
     * Used to listen for lists of chat Messages.
     */
    fun onNewMessages() = chatRepository.onGetChatMessages()

    /**
     * Used to listen for lists of chat Messages in reversed order.
     */
    fun onNewMessagesReversed() = chatRepository.onGetChatMessagesReversed()

    /**
     * Requests the list of sent messages of a chat.
     *
     * @param chatId should be the current ID of the chat.
     */
    fun getMessagesCmd(chatId: Long) = chatRepository.getChatMessages(chatId)

    /**
     * Requests the list of sent messages of a chat in reverse order.
     *
     * @param chatId should be the current ID of the chat.
     * @param lastMessageId should be the current last message ID of the chat.
     */
    fun getMessagesReversedCmd(chatId: Long, lastMessageId: String, limit: Int) =
        chatRepository.getChatMessagesReversed(chatId, lastMessageId, limit)

    /**
     * Requests the list of sent messages of a chat after a given message.
     *
     * @param chatId should be the current ID of the chat.
     * @param lastMessageId should be the current last message ID of the chat.
     */
    fun getMessagesCmd(chatId: Long, lastMessageId: String) =
        chatRepository.getChatMessages(chatId, lastMessageId)

    /**
     * Observes the mutable live data for lists of chat messages.
     *
     * @return a mutable live data that posts [Message] items.
     */
    fun observeGetMessages(): MutableLiveData<List<Message>> =
        chatRepository.onSocketMessageList

    /**
     * Observes the mutable live data for a single new chat message.
     *
     * @return a mutable live data that posts [Message] item.
     */
    fun observeNewMessage(): MutableLiveData<Message> = chatRepository.onSocketNewMessage

    /**
     * Observes the mutable live data for users typing in the chat.
     *
     * @return a mutable live data that posts [ChatUserTypingProfile] items.
     */
    fun observeUserTyping(): MutableLiveData<ChatUserTypingProfile> =
        chatRepository.onSocketUserTyping

    /**
     * Observes the mutable live data that posts lists of chat Messages in reversed order.
     *
     * @return a mutable live data that posts [List] that holds [Message] items.
     */
    fun observeGetMessagesReversed(): MutableLiveData<List<Message>> =
        chatRepository.onSocketChatMessagesReversed

    /**
     * Gets all the current locally stored chats.
     */
    fun getChatsLocally() = chatRepository.getChats()

    /**
     * This reads stored messages for one chat as a paged list, separate from the socket observers
     * above.
     */
    fun getMessagesLocally(chatId: Long): LiveData<PagedList<Message>> =
        chatRepository.getMessagesLocally(chatId)

    /**
     * Stores a message locally.
     *
     * @param message of type [Message]
     */
    fun attachNewMessageLocally(message: Message) = chatRepository.addNewMessageLocally(message)

    // ----------------------------------- API functions ----------------------------------------
    /**
     * Sends a message with an attached file to a chat.
     *
     * @param message should be the message to be sent.
     * @param chatId should be the current ID of the chat.
     * @param uid is used to identify the message that is being sent.
     * @param fileId should be the unique ID of the file it is being sent with.
     */
    fun sendMessage(message: String, chatId: Long, uid: String, fileId: Long) =
        chatRepository.sendMessage(message, chatId, uid, fileId)

    /**
     * Unlike sendMessage, fileId here is nullable, so a reply can go with or without a file.
     * repliedMessageId is a non-null Long, so a caller holding the nullable replyMessageId must
     * unwrap it first.
     */
    fun sendRepliedMessage(
        message: String,
        chatId: Long,
        uid: String,
        fileId: Long?,
        username: String,
        imgPath: String,
        repliedMessageId: Long) = chatRepository.sendRepliedMessage(
        message,
        chatId,
        uid,
        fileId,
        username,
        imgPath,
        repliedMessageId)

    /**
     * Sends a simple message without a file to a chat.
     *
     * @param message should be the message to be sent.
     * @param chatId should be the current ID of the chat.
     * @param uid is used to identify the message that is being sent.
     */
    fun sendMessage(message: String, chatId: Long, uid: String) =
        chatRepository.sendMessage(message, chatId, uid)

    /**
     * Gets a list of chat-locales for a chat.
     *
     * @return a live data observable that posts a [Resource] response type.
     */
    fun getChatLocales(chatId: Long): LiveData<Resource<List<ChatLocale>>> =
        chatRepository.getChatLocales(chatId)

    /**
     * Sets the sender's chat locale type.
     *
     * @param chatId should be the current ID of the chat.
     * @param localeTypeId should be a particular chat-locale-type ID, can be retrieved with
     * [getChatLocales].
     *
     * @return a live data observable that posts a [Resource] response type.
     */
    fun setSenderLocale(chatId: Long, localeTypeId: Long): LiveData<Resource<BaseResponse>> =
        chatRepository.setSenderLocale(chatId, localeTypeId)

    /**
     * Sets the receiver's chat locale type.
     *
     * @param chatId should be the current ID of the chat.
     * @param localeTypeId should be a particular chat-locale-type ID, can be retrieved with
     * [getChatLocales].
     *
     * @return a live data observable that posts a [Resource] response type.
     */
    fun setReceiverLocale(chatId: Long, localeTypeId: Long): LiveData<Resource<BaseResponse>> =
        chatRepository.setReceiverLocale(chatId, localeTypeId)

    /**
     * Gets the profile info of the chat's users.
     *
     * @param chatId should be the current ID of the chat.
     *
     * @return a [ChatInfoResponse] live data object that is observable.
     */
    fun getChatProfilesInfo(chatId: Long, page: Int): LiveData<Resource<ChatInfoResponse>> =
        chatRepository.getChatProfilesInfo(chatId, page)

    /**
     * Gets all locally stored chat user's profile.
     */
    fun getChatProfilesInfoLocally(chatId: Long): LiveData<List<ChatInfo>>? =
        chatRepository.getChatProfilesInfoLocally(chatId)

    /**
     * Deletes messages from a chat by IDs.
     *
     * @param deleteMessagesRequest should be a [DeleteMessagesRequest] object that holds
     * the messages to delete.
     *
     * @return a [BaseResponse] live data observable.
     */
    fun deleteMessages(deleteMessagesRequest: DeleteMessagesRequest): LiveData<Resource<BaseResponse>> =
        chatRepository.deleteMessages(deleteMessagesRequest)

    /**
     * Deletes locally stored messages of a chat by IDs.
     *
     * @return a [Unit] as a future.
     */
    fun deleteMessagesLocally(messageIds: ArrayList<Long>, chatId: Long): Future<Unit> =
        chatRepository.deleteMessagesLocally(messageIds, chatId)

    /**
     * Uploads the file of a message, chosen by the message's file type.
     *
     * For videos, a thumbnail file is created from the frame at 1000 ms and uploaded
     * along with the video.
     *
     * @param message should be a [Message] object holding the file to upload.
     *
     * @return [LiveData] of type [Resource] with the upload response.
     */
    fun uploadChatFile(message: Message): LiveData<Resource<FileUploadResponse>> =
        when (message.fileType) {
            // This matches on the raw type value of each ChatFileType entry, so message.fileType
            // must hold one of those values to reach a typed upload.
            ChatFileType.FILE.type -> {
                chatRepository.uploadChatDocFile(message)
            }
            ChatFileType.VIDEO.type -> {
                // The file built here holds one frame taken 1000 ms into the video and scaled with
                // the 1920 and 1080 arguments. The video itself still goes up through message. A
                // random UUID names the frame file, so each upload gets a fresh name even for the
                // same video.
                val videoFile = FileUtils.getFileFromBitmap(
                    context,
                    UUID.randomUUID().toString(),
                    ViewUtils.getBitmapAtFrame(
                        context,
                        message.fileUri,
                        1000L,
                        1920,
                        1080
                    )
                )
                chatRepository.uploadChatVideoFile(message, videoFile)
            }
            ChatFileType.AUDIO.type -> {
                chatRepository.uploadChatAudioFile(message)
            }
            ChatFileType.IMAGE.type -> {
                chatRepository.uploadChatImageFile(message)
            }
            else -> {
                // Any file type that matches none of the known types falls back to the document
                // upload, the same path as FILE.
                chatRepository.uploadChatDocFile(message)
            }
        }

    /**
     * Downloads the file of a message.
     *
     * @param message should be a [Message] object holding the file to download.
     */
    fun downloadChatFile(message: Message) = chatRepository.downloadChatDocFile(message)

}
