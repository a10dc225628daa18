/*
 * Carries the required postId argument of the liked post detail screen between a Bundle and a
 * typed object. toBundle writes it under the key "postId", and fromBundle reads the same key back.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class LikedPostDetailFragmentArgs(
    val postId: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LikedPostDetailFragmentArgs {
            bundle.classLoader = LikedPostDetailFragmentArgs::class.java.classLoader
            val __postId : Long
            // containsKey is checked first because getLong returns 0 for a missing key, which
            // would hide an absent argument.
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
            }
            return LikedPostDetailFragmentArgs(__postId)
        }
    }
}
