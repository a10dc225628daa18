/*
 * Boots the app's launcher activity under Robolectric with native graphics and follows each
 * activity that finishes itself to the one it started, until one stays. It then idles two more
 * seconds and prints the activity and the nav host's primary fragment. It also prints the visible
 * texts and draws the window into a PNG. run is the shared clock: it moves the main looper on in
 * 100 ms steps and stops early once its condition holds. main sets the server property from its
 * first argument, runs start through JUnit and exits 1 on failure.
 */
package com.zalnetra.social

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: runs the app from the manifest's launcher activity under Robolectric against a running
 * stubs/server (-Dsocial.server=http://127.0.0.1:PORT), follows the redirects the screens make on their own,
 * prints the screen shown and its visible texts, and saves a PNG (-Drun.png, default target/screen.png).
 * Not a test (no *Test name): `mvn -q -o test -Dtest=RunApp -Dsocial.server=...`, or main() with the address.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    /**
     * The 10 ms sleep gives other threads wall-clock time to post their results before the next
     * step. For example, run(3000) takes at most 30 steps.
     */
    private fun run(ms: Long, done: () -> Boolean = { false }): Boolean {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (!v.isShown) return
        // Blank text falls back to the hint, shown in brackets, so empty inputs still appear in
        // the list.
        if (v is TextView) (v.text?.takeIf { it.isNotBlank() } ?: v.hint?.takeIf { it.isNotBlank() }?.let { "[$it]" })
            ?.let { out += it.toString().trim() }
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    @Suppress("UNCHECKED_CAST")
    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        println("server: ${BuildConfig.BASE_URL}")
        var activity: Activity
        while (true) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            println("started: ${activity.javaClass.simpleName}")
            // An activity still running after 3 s is taken as the screen. One that finished hands
            // over to the intent it started, and the loop ends if it started none.
            if (!run(3000) { activity.isFinishing }) break
            intent = shadowOf(activity).nextStartedActivity ?: break
        }
        run(2000)
        val screen = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<NavHostFragment>()?.firstOrNull()?.childFragmentManager?.primaryNavigationFragment
        println("screen shown: ${activity.javaClass.simpleName}" + (screen?.let { " / ${it.javaClass.simpleName}" } ?: ""))
        val root = activity.window.decorView
        println("visible texts: " + mutableListOf<String>().also { texts(root, it) }.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("run.png") ?: "target/screen.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png (${bitmap.width}x${bitmap.height})")
        // Stopping Koin lets a later run in the same JVM start it again.
        stopKoin()
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty("social.server", it) }
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
