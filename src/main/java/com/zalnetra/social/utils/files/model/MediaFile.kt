package com.zalnetra.social.utils.files.model

import android.net.Uri

/**
 * One item of the device's media store. mediaType uses MediaStore's MEDIA_TYPE numbers.
 */
class MediaFile {
    var id: Long = 0
    var name: String? = null
    var uri: Uri? = null
    var thumbnail: Uri? = null
    var mimeType: String? = null
    var mediaType: Int = TYPE_FILE
    var size: Long = 0
    var date: Long = 0
    var duration: Long = 0
    var width: Long = 0
    var height: Long = 0

    companion object {
        const val TYPE_FILE = 0
        const val TYPE_IMAGE = 1
        const val TYPE_AUDIO = 2
        const val TYPE_VIDEO = 3
    }
}
