/*
 * Uploads a chat video together with a thumbnail image and writes the result back onto the
 * message. fetchService sends a VIDEO type part, the video as part file and the thumbnail as part
 * preview. Success stores the file id and the UPLOADED state, and failure records UPLOAD_ERROR.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.files.utils.FileUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync

class UploadChatVideoFileRepository(
    private val repository: ChatRepository,
    private val message: Message, val thumbnail: File
) : NetworkOnlyRepository<FileUploadResponse, FileUploadResponse>() {

    override fun saveLoadedData(item: FileUploadResponse) {
        message.fileId = item.id
        message.myState = MessageState.UPLOADED.type
        doAsync { repository.database?.chatMessagesDao()?.insert(message) }
    }

    override fun fetchService(): LiveData<ApiResponse<FileUploadResponse>> {
        val rbType: RequestBody =
            "VIDEO".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Unlike the image and document uploads, the video part is built from a file path resolved
        // from the message URI rather than from the URI itself.
        val mpFile = FileUtils.getMultipartFromVideo(
        FileUtils.getRealPathFromURI(repository.context, message.fileUri), "file"
        )
        val mpPreview = FileUtils.getMultipartFromImageFile(thumbnail, "preview")
        return repository.chatApi.uploadVideoFileLive(rbType, mpFile, mpPreview)
    }

    override fun onFetchFailed(error: Throwable) {
        // Any state except UPLOAD_ERROR is switched to UPLOAD_ERROR and saved, not just UPLOADING;
        // a message already in error is not written again.
        if (message.myState != MessageState.UPLOAD_ERROR.type) {
            message.myState = MessageState.UPLOAD_ERROR.type
            doAsync {
                repository.database?.chatMessagesDao()?.insert(message)
            }
        }
    }
}
