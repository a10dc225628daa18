/*
 * Bundles a token with its User and Profile, and only token can be reassigned.
 */
package com.zalnetra.social.models.responses.secret

data class SecretRegisterResponse(
    var token: String? = null,
    val user: User? = null,
    val profile: Profile? = null
)
