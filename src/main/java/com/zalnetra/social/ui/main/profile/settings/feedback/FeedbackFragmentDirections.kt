/*
 * Builds the navigation action from the feedback screen to the feedback gallery picker. The
 * private constructor leaves the companion factory as the only entry point.
 */
package com.zalnetra.social.ui.main.profile.settings.feedback

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class FeedbackFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFeedbackFragmentToPickFeedbackGalleryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsFeedbackFragment_to_pickFeedbackGalleryFragment)
    }
}
