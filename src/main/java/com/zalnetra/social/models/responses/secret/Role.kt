/*
 * Describes a role by name and authority, with every property nullable and defaulting to null.
 */
package com.zalnetra.social.models.responses.secret

data class Role(
    val id: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: Any? = null,
    val name: String? = null,
    val authority: String? = null
)
