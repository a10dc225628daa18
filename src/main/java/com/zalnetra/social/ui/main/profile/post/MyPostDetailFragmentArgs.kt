/*
 * Packs the single postId argument into a Bundle and reads it back; toBundle and fromBundle share
 * the "postId" key, and a Bundle without that key yields 0L.
 */
package com.zalnetra.social.ui.main.profile.post

import android.os.Bundle
import androidx.navigation.NavArgs

data class MyPostDetailFragmentArgs(
    val postId: Long = 0L
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("postId", this.postId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyPostDetailFragmentArgs {
            // The class loader is set before reading so the Bundle can unpack its values with this
            // class's loader.
            bundle.setClassLoader(MyPostDetailFragmentArgs::class.java.classLoader)
            val __postId : Long
            if (bundle.containsKey("postId")) {
                __postId = bundle.getLong("postId")
            } else {
                // Matches the constructor default, so fromBundle(Bundle()) equals
                // MyPostDetailFragmentArgs().
                __postId = 0L
            }
            return MyPostDetailFragmentArgs(__postId)
        }
    }
}
