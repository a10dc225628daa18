/*
 * Three sort-state flags, each nullable and defaulting to null; Pageable holds one in its sort
 * field.
 */
package com.zalnetra.social.models.secondary

data class Sort(
    val sorted: Boolean? = null,
    val unsorted: Boolean? = null,
    val empty: Boolean? = null,
)
