/*
 * Holds one page of post comments along with paging counters, a sort and a Pageable object. It is
 * the only page type here that carries pageable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.posts.PostComment
import com.zalnetra.social.models.secondary.Pageable
import com.zalnetra.social.models.secondary.Sort

class PostCommentResponse {

    var content: List<PostComment>? = null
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
    /**
     * pageable defaults to null like content and sort, so each of these needs a null check before
     * use.
     */
    var pageable: Pageable? = null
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
