/*
 * Describes an uploaded file: its id, name, download URI, video preview fields and chat file type,
 * all nullable.
 */
package com.zalnetra.social.models.responses

data class FileUploadResponse(
    val id: Long? = null,
    val fileName: String? = null,
    val fileDownloadUri: String? = null,
    val videoPreviewImageName: String? = null,
    val videoPreviewImage: String? = null,
    val chatFileType: String? = null
)
