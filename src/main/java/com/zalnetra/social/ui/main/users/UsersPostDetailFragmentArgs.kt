/*
 * Holds the post detail screen's navigation argument, a post id, and converts it to and from a
 * Bundle under the "postId" key.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle
import androidx.navigation.NavArgs

data class UsersPostDetailFragmentArgs(
    val postId: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UsersPostDetailFragmentArgs {
            bundle.setClassLoader(UsersPostDetailFragmentArgs::class.java.classLoader)
            val __postId : Long
            // A bundle without the key yields postId 0, the same value as the constructor default.
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                __postId = 0
            }
            return UsersPostDetailFragmentArgs(__postId)
        }
    }
}
