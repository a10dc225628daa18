package com.zalnetra.social.core

import android.content.Context
import android.os.PowerManager
import org.koin.core.context.GlobalContext

/** The application context that the app gave Koin (androidContext) at start. */
fun getAppContext(): Context = GlobalContext.get().get()

/** Keeps the CPU running: returns wakeLock when it is still held, else a new partial wake lock, acquired. */
fun acquirePartialWakeLock(context: Context, wakeLock: PowerManager.WakeLock?, tag: String): PowerManager.WakeLock {
    if (wakeLock != null && wakeLock.isHeld) return wakeLock
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).apply { acquire() }
}

fun safeRelease(wakeLock: PowerManager.WakeLock?) {
    if (wakeLock != null && wakeLock.isHeld) wakeLock.release()
}
