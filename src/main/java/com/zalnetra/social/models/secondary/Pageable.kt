/*
 * Paging metadata where every field, including the nested Sort, is nullable and defaults to null.
 */
package com.zalnetra.social.models.secondary

data class Pageable(
    val sort: Sort? = null,
    val pageSize: Int? = null,
    val pageNumber: Int? = null,
    val offset: Int? = null,
    val unpaged: Boolean? = null,
    val paged: Boolean? = null,
)
