/*
 * Moves the post id between a Bundle and a typed NavArgs object, using the same "postId" key that
 * the edit fragment reads.
 */
package com.zalnetra.social.ui.main.profile.post

import android.os.Bundle

import androidx.navigation.NavArgs

data class MyPostEditFragmentArgs(
    val postId: Long = 0
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putLong("postId", postId)
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): MyPostEditFragmentArgs {
            bundle.classLoader = MyPostEditFragmentArgs::class.java.classLoader
            val __postId : Long
            // A missing key yields 0, the same default as the constructor parameter.
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                __postId = 0
            }
            return MyPostEditFragmentArgs(__postId)
        }
    }
}
