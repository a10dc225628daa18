/*
 * Gson model of one post report category, with each property bound to the JSON key named in its
 * annotation.
 */
package com.zalnetra.social.models.posts.report

import com.google.gson.annotations.SerializedName

/**
 * A missing id key leaves the default 0, while an explicit JSON null sets it to null.
 */
data class PostReportType(
        @SerializedName("id") val id: Int? = 0,
        @SerializedName("createdAt") val createdAt: String? = null,
        @SerializedName("updatedAt") val updatedAt: String? = null,
        @SerializedName("deletedAt") val deletedAt: String? = null,
        @SerializedName("isDeleted") val isDeleted: Int? = null,
        @SerializedName("name_key") val name_key: String? = null,
        @SerializedName("code") val code: String? = null
)
