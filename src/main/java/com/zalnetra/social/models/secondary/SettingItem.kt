/*
 * Immutable settings row with an optional id, view type, title and integer image reference, plus a
 * divider flag.
 */
package com.zalnetra.social.models.secondary

data class SettingItem(
    val id: Int?,
    val viewType: Int?,
    val title: String?,
    val imagePath: Int?,
    val withDivider: Boolean,
)
