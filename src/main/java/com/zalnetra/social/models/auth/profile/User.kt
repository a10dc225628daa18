/*
 * Holds a user account record as a mutable data class whose twelve properties are all required and
 * non-null.
 */
package com.zalnetra.social.models.auth.profile

data class User(
    var city: Int,
    var country: Country,
    var createdAt: String,
    var deletedAt: String,
    var email: String,
    var firstName: String,
    var id: Int,
    var lastName: String,
    var password: String,
    var phoneNumber: String,
    var role: Role,
    var updatedAt: String

)
