/*
 * Holds one page of news posts with index, size, totals and sort, on top of BaseResponse. It is
 * Serializable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.secondary.Sort
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

class NewsResponse : BaseResponse(), Serializable {

    /**
     * Private setters keep every field read-only to callers, and the defaults hold until
     * deserialization replaces them.
     */
    var content: List<NewsPost>? = null
        private set
    var empty: Boolean = false
        private set
    var first: Boolean = false
        private set
    var last: Boolean = false
        private set
    var number: Int = 0
        private set
    var numberOfElements: Int = 0
        private set
    var size: Int = 0
        private set
    var sort: Sort? = null
        private set
    var totalElements: Int = 0
        private set
    var totalPages: Int = 0
        private set

}
