/*
 * Forwards one gallery item to the repository's insertPickedMedia and returns its result
 * unchanged; the view model keeps no state of its own.
 */
package com.zalnetra.social.ui.main.addPost

import androidx.lifecycle.ViewModel

import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class AddPostCameraViewModel(private val postRepository: PostRepository) : ViewModel() {

    fun postInsertPostGalleryItem(postInsertionGalleryItem: PostInsertionGalleryItem): Unit? =
        postRepository.insertPickedMedia(postInsertionGalleryItem)
}
