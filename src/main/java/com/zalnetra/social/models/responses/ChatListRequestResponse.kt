/*
 * Models one page of chat requests with paging counters and a sort. Unlike its sibling page types,
 * it has no base class and is not Serializable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.chat.ChatRequest
import com.zalnetra.social.models.secondary.Sort

class ChatListRequestResponse {

    /**
     * The private setters leave every field readable but writable only inside this class or
     * through reflection.
     */
    var content: List<ChatRequest>? = null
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
