/*
 * Immutable account-setting row with an optional id, title and description, an integer image
 * reference and a divider flag.
 */
package com.zalnetra.social.models.secondary

data class AccountSettingItem(
    val id: Int?,
    val title: String?,
    val desc: String?,
    val imagePath: Int,
    val withDivider: Boolean,
)
