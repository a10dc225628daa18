/*
 * Lists the registration and phone or email recovery verification flows.
 */
package com.zalnetra.social.utils.enums

enum class PhoneVerificationType {
    PHONE_REGISTRATION, PHONE_RECOVER, EMAIL_RECOVER, EMAIL_IN_PROFILE_RECOVER, PHONE_IN_PROFILE_RECOVER
}
