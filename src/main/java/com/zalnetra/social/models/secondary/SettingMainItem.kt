/*
 * Plain class rather than a data class, so equality is by identity; the title and both flags are
 * mutable.
 */
package com.zalnetra.social.models.secondary

class SettingMainItem(
    val id: Int?,
    var title: String?,
    var isChecked: Boolean,
    var isMain: Boolean,
)
