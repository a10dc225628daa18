/*
 * Builds the navigation action from the post detail screen to MyPostEdtFragment, pairing its
 * action id with a Bundle that stores postId under the same key MyPostDetailFragmentArgs reads.
 */
package com.zalnetra.social.ui.main.profile.post

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalnetra.social.R

/**
 * The private constructor leaves the companion factory as the only way to get these directions.
 */
class MyPostDetailFragmentDirections private constructor() {
    /**
     * As a data class, two actions with equal postId compare equal.
     */
    private data class ActionMyPostDetailFragmentToMyPostEdtFragment(
        val postId: Long = 0L
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_myPostDetailFragment_to_myPostEdtFragment

        /**
         * Builds a new Bundle on each call.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("postId", this.postId)
            return result
        }
    }

    companion object {
        fun actionMyPostDetailFragmentToMyPostEdtFragment(postId: Long = 0L):
                NavDirections = ActionMyPostDetailFragmentToMyPostEdtFragment(postId)
    }
}
