/*
 * A view model with no state of its own that forwards picked-media changes from the add-post
 * screen to PostRepository, one repository call per method. addPickedMedia is overloaded to take a
 * single item or a list.
 */
package com.zalnetra.social.ui.main.addPost

import androidx.lifecycle.ViewModel
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class AddPostMediaViewModel(
    private val postRepository: PostRepository
) :
    ViewModel() {

    fun addPickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        postRepository.insertPickedMedia(postInsertionGalleryItem)
    }

    fun removePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        postRepository.removePickedMedia(postInsertionGalleryItem)
    }

    fun addPickedMedia(postInsertionGalleryItemList: List<PostInsertionGalleryItem>) {
        postRepository.insertPickedMedia(postInsertionGalleryItemList)
    }
    /**
     * Its expression body returns whatever the repository call returns. The fragment calls it when
     * multi-select is off.
     */
    fun addPickedMediaWithDelete(postInsertionGalleryItem: PostInsertionGalleryItem)=
        postRepository.insertWithDeleteAllPickedMedia(postInsertionGalleryItem)

    fun getPickedMedia(): List<PostInsertionGalleryItem> {
        // Passes on the repository's list, asserting that it is non-null.
        return postRepository.getPickedMedia()!!
    }
    fun removeAllPickedMedia() {
        postRepository.removeAllPickedMedia()
    }


}
