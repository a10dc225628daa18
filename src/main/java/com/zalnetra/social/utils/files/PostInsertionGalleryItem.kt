/*
 * Holds one gallery media entry and its pick, selection and enabled state. Entries are ordered by
 * dateAdded. Because the two Uri fields are transient, writeObject and readObject carry them as
 * strings after the default fields, path first and thumbnail second.
 */
package com.zalnetra.social.utils.files

import android.net.Uri
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class PostInsertionGalleryItem(
    var id: Long? = null,
    @Transient var path: Uri? = null,
    var dateAdded: Long? = null,
    var duration: Long? = null,
    var mediaType: Int? = null,
    @Transient var thumbnail: Uri? = null,
    var mimeType: String? = null,
    var size: Long? = null,
    var title: String? = null,
    var width: Long? = null,
    var height: Long? = null,
    var isPicked: Boolean = false,
    var isSelected: Boolean = false,
    var isEnabled: Boolean = true,
    var warningText: String = "",
    var pathEdited: String? = null
) : Serializable, Comparable<PostInsertionGalleryItem> {

    /**
     * Null dates sort first. For example, null vs 5 gives -1, 5 vs null gives 1, 3 vs 5 gives -1,
     * and two nulls give 0.
     */
    override fun compareTo(other: PostInsertionGalleryItem): Int = when {
        this.dateAdded == null && other.dateAdded == null -> 0
        this.dateAdded == null -> -1
        other.dateAdded == null -> 1
        this.dateAdded!! < other.dateAdded!! -> -1
        this.dateAdded == other.dateAdded -> 0
        else -> 1
    }

    private fun writeObject(output: ObjectOutputStream) {
        output.defaultWriteObject()
        output.writeObject(path?.toString())
        output.writeObject(thumbnail?.toString())
    }

    /**
     * The strings must be read in the order they were written. A null string leaves the Uri null.
     */
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        path = (input.readObject() as String?)?.let { Uri.parse(it) }
        thumbnail = (input.readObject() as String?)?.let { Uri.parse(it) }
    }
}
