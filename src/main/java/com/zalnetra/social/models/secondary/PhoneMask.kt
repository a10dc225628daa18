/*
 * Gson-mapped country phone mask record in which the JSON key name fills countryName and
 * phoneNumberMask fills phoneMask; the three non-null strings default to empty instead of null.
 */
package com.zalnetra.social.models.secondary

import com.google.gson.annotations.SerializedName

class PhoneMask {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var countryName: String = ""

    @SerializedName("code")
    var code: String = ""

    @SerializedName("phoneNumberMask")
    var phoneMask: String = ""

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("deletedAt")
    var deletedAt: String? = null

    /**
     * Defaults to A and, unlike every other field, carries no SerializedName annotation.
     */
    var letter: String = "A"
}
