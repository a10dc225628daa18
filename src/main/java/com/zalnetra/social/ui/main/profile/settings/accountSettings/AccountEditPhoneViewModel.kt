/*
 * Declares an empty view model class for the phone editing screen.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

class AccountEditPhoneViewModel
