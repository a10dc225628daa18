/*
 * Carries the post-likes screen's single postId argument into and out of a Bundle under the key
 * "postId", with 0 used when no value is given.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsPostLikesFragmentArgs(
    val postId: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsPostLikesFragmentArgs {
            bundle.classLoader = NewsPostLikesFragmentArgs::class.java.classLoader
            val __postId : Long
            // A missing key gives 0L, the same as the constructor default, so fromBundle(Bundle())
            // equals NewsPostLikesFragmentArgs().
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                __postId = 0L
            }
            return NewsPostLikesFragmentArgs(__postId)
        }
    }
}
