/*
 * Forwards the PIN screen's calls to ProfileRepository: switching to a secret account by entry
 * code, switching back to main, and reading and saving the stored current pass. The repository
 * comes in through the constructor, and the view model keeps no state of its own.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.requests.LoginSecretAccRequest
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class SecretAccountPassViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    fun loginSecretAcc(loginSecretAccRequest: LoginSecretAccRequest): LiveData<Resource<LoginResponse>> = profileRepository.switchProfile(loginSecretAccRequest)

    fun loginMainAcc(): LiveData<Resource<LoginResponse>> = profileRepository.switchToMain()

    fun getCurrentPass() = profileRepository.getUserPassEncrypted()

    fun saveCurrentPass(pass: String) = profileRepository.saveUserPassEncrypted(pass)
}
