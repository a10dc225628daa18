/*
 * Holds the postId navigation argument and converts it to and from a Bundle under the key
 * "postId", defaulting to 0 when the key is missing.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import android.os.Bundle
import androidx.navigation.NavArgs

data class LikedPostLikesFragmentArgs(val postId: Long = 0L)  : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LikedPostLikesFragmentArgs {
            // The class loader is set before the bundle is read.
            bundle.classLoader = LikedPostLikesFragmentArgs::class.java.classLoader
            var postId = 0L
            if (bundle.containsKey("postId")) {
                postId = bundle.getLong("postId")
            }
            return LikedPostLikesFragmentArgs(postId)
        }
    }
}
