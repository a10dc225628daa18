/*
 * Exposes report actions for posts by passing each call straight to PostRepository: loading report
 * types from the repository or from local storage, and sending a report request.
 */
package com.zalnetra.social.ui.main.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.requests.SendPostReportRequest
import com.zalnetra.social.repositories.PostRepository

class PostReportViewModel constructor(private val postRepository: PostRepository) : ViewModel() {

    fun getPostReportTypes() = postRepository.getPostReportTypes()

    /**
     * The !! throws a NullPointerException if the repository returns null instead of a LiveData.
     */
    fun getPostReportTypesLocally(): LiveData<List<PostReportType>> = postRepository.getPostReportTypesLocally()!!

    fun sendReport(sendPostReportRequest: SendPostReportRequest)
            = postRepository.sendPostReport(sendPostReportRequest)

}
