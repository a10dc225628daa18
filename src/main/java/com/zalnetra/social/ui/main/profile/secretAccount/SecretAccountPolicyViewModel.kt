/*
 * Passes secret-account registration calls to ProfileRepository: reading and setting the
 * SecretAuthPerson being registered, and submitting it through buyProfile, whose result arrives as
 * LiveData of a Resource. getAuthSecret is typed as MutableLiveData, so callers can write to it as
 * well as observe it.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.models.responses.secret.SecretRegisterResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class SecretAccountPolicyViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    fun getAuthSecret(): MutableLiveData<SecretAuthPerson> = profileRepository.getSecretAuthPerson()

    fun registerSecretPerson(secretAuthPerson: SecretAuthPerson): LiveData<Resource<SecretRegisterResponse>> = profileRepository.buyProfile(secretAuthPerson)

    fun setAuthSecret(secretAuthPerson: SecretAuthPerson) = profileRepository.setSecretAuthPerson(secretAuthPerson)
}
