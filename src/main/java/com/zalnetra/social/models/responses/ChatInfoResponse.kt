/*
 * Holds one page of chat info entries together with the page's position, size, total counts and
 * sort. It extends BaseResponse and is Serializable.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.secondary.Sort
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

class ChatInfoResponse : BaseResponse(), Serializable {

    /**
     * content stays null, not empty, until it is filled, so callers must null-check it before
     * iterating.
     */
    var content: List<ChatInfo>? = null
        private set
    /**
     * The flags default to false and the counts to 0, which is what a page that was never filled
     * reports.
     */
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
