/*
 * Exposes the global action to the category re-pick screen by delegating to the nav graph's
 * generated directions; the private constructor allows no instances.
 */
package com.zalnetra.social.ui.main.interest

import androidx.navigation.NavDirections

import com.zalnetra.social.MainInterestsDatingHostNavGraphDirections

class InterestCategoryFragmentDirections private constructor() {
  companion object {
    fun actionGlobalInterestsCategoriesRepickFragment(): NavDirections =
        MainInterestsDatingHostNavGraphDirections.actionGlobalInterestsCategoriesRepickFragment()
  }
}
