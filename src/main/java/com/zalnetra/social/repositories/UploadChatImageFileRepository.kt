/*
 * Sends a chat message's picture to the server as an IMAGE upload and keeps the stored message in
 * step with the result. The type part and the file part named file go to uploadImageFileLive. The
 * returned id and the UPLOADED state are written onto the message, while a failure during
 * UPLOADING turns it into UPLOAD_ERROR.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.files.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync

class UploadChatImageFileRepository(
    private val repository: ChatRepository,
    private val message: Message
) : NetworkOnlyRepository<FileUploadResponse, FileUploadResponse>() {

    override fun saveLoadedData(item: FileUploadResponse) {
        message.fileId = item.id
        message.myState = MessageState.UPLOADED.type
        doAsync { repository.database?.chatMessagesDao()?.insert(message) }
    }

    override fun fetchService(): LiveData<ApiResponse<FileUploadResponse>> {
        // The upload kind travels as its own multipart text part, here the literal IMAGE.
        val rbType: RequestBody =
            "IMAGE".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val mpFile = FileUtils.getMultipartFromImage(repository.context, message.fileUri, "file")
        return repository.chatApi.uploadImageFileLive(rbType, mpFile)
    }

    override fun onFetchFailed(error: Throwable) {
        // In any other state the message is left unchanged and nothing is saved.
        if (message.myState == MessageState.UPLOADING.type) {
            message.myState = MessageState.UPLOAD_ERROR.type
            doAsync { repository.database?.chatMessagesDao()?.insert(message) }
        }
    }
}
