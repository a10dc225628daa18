/*
 * Carries the single isAdd flag between navigation destinations. It writes the flag into a Bundle
 * under the key "isAdd" and reads it back from there.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class EmailUpdateVerificationFragmentArgs(
    val isAdd: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isAdd", this.isAdd)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailUpdateVerificationFragmentArgs {
            bundle.classLoader = EmailUpdateVerificationFragmentArgs::class.java.classLoader
            // A missing key yields false, which matches the constructor default, so a destination
            // opened without arguments behaves as isAdd = false.
            return EmailUpdateVerificationFragmentArgs(
                isAdd = if (bundle.containsKey("isAdd")) bundle.getBoolean("isAdd") else false
            )
        }
    }
}
