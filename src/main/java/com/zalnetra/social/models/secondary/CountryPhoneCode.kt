package com.zalnetra.social.models.secondary

import com.google.gson.annotations.SerializedName

/**
 * Row of countries_phone_code. Open for CountryPhoneCodeHead, whose name, code and mask stay "" as
 * in PhoneMask; letter and stickyId are set on the client for the sticky headers.
 */
open class CountryPhoneCode {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("deletedAt")
    var deletedAt: String? = null

    @SerializedName("name")
    var countryName: String? = ""

    @SerializedName("code")
    var code: String? = ""

    @SerializedName("phoneNumberMask")
    var phoneMask: String? = ""

    var letter: String? = null

    var stickyId: Long = 0
}
