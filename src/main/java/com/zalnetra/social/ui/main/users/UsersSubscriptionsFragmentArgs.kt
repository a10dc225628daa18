/*
 * Moves this screen's one navigation argument, userId, into and out of a Bundle; fromBundle falls
 * back to 0 when the key is absent, matching the constructor default.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle
import androidx.navigation.NavArgs

data class UsersSubscriptionsFragmentArgs(
    val userId: Long = 0L
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UsersSubscriptionsFragmentArgs {
            bundle.classLoader = UsersSubscriptionsFragmentArgs::class.java.classLoader
            val __userId : Long
            if (bundle.containsKey("userId")) {
                __userId = bundle.getLong("userId")
            } else {
                __userId = 0L
            }
            return UsersSubscriptionsFragmentArgs(__userId
            )
        }
    }

    fun toBundle(): Bundle {
        val __result = Bundle()
        // toBundle always writes the key, so a value of 0 survives a round trip as an explicit
        // entry.
        __result.putLong("userId", this.userId)
        return __result
    }
}
