/*
 * Thin view model for the login flow: each method passes its argument straight to AuthRepository
 * and returns that repository's LiveData of Resource, which the screen observes for status, data
 * and message.
 */
package com.zalnetra.social.ui.main.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository

class LoginViewModel(private val authRepository: AuthRepository): ViewModel() {

    /**
     * Country dialling code chosen on screen, null until set; kept in the view model so it
     * survives configuration changes.
     */
    var countryPhoneCode: CountryPhoneCode? = null

    fun checkPhone(phone: String): LiveData<Resource<CheckUserExistenceResponse>> = authRepository.checkPhone(phone)

    fun checkEmail(email: String): LiveData<Resource<CheckUserExistenceResponse>> = authRepository.checkEmail(email)

    fun login(loginRequest: LoginRequest): LiveData<Resource<LoginResponse>> = authRepository.login(loginRequest)

    /**
     * Void payload, so callers act only on the Resource status and message.
     */
    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> = authRepository.sendCode(sendCodeRequest)

}
