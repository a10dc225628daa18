/*
 * Holds the profile id that the profile posts screen receives, and converts it to and from a
 * Bundle under the key profileId.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import androidx.navigation.NavArgs

data class InterestsProfilePostsFragmentArgs(
  val profileId: Long = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("profileId", this.profileId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InterestsProfilePostsFragmentArgs {
      bundle.classLoader = InterestsProfilePostsFragmentArgs::class.java.classLoader
      val __profileId : Long
      // A missing key gives 0, the constructor's default, so an absent argument and an explicit 0
      // read the same.
      if (bundle.containsKey("profileId")) {
        __profileId = bundle.getLong("profileId")
      } else {
        __profileId = 0
      }
      return InterestsProfilePostsFragmentArgs(__profileId)
    }
  }
}
