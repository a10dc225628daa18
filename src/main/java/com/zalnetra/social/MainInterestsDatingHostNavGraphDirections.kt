/*
 * Supplies argument-free NavDirections for two global actions, one to the interests categories
 * repick fragment and one to the nested chat graph.
 */
package com.zalnetra.social

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainInterestsDatingHostNavGraphDirections private constructor() {
  companion object {
    fun actionGlobalInterestsCategoriesRepickFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_interestsCategoriesRepickFragment)

    fun actionGlobalNestedChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nested_chat_nav_graph)
  }
}
