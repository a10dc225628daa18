/*
 * Holds one page of ProfileInfo entries together with paging data: page number, page size, element
 * and page totals, first/last/empty flags, Pageable and Sort.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.secondary.Pageable
import com.zalnetra.social.models.secondary.Sort

/**
 * Every property has a private setter, so code outside this class can read the values but never
 * assign them.
 */
class ProfileListResponse {
    /**
     * content stays null, not an empty list, until it is set.
     */
    var content: List<ProfileInfo>? = null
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
    var pageable: Pageable? = null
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
