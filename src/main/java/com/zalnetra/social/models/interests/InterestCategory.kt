/*
 * Interest category record where only isChecked is mutable, so selection can change after
 * construction.
 */
package com.zalnetra.social.models.interests

data class InterestCategory(
    val id: Long = 0,
    val name: String? = null,
    val imagePath: String? = null,
    var isChecked : Int = 0, // 0 - false, 1 -true
)
