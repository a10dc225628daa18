/*
 * Exposes the global navigation action to the gallery host by delegating to
 * MainChatNavGraphDirections; the private constructor leaves only the companion.
 */
package com.zalnetra.social.ui.secondary.gallery

import androidx.navigation.NavDirections
import com.zalnetra.social.MainChatNavGraphDirections

class GalleryHostFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalNavigationGalleryHost(): NavDirections =
        MainChatNavGraphDirections.actionGlobalNavigationGalleryHost()
  }
}
