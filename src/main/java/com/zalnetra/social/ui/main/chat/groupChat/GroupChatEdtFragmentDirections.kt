/*
 * Offers one navigation action from the group chat edit screen to the gallery screen; it carries
 * no arguments, so the action id alone drives the move.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class GroupChatEdtFragmentDirections private constructor() {
    companion object {
        fun actionNavigationGroupChatEdtToNavigationGalleryFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_group_chat_edt_to_navigation_gallery_fragment)
    }
}
