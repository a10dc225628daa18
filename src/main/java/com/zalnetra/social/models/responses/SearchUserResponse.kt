/*
 * Holds one page of SearchedProfile results with the same paging counters and flags as
 * ProfileListResponse, minus Pageable, on top of the fields inherited from BaseResponse.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.secondary.Sort
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

/**
 * Because this implements Serializable, writing an instance with Java serialization fails unless
 * content's items and sort, when not null, are serializable too.
 */
class SearchUserResponse : BaseResponse(), Serializable {
    var content: List<SearchedProfile>? = null
        private set
    var empty = false
        private set
    var first = false
        private set
    var last = false
        private set
    var number = 0
        private set
    var numberOfElements = 0
        private set
    var size = 0
        private set
    var sort: Sort? = null
        private set
    var totalElements = 0
        private set
    var totalPages = 0
        private set
}
