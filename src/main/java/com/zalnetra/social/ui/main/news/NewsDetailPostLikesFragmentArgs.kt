/*
 * Holds the post-likes screen's single navigation argument and turns it into and out of a Bundle
 * under "postId", the same key the fragment reads.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsDetailPostLikesFragmentArgs(
  val postId: Long = 0L
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("postId", this.postId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsDetailPostLikesFragmentArgs {
      bundle.setClassLoader(NewsDetailPostLikesFragmentArgs::class.java.classLoader)
      val __postId : Long
      // A missing key gives 0L, the same as the constructor default.
      if (bundle.containsKey("postId")) {
        __postId = bundle.getLong("postId")
      } else {
        __postId = 0L
      }
      return NewsDetailPostLikesFragmentArgs(__postId)
    }
  }
}
