/*
 * Stops the owning service when it receives a broadcast whose action equals that service's package
 * name. The service calls register when created and unregister when destroyed, because the
 * receiver is registered on the service's own context.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class PostPublishNotificationActionObserver(private val context: PostPublishService) : BroadcastReceiver() {

    companion object {
        private const val notificationActionSuffix = "postuploadservice.broadcast.notification.action"
        private const val uploadActionSuffix = ".postuploadservice.action.upload"
        private const val broadcastStatusActionSuffix = ".postuploadservice.broadcast.status"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // The action must match the same string used in the register filter, which is the package
        // name, or a suffix constant only when packageName is null; any other action is ignored.
        if (action != (this.context.packageName ?: broadcastStatusActionSuffix)) {
            return
        }
        stopUploadService()
    }

    fun stopUploadService() {
        context.stopSelf()
    }

    fun register() {
        val intentFilter = IntentFilter(context.packageName ?: notificationActionSuffix)
        context.registerReceiver(this, intentFilter)
    }

    fun unregister() {
        context.unregisterReceiver(this)
    }

}
