/*
 * Carries the required post id for the news detail screen and converts it to and from a navigation
 * Bundle under the key postId.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsDetailFragmentArgs(
    val postId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsDetailFragmentArgs {
            // Sets the class loader on the bundle before any values are read from it.
            bundle.classLoader = NewsDetailFragmentArgs::class.java.classLoader
            val __postId : Long
            // The key is checked first because getLong returns 0 for an absent key, and that 0
            // would otherwise pass as a real id.
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
            }
            return NewsDetailFragmentArgs(__postId)
        }
    }
}
