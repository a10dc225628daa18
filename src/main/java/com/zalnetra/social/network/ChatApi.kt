/*
 * Declares the chat HTTP calls: creating group chats and managing their members, setting locale
 * and notification options for each chat, handling chat requests, reading, clearing and deleting
 * messages, uploading files and downloading one raw file. Each method except downloadFile returns
 * LiveData of ApiResponse. downloadFile returns a plain Retrofit Call, so the caller can stream
 * the bytes. Several methods share one endpoint and differ only in their body type or their
 * multipart parts. Changing the path in one of them without the others sends them to different
 * endpoints.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.chat.ChatLocale
import com.zalnetra.social.models.requests.AddMembersToGroupRequest
import com.zalnetra.social.models.requests.ClearChatsHistoryRequest
import com.zalnetra.social.models.requests.CreateGroupChatRequest
import com.zalnetra.social.models.requests.DeleteChatsRequest
import com.zalnetra.social.models.requests.DeleteMessagesRequest
import com.zalnetra.social.models.requests.MarkChatsAsReadRequest
import com.zalnetra.social.models.requests.RemoveChatUserRequest
import com.zalnetra.social.models.requests.RemoveMemberFromGroupRequest
import com.zalnetra.social.models.requests.SendChatRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.models.requests.ToggleNotificationForChatsRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.models.responses.ChatListRequestResponse
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.models.responses.chat.CreateGroupChatResponse
import com.zalnetra.social.models.responses.chat.CreateOrRetrieveChatResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.utils.ApiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ChatApi {

    @POST("api/chat/chats/create/group-chat")
    fun createGroupChat(
        @Body createGroupChatRequest: CreateGroupChatRequest
    ): LiveData<ApiResponse<CreateGroupChatResponse>>


    /**
     * The chatId goes into the URL path, and the members to add go into the JSON body.
     */
    @POST("api/chat/chat-profiles/add-to-chat/{chatId}")
    fun addMembersToGroup(
        @Path("chatId") chatId: Long,
        @Body addMembersToGroupRequest: AddMembersToGroupRequest
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * removeMembersToGroup and removeUserFromGroupChat post to the same path with different body
     * types. The only difference between the two requests is the JSON that each model serializes
     * to.
     */
    @POST("api/chat/chat-profiles/remove/chat/{chatId}")
    fun removeMembersToGroup(
        @Path("chatId") chatId: Long,
        @Body removeMemberFromGroupRequest: RemoveMemberFromGroupRequest
    ): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-profiles/remove/chat/{chatId}")
    fun removeUserFromGroupChat(
        @Path("chatId") chatId: Long,
        @Body removeChatUserRequest: RemoveChatUserRequest
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * This posts no body, so the URL path alone identifies the chat to leave.
     */
    @POST("api/chat/chat-profiles/leave/chat/{chatId}")
    fun leaveGroupChat(
        @Path("chatId") chatId: Long,
    ): LiveData<ApiResponse<BaseResponse>>

    @GET("api/chat/chat-locale-types/by-chat-id/{chatId}")
    fun getChatLocales(
        @Path("chatId") chatId: Long,
    ): LiveData<ApiResponse<List<ChatLocale>>>

    /**
     * The request is form-encoded, and each Long is written as text. For example, chatId 15 and
     * localeTypeId 3 give the body chatId=15&locale_type_id=3.
     */
    @FormUrlEncoded
    @POST("api/chat/chat-profiles/set-sender-locale-type")
    fun setSenderChatLocale(
        @Field("chatId") chatId: Long,
        @Field("locale_type_id") localeTypeId: Long,
    ): LiveData<ApiResponse<BaseResponse>>

    @FormUrlEncoded
    @POST("api/chat/chat-profiles/set-receiver-locale-type")
    fun setReceiverChatLocale(
        @Field("chatId") chatId: Long,
        @Field("locale_type_id") localeTypeId: Long,
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * The Boolean goes out as the text true or false in the form field named block.
     */
    @FormUrlEncoded
    @POST("api/chat/chat-profiles/toggle/notification")
    fun toggleNotification(
        @Field("chatId") chatId: Long,
        @Field("block") block: Boolean,
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * This overload of updateGroupChat sends an image. Its name part is nullable, and Retrofit
     * omits a null part, so a call can change only the image.
     */
    @Multipart
    @POST("api/chat/chats/update/group/chat/{chatId}")
    fun updateGroupChat(
        @Path("chatId") chatId: Long,
        @Part("name") groupName: RequestBody?,
        @Part groupImage: MultipartBody.Part,
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * This overload has no image part. With a null name the multipart body would have no parts at
     * all, and OkHttp's builder rejects an empty multipart body, so this overload needs a non-null
     * name to build a request.
     */
    @Multipart
    @POST("api/chat/chats/update/group/chat/{chatId}")
    fun updateGroupChat(
        @Path("chatId") chatId: Long,
        @Part("name") groupName: RequestBody?,
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which ignores any
     * path segment in the base URL. The relative paths around it resolve under the base URL
     * instead.
     */
    @POST("/api/chat/chats/delete/chat/{chatId}")
    fun deleteGroupChat(
        @Path("chatId") chatId: Long,
    ): LiveData<ApiResponse<BaseResponse>>

    @GET("api/chat/chat-requests/list")
    fun getRequestList(): LiveData<ApiResponse<ChatListRequestResponse>>

    /***profiles***/
    @POST("api/auth/profiles/get-by-phones")
    fun getChatContacts(@Body sendContactsRequest: SendContactsRequest): LiveData<ApiResponse<List<ChatContact>>>


    /**
     * With Void as the type, only the success or failure of the request is reported.
     */
    @POST("api/chat/chat-requests/send")
    fun sendChatRequest(@Body body: SendChatRequest): LiveData<ApiResponse<Void>>

    @POST("api/chat/chat-requests/accept/{requestId}")
    fun acceptChatRequest(@Path("requestId") requestId: Long): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-requests/refuse/{requestId}")
    fun refuseChatRequest(@Path("requestId") requestId: Long): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-messages/make/messages/read")
    fun markMessageAsReadForChats(@Body markChatsAsReadRequest: MarkChatsAsReadRequest)
            : LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-messages/clear/history")
    fun clearChatMessagesHistory(@Body clearChatsHistoryRequest: ClearChatsHistoryRequest)
            : LiveData<ApiResponse<BaseResponse>>

    /**
     * The list is paged: page and pageSize become query parameters. For example, chatId 4, page 1
     * and pageSize 30 give get-by-chat-id/4?page=1&size=30.
     */
    @GET("api/chat/chat-profiles/get-by-chat-id/{chatId}")
    fun getChatProfiles(
        @Path("chatId") chatId: Long,
        @Query("page") page: Int,
        @Query("size") pageSize: Int): LiveData<ApiResponse<ChatInfoResponse>>


    @POST("api/chat/chat-profiles/toggle/notifications/for/me")
    fun toggleNotificationForChats(
        @Body body: ToggleNotificationForChatsRequest
    ): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-messages/delete/for-all/{chat-message-id}")
    fun deleteMessage(
        @Path("chat-message-id") chatMessageId: Long
    ): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-messages/hide/for-me/{chat-message-id}")
    fun hideMessage(
        @Path("chat-message-id") chatMessageId: Long
    ): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chat-messages/delete")
    fun deleteMessages(
        @Body deleteMessagesRequest: DeleteMessagesRequest
    ): LiveData<ApiResponse<BaseResponse>>

    @POST("api/chat/chats/delete/chats")
    fun deleteChats(
        @Body deleteChatsRequest: DeleteChatsRequest
    ): LiveData<ApiResponse<BaseResponse>>

    /**
     * The companion's profile id goes out as a single form field instead of a JSON body.
     */
    @FormUrlEncoded
    @POST("api/chat/chats/create-or-retrieve/direct/chat")
    fun createOrRetrieveDirectChat(
        @Field("companionProfileId") companionProfileId: Long
    ): LiveData<ApiResponse<CreateOrRetrieveChatResponse>>

    /**
     * All four upload methods post to the same endpoint, and the fileType text part labels the
     * kind of file. Each MultipartBody.Part carries its own name and filename, so the caller
     * decides those field names when it builds the part.
     */
    @POST("api/chat/chat-files/upload")
    @Multipart
    fun uploadAudioFileLive(
        @Part("fileType") fileType: RequestBody,
        @Part file: MultipartBody.Part,
    ): LiveData<ApiResponse<FileUploadResponse>>

    /**
     * Only the video variant adds a previewFile part. The part is non-null here, so every video
     * upload carries a preview.
     */
    @POST("api/chat/chat-files/upload")
    @Multipart
    fun uploadVideoFileLive(
        @Part("fileType") fileType: RequestBody,
        @Part file: MultipartBody.Part,
        @Part previewFile: MultipartBody.Part
    ): LiveData<ApiResponse<FileUploadResponse>>

    @POST("api/chat/chat-files/upload")
    @Multipart
    fun uploadImageFileLive(
        @Part("fileType") fileType: RequestBody,
        @Part file: MultipartBody.Part,
    ): LiveData<ApiResponse<FileUploadResponse>>

    @POST("api/chat/chat-files/upload")
    @Multipart
    fun uploadDocFileLive(
        @Part("fileType") fileType: RequestBody,
        @Part file: MultipartBody.Part,
    ): LiveData<ApiResponse<FileUploadResponse>>

    @Streaming
    @GET
    fun downloadFile(
        @Header("Authorization") header: String,
        @Url downloadUrl: String
    ): Call<ResponseBody>
}
