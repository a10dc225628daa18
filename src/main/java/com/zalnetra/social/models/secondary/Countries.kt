/*
 * Gson-mapped wrapper for the list stored under the JSON key countries, which stays null when it
 * is absent.
 */
package com.zalnetra.social.models.secondary

import com.google.gson.annotations.SerializedName

data class Countries(
    @SerializedName("countries") val countries: List<CountryPhoneCode>? = null
)
