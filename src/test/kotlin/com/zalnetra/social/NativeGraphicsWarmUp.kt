package com.zalnetra.social

import android.graphics.BitmapFactory
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.io.File
import java.io.FileInputStream

/**
 * Test host set-up (Robolectric 4.18.1, native graphics): before each test, one decode through a file
 * descriptor on the main thread. Robolectric's native runtime fills its JNI class table on the first such
 * decode; when that is Glide's, on a background thread, it runs with the main thread's JNIEnv and now and
 * then aborts the test JVM ("JniConstants: Class not found: java/nio/...").
 */
class NativeGraphicsWarmUp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        DefaultNativeRuntimeLoader.injectAndLoad()
        val empty = File.createTempFile("warm-up", ".img").apply { deleteOnExit() }
        FileInputStream(empty).use { BitmapFactory.decodeFileDescriptor(it.fd) }
    }
}
