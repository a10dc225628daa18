/*
 * Holds the gallery slot that is waiting for a picked image and passes feedback submissions
 * straight to ProfileRepository, returning its LiveData result.
 */
package com.zalnetra.social.ui.main.profile.settings.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.SendFeedback
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class FeedbackViewModel(
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    /**
     * Null when no slot is waiting; the fragment sets 1 to 3 before opening the gallery and clears
     * it after using a photo.
     */
    var pickItemNumber = MutableLiveData<Int?>()

    fun sendFeedback(sendFeedback: SendFeedback): LiveData<Resource<BaseResponse>> {
        return profileRepository.sendFeedback(sendFeedback)
    }
}
