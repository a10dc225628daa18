package com.zalnetra.social.utils.files.doc.models

import androidx.annotation.DrawableRes

/**
 * A kind of document, recognised by the file name's extension, with the icon shown for it.
 */
class FileType(val title: String, val extensions: Array<String>, @DrawableRes val drawable: Int) {

    fun matches(fileName: String): Boolean =
        extensions.any { fileName.endsWith(".$it", ignoreCase = true) }
}
