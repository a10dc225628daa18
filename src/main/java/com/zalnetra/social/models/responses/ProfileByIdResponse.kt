/*
 * Holds one profile's details in a data class whose fields all default to null, so any of them may
 * be absent.
 */
package com.zalnetra.social.models.responses

/**
 * Only isMySubscriber and isMySubscription are var and default to false, so they can be changed
 * after construction.
 */
data class ProfileByIdResponse (
    val id: Long? = null,
    val username: String? = null,
    val name: String? = null,
    val image: String? = null,
    val backgroundImage: String? = null,
    val bornAt: String? = null,
    val aboutMe: String? = null,
    val postCount: Int? = null,
    val subscriptionsCount: Int? = null,
    val subscribersCount: Int? = null,
    var isMySubscriber: Boolean = false,
    var isMySubscription: Boolean = false
)
