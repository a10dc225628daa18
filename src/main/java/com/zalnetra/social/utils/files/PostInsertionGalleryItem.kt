package com.zalnetra.social.utils.files

import android.net.Uri
import java.io.Serializable

/**
 * Every constructor argument has a default, so an item can be built with no arguments and its
 * fields filled in afterwards.
 */
class PostInsertionGalleryItem(
    var id: Long? = null,
    var path: Uri? = null,
    var dateAdded: Long? = null,
    var duration: Long? = null,
    var mediaType: Int? = null,
    var thumbnail: Uri? = null,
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
     * Orders items by dateAdded, oldest first: 100 sorts before 200 (gives -1), and two items with
     * null dates compare equal.
     */
    override fun compareTo(other: PostInsertionGalleryItem): Int = when {
        this.dateAdded == null && other.dateAdded == null -> 0
        this.dateAdded!! < other.dateAdded!! -> -1
        this.dateAdded == other.dateAdded -> 0
        else -> 1
    }
}
