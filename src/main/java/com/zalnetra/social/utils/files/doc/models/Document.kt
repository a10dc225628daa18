package com.zalnetra.social.utils.files.doc.models

import android.net.Uri

/**
 * A document found on the device. size is in bytes, null when the store does not know it.
 */
class Document(
    var id: Long,
    var name: String,
    var path: Uri,
    var mimeType: String? = null,
    var size: Long? = null,
    var fileType: FileType? = null
)
