/*
 * Declares an empty class with no members, state or behavior.
 */
package com.zalnetra.social.ui.main.profile.settings.pushSettings

class PushSettingsViewModel
