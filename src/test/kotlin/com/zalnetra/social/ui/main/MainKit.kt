package com.zalnetra.social.ui.main

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zalnetra.social.StubServer
import com.zalnetra.social.ui.main.profile.v
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the main-screen tests share: stubs/server's REST as its users, and waiting on the app's screens.

private val http = OkHttpClient()

/** A call on the stand-in's REST as [token]'s user; the test fails unless it succeeds. */
fun rest(method: String, path: String, token: String?, json: String? = null, form: Map<String, String>? = null): JsonElement {
    val body = form?.let { f -> FormBody.Builder().apply { f.forEach { add(it.key, it.value) } }.build() }
        ?: json?.toRequestBody("application/json".toMediaType()) ?: if (method == "POST") FormBody.Builder().build() else null
    val req = Request.Builder().url(StubServer.url + "/" + path).method(method, body)
    token?.let { req.header("Authorization", "Bearer $it") }
    http.newCall(req.build()).execute().use { r ->
        val text = r.body!!.string()
        assertTrue("$path: ${r.code} $text", r.isSuccessful)
        return JsonParser.parseString(text.ifEmpty { "{}" })
    }
}

class User(val token: String, val id: Long, val name: String)

/** A new account on the stand-in. */
fun signUp(): User {
    val n = "u" + System.nanoTime().toString().takeLast(10)
    val r = rest("POST", "api/auth/users/register", null,
        form = mapOf("email" to "$n@mail.test", "password" to "password1", "username" to n)).asJsonObject
    return User(r["token"].asString, r["profile"].asJsonObject["id"].asLong, n)
}

/** A post of [u]'s with the uploaded files [files] (and an advertising survey of one option and a typed answer): its id. */
fun post(u: User, text: String, vararg files: String, survey: Boolean = false): Long = rest("POST", "api/post", u.token,
    """{"postText":"$text"${if (survey) ""","survey":{"text":"Like it?","answerList":[{"text":"Yes","points":"5","type":"OPTION"},{"text":"","type":"TEXT"}]}""" else ""}""" +
        ""","contentList":[${files.joinToString(",") { """{"content":"","file":{"id":"$it"}}""" }}]}""")
    .asJsonObject["id"].asLong

fun postOf(u: User, id: Long) = rest("GET", "api/post/$id", u.token).asJsonObject

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [cond] holds (network and Room answer on other threads); a throw counts as not yet. */
fun waitFor(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!runCatching(cond).getOrDefault(false)) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
    }
}

/** The screen the current tab's navigation host shows. */
fun FragmentActivity.tabScreen(): Fragment? =
    supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

inline fun <reified F : Fragment> FragmentActivity.waitScreen(): F {
    waitFor(F::class.java.simpleName) { (tabScreen() as? F)?.view != null }
    return tabScreen() as F
}

fun Fragment.rv(id: Int): RecyclerView = requireView().findViewById(id)
fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

/** Row [i] of the list [rv], scrolled into view. */
fun Fragment.row(rv: Int, i: Int): View {
    val r = v(rv) as RecyclerView
    waitFor("row $i") { r.scrollToPosition(i); r.findViewHolderForAdapterPosition(i) != null }
    return r.findViewHolderForAdapterPosition(i)!!.itemView
}
