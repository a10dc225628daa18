/*
 * Supplies an argument-free NavDirections for the global action to the gallery host.
 */
package com.zalnetra.social

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainChatNavGraphDirections private constructor() {
  companion object {
    fun actionGlobalNavigationGalleryHost(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_navigation_gallery_host)
  }
}
