/*
 * Exposes the repository's picked-media store to the add-post screen, delegating each call to
 * PostRepository: reading picked media directly or as observable LiveData, clearing everything
 * picked, and inserting a list of gallery items.
 */
package com.zalnetra.social.ui.main.addPost

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class AddPostViewModel(private val postRepository: PostRepository) : ViewModel() {
    fun getPickedMediaPost() = postRepository.getPickedMedia()
    fun getPickedMediaPostAsLiveData() = postRepository.getPickedMediaAsLiveData()

    fun cleanPickedMediaPost() = postRepository.removeAllPickedMedia()

    fun addPickedMedia(mediaFiles: List<PostInsertionGalleryItem>) =
        postRepository.insertPickedMedia(mediaFiles)


}
