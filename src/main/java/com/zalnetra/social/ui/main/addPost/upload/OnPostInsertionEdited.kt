/*
 * Callback passed to the filter editor as a Serializable argument, which receives the edited
 * gallery item.
 */
package com.zalnetra.social.ui.main.addPost.upload

import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import java.io.Serializable

interface OnPostInsertionEdited : Serializable {
    fun onEdited(postInsertionEdited: PostInsertionGalleryItem)
}
