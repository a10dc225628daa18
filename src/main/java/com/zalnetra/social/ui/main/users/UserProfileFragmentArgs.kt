/*
 * Carries the user profile screen's single userId argument. It writes the argument into a Bundle
 * under the "userId" key and reads it back from there.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle
import androidx.navigation.NavArgs

data class UserProfileFragmentArgs(
    val userId: Long = 0L
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("userId", this.userId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UserProfileFragmentArgs {
            bundle.classLoader = UserProfileFragmentArgs::class.java.classLoader
            val __userId : Long
            // A missing key gives 0L, the same as the constructor default, so an empty Bundle
            // yields userId 0.
            if (bundle.containsKey("userId")) {
                __userId = bundle.getLong("userId")
            } else {
                __userId = 0L
            }
            return UserProfileFragmentArgs(__userId)
        }
    }
}
