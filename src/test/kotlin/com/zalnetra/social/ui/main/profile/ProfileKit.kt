package com.zalnetra.social.ui.main.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.*
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.ui.main.*
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.security.SecurePreferences
import java.time.Duration
import okhttp3.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [cond] holds (network and Room answer on other threads). */
fun waitUntil(what: String, ms: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (runCatching(cond).getOrDefault(false)) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

val app: Context get() = ApplicationProvider.getApplicationContext()

/** The controller of the last [startSignedIn], to turn the screen with. */
lateinit var started: org.robolectric.android.controller.ActivityController<MainActivity>

/** The app's start, signed in with [token], on the profile tab. */
fun startSignedIn(token: String): MainActivity {
    SecurePreferences.setValue(app, "user_session", token)
    val a = Robolectric.buildActivity(MainActivity::class.java).also { started = it }.setup().get()
    a.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_profile_nav_graph
    a.await<ProfileFragment>()
    return a
}

fun FragmentActivity.screen(): Fragment? = (supportFragmentManager.primaryNavigationFragment as? NavHostFragment)
    ?.childFragmentManager?.let { it.primaryNavigationFragment ?: it.fragments.lastOrNull() }
    ?.let { f -> f.childFragmentManager.fragments.lastOrNull { it !is DialogFragment && it.view != null && !isPage(it) } ?: f }

/** A pager's page (its view in a RecyclerView item) is a part of its screen, not a screen. */
private fun isPage(f: Fragment) = f.view?.parent?.parent is androidx.recyclerview.widget.RecyclerView

inline fun <reified F : Fragment> FragmentActivity.await(): F {
    waitUntil(F::class.java.simpleName) { (screen() as? F)?.view != null }
    return screen() as F
}

fun FragmentActivity.dialog(): DialogFragment? = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
/** Taps [id] in the dialog shown now (tv_positive, tv_negative or tv_confirm). */
fun FragmentActivity.answer(id: Int) {
    val d = { supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.view?.findViewById<View>(id)?.isShown == true } }
    waitUntil("dialog") { d() != null }
    d()!!.requireView().findViewById<View>(id).performClick()
}

fun Fragment.v(id: Int): View = requireView().findViewById(id)
fun Fragment.text(id: Int): String = (v(id) as TextView).text.toString()
fun Fragment.type(id: Int, s: String) { (v(id) as TextView).text = s }
fun Fragment.tap(id: Int) { v(id).performClick() }
fun Fragment.menu(id: Int) { (v(R.id.toolbar) as Toolbar).menu.performIdentifierAction(id, 0) }

fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the row of [rv] that shows [s]. */
fun RecyclerView.tapRow(s: String) {
    for (i in 0 until adapter!!.itemCount) {
        scrollToPosition(i)
        waitUntil("row $i") { findViewHolderForAdapterPosition(i) != null }
        val row = findViewHolderForAdapterPosition(i)!!.itemView
        if (s in texts(row)) { (row.findViewById(R.id.rl_centered) ?: row).performClick(); return }
    }
    throw AssertionError("no row $s")
}

/** Calls straight on the server stand-in, as another device or an earlier session would. */
object Api {
    private val http = OkHttpClient()
    fun call(path: String, token: String? = null, body: RequestBody? = null, method: String = if (body == null) "GET" else "POST"): String =
        http.newCall(Request.Builder().url(StubServer.url + path).method(method, body)
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()).execute()
            .use { r -> r.body!!.string().also { check(r.isSuccessful) { "$path: ${r.code} $it" } } }

    fun json(s: String) = s.toRequestBody("application/json".toMediaType())

    /** Registers a user with e-mail [email] (or phone [phone], verified) and returns its session token. */
    fun user(email: String? = null, phone: String? = null, name: String = "u" + System.nanoTime() % 1_000_000_000): String {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("password", "password1").addFormDataPart("username", name)
        email?.let { form.addFormDataPart("email", it) }
        phone?.let {
            call("/api/auth/codes/generate", body = json("""{"receiver":"$it"}"""))
            waitUntil("code") { StubServer.lastCode(it) != null }
            call("/api/auth/codes/check", body = json("""{"receiver":"$it","code":"${StubServer.lastCode(it)}"}"""))
            form.addFormDataPart("phoneNumber", it)
        }
        return JSONObject(call("/api/auth/users/register", body = form.build())).getString("token")
    }

    fun me(token: String): JSONObject =
        JSONObject(call("/api/auth/profiles/my/current/profile/full", token, json("{}"))).getJSONObject("data").getJSONObject("profile")

    /** A form whose one file part [name] is an 8x8 PNG of [color]. */
    private fun pngForm(name: String, color: Int = 0): RequestBody {
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name, png.toByteArray().toRequestBody("image/png".toMediaType())).build()
    }

    /** Posts [text] with one picture and returns the post's id. */
    fun post(token: String, text: String): Long {
        val file = JSONObject(call("/api/post/content/upload-file", token, pngForm("p.png"))).getString("id")
        return JSONObject(call("/api/post", token, json("""{"postText":"$text","contentList":[{"file":{"id":"$file"}}]}"""))).getLong("id")
    }

    /** Gives the profile of [token] a red avatar. */
    fun avatar(token: String) {
        call("/api/auth/profiles/update/image", token, pngForm("a.png", android.graphics.Color.RED))
    }
}

fun Api.login(email: String, password: String): Boolean =
    runCatching { call("/api/auth/login", body = json("""{"email":"$email","password":"$password"}""")) }.isSuccess

fun pause(ms: Long) = (System.currentTimeMillis() + ms).let { t -> waitUntil("pause") { System.currentTimeMillis() > t } }

/** Picks a photo as the shared photo picker does: into the activity's GalleryViewModel. */
fun pickPhoto(a: FragmentActivity) {
    val f = java.io.File(app.cacheDir, "pick.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    ViewModelProvider(a).get(GalleryViewModel::class.java).setPickedPhoto(MediaFile().apply { uri = Uri.fromFile(f); name = f.name })
}

/** Taps item [i] of the popup menu shown last. */
fun popupItem(i: Int) {
    waitUntil("popup") { shadowOf(app as android.app.Application).latestPopupWindow?.isShowing == true }
    val list = shadowOf(app as android.app.Application).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
    list.performItemClick(null, i, list.adapter.getItemId(i))
}

fun Fragment.isLoading() = !v(R.id.np).isEnabled

/** Whether [iv] shows the avatar placeholder (placeholder_avatar), as a profile without a picture does. */
fun showsNoAvatar(iv: View) = ((iv as android.widget.ImageView).drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
    ?.sameAs((androidx.core.content.ContextCompat.getDrawable(app, R.drawable.placeholder_avatar) as android.graphics.drawable.BitmapDrawable).bitmap) == true

/** Whether [v], as drawn, is black at its centre. */
fun blackAtCentre(v: View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(android.graphics.Canvas(it)) }
    .getPixel(v.width / 2, v.height / 2).let { android.graphics.Color.red(it) + android.graphics.Color.green(it) + android.graphics.Color.blue(it) < 24 }
