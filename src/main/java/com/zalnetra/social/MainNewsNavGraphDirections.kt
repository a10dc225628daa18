/*
 * Supplies an argument-free NavDirections for the global action to the nested chat graph.
 */
package com.zalnetra.social

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainNewsNavGraphDirections private constructor() {
  companion object {
    fun actionGlobalNestedChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nested_chat_nav_graph)
  }
}
