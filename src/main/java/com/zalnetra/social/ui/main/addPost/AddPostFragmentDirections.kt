/*
 * Supplies an argument-free navigation action from the add-post screen to the post-items refactor
 * screen; the class cannot be instantiated.
 */
package com.zalnetra.social.ui.main.addPost

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class AddPostFragmentDirections private constructor() {
  companion object {
    fun actionPostAddFragmentToPostItemsRefactorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_postAddFragment_to_postItemsRefactorFragment)
  }
}
