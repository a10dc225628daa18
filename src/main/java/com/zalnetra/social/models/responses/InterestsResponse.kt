/*
 * Holds one page of interest posts with paging metadata. It extends BaseResponse and is
 * Serializable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.secondary.Sort
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

class InterestsResponse : BaseResponse(), Serializable {

    /**
     * A null content means the list was never filled, which is distinct from a filled but empty
     * list.
     */
    var content: List<InterestsPost>? = null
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
    /**
     * Totals default to 0 until filled, so an unfilled response looks like an empty result set.
     */
    var totalElements: Int = 0
        private set
    var totalPages: Int = 0
        private set

}
