/*
 * Mutable role record holding an id, a name and timestamp strings.
 */
package com.zalnetra.social.models.auth.profile

data class Role(
    var createdAt: String,
    var deletedAt: String,
    var id: Int,
    var name: String,
    var updatedAt: String
)
