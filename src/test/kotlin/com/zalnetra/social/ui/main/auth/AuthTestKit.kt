/*
 * Shared helpers for the auth tests. waitUntil pumps the main looper in 100 ms steps until a
 * condition holds; screen and await find the fragment on top of the auth navigation host, and v,
 * text, type and tap reach its views by id. dialogTitle reads the single-button dialog shown under
 * the tag "default_stack". Accounts creates users and checks logins by posting straight to
 * StubServer with its own OkHttp client, apart from the app's client.
 */
package com.zalnetra.social.ui.main.auth

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper (and its clock) until [cond] holds; network and Room answer on other threads. */
fun waitUntil(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
    // The deadline is wall-clock time, while the looper's clock is moved separately below.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Advances the paused looper clock by 100 ms and runs everything due, which is how delayed
        // posts and results handed back from other threads reach the screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        // The last toast goes into the failure message, since many screens report their errors as
        // toasts.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
        // Each turn sleeps only 20 ms of real time but moves the looper 100 ms, so looper time
        // runs ahead of wall time, roughly five to one.
        Thread.sleep(20)
    }
}

/**
 * Only usable on an activity holding auth_nav_host; the primary navigation fragment of the host's
 * child manager is the screen currently shown.
 */
fun FragmentActivity.screen(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/**
 * Requires a created view as well as the right type, because v() goes through requireView and
 * would throw on a fragment without one.
 */
inline fun <reified F : Fragment> FragmentActivity.await(): F {
    waitUntil(F::class.java.simpleName) { screen() is F && screen()!!.view != null }
    return screen() as F
}

fun Fragment.v(id: Int): View = requireView().findViewById(id)
fun Fragment.text(id: Int): String = (v(id) as TextView).text.toString()
/**
 * Sets the text directly, which fires the field's text watchers but sends no key events.
 */
fun Fragment.type(id: Int, text: String) { (v(id) as TextView).text = text }
/**
 * performClick runs the click listener synchronously; anything the listener hands to other threads
 * still needs waitUntil.
 */
fun Fragment.tap(id: Int) { v(id).performClick() }

/** Title of the single-button dialog the screens show under the tag "default_stack". */
fun FragmentActivity.dialogTitle(): String? =
    (supportFragmentManager.findFragmentByTag("default_stack") as? DialogFragment)
        ?.view?.findViewById<TextView>(R.id.tv_title_single)?.text?.toString()

/** Accounts made straight on the server stand-in, as another device would. */
object Accounts {
    private val http = OkHttpClient()

    // Returns only the HTTP status; use closes the response and its body is never read.
    fun call(path: String, body: RequestBody): Int =
        http.newCall(Request.Builder().url(StubServer.url + path).post(body).build()).execute().use { it.code }

    fun json(s: String) = s.toRequestBody("application/json".toMediaType())

    // Notes the previous code for the receiver, runs send, and waits for a non-null code different
    // from it; a send that makes no new code ends in a timeout.
    fun newCode(receiver: String, send: () -> Unit): String {
        val old = StubServer.lastCode(receiver)
        send()
        waitUntil("code for $receiver") { StubServer.lastCode(receiver).let { it != null && it != old } }
        return StubServer.lastCode(receiver)!!
    }

    // The code is generated and checked for the number before the registration form is posted.
    fun phoneUser(phone: String, password: String) {
        val code = newCode(phone) { call("/api/auth/codes/generate", json("""{"receiver":"$phone"}""")) }
        call("/api/auth/codes/check", json("""{"receiver":"$phone","code":"$code"}"""))
        register(FormBody.Builder().add("phoneNumber", phone), password)
    }

    fun emailUser(email: String, password: String) = register(FormBody.Builder().add("email", email), password)

    private fun register(form: FormBody.Builder, password: String) {
        // The username is made unique from System.nanoTime, so repeated calls do not collide.
        val code = call("/api/auth/users/register", form.add("password", password).add("username", "u" + System.nanoTime()).build())
        // check throws IllegalStateException carrying the status when registration does not return
        // 200.
        check(code == 200) { "register: $code" }
    }

    // The field name chooses the login kind, "phoneNumber" or "email", and the status is returned
    // for a 200 assertion.
    fun login(field: String, value: String, password: String): Int =
        call("/api/auth/login", json("""{"$field":"$value","password":"$password"}"""))
}
