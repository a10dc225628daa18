/*
 * Robolectric tests that drive shared secondary screens directly, without the main activity: the
 * gallery host fragment, the policy reader activity, the full-screen video dialog, the options
 * dialog and the phone-mask adapter. Most tests borrow a bare AppCompatActivity from host() to
 * attach fragments and dialogs to. After each action they call idle() so that work posted to the
 * paused main looper runs before the next assertion. The policy test also fetches the loaded
 * document over HTTP and checks that it is a PDF.
 */
package com.zalnetra.social.ui.secondary

import android.Manifest
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalnetra.extraview.rotatelayout.RotateLayout
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.models.secondary.CountryPhoneCodeHead
import com.zalnetra.social.ui.adapter.secondary.PhoneMaskAdapter
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryHostFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.files.model.MediaFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shared photo picker, the policy reader, the full-screen video, the dialogs and the phone-mask list. */
@RunWith(RobolectricTestRunner::class)
class SecondaryScreensTest {
    /**
     * Starts the stub server once, before any test in the class, so that network calls made while
     * a test runs have a server to answer them.
     */
    companion object { @org.junit.BeforeClass @JvmStatic fun server() { com.zalnetra.social.StubServer.start() } }
    /**
     * Runs queued main-looper tasks, including delayed ones due within 400 ms of the fake clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * A bare activity whose only content is a FrameLayout with the nav_host_container id, so
     * fragments can be added to that container and dialogs shown from its fragment manager.
     */
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
        it.setTheme(R.style.AppTheme)
        it.setContentView(FrameLayout(it).apply { id = R.id.nav_host_container })
    }

    /**
     * The permissions are granted first, so the gallery hides its permissions panel
     * (cl_permissions), as the first assertion checks.
     */
    @Test fun galleryHostPicksAPhotoForTheScreenThatOpenedIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val act = host()
        val gallery = GalleryHostFragment()
        act.supportFragmentManager.beginTransaction().add(R.id.nav_host_container, gallery).commitNow(); idle()
        val v = gallery.requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.cl_permissions).visibility)
        // Tapping tv_photo moves the pager to page 1 and titles the toolbar "photo"; tapping
        // tv_media then sets the title back to "gallery".
        v.findViewById<View>(R.id.tv_photo).performClick(); idle()
        assertEquals(1, v.findViewById<ViewPager2>(R.id.vp_gallery_host).currentItem)
        assertEquals(act.getString(R.string.photo), v.findViewById<Toolbar>(R.id.toolbar).title)
        v.findViewById<View>(R.id.tv_media).performClick(); idle()
        assertEquals(act.getString(R.string.gallery), v.findViewById<Toolbar>(R.id.toolbar).title)
        val picked = MediaFile().apply { name = "a.png" }
        // The picked file has to reach the GalleryViewModel scoped to the activity, which Koin's
        // getViewModel reads back here.
        gallery.onGalleryPicked(picked); idle()
        assertEquals(picked, act.getViewModel<GalleryViewModel>().pickedPhoto.value)
    }

    @Test fun policyReaderLoadsThePolicyFromTheFilesHost() {
        val act = Robolectric.buildActivity(PolicyReadActivity::class.java).setup().get()
        idle()
        // The WebView URL must end with the files host plus assets/privacy.pdf. The text after
        // "url=" is the document link itself, so it can be fetched directly.
        val url = shadowOf(act.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url, url.endsWith("${BuildConfig.FILES_BASE_URL}assets/privacy.pdf"))
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url.substringAfter("url=")).build()).execute().use {
            // Parameters such as charset are cut off before the type is compared, and the body
            // must start with %PDF- and end with %%EOF once trailing whitespace is trimmed.
            assertEquals("application/pdf", it.body!!.contentType().toString().substringBefore(';'))
            val pdf = it.body!!.string()
            assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.trimEnd().endsWith("%%EOF"))
        }
    }

    @Test fun fullScreenVideoRotatesAndDialogsReportTheButton() {
        val act = host()
        val video = VideoFullScreenDialogFragment.newInstance("${BuildConfig.FILES_BASE_URL}files/none.mp4")
        video.show(act.supportFragmentManager, "video"); idle()
        val rotate = video.requireView().findViewById<RotateLayout>(R.id.cl_player)
        // Each tap on ib_screen toggles the RotateLayout's angle, first 0 to 90 and then back to
        // 0.
        video.requireView().findViewById<View>(R.id.ib_screen).performClick()
        assertEquals(90, rotate.angle)
        video.requireView().findViewById<View>(R.id.ib_screen).performClick()
        assertEquals(0, rotate.angle)
        video.dismiss(); idle()

        val answers = mutableListOf<Boolean>()
        // Each pair gives a dialog type and the button to tap. The positive button reports true,
        // the negative false and the single confirm button true, giving [true, false, true].
        for ((type, button) in listOf(OptionsDialogEnum.DOUBLE_BUTTON to R.id.tv_positive, OptionsDialogEnum.DOUBLE_BUTTON to R.id.tv_negative,
                OptionsDialogEnum.SINGLE_BUTTON to R.id.tv_confirm)) {
            val d = OptionsDialogFragment.newInstance("Title", "Text", type, "no", "yes")
            d.setSelector(object : OptionsDialogFragment.OptionsDialogSelector { override fun onClick(isPositiveClicked: Boolean) { answers += isPositiveClicked } })
            d.show(act.supportFragmentManager, "options"); idle()
            d.requireView().findViewById<View>(button).performClick(); idle()
        }
        assertEquals(listOf(true, false, true), answers)
    }

    @Test fun phoneMaskListShowsHeadsAndPicksAMask() {
        val act = host()
        // The letter head sits at index 0 and the country at index 1, so their view types are
        // expected to be 1 and 0 in that order.
        val items = arrayListOf<CountryPhoneCode>(CountryPhoneCodeHead().apply { letter = "G" },
            CountryPhoneCode().apply { countryName = "Germany"; phoneMask = "+49 ### ########" })
        var picked: CountryPhoneCode? = null
        val adapter = PhoneMaskAdapter(act, arrayListOf())
        adapter.setOnPhoneMaskPicked(object : PhoneMaskAdapter.OnPhoneMaskItemEvents { override fun onPhoneMaskPicked(countryPhoneCode: CountryPhoneCode) { picked = countryPhoneCode } })
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); this.adapter = adapter }
        act.findViewById<FrameLayout>(R.id.nav_host_container).addView(rv)
        adapter.putItems(items); idle()
        // An explicit measure and layout makes the RecyclerView create its view holders; without
        // it, findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals(listOf(1, 0), (0..1).map { adapter.getItemViewType(it) })
        assertEquals(items, adapter.getAdapterData())
        // Tapping the pick area of the country row must hand that row's item to the listener set
        // above.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_country_phone_pick).performClick(); idle()
        assertEquals("Germany", picked?.countryName)
    }
}
