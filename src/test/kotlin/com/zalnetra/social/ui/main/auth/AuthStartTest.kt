/*
 * Checks where SplashScreenActivity sends the user and how OnBoardingActivity pages through to the
 * auth screen. The splash check runs three times in one test, changing stored state between runs:
 * the is_first_launch flag in the app's shared preferences, then a user_session token in
 * SecurePreferences. The onboarding test ends by checking that its start button clears that same
 * is_first_launch flag and starts AuthActivity.
 */
package com.zalnetra.social.ui.main.auth

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.zalnetra.social.R
import com.zalnetra.social.ui.SplashScreenActivity
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.auth.general.OnBoardingActivity
import com.zalnetra.social.utils.security.SecurePreferences
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1 start routing and J2 the onboarding pages. */
@RunWith(RobolectricTestRunner::class)
class AuthStartTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The file name has to be the one the app reads, since the test writes is_first_launch here
     * and expects the splash screen to act on it.
     */
    private val prefs = app.getSharedPreferences("com.zalnetra.social.SharedPreferences", Context.MODE_PRIVATE)

    @After fun tearDown() { stopKoin() }

    /**
     * The splash must still be open right after setup, so its redirect is deferred; the helper
     * then waits for it to finish and returns the class name of the activity it started.
     */
    private fun splashLeadsTo(): String? {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertFalse(splash.isFinishing)
        waitUntil("splash redirect") { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    /**
     * The order matters: an empty store goes to onboarding, a cleared first-launch flag goes to
     * auth, and the flag plus a stored token goes to the main screen.
     */
    @Test fun splashRoutesByFirstLaunchAndToken() {
        assertEquals(OnBoardingActivity::class.java.name, splashLeadsTo())
        prefs.edit().putBoolean("is_first_launch", false).commit()
        assertEquals(AuthActivity::class.java.name, splashLeadsTo())
        SecurePreferences.setValue(app, "user_session", "token-1")
        assertEquals(MainActivity::class.java.name, splashLeadsTo())
    }

    /**
     * Next moves one page forward; the register link jumps to the last page, index 4, where the
     * start button shows and next is hidden.
     */
    @Test fun onboardingPagesThenStart() {
        val a = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.vp_on_boarding)
        a.findViewById<View>(R.id.btn_next).performClick()
        assertEquals(1, pager.currentItem)
        a.findViewById<View>(R.id.tv_register).performClick()
        // Waited for rather than asserted, because the jump and the button change may finish on
        // later looper turns.
        waitUntil("last page") { pager.currentItem == 4 && a.findViewById<View>(R.id.btn_start).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_next).visibility)
        a.findViewById<View>(R.id.btn_start).performClick()
        // Start clears the flag, so a later splash would route to auth instead of onboarding.
        assertFalse(prefs.getBoolean("is_first_launch", true))
        assertEquals(AuthActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }
}
