/*
 * Holds one profile of a response, tied to its owning User, and every property is nullable with a
 * null default, so absent values simply stay null.
 */
package com.zalnetra.social.models.responses.secret

data class Profile(
    val id: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: Any? = null,
    val name: Any? = null,
    val username: String? = null,
    val user: User? = null,
    val entryCode: String? = null,
    val innerPhoneNumber: String? = null,
    val main: Boolean? = null,
    val backgroundImage: String? = null,
    val image: String? = null,
    val gender: Any? = null,
    val qrCode: Any? = null,
    val aboutMe: Any? = null,
    val description: Any? = null,
    val city: Any? = null,
    val lastSeenAt: Any? = null,
    val bornAt: Any? = null
)
