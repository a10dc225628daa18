/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnetra.social.ui.main.profile.settings.chatRequests

class ChatSettingsViewModel {
}
