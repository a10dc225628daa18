/*
 * Runs a block on the UI thread of a held context, either at once or after a coroutine delay. It
 * logs and prints any exception the block throws, so the exception does not propagate to the
 * caller. Both methods do nothing when the context is null.
 */
package com.zalnetra.social.ui.main.addPost

import android.content.Context
import android.util.Log

import kotlinx.coroutines.delay

import org.jetbrains.anko.runOnUiThread

//Android specific
class RunOnUiThread(var context: Context?) {
    fun safely(dothis: () -> Unit) {
        context?.runOnUiThread {
            try {
                dothis()
            } catch (e: Exception) {
                Log.e("runonui - ${context!!.javaClass.canonicalName}", e.toString())
                e.printStackTrace()
            }
        }
    }

    suspend fun safelyWithDelay(dothis: () -> Unit, delay: Long) {
        // Returning before the delay keeps a caller without a context from suspending; the context
        // is checked again afterwards because the var may be cleared while waiting.
        if (context == null) return
        delay(delay)
        context?.runOnUiThread {
            try {
                dothis()
            } catch (e: Exception) {
                Log.e("runonui - ${context!!.javaClass.canonicalName}", e.toString())
                e.printStackTrace()
            }
        }
    }


}
