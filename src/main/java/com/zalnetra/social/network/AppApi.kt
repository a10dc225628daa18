/*
 * Declares a Retrofit GET that loads the country phone-code list as LiveData wrapping an
 * ApiResponse.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.network.utils.ApiResponse

import retrofit2.http.GET

interface AppApi {
    @GET("api/auth/countries")
    fun getAllCountriesMask(): LiveData<ApiResponse<List<CountryPhoneCode>>>
}
