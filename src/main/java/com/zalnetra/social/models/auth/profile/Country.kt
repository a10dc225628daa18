/*
 * Mutable country record carrying its code, name, phone number mask and timestamps.
 */
package com.zalnetra.social.models.auth.profile

data class Country(
    var code: String,
    var createdAt: String,
    var deletedAt: String,
    var id: Int,
    var name: String,
    var phoneNumberMask: String,
    var updatedAt: String
)
