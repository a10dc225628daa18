/*
 * Read-only profile record pointing to its User; backgroundImage and deletedAt are typed Any, so
 * readers must check their runtime type.
 */
package com.zalnetra.social.models.auth.profile

data class Profile(
    val backgroundImage: Any,
    val createdAt: String,
    val current: Boolean,
    val deletedAt: Any,
    val entryCode: String,
    val id: Int,
    val innerPhoneNumber: String,
    val main: Boolean,
    val nickName: String,
    val updatedAt: String,
    val user: User
)
