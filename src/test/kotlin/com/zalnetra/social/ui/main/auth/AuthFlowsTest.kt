/*
 * Drives AuthActivity under Robolectric through the phone and e-mail sign-in, sign-up and
 * password-recovery flows, the country-code picker and the VPN switch, with StubServer answering
 * over HTTP. Each test builds a fresh AuthActivity, finds the current screen with await, fills
 * fields with type and presses buttons with tap. Between steps it blocks on waitUntil, because
 * network and database answers arrive on other threads and are delivered through the main looper.
 * Accounts seeds users straight on the server before a flow and afterwards checks, by a login call
 * that must return 200, that the flow changed the server. setUp starts StubServer and clears the
 * toast record before each test, and tearDown stops the global Koin context the app started.
 */
package com.zalnetra.social.ui.main.auth

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.auth.email.ConfirmEmailFragment
import com.zalnetra.social.ui.main.auth.email.SignInWithEmailFragment
import com.zalnetra.social.ui.main.auth.email.SignUpWithEmailFragment
import com.zalnetra.social.ui.main.auth.general.PolicyFragment
import com.zalnetra.social.ui.main.auth.phone.LoginWithPassFragment
import com.zalnetra.social.ui.main.auth.phone.PhoneEnterFragment
import com.zalnetra.social.ui.main.auth.phone.PhoneMaskFragment
import com.zalnetra.social.ui.main.auth.phone.ProfileRegisterFragment
import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthEmailVerificationFragment
import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthPhoneVerificationFragment
import com.zalnetra.social.ui.secondary.PolicyReadActivity
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.security.SecurePreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.zalnetra.social.ui.main.auth.email.RecoverPasswordFragment as EmailRecoverPassword
import com.zalnetra.social.ui.main.auth.email.RegisterPasswordFragment as EmailRegisterPassword
import com.zalnetra.social.ui.main.auth.phone.RecoverPasswordFragment as PhoneRecoverPassword
import com.zalnetra.social.ui.main.auth.phone.RegisterPasswordFragment as PhoneRegisterPassword

/** J3-J12 from the auth host, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowsTest {
    /**
     * Application context, used both to resolve string resources and to look up the stored session
     * in SecurePreferences.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Resolves a string resource, so assertions compare against the same localized text the
     * screens put on screen.
     */
    private fun s(id: Int) = app.getString(id)
    /**
     * setup() takes the activity through create, start and resume to a visible state, so every
     * call returns a separate, fully started AuthActivity.
     */
    private fun auth() = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    /**
     * Waits on the wall clock while waitUntil keeps pumping the main looper, so work the screen
     * posted with a delay gets to run before the next tap; pause(1500) gives at least 1.5 s of
     * real time.
     */
    private fun pause(ms: Long) = (System.currentTimeMillis() + ms).let { t -> waitUntil("pause") { System.currentTimeMillis() > t } }
    /**
     * Waits rather than asserting at once, because these toasts come only after a server answer,
     * unlike the local length check asserted directly in phoneSignInWithPassword.
     */
    private fun toastIs(text: String) = waitUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Checks three things a successful sign-in or sign-up must do: the auth activity finishes, the
     * activity it started is MainActivity, and a session is stored under "user_session".
     */
    private fun AuthActivity.wentToMain() {
        waitUntil("main screen") { isFinishing }
        // nextStartedActivity takes the intent off the shadow's queue, so the started activity can
        // be checked only once per start.
        assertEquals(MainActivity::class.java.name, shadowOf(this).nextStartedActivity.component?.className)
        assertTrue(SecurePreferences.contains(app, "user_session"))
    }
    /**
     * Supplies an avatar without the gallery screens: an 8x8 PNG written into the cache directory
     * and set as the picked photo on the GalleryViewModel scoped to this activity.
     */
    private fun AuthActivity.pickAvatar() {
        val f = File(app.cacheDir, "ava.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        ViewModelProvider(this).get(GalleryViewModel::class.java).setPickedPhoto(MediaFile().apply { uri = Uri.fromFile(f); name = f.name })
    }
    /**
     * Both boxes are ticked before next, since the policy screen's next button starts disabled
     * (emailSignUpThroughPolicy asserts that); a successful registration must then land on the
     * main screen.
     */
    private fun AuthActivity.agreeAndRegister() {
        val policy = await<PolicyFragment>()
        (policy.v(R.id.cb_license) as CompoundButton).isChecked = true
        (policy.v(R.id.cb_year_validation) as CompoundButton).isChecked = true
        policy.tap(R.id.btn_next)
        wentToMain()
    }
    /**
     * For a number that already has an account, next leads to the password screen; an unknown
     * number leads to ProfileRegisterFragment instead. The number is typed without the leading 1
     * the account was made with, which the screen's country code supplies.
     */
    private fun AuthActivity.phoneToPassword(number: String): LoginWithPassFragment {
        val enter = await<PhoneEnterFragment>()
        enter.type(R.id.et_phone_number, number)
        enter.tap(R.id.btn_next)
        // The fragment type of await is inferred from the declared return type,
        // LoginWithPassFragment.
        return await()
    }

    /**
     * The server must run before any activity is built, and clearing ShadowToast keeps a toast
     * from an earlier test from satisfying a toast check.
     */
    @Before fun setUp() { StubServer.start(); ShadowToast.reset() }
    @After fun tearDown() { stopKoin() }

    /**
     * Opens the country picker from the phone screen, waits until the server's list has replaced
     * the bundled one, picks Germany, then checks the lookup the other way: typing a code fills in
     * the matching country name.
     */
    @Test fun countryCodePickAndLookup() {
        val a = auth()
        a.await<PhoneEnterFragment>().tap(R.id.tl_country_layout)
        val rv = a.await<PhoneMaskFragment>().v(R.id.rv_country_masks) as RecyclerView
        // 8 countries from the server under 6 letter heads (the bundled masks.json shows first)
        waitUntil("server countries") { rv.adapter?.itemCount == 14 && rv.childCount > 3 }
        // Only rows the RecyclerView has laid out are searched, which is why the wait above also
        // requires more than three attached children.
        val germany = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name)?.text == "Germany" }
        germany.findViewById<View>(R.id.rl_country_phone_pick).performClick()
        val enter = a.await<PhoneEnterFragment>()
        waitUntil("picked") { enter.text(R.id.et_pin) == "Germany" }
        assertEquals("49", enter.text(R.id.et_phone_code))
        // Setting the code text runs the reverse lookup at once, so the France assertion needs no
        // wait.
        enter.type(R.id.et_phone_code, "33")
        assertEquals("France", enter.text(R.id.et_pin))
    }

    /**
     * Walks through each failure before the success: an empty number shows an inline error, a
     * five-character password fails locally with a toast, a wrong password fails at the server,
     * and the right one signs in.
     */
    @Test fun phoneSignInWithPassword() {
        Accounts.phoneUser("15550100", "password1")
        val a = auth()
        val enter = a.await<PhoneEnterFragment>()
        enter.tap(R.id.btn_next)
        // The empty-number error is shown synchronously by the tap, without a server round trip.
        assertEquals(View.VISIBLE, enter.v(R.id.tv_field_error).visibility)
        val login = a.phoneToPassword("5550100")
        login.type(R.id.et_pass, "short")
        login.tap(R.id.btn_next)
        assertEquals(s(R.string.password_length_error), ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_pass, "wrongpass1")
        login.tap(R.id.btn_next)
        toastIs("Wrong login or password")
        login.type(R.id.et_pass, "password1")
        login.tap(R.id.btn_next)
        a.wentToMain()
    }

    /**
     * An unknown number registers: a code is sent, the profile screen refuses next with neither
     * username nor avatar, then accepts both; mismatched passwords keep the password screen,
     * matching ones lead to the policy.
     */
    @Test fun phoneRegistrationSendsCodeProfileAndPassword() {
        val a = auth()
        val enter = a.await<PhoneEnterFragment>()
        enter.type(R.id.et_phone_number, "5550200")
        enter.tap(R.id.btn_next)
        val profile = a.await<ProfileRegisterFragment>()
        // The code is checked at StubServer, not in the app, to know the app's send request
        // reached the server before going on.
        waitUntil("code sent") { StubServer.lastCode("15550200") != null }
        profile.tap(R.id.btn_next)
        assertEquals(ProfileRegisterFragment::class.java, a.screen()!!.javaClass)
        a.pickAvatar()
        profile.type(R.id.et_username, "phone_user_6")
        // Lets the screen finish handling the typed username before next is pressed.
        pause(1500)
        profile.tap(R.id.btn_next)
        val pass = a.await<PhoneRegisterPassword>()
        pass.type(R.id.et_pass, "password1")
        pass.type(R.id.et_confirm_pass, "password2")
        pass.tap(R.id.btn_next)
        assertEquals(PhoneRegisterPassword::class.java, a.screen()!!.javaClass)
        pass.type(R.id.et_confirm_pass, "password1")
        pass.tap(R.id.btn_next)
        a.agreeAndRegister()
        // The new account is proven by logging in at the server with the full number, including
        // the country code the app added.
        assertEquals(200, Accounts.login("phoneNumber", "15550200", "password1"))
    }

    /**
     * E-mail sign-in: an empty address gets an error on tap, an unknown address is rejected as it
     * is typed, a known one clears the error, a short password gets an inline error and a wrong
     * one gets the single-button error dialog.
     */
    @Test fun emailSignInWith401Dialog() {
        Accounts.emailUser("ann@example.com", "password1")
        val a = auth()
        a.await<PhoneEnterFragment>().tap(R.id.tv_sign_in)
        val sign = a.await<SignInWithEmailFragment>()
        val email = sign.v(R.id.tl_email_layout) as TextInputLayout
        sign.tap(R.id.btn_next)
        assertEquals(s(R.string.enter_email), email.error)
        sign.type(R.id.et_email, "nobody@example.com")
        // No tap here: the address is checked against the server while it is typed, so the test
        // waits for the answer.
        waitUntil("unknown e-mail") { email.error == s(R.string.such_email_not_exists) }
        sign.type(R.id.et_email, "ann@example.com")
        waitUntil("known e-mail") { !email.isErrorEnabled }
        sign.type(R.id.et_pass, "short")
        sign.tap(R.id.btn_next)
        // Unlike the phone screen, which uses a toast, this screen shows the short-password error
        // on the password field's layout.
        assertEquals(s(R.string.password_length_error_short), (sign.v(R.id.ll_pass) as TextInputLayout).error)
        sign.type(R.id.et_pass, "wrongpass1")
        sign.tap(R.id.btn_next)
        waitUntil("auth error dialog") { a.dialogTitle() == s(R.string.login_fields_entered_incorrect) }
        // The dialog is closed with its confirm button before retyping, so the next attempt is not
        // made under an open dialog.
        a.supportFragmentManager.findFragmentByTag("default_stack")!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        sign.type(R.id.et_pass, "password1")
        sign.tap(R.id.btn_next)
        a.wentToMain()
    }

    /** Without an avatar (it is optional; the phone sign-up above picks one). */
    @Test fun emailSignUpThroughPolicy() {
        // The licence link is checked on the way: it starts PolicyReadActivity, which the test
        // builds itself from the captured intent and waits on until its web view has loaded a URL.
        val a = auth()
        a.await<PhoneEnterFragment>().tap(R.id.tv_sign_up)
        val up = a.await<SignUpWithEmailFragment>()
        up.type(R.id.et_username, "bob_7")
        up.type(R.id.et_email, "bob@example.com")
        pause(1500)
        up.tap(R.id.btn_next)
        val pass = a.await<EmailRegisterPassword>()
        pass.type(R.id.et_pass, "password1")
        pass.type(R.id.et_confirm_pass, "password1")
        pass.tap(R.id.btn_next)
        val policy = a.await<PolicyFragment>()
        assertTrue(!policy.v(R.id.btn_next).isEnabled)
        // J12: the licence link opens the policy reader, a web view on the policy document
        policy.tap(R.id.tv_license)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(PolicyReadActivity::class.java.name, intent.component?.className)
        // Robolectric only records started activities, so the reader is built here from the
        // recorded intent to see what it loads.
        val reader = Robolectric.buildActivity(PolicyReadActivity::class.java, intent).setup().get()
        waitUntil("policy page") { reader.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        a.agreeAndRegister()
        assertEquals(200, Accounts.login("email", "bob@example.com", "password1"))
    }

    /**
     * Phone recovery: newCode wraps the forget tap, so the code it returns is the one this tap
     * caused and not the one made when the account was created.
     */
    @Test fun forgotPasswordByPhone() {
        Accounts.phoneUser("15550300", "password1")
        val a = auth()
        val login = a.phoneToPassword("5550300")
        val code = Accounts.newCode("15550300") { login.tap(R.id.tv_forget_pass) }
        val verify = a.await<RecoverInAuthPhoneVerificationFragment>()
        verify.type(R.id.et_pin, "12")
        verify.tap(R.id.btn_next)
        // Two digits fail locally with a toast, checked at once.
        assertEquals(s(R.string.enter_verification_code), ShadowToast.getTextOfLatestToast())
        // A six-digit code certain to differ from the real one: "999999" becomes "000000", and
        // "012345" becomes "012346"; the server rejects it.
        verify.type(R.id.et_pin, ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        verify.tap(R.id.btn_next)
        toastIs(s(R.string.receiver_not_found))
        verify.type(R.id.et_pin, code)
        verify.tap(R.id.btn_next)
        val recover = a.await<PhoneRecoverPassword>()
        recover.type(R.id.et_pass, "newpass12")
        recover.type(R.id.et_confirm_pass, "newpass12")
        recover.tap(R.id.btn_next)
        // Success shows a dialog titled password_recovered_relogin, and the server must then
        // accept the new password.
        waitUntil("recovered dialog") { a.dialogTitle() == s(R.string.password_recovered_relogin) }
        assertEquals(200, Accounts.login("phoneNumber", "15550300", "newpass12"))
    }

    /**
     * E-mail recovery runs from the sign-in screen's forget link through ConfirmEmailFragment; the
     * code is taken from the server for the address, typed into the verification screen, and a new
     * password is set.
     */
    @Test fun forgotPasswordByEmail() {
        Accounts.emailUser("cat@example.com", "password1")
        val a = auth()
        a.await<PhoneEnterFragment>().tap(R.id.tv_sign_in)
        a.await<SignInWithEmailFragment>().tap(R.id.tv_forget_pass)
        val confirm = a.await<ConfirmEmailFragment>()
        confirm.type(R.id.et_email, "cat@example.com")
        pause(1500)
        // The code is read only after the next tap has made a new one for this address.
        val code = Accounts.newCode("cat@example.com") { confirm.tap(R.id.btn_next) }
        val verify = a.await<RecoverInAuthEmailVerificationFragment>()
        verify.type(R.id.et_pin, code)
        verify.tap(R.id.btn_next)
        val recover = a.await<EmailRecoverPassword>()
        recover.type(R.id.et_pass, "newpass12")
        recover.type(R.id.et_confirm_pass, "newpass12")
        recover.tap(R.id.btn_next)
        waitUntil("recovered dialog") { a.dialogTitle() == s(R.string.password_recovered_relogin) }
        assertEquals(200, Accounts.login("email", "cat@example.com", "newpass12"))
    }

    /**
     * Turning the VPN switch on shows a dialog, and confirming that dialog turns the switch back
     * off.
     */
    @Test fun vpnNotice() {
        val a = auth()
        val vpn = a.await<PhoneEnterFragment>().v(R.id.swh_vpn) as CompoundButton
        vpn.isChecked = true
        waitUntil("vpn dialog") { a.dialogTitle() == s(R.string.vpn_dialog_title) }
        a.supportFragmentManager.findFragmentByTag("default_stack")!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("switch off") { !vpn.isChecked }
    }
}
