/*
 * Holds a profile's id, image, username and last-seen text, with the subscription flag defaulting
 * to true.
 */
package com.zalnetra.social.models.news

data class ProfileInfo(

    val id: Long? = null,
    val image: String? = null,
    val username: String? = null,
    val last_seen: String? = null,
    var isSubscribed: Boolean = true
)
