/*
 * Two login methods, each mapped to the string held in type.
 */
package com.zalnetra.social.utils.enums

enum class LoginType(val type: String) {
    PHONE("PHONE_NUMBER"),
    EMAIL("EMAIL")
}
