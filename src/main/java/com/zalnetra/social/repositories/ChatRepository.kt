/*
 * Serves a chat feature from three sources: a socket.io connection, REST calls through chatApi,
 * and a local database. Emit methods send requests under fixed event names, and the on* methods
 * attach listeners that parse each payload with Gson and post it into the MutableLiveData fields
 * the screens observe, sometimes also writing it to the cache. start() must run before emits reach
 * the server, and the on* registrations must be made before replies get posted. REST calls are
 * wrapped in NetworkOnlyRepository objects and exposed as LiveData of Resource, while the local
 * getters return database LiveData, or null when no database was given.
 */
package com.zalnetra.social.repositories

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.R
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.ChatLocale
import com.zalnetra.social.models.chat.ChatMessage
import com.zalnetra.social.models.chat.ChatUserTypingProfile
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.chat.OnlineProfile
import com.zalnetra.social.models.requests.AddMembersToGroupRequest
import com.zalnetra.social.models.requests.ChatToggleNotificationRequest
import com.zalnetra.social.models.requests.ClearChatsHistoryRequest
import com.zalnetra.social.models.requests.CreateGroupChatRequest
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.requests.DeleteChatsRequest
import com.zalnetra.social.models.requests.DeleteMessagesRequest
import com.zalnetra.social.models.requests.MarkChatsAsReadRequest
import com.zalnetra.social.models.requests.RemoveMemberFromGroupRequest
import com.zalnetra.social.models.requests.SendChatRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.models.requests.ToggleNotificationForChatsRequest
import com.zalnetra.social.models.requests.UpdateGroupChatRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.models.responses.chat.CreateGroupChatResponse
import com.zalnetra.social.models.responses.chat.CreateOrRetrieveChatResponse
import com.zalnetra.social.network.ChatApi
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkAutoSaveRepository
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.files.utils.FileUtils
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * The internal members are read by the ChatRepository* and Upload*FileRepository helper classes,
 * which receive this repository. Every use of database is null-guarded with ?. except
 * getMessagesLocally.
 */
class ChatRepository(
  internal val context: Context,
  internal val chatApi: ChatApi,
  internal val database: SocialDatabase?,
  private val userRepository: UserRepository
) {
  /**
   * Tag used by getNetworkData when it logs a failed fetch.
   */
  private val TAG = ChatRepository::class.java.simpleName
  /**
   * One Gson instance, shared by the socket listeners here and by the helper classes.
   */
  internal val gson = Gson()
  /**
   * Reflection types handed to Gson. The chat-item and message types are internal so the helper
   * listener classes can read them.
   */
  internal val chatItemType =
    ChatRepositoryChatItemType().type
  internal val messageItemType =
    ChatRepositoryMessageItemType().type
  private val chatMessageItemType =
    object : TypeToken<ChatMessage>() {}.type
  /**
   * Used by onTyping, and chatProfileOnlineType below is used by onProfileOnline, to parse a
   * single JSON object from args[0].
   */
  private val chatTypingProfileType =
    object : TypeToken<ChatUserTypingProfile>() {}.type
  private val chatProfileOnlineType =
    object : TypeToken<OnlineProfile>() {}.type

  /**
   * Built with the token of the account signed in. After a log out and a sign-in as another
   * account, start() builds it again with the new token.
   */
  private var socketToken = userRepository.userToken
  /**
   * IO.socket only builds the client and does not connect it. The token is sent as a query
   * parameter, so a new token needs a new Socket object, which start() provides.
   */
  private var mSocket: Socket =
    IO.socket("${BuildConfig.BASE_SOCKET_CHAT_URL}?token=$socketToken")

  /**
   * Event names sent to and received from the server. Emitted names and listened names are mostly
   * separate, but typing is used in both directions.
   */
  private val SOCKET_ACTION_JOIN_CHAT = "join-chat"
  private val SOCKET_ACTION_LEAVE_CHAT = "leave-chat"
  private val SOCKET_ACTION_TYPING = "typing"
  private val SOCKET_ACTION_CHAT_LIST = "chat-list"
  private val SOCKET_ACTION_GET_CHATS = "get-chats"
  private val SOCKET_ACTION_CHAT_MESSAGE = "chat-message"
  private val SOCKET_ACTION_CHECK_PROFILES_STATUS = "check-online"
  private val SOCKET_ACTION_PROFILE_STATUS = "online-profiles"

  private val SOCKET_ACTION_SEND_MESSAGE = "send-message"
  private val SOCKET_ACTION_CHAT_MESSAGES =
    "chat-messages"
  private val SOCKET_ACTION_CHANGE_MESSAGE_STATE = "message-state"
  private val SOCKET_ACTION_MESSAGE_DELETED = "message-deleted"
  private val SOCKET_ACTION_GET_CHAT_MESSAGES =
    "get-chat-messages"
  /**
   * The listener attached under this name, onNewMessage, parses args[0] as one Message, not as a
   * list.
   */
  private val SOCKET_ACTION_NEW_MESSAGE = "message-list"

  private val SOCKET_ACTION_GET_CHAT_MESSAGES_REVERSED = "get-chat-messages-reversed"
  private val SOCKET_ACTION_ON_CHAT_MESSAGES_REVERSED = "chat-messages-reversed"

  /**
   * Set to true on every start(), whatever the outcome of the connection.
   */
  val isLoginRequired = MutableLiveData<Boolean>()

  /**
   * All socket-fed fields below are written with postValue from the socket's thread, so observers
   * get them on the main thread. If two posts land before the main thread runs, observers see only
   * the later value.
   */
  val onSocketConnect: MutableLiveData<Boolean> = MutableLiveData()
  val onSocketDisconnect: MutableLiveData<Boolean> = MutableLiveData()
  val onSocketConnectError: MutableLiveData<Boolean> = MutableLiveData()
  val onSocketNewMessage: MutableLiveData<Message> = MutableLiveData<Message>()
  val onSocketMessageList: MutableLiveData<List<Message>> = MutableLiveData()
  val onSocketChatMessagesReversed: MutableLiveData<List<Message>> = MutableLiveData()
  val onSocketUserTyping: MutableLiveData<ChatUserTypingProfile> =
    MutableLiveData()
  val onUserProfileOnline: MutableLiveData<OnlineProfile> = MutableLiveData()
  val onSocketChatList: MutableLiveData<List<ChatItem>> = MutableLiveData()
  val onSocketChatMessage: MutableLiveData<ChatMessage> = MutableLiveData()
  /**
   * Returns the same object as uiEvent, so observers of either name receive what postChatUiEvent
   * posts.
   */
  val chatUiEvent: MutableLiveData<Int>
    get() = uiEvent
  val uiEvent = MutableLiveData<Int>()

  fun start() {
    // A changed token replaces mSocket. stop() acts on whatever mSocket holds, so the old socket
    // is only disconnected by a stop() call made before this replacement.
    if (socketToken != userRepository.userToken) {
      socketToken = userRepository.userToken
      // Listeners from onGetChatMessages(), onTyping() and the rest were attached to the old
      // object. After a replacement they have to be registered again on the new one.
      mSocket = IO.socket("${BuildConfig.BASE_SOCKET_CHAT_URL}?token=$socketToken")
    }
    mSocket.on(Socket.EVENT_CONNECT, onConnect)
    mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect)
    mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
    // A connect timeout is reported through onSocketConnectError, just like a connect error.
    mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
    mSocket.connect()

    isLoginRequired.postValue(true)
  }

  /**
   * Removes only the four connection listeners. Message, typing and list listeners added through
   * the on* methods stay attached to this socket.
   */
  fun stop() {
    mSocket.disconnect()
    mSocket.off(Socket.EVENT_CONNECT, onConnect)
    mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect)
    mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
    mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
  }

  fun getChats() {
    mSocket.emit(SOCKET_ACTION_GET_CHATS)
  }

  /**
   * The server matches on the chat id; leaveChat sends the same single argument.
   */
  fun joinChat(chatId: Long) {
    mSocket.emit(SOCKET_ACTION_JOIN_CHAT, chatId)
  }

  fun leaveChat(chatId: Long) {
    mSocket.emit(SOCKET_ACTION_LEAVE_CHAT, chatId)
  }

  /**
   * Arguments are positional. This overload sends chatId, message and uid, and the next one
   * appends fileId as a fourth value.
   */
  fun sendMessage(
    message: String,
    chatId: Long,
    uid: String
  ) {
    mSocket.emit(SOCKET_ACTION_SEND_MESSAGE, chatId, message, uid)
  }

  fun sendMessage(
    message: String,
    chatId: Long,
    uid: String,
    fileId: Long
  ) {
    mSocket.emit(SOCKET_ACTION_SEND_MESSAGE, chatId, message, uid, fileId)
  }

  /**
   * Seven positional values in a fixed order. A null fileId is still sent in its slot, so the
   * later values keep their positions.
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
    mSocket.emit(
      SOCKET_ACTION_SEND_MESSAGE,
      chatId,
      message,
      uid,
      fileId,
      username,
      imgPath,
      repliedMessageId
    )
  }

  /**
   * Replies arrive under chat-messages and are only posted if onGetChatMessages() has registered
   * the listener. The overload without lastMessageId sends the chat id alone.
   */
  fun getChatMessages(
    chatId: Long,
    lastMessageId: String
  ) {
    mSocket.emit(SOCKET_ACTION_GET_CHAT_MESSAGES, chatId, lastMessageId)
  }

  fun getChatMessages(
    chatId: Long
  ) {
    mSocket.emit(SOCKET_ACTION_GET_CHAT_MESSAGES, chatId)
  }

  /**
   * Replies arrive under chat-messages-reversed, which onGetChatMessagesReversed() must have
   * registered.
   */
  fun getChatMessagesReversed(
    chatId: Long,
    lastChatMessageId: String,
    limit: Int
  ) {
    mSocket.emit(SOCKET_ACTION_GET_CHAT_MESSAGES_REVERSED, chatId, lastChatMessageId, limit)
  }

  fun typing(
    username: String,
    chatId: Long
  ) {
    // Unlike the other emits, the username comes first and the chat id second.
    mSocket.emit(SOCKET_ACTION_TYPING, username, chatId)
  }

  fun checkOnlineUser(profileIds: ArrayList<Long>) {
    // Sends the whole id list in one event. Each reply handled by onProfileOnline carries a single
    // OnlineProfile.
    mSocket.emit(SOCKET_ACTION_CHECK_PROFILES_STATUS, profileIds)
  }

  /*
    Listeners
   */
  fun onGetChatMessages() {
    // Each on* call adds its listener to the current mSocket, and nothing in this class removes
    // these listeners.
    mSocket.on(SOCKET_ACTION_CHAT_MESSAGES, onGetMessageList)
  }

  fun onGetChatMessagesReversed() {
    mSocket.on(SOCKET_ACTION_ON_CHAT_MESSAGES_REVERSED, onGetMessageListReversed)
  }

  fun onNewMessage() {
    mSocket.on(SOCKET_ACTION_NEW_MESSAGE, onNewMessage)
  }

  fun onProfileOnline() {
    mSocket.on(SOCKET_ACTION_PROFILE_STATUS, onProfileOnline)
  }

  fun onTyping() {
    mSocket.on(SOCKET_ACTION_TYPING, onTyping)
  }

  fun onGetChatList() {
    mSocket.on(SOCKET_ACTION_CHAT_LIST, onGetChatList)
  }

  fun onChatMessage() {
    mSocket.on(SOCKET_ACTION_CHAT_MESSAGE, onChatMessage)
  }

  /*
    Listeners for waiting for responses
   */
  private val onConnect =
    Emitter.Listener { _ ->
      onSocketConnect.postValue(true)
    }

  /**
   * Connection-state listeners ignore their arguments and only post true.
   */
  private val onDisconnect =
    Emitter.Listener { _ -> onSocketDisconnect.postValue(true) }

  private val onConnectError =
    Emitter.Listener { _ -> onSocketConnectError.postValue(true) }
  /**
   * Reads args[0] through toString(), so a JSONObject or a JSON string both reach Gson as text.
   */
  private val onTyping =
    Emitter.Listener { args ->
      val userProfile: ChatUserTypingProfile =
        gson.fromJson(args[0].toString(), chatTypingProfileType)
      onSocketUserTyping.postValue(userProfile)
    }
  private val onProfileOnline =
    Emitter.Listener { args ->
      val onlineProfile: OnlineProfile =
        gson.fromJson(args[0].toString(), chatProfileOnlineType)
      onUserProfileOnline.postValue(onlineProfile)
    }

  /**
   * The Message instance is posted once its date is set. Observers receive
   * that object later on the main thread, while the cache insert runs here on the socket's thread.
   */
  private val onNewMessage =
    Emitter.Listener { args ->
      val message =
        gson.fromJson(args[0].toString(), Message::class.java)
      // A new formatter per event, since SimpleDateFormat is not thread-safe. The pattern stops at
      // seconds, and parse(String) ignores trailing text, so fractional seconds or a zone suffix
      // after the seconds are dropped. Text that does not match throws ParseException on the
      // socket thread, and the message is then neither posted nor cached.
      val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
      // The wall-clock text is read as GMT, so the stored Date is the same instant the server
      // wrote.
      sdf.timeZone = TimeZone.getTimeZone("GMT")
      // When createdAt is null, the string from DateUtil.getCurrentServerDate() is parsed instead,
      // so it has to follow the same pattern.
      message.date =
        sdf.parse(
          message.createdAt ?: DateUtil.getCurrentServerDate()
        )

      onSocketNewMessage.postValue(message)

      // save to cache
      database?.chatMessagesDao()?.insert(message)
    }
  /**
   * The socket listeners for message and chat lists are the ChatRepositoryOn* classes; each
   * payload is a bare JSON array.
   */
  private val onGetMessageList = ChatRepositoryOnGetMessageList(this)
  /**
   * Older messages, posted and then cached like the forward list.
   */
  private val onGetMessageListReversed = ChatRepositoryOnGetMessageListReversed(this)
  /**
   * The chats are posted, then written to the cache together.
   */
  private val onGetChatList = ChatRepositoryOnGetChatList(this)
  /**
   * Unlike the other listeners, this one casts args[0] to JSONObject, so any other payload type
   * throws ClassCastException here.
   */
  private val onChatMessage =
    Emitter.Listener { args ->
      onSocketChatMessage.postValue(gson.fromJson((args[0] as JSONObject).toString(), ChatMessage::class.java))
    }

  /**
   * Generic wrapper for calls whose result is not cached: saveLoadedData does nothing, and
   * failures are only logged under TAG. Each call builds a new repository object, and the lambda
   * runs when that object calls fetchService.
   */
  private fun <T> getNetworkData(serviceCall: (() -> LiveData<ApiResponse<T>>)) =
    object : NetworkOnlyRepository<T, T>() {
      override fun saveLoadedData(item: T) {}

      override fun fetchService() = serviceCall.invoke()

      override fun onFetchFailed(error: Throwable) {
        Log.d(TAG, "onFetchFailed : $error")
      }
    }.asLiveData()

  /**
   * Contacts from the server are written to the contacts table; the screens read them back from
   * there.
   */
  fun syncChatContacts(
    sendContactsRequest: SendContactsRequest
  ): LiveData<Resource<List<ChatContact>>> {
    return ChatRepositorySyncChatContacts(this, sendContactsRequest).asLiveData()
  }

  /*
    Chat related locally
   */
  fun getMessagesLocally(chatId: Long):LiveData<PagedList<Message>> {
    // The factory is null without a database, and the !! below then throws, so this method needs a
    // database.
    val factory = database?.chatMessagesDao()?.allSortedByDateAndChat(chatId)

    // Loads pages of 30 rows and fetches the next page once the user is within 10 items of the
    // loaded end. Without placeholders, the list size equals the rows loaded so far.
    val pagedListConfig = PagedList.Config.Builder()
      .setPageSize(30)
      .setPrefetchDistance(10)
      .setEnablePlaceholders(false)
      .build()

    // Initial key 0 starts paging at the first row of the query sorted by date.
    return LivePagedListBuilder(factory!!, pagedListConfig).setInitialLoadKey(0).build()
  }

  fun getChatContactsLocallyAsLive(): LiveData<List<ChatContact>>? {
    return database?.chatContactsDao()?.getAllAsLiveData()
  }

  fun createOrRetrieveChat(
    createOrRetrieveChatRequest: CreateOrRetrieveChatRequest
  ): LiveData<Resource<CreateOrRetrieveChatResponse>> {
    // Only companionProfileId is taken from the request.
    return getNetworkData { chatApi.createOrRetrieveDirectChat(createOrRetrieveChatRequest.companionProfileId) }
  }

  fun getChatLocales(chatId: Long): LiveData<Resource<List<ChatLocale>>> {
    return getNetworkData { chatApi.getChatLocales(chatId) }
  }

  fun getChatLocally(): LiveData<List<ChatItem>>? {
    return database?.chatItemDao()?.getAllAsLiveData()
  }

  fun requestToChat(chatRequest: SendChatRequest): LiveData<Resource<Void>> {
    return getNetworkData { chatApi.sendChatRequest(chatRequest) }
  }

  fun setReceiverLocale(
    chatId: Long,
    localeTypeId: Long
  ): LiveData<Resource<BaseResponse>> {
    // setReceiverLocale and setSenderLocale send the same pair of values to different endpoints.
    return getNetworkData { chatApi.setReceiverChatLocale(chatId, localeTypeId) }
  }

  fun setSenderLocale(
    chatId: Long,
    localeTypeId: Long
  ): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.setSenderChatLocale(chatId, localeTypeId) }
  }

  /**
   * Inserts on the caller's thread, unlike deleteMessagesLocally, which runs in doAsync. It yields
   * null when there is no database.
   */
  fun addNewMessageLocally(message: Message) =
    database?.chatMessagesDao()?.insert(message)

  fun acceptChatRequest(requestId: Long): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.acceptChatRequest(requestId) }
  }

  fun refuseChatRequest(requestId: Long): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.refuseChatRequest(requestId) }
  }

  fun deleteMessages(deleteMessagesRequest: DeleteMessagesRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.deleteMessages(deleteMessagesRequest) }
  }

  fun deleteMessagesLocally(
    messageIds: ArrayList<Long>,
    chatId: Long
  ) = doAsync {
    // Runs on Anko's background executor, so the caller returns before the rows are gone.
    database?.chatMessagesDao()?.deleteMessages(messageIds, chatId)
  }

  fun postChatUiEvent(uiEvent: Int) {
    this.uiEvent.postValue(uiEvent)
  }

  fun createGroupChat(createGroupChatRequest: CreateGroupChatRequest): LiveData<Resource<CreateGroupChatResponse>> {
    return getNetworkData { chatApi.createGroupChat(createGroupChatRequest) }
  }

  fun addMembersToGroup(addMembersToGroupRequest: AddMembersToGroupRequest): LiveData<Resource<BaseResponse>> {
    // The chat id is read from the request and sent as its own argument, and the whole request is
    // sent along with it. removeMembersFromGroup does the same.
    return getNetworkData { chatApi.addMembersToGroup(addMembersToGroupRequest.chatId, addMembersToGroupRequest) }
  }

  fun removeMembersFromGroup(removeMemberFromGroupRequest: RemoveMemberFromGroupRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.removeMembersToGroup(removeMemberFromGroupRequest.chatId, removeMemberFromGroupRequest) }
  }

  fun leaveGroupChat(chatId: Long): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.leaveGroupChat(chatId) }
  }

  fun updateGroupChat(updateGroupChatRequest: UpdateGroupChatRequest): LiveData<Resource<BaseResponse>> {
    // Built inline because it has two API overloads. Unlike getNetworkData, a failure here is not
    // logged.
    return object : NetworkOnlyRepository<BaseResponse, BaseResponse>() {
      override fun saveLoadedData(item: BaseResponse) {
      }

      override fun fetchService(): LiveData<ApiResponse<BaseResponse>> {
        // With no fileUri, only the name part is sent. A null name becomes a null part in either
        // branch, because let is skipped.
        return if (updateGroupChatRequest.fileUri == null) chatApi.updateGroupChat(
          updateGroupChatRequest.chatId, updateGroupChatRequest.name?.let {
            it.toRequestBody(
              "multipart/form-data".toMediaTypeOrNull()
            )
          }
        ) else chatApi.updateGroupChat(
          updateGroupChatRequest.chatId, updateGroupChatRequest.name?.let {
            it.toRequestBody(
              "multipart/form-data".toMediaTypeOrNull()
            )
          },
          FileUtils.getMultipartFromImage(
            context, updateGroupChatRequest.fileUri, "file"
          )
        )
      }

      override fun onFetchFailed(error: Throwable) {
      }
    }.asLiveData()
  }

  fun toggleChatNotification(chatToggleNotificationRequest: ChatToggleNotificationRequest): LiveData<Resource<BaseResponse>> {
    // Only chatId and the block flag are sent, as two separate values.
    return getNetworkData { chatApi.toggleNotification(chatToggleNotificationRequest.chatId, chatToggleNotificationRequest.block) }
  }

  fun toggleChatsNotification(toggleNotificationForChatsRequest: ToggleNotificationForChatsRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.toggleNotificationForChats(toggleNotificationForChatsRequest) }
  }

  fun deleteChats(deleteChatsRequest: DeleteChatsRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.deleteChats(deleteChatsRequest) }
  }

  fun markChatsAsRead(markChatsAsReadRequest: MarkChatsAsReadRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.markMessageAsReadForChats(markChatsAsReadRequest) }
  }

  fun clearChatsHistory(clearChatsHistoryRequest: ClearChatsHistoryRequest): LiveData<Resource<BaseResponse>> {
    return getNetworkData { chatApi.clearChatMessagesHistory(clearChatsHistoryRequest) }
  }

  /**
   * The chat list held for the screens is dropped (the next account's screens must not show it),
   * and the four tables are cleared in the background, one after another, with no shared transaction.
   */
  fun clearChatRep() {
    // Observers of onSocketChatList receive null here, so they must accept a null list.
    onSocketChatList.postValue(null)
    doAsync {
      database?.chatContactsDao()?.removeAll()
      database?.chatInfoDao()?.removeAll()
      database?.chatItemDao()?.removeAll()
      database?.chatMessagesDao()?.removeAll()
    }
  }

  /**
   * One page (20 rows) of the chat's members, saved to chat_info with their chatId.
   */
  fun getChatProfilesInfo(
    chatId: Long,
    page: Int
  ): LiveData<Resource<ChatInfoResponse>> {
    return ChatRepositoryGetChatProfilesInfo(this, chatId, page).asLiveData()
  }

  /**
   * This and the two insert helpers below run on the caller's thread and return null without a
   * database.
   */
  fun removeChatProfilesInfoLocally(profileId: Long) =
    database?.chatInfoDao()?.removeChatInfoProfile(profileId)

  fun getChatProfilesInfoLocally(chatId: Long): LiveData<List<ChatInfo>>? {
    return database?.chatInfoDao()?.getChatInfoByChatId(chatId)
  }

  fun updateChatProfileInfoLocally(chatInfo: ChatInfo) =
    database?.chatInfoDao()?.insert(chatInfo)

  fun updateChatProfilesInfoLocally(chatInfoList: List<ChatInfo>) =
    database?.chatInfoDao()?.insertAll(chatInfoList)

  fun uploadImageFileLive(mediaFile: MediaFile): LiveData<Resource<FileUploadResponse>> {

    return getNetworkData {
      // The type part is the text IMAGE. The uri!! is evaluated when fetchService runs the lambda,
      // so a MediaFile without a uri throws at that point.
      chatApi.uploadImageFileLive(
      "IMAGE".toRequestBody("multipart/form-data".toMediaTypeOrNull()),
      FileUtils.getMultipartFromImage(
        context,
        mediaFile.uri!!,
        "file"
      )
    )}
  }

  /**
   * The uploads are the Upload*FileRepository classes: on success the file id is saved with the
   * state UPLOADED.
   */
  fun uploadChatImageFile(message: Message): LiveData<Resource<FileUploadResponse>> {
    return UploadChatImageFileRepository(this, message).asLiveData()
  }

  /**
   * The thumbnail goes up as the "preview" part.
   */
  fun uploadChatVideoFile(
    message: Message,
    thumbnail: File
  ): LiveData<Resource<FileUploadResponse>> {
    return UploadChatVideoFileRepository(this, message, thumbnail).asLiveData()
  }

  fun uploadChatAudioFile(message: Message): LiveData<Resource<FileUploadResponse>> {
    return ChatRepositoryUploadChatAudioFile(this, message).asLiveData()
  }

  fun uploadChatDocFile(message: Message): LiveData<Resource<FileUploadResponse>> {
    return UploadChatDocFileRepository(this, message).asLiveData()
  }

  fun downloadChatDocFile(message: Message) {
    // The whole download, including the blocking execute(), runs on a background thread.
    doAsync {
      // A copy is filled in: the listed message stays as it was, so the list sees the stored
      // change and rebinds its row (a second download on a warm connection beat the first store).
      val message = message.copy()
      try {
        val response = chatApi.downloadFile("", "${BuildConfig.FILES_BASE_URL}${message.fileUrl}")
        downloadFile(response.execute().body(), message)
      } catch (e: IOException) {
        // The error state is stored only when the row is not already DOWNLOAD_ERROR, so repeated
        // failures do not rewrite it.
        if (message.myState == null || message.myState != MessageState.DOWNLOAD_ERROR.type) {
          message.myState = MessageState.DOWNLOAD_ERROR.type
          database?.chatMessagesDao()?.insert(message)
        }
        // A Toast must be shown from the main thread, so it is posted to the main looper.
        Handler(Looper.getMainLooper()).post {
          Toast.makeText(
            context,
            context.getString(R.string.error_common_download_file),
            Toast.LENGTH_SHORT
          ).show()
        }
      }
    }
  }

  /**
   * Streams the body into a local file in chunks of at most 4096 bytes, so a 10,000-byte file
   * needs at least three reads. Any IOException, including the null-body case, goes up to
   * downloadChatDocFile's handler.
   */
  @Throws(IOException::class)
  private fun downloadFile(
    body: ResponseBody?,
    message: Message
  ) {
    var count: Int
    val data = ByteArray(4096)
    // A null body throws IOException, so the handler in downloadChatDocFile catches it.
    if (body == null) throw IOException("Response body is null")
    body.contentLength()
    // An 8192-byte buffer sits under the 4096-byte reads, so about two reads are served per
    // refill.
    val bis: InputStream = BufferedInputStream(body.byteStream(), 8192)

    // use closes the input, and the nested use closes the output, even when a read or write
    // throws.
    bis.use {
      // The output file is named as on the server, in the folder getRootDirPath returns.
      val outputFile = File(FileUtils.getRootDirPath(context), File(message.fileUrl ?: "file").name)
      // FileOutputStream without append replaces any file with the same name.
      val output: OutputStream = FileOutputStream(outputFile)
      output.use {
        while (bis.read(data).also { count = it } != -1) {
          output.write(data, 0, count)
          // Once data arrives, the copy carries the local file's Uri and the state DOWNLOADED, and
          // it is stored on this background thread.
          message.fileUri = Uri.fromFile(outputFile)
          message.myState = MessageState.DOWNLOADED.type
          database?.chatMessagesDao()?.insert(message)
        }
        // Flushes before use closes the stream, so all written bytes are pushed to the file.
        output.flush()
      }
    }
  }

  fun changeMessageState() {
  }
}
