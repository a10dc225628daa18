/*
 * Builds navigation actions for the new-group-chat screen; the private constructor means callers
 * use only the companion functions.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.MainChatNavGraphDirections
import com.zalnetra.social.R

class StartNewGroupChatFragmentDirections private constructor() {
    companion object {
        fun actionNavigationNewGroupChatToNavigationGroupChatNavGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_new_group_chat_to_navigation_group_chat_nav_graph)
	
	    /**
	     * Delegates to the chat graph's global action, so the result matches calling
	     * MainChatNavGraphDirections directly.
	     */
	    fun actionGlobalNavigationGalleryHost() =
		    MainChatNavGraphDirections.actionGlobalNavigationGalleryHost()
    }
}
