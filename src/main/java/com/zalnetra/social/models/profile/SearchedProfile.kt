/*
 * Holds one profile search result; username and image can still be changed after construction.
 */
package com.zalnetra.social.models.profile

data class SearchedProfile(val id: Long = 0,
                           var username: String? = null,
                           val last_seen: String? = null,
                           var image: String? = null)
