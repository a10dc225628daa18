/*
 * Moves the screen's single argument, a user id under the "userId" key, into and out of a Bundle.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle
import androidx.navigation.NavArgs

data class UsersSubscribersFragmentArgs(
        val userId: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("userId", this.userId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UsersSubscribersFragmentArgs {
            bundle.classLoader = UsersSubscribersFragmentArgs::class.java.classLoader
            val __userId : Long
            // A missing key gives 0, the same default the fragment applies when it reads the
            // argument itself.
            if (bundle.containsKey("userId")) {
                __userId = bundle.getLong("userId")
            } else {
                __userId = 0
            }
            return UsersSubscribersFragmentArgs(__userId)
        }
    }
}
