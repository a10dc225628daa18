/*
 * Wraps each navigation action out of the settings screen in a NavDirections value that carries no
 * arguments, with one factory per destination reachable from the settings list.
 */
package com.zalnetra.social.ui.main.profile.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * The private constructor leaves only the companion factories; each returns an
 * ActionOnlyNavDirections holding just the action id, so navigating with it behaves like
 * navigating with that id directly.
 */
class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToAccountSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_accountSettingsFragment)

    fun actionSettingsFragmentToSettingsChatRequestFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsChatRequestFragment)

    fun actionSettingsFragmentToSettingsEmailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsEmailFragment)

    fun actionSettingsFragmentToSettingsPushFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsPushFragment)

    fun actionSettingsFragmentToSettingsLocaleFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsLocaleFragment)

    fun actionSettingsFragmentToSecretAccountPassFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_secretAccountPassFragment)

    fun actionSettingsFragmentToSettingsFeedbackFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_settingsFeedbackFragment)
  }
}
