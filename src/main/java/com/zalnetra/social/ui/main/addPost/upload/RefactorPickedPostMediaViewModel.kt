/*
 * Hands the screen's picked-media operations to the post repository, passing each call and its
 * result through unchanged, so the selection is kept by the repository, not by this ViewModel.
 */
package com.zalnetra.social.ui.main.addPost.upload

import androidx.lifecycle.ViewModel
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class RefactorPickedPostMediaViewModel(private val postRepository: PostRepository) : ViewModel() {
    fun updatePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) = postRepository.insertPickedMedia(postInsertionGalleryItem)
    fun getPickedMedia() = postRepository.getPickedMedia()
    fun removePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) = postRepository.removePickedMedia(postInsertionGalleryItem)
    fun removeAllPickedMedia() = postRepository.removeAllPickedMedia()
}
