/*
 * Holds a user account that nests its Role, with every property nullable and defaulting to null.
 */
package com.zalnetra.social.models.responses.secret

data class User(
    val id: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: Any? = null,
    val email: Any? = null,
    val phoneNumber: String? = null,
    val password: String? = null,
    val role: Role? = null
)
