/*
 * Uploads the file behind a chat message as a document and records the outcome on that message in
 * the local chat table. fetchService sends a multipart request tagged FILE. Success stores the
 * server file id and marks the message uploaded, and failure marks it as an upload error.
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

class UploadChatDocFileRepository(
    private val repository: ChatRepository,
    private val message: Message
) : NetworkOnlyRepository<FileUploadResponse, FileUploadResponse>() {

    override fun saveLoadedData(item: FileUploadResponse) {
        message.fileId = item.id
        message.myState = MessageState.UPLOADED.type
        // The message fields change on the calling thread, while the insert runs in the background
        // through doAsync; a null database skips the write.
        doAsync {
            repository.database?.chatMessagesDao()?.insert(message)
        }
    }

    override fun fetchService(): LiveData<ApiResponse<FileUploadResponse>> {
        val rbType: RequestBody =
            "FILE".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val mpFile = FileUtils.getMultipartFromImage(repository.context, message.fileUri, "file")
        return repository.chatApi.uploadDocFileLive(rbType, mpFile)
    }

    override fun onFetchFailed(error: Throwable) {
        // Only a message still in UPLOADING is changed to UPLOAD_ERROR, so a failure never
        // overwrites any other state.
        if (message.myState == MessageState.UPLOADING.type) {
            message.myState = MessageState.UPLOAD_ERROR.type
            doAsync {
                repository.database?.chatMessagesDao()?.insert(message)
            }
        }
    }
}
