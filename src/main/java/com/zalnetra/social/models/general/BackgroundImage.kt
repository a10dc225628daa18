/*
 * Holds stored-file metadata; every property is nullable with a null default, so any subset can be
 * supplied.
 */
package com.zalnetra.social.models.general

data class BackgroundImage(
    val id: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: Any? = null,
    val fileName: String? = null,
    val fileDownloadUri: String? = null,
    val fileSize: Int? = null,
    val fileType: FileType? = null
)
