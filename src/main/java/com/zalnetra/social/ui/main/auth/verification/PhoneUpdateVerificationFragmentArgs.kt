/*
 * Wraps the isAdd flag for the phone verification destination, converting it to and from a Bundle
 * under the "isAdd" key.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class PhoneUpdateVerificationFragmentArgs(
    val isAdd: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isAdd", this.isAdd)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhoneUpdateVerificationFragmentArgs {
            bundle.classLoader = PhoneUpdateVerificationFragmentArgs::class.java.classLoader
            // When the Bundle lacks "isAdd", the flag falls back to false, the same as the
            // constructor default.
            return PhoneUpdateVerificationFragmentArgs(
                isAdd = if (bundle.containsKey("isAdd")) bundle.getBoolean("isAdd") else false
            )
        }
    }
}
