/*
 * Room converters storing a Uri as its string form and parsing it back with Uri.parse, mapping
 * null to null.
 */
package com.zalnetra.social.data.typeConverters

import android.net.Uri
import androidx.room.TypeConverter

class UriConverter {
    @TypeConverter
    fun fromUriToString(value: Uri?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun fromStringToUri(uri: String?): Uri? {
        return uri?.let {
            Uri.parse(it)
        }
    }
}
