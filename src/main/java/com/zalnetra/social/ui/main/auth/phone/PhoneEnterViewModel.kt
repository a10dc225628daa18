/*
 * Backs the phone entry screen. It hands email and phone existence checks, code sending and
 * country phone code lookups to the repositories, and keeps the picked country code in LiveData.
 * The auth person is written and read through UserRepository's setAuthUser and getAuthUser, so
 * screens using those calls see the same stored value. The country codes come either from a remote
 * Resource, which has a fetch status, or from a local lookup that may return null.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.LocationRepository
import com.zalnetra.social.repositories.UserRepository

class PhoneEnterViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val locationRepository: LocationRepository
) : ViewModel() {
    /**
     * A plain nullable field, unlike the two LiveData fields below it, so observers are not
     * notified when it changes.
     */
    var countryPhoneCode: CountryPhoneCode? = null
    var countryPhoneCodes = MutableLiveData<ArrayList<CountryPhoneCode>>()
    var pickedPhoneCode = MutableLiveData<CountryPhoneCode>()

    fun checkEmail(email: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkEmail(email)
    }

    fun checkPhone(phone: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkPhone(phone)
    }

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> {
        return userRepository.getAuthUser()
    }

    fun getCountriesPhoneCode(): LiveData<Resource<List<CountryPhoneCode>>> {
        return locationRepository.getCountriesMask()
    }

    /**
     * Returns a nullable LiveData, so callers must handle null before observing it.
     */
    fun getCountriesPhoneCodeLocally(): LiveData<List<CountryPhoneCode>>? {
        return locationRepository.getCountriesMaskLocally()
    }

    /**
     * postValue may be called off the main thread. Observers get the value later on the main
     * thread, and if several posts arrive before delivery, only the last one is dispatched.
     */
    fun setPickedPhoneCode(countryPhoneCode: CountryPhoneCode) {
        pickedPhoneCode.postValue(countryPhoneCode)
    }
}
