/*
 * Uploads a chat message's audio file and records the result on the message. fetchService sends a
 * multipart body built from message.fileUri. On success, the returned file id and the UPLOADED
 * state are saved. On failure, the message is saved as UPLOAD_ERROR unless it already has that
 * state.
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
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync

class ChatRepositoryUploadChatAudioFile(
    private val repository: ChatRepository,
    private val message: Message
) : NetworkOnlyRepository<FileUploadResponse, FileUploadResponse>() {

    override fun saveLoadedData(item: FileUploadResponse) {
        // The server-assigned file id links the message to the uploaded file.
        message.fileId = item.id
        message.myState = MessageState.UPLOADED.type
        doAsync {
            // insert writes the whole message, so the id and state are stored together.
            repository.database?.chatMessagesDao()?.insert(message)
        }
    }

    /**
     * The first part is a literal "AUDIO" form field, and the second is the file content under the
     * part name "file".
     */
    override fun fetchService(): LiveData<ApiResponse<FileUploadResponse>> =
        repository.chatApi.uploadAudioFileLive(
            "AUDIO".toRequestBody("multipart/form-data".toMediaTypeOrNull()),
            FileUtils.getMultipartFromImage(repository.context, message.fileUri, "file")
        )

    override fun onFetchFailed(error: Throwable) {
        // Messages already marked as upload error are left as they are
        if (message.myState == null || message.myState != MessageState.UPLOAD_ERROR.type) {
            // The changed state is saved in the background so the failed upload survives in the
            // database.
            message.myState = MessageState.UPLOAD_ERROR.type
            doAsync {
                repository.database?.chatMessagesDao()?.insert(message)
            }
        }
    }
}
