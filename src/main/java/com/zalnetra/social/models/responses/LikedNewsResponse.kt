/*
 * Holds one page of liked news posts, with flags for empty, first and last, plus counts and sort.
 * It extends BaseResponse and is Serializable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.secondary.Sort
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

class LikedNewsResponse : BaseResponse(), Serializable {

    /**
     * content starts null, so callers need a null check before they use the list.
     */
    var content: List<LikedNewsPost>? = null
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
