/*
 * Exposes PostRepository's picked-media and publishing operations to the UI, with every method
 * delegating straight to the repository. Uploads and publishing return the repository's LiveData
 * unchanged, so callers observe results themselves, and picked media is readable either as a plain
 * list or as LiveData.
 */
package com.zalnetra.social.ui.main.addPost.upload

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.posts.PostFile
import com.zalnetra.social.models.requests.PublishPostRequest
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class PostPublishViewModel(private val postRepository: PostRepository) : ViewModel() {

    fun removePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        postRepository.removePickedMedia(postInsertionGalleryItem)
    }

    fun uploadPickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem): LiveData<Resource<PostFile>> {
        return postRepository.uploadPostMedia(postInsertionGalleryItem)
    }

    fun publishPost(publishPostRequest: PublishPostRequest) : LiveData<Resource<BaseResponse>> {
        return postRepository.publishPost(publishPostRequest)
    }

    /**
     * May return null, passed through from the repository.
     */
    fun getPickedPostMedia(): List<PostInsertionGalleryItem>? {
        return postRepository.getPickedMedia()
    }

    fun getPickedPostMediaAsLiveData(): LiveData<List<PostInsertionGalleryItem>> {
        // The not-null assertion throws a NullPointerException if the repository returns null,
        // instead of handing null to the caller.
        return postRepository.getPickedMediaAsLiveData()!!
    }
}
