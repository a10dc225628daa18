/*
 * Runs the profile tab's journeys in MainActivity under Robolectric, each test making fresh
 * accounts through Api with nanoTime-based emails, names or phones, then starting signed in and
 * stepping through screens. Server state is read back through Api calls, and StubServer.lastCode
 * returns the latest verification code sent to an address or number. Tests that rotate call
 * started.recreate and fetch the new activity, because the old instance is gone. The global Koin
 * context is stopped after each test, so no instance carries over to the next.
 */
package com.zalnetra.social.ui.main.profile

import android.Manifest.permission.*
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.extraview.hideableEditText.ExpandableEditText
import com.zalnetra.extraview.hideableEditText.HideableEditText
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.extraview.wheelPicker.pickers.WheelDatePicker
import com.zalnetra.social.ui.main.addPost.TestMedia
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.ui.main.auth.general.RecoverInProfilePasswordFragment
import com.zalnetra.social.ui.main.auth.verification.*
import com.zalnetra.social.ui.main.profile.change.ProfileSecretPickerFragment
import com.zalnetra.social.ui.main.profile.edit.ProfileEditFragment
import com.zalnetra.social.ui.main.profile.likedPosts.*
import com.zalnetra.social.ui.main.profile.post.*
import com.zalnetra.social.ui.main.profile.secretAccount.*
import com.zalnetra.social.ui.main.profile.settings.SettingsFragment
import com.zalnetra.social.ui.main.profile.settings.accountSettings.*
import com.zalnetra.social.ui.main.profile.settings.chatRequests.ChatRequestSettingsFragment
import com.zalnetra.social.ui.main.profile.settings.emailSettings.EmailSettingsFragment
import com.zalnetra.social.ui.main.profile.settings.feedback.FeedbackFragment
import com.zalnetra.social.ui.main.profile.settings.localeSettings.LocaleSettingsFragment
import com.zalnetra.social.ui.main.profile.settings.pushSettings.PushSettingsFragment
import com.zalnetra.social.ui.main.profile.subscribers.MySubscribersFragment
import com.zalnetra.social.ui.main.profile.subscriptions.MySubscriptionsFragment
import com.zalnetra.social.ui.secondary.dialogs.DatePickerDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryCameraFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryHostFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryMediaFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.security.SecurePreferences
import org.json.JSONArray
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Profile jobs from the app's start (signed in, profile tab) against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * Started once for the class; the unique addresses keep the tests' accounts apart on the
     * shared server.
     */
    companion object { @BeforeClass @JvmStatic fun server() { StubServer.start() } }
    @After fun end() = stopKoin()

    @Test fun myProfileHeaderCountersGridSheetAndSubscriptions() {
        // System.nanoTime makes the email unique, and the name gets up to five digits from
        // nanoTime % 100000.
        val me = Api.user(email = "me${System.nanoTime()}@x.io", name = "pme" + System.nanoTime() % 100000)
        val other = Api.user(email = "o${System.nanoTime()}@x.io")
        // The other user's profile id comes from that user's current-profile call and is used for
        // the subscribe calls below.
        val otherId = JSONObject(Api.call("/api/auth/profiles/my/current/profile", other, Api.json("{}"))).getLong("id")
        Api.call("/api/auth/profiles/update/profile", me, Api.json("""{"aboutMe":"my bio","name":"Me Myself"}"""), "PATCH")
        Api.post(me, "first post")
        // Each follows the other, so subscriber and subscription counters are both 1, and with one
        // post every header counter reads "1".
        Api.call("/api/subscription/subscribe/${Api.me(me).getLong("id")}", other, Api.json("{}"))
        Api.call("/api/subscription/subscribe/$otherId", me, Api.json("{}"))
        val a = startSignedIn(me)
        val p = a.await<ProfileFragment>()
        waitUntil("header and counters") { p.text(R.id.tv_bio) == "my bio" && p.text(R.id.tv_sub_count) == "1" && p.text(R.id.tv_subs_count) == "1" && p.text(R.id.tv_pub_count) == "1" }
        assertEquals("Me Myself", p.text(R.id.tv_profile_name))
        assertEquals(Api.me(me).getString("username"), p.text(R.id.tv_title_single))
        // Two items: the add tile plus the single post.
        waitUntil("grid: add tile and the post") { (p.v(R.id.rv_posts) as RecyclerView).adapter!!.itemCount == 2 }
        p.menu(R.id.navigation_settings)
        waitUntil("sheet") { a.dialog()?.view != null }
        a.dialog()!!.requireView().findViewById<View>(R.id.ll_likes).performClick()
        a.await<LikedPostsFragment>().requireActivity().onBackPressed()
        a.await<ProfileFragment>().menu(R.id.navigation_settings)
        waitUntil("sheet") { a.dialog()?.view?.findViewById<View>(R.id.ll_settings) != null }
        a.dialog()!!.requireView().findViewById<View>(R.id.ll_settings).performClick()
        a.await<SettingsFragment>().requireActivity().onBackPressed()
        a.await<ProfileFragment>().tap(R.id.ll_sub)
        val subs = a.await<MySubscribersFragment>()
        val rv = subs.v(R.id.rv_subscribers) as RecyclerView
        waitUntil("subscriber row") { rv.findViewHolderForAdapterPosition(0) != null }
        // The button starts checked because the user already follows this subscriber back;
        // clicking it must empty the user's subscriptions list on the server.
        val b = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CompoundButton>(R.id.btn_subscribers_subscribe)
        assertTrue(b.isChecked)
        b.performClick()
        waitUntil("unfollowed on the server") { JSONArray(Api.call("/api/subscription/info/get-my-subscriptions?page=0&size=20", me)).length() == 0 }
        a.onBackPressed()
        // Follows again through the API so the subscriptions screen has a row whose button can
        // unfollow once more.
        Api.call("/api/subscription/subscribe/$otherId", me, Api.json("{}"))
        a.await<ProfileFragment>().tap(R.id.ll_subs)
        val rv2 = a.await<MySubscriptionsFragment>().v(R.id.rv_subscriptions) as RecyclerView
        waitUntil("subscription row") { rv2.findViewHolderForAdapterPosition(0) != null }
        rv2.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rb_subscribe_like).performClick()
        waitUntil("unfollowed again") { JSONArray(Api.call("/api/subscription/info/get-my-subscriptions?page=0&size=20", me)).length() == 0 }
    }

    /**
     * Opens the settings sheet, waits for its settings entry, taps it, and returns the screen;
     * await's type comes from the return type.
     */
    private fun settings(a: com.zalnetra.social.ui.main.MainActivity): SettingsFragment {
        a.await<ProfileFragment>().menu(R.id.navigation_settings)
        waitUntil("sheet") { a.dialog()?.view?.findViewById<View>(R.id.ll_settings) != null }
        a.dialog()!!.requireView().findViewById<View>(R.id.ll_settings).performClick()
        return a.await()
    }
    /**
     * Both row overloads find a row by its string resource text; they differ only in which
     * RecyclerView they search.
     */
    private fun SettingsFragment.row(id: Int) = (v(R.id.rv_settings) as RecyclerView).tapRow(getString(id))
    private fun AccountSettingsFragment.row(id: Int) = (v(R.id.rv_settings_top) as RecyclerView).tapRow(getString(id))
    /**
     * code!! fails the test right here when no code was recorded.
     */
    private fun pin(f: androidx.fragment.app.Fragment, code: String?) { f.type(R.id.et_pin, code!!); f.tap(R.id.btn_next) }

    @Test fun editProfileAndAccountSettings() {
        // nanoTime % 10_000_000 is padded to seven digits, so a remainder of 42 gives
        // "15550000042", eleven digits in all.
        val phone = "1555" + (System.nanoTime() % 10_000_000).toString().padStart(7, '0')
        val me = Api.user(phone = phone)
        var a = startSignedIn(me)
        a.await<ProfileFragment>().menu(R.id.navigation_edit)
        val e = a.await<ProfileEditFragment>()
        // Waits for the loaded username, so the edits below are not made before the profile's
        // values are put in.
        waitUntil("profile loaded") { e.v(R.id.edt_username).let { it as HideableEditText }.getDefaultText().isNotEmpty() }
        val name = "ed" + System.nanoTime() % 1_000_000
        (e.v(R.id.edt_username) as HideableEditText).setDefaultText(name)
        (e.v(R.id.edt_name) as HideableEditText).setDefaultText("Edited Name")
        (e.v(R.id.edt_bio) as ExpandableEditText).setText("edited bio")
        e.menu(R.id.action_done)
        waitUntil("saved") { Api.me(me).optString("aboutMe") == "edited bio" }
        assertEquals(name, Api.me(me).getString("username"))
        assertEquals("Edited Name", Api.me(me).getString("name"))
        a.answer(R.id.tv_confirm)
        settings(a).row(R.string.account_settings)
        val acc = a.await<AccountSettingsFragment>()
        // Account settings counts as loaded once all seven rows are present.
        waitUntil("rows") { (acc.v(R.id.rv_settings_top) as RecyclerView).adapter!!.itemCount == 7 }
        acc.row(R.string.name)
        val n = a.await<AccountEditNameFragment>()
        n.type(R.id.et_name, "Account Name")
        // The done action is tapped on every check until the server holds the new name.
        waitUntil("done shown") { n.menu(R.id.action_done); Api.me(me).optString("name") == "Account Name" }
        a.answer(R.id.tv_confirm)
        a.await<AccountSettingsFragment>().row(R.string.email)
        val em = a.await<AccountEditEmailFragment>()
        var mail = "m${System.nanoTime()}@x.io"
        em.type(R.id.et_email, "not-an-email")
        // A malformed address must show the validation error on the layout.
        waitUntil("invalid e-mail") { (em.v(R.id.tl_email_layout) as TextInputLayout).error == em.getString(R.string.email_validation_error) }
        em.type(R.id.et_email, mail)
        // || short-circuits: once a code exists the wait ends; until then run taps done and yields
        // false, so done is retried until the code is sent.
        waitUntil("code sent") { StubServer.lastCode(mail) != null || run { em.menu(R.id.action_done); false } }
        val ev = a.await<EmailUpdateVerificationFragment>()
        // Picks a code that always differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        pin(ev, if (StubServer.lastCode(mail) == "000000") "111111" else "000000")
        waitUntil("wrong code refused") { ShadowToast.getTextOfLatestToast() == ev.getString(R.string.receiver_not_found) }
        pin(ev, StubServer.lastCode(mail))
        waitUntil("e-mail saved") { Api.me(me).getJSONObject("user").optString("email") == mail }
        a.answer(R.id.tv_confirm)
        a.await<AccountEditEmailFragment>().requireActivity().onBackPressed()
        // changed right after, in the same session: a code to the address just added, then one to the new address
        val added = mail
        mail = "n${System.nanoTime()}@x.io"
        a.await<AccountSettingsFragment>().row(R.string.email)
        val ch = a.await<AccountEditEmailFragment>()
        // The added address's last code is captured before the change, so the wait below can tell
        // a fresh code from the old one.
        val addedCode = StubServer.lastCode(added)
        ch.type(R.id.et_email, mail)
        // Changing an address already set sends the first code to that address, then a second to
        // the new one.
        waitUntil("code to the added address") { StubServer.lastCode(added) != addedCode || run { ch.menu(R.id.action_done); false } }
        pin(a.await<EmailUpdateVerificationFragment>(), StubServer.lastCode(added))
        waitUntil("code to the new address") { StubServer.lastCode(mail) != null }
        pin(a.await<EmailUpdateVerificationFragment>(), StubServer.lastCode(mail))
        waitUntil("e-mail changed") { Api.me(me).getJSONObject("user").optString("email") == mail }
        a.answer(R.id.tv_confirm)
        a.await<AccountEditEmailFragment>().requireActivity().onBackPressed()
        a.await<AccountSettingsFragment>().row(R.string.phone_number)
        val ph = a.await<AccountEditPhoneFragment>()
        // The new number keeps the old one's last seven digits under another prefix.
        val newPhone = "1666" + phone.takeLast(7)
        // Both country-code fields are cleared, and a wrong current number is tried first; its
        // dialog is dismissed before the real number is typed.
        ph.type(R.id.et_phone_code, ""); ph.type(R.id.et_new_phone_code, "")
        ph.type(R.id.et_phone_number, "19999999999"); ph.type(R.id.et_new_phone_number, newPhone)
        ph.tap(R.id.btn_next)
        a.answer(R.id.tv_confirm)
        ph.type(R.id.et_phone_number, phone)
        ph.tap(R.id.btn_next)
        // Captured before confirming, so the wait at 391 sees the code this step sends.
        val oldCode = StubServer.lastCode(phone)
        a.await<AccountEditPhoneConfirmFragment>().tap(R.id.btn_next)
        val pv = a.await<PhoneUpdateVerificationFragment>()
        waitUntil("code to the old number") { StubServer.lastCode(phone) != oldCode }
        pin(pv, StubServer.lastCode(phone))
        waitUntil("code to the new number") { StubServer.lastCode(newPhone) != null }
        pin(pv, StubServer.lastCode(newPhone))
        waitUntil("phone saved") { Api.me(me).getJSONObject("user").optString("phoneNumber") == newPhone }
        a.answer(R.id.tv_confirm)
        a.await<AccountSettingsFragment>().row(R.string.change_password)
        val pw = a.await<AccountEditPassFragment>()
        pw.type(R.id.et_current_pass, "short"); pw.tap(R.id.btn_next)
        // Checked at once, with no wait: "short" is rejected on the spot.
        assertEquals(pw.getString(R.string.password_length_error), (pw.v(R.id.tl_cur_pass_layout) as TextInputLayout).error)
        pw.type(R.id.et_current_pass, "password1"); pw.type(R.id.et_new_pass, "password2"); pw.type(R.id.et_new_pass_rpt, "password2")
        pw.tap(R.id.btn_next)
        // Logs in with the changed address, so both the e-mail and the password changes are
        // confirmed.
        waitUntil("password changed") { Api.login(mail, "password2") }
        a.answer(R.id.tv_confirm)
        a.await<AccountSettingsFragment>().row(R.string.change_password)
        val fp = a.await<AccountEditPassFragment>()
        fp.tap(R.id.btn_forget_pass)
        a.answer(R.id.tv_email)
        // Chooses e-mail recovery, then waits both for the code and for the verification screen.
        waitUntil("recovery code") { StubServer.lastCode(mail) != null && a.screen() is RecoverInProfileEmailVerificationFragment }
        pin(a.screen()!!, StubServer.lastCode(mail))
        a.await<RecoverInProfilePasswordFragment>()
        started.recreate(); a = started.get()   // turned: the recreated screen keeps the checked code
        val rp = a.await<RecoverInProfilePasswordFragment>()
        // Mismatched passwords must show the compare error as a toast, and nothing is sent until
        // they match.
        rp.type(R.id.et_pass, "password3"); rp.type(R.id.et_confirm_pass, "password4"); rp.tap(R.id.btn_next)
        assertEquals(rp.getString(R.string.password_compare_error), ShadowToast.getTextOfLatestToast())
        rp.type(R.id.et_confirm_pass, "password3"); rp.tap(R.id.btn_next)
        waitUntil("new password works") { Api.login(mail, "password3") }
        a.answer(R.id.tv_confirm)
        a.await<AccountEditPassFragment>()
    }

    @Test fun secretProfileCreateSwitchBackAndInfoScreens() {
        val me = Api.user(email = "s${System.nanoTime()}@x.io")
        // The main username is kept to confirm the switch back at the end.
        val main = Api.me(me).getString("username")
        Api.avatar(me)   // the secret profile, made without a picture, must not show this one
        val a = startSignedIn(me)
        // Opens the picker from the title and chooses the secret entry, landing on the passcode
        // screen; used both to try a code and to switch back.
        fun pass(): SecretAccountPassFragment {
            a.await<ProfileFragment>().tap(R.id.tv_title_single)
            a.await<ProfileSecretPickerFragment>().tap(R.id.cl_intent_secret)
            return a.await()
        }
        // Reads the session token from SecurePreferences; !! fails if it is missing.
        fun token() = SecurePreferences.getStringValue(app, "user_session", "")!!
        val p = pass()
        "1234".forEach { p.onNumPressed(it - '0') }
        waitUntil("refused") { p.text(R.id.et_pin).isEmpty() && !p.isLoading() }
        // A refused code clears the field and leaves the session token as the main account's.
        assertEquals(me, token())
        p.tap(R.id.tv_register)
        val on = a.await<SecretAccountOnBoardingFragment>()
        on.tap(R.id.tv_about)
        a.await<SecretAccountAboutPassCodeFragment>().tap(R.id.btn_confirm)
        a.await<SecretAccountOnBoardingFragment>().tap(R.id.btn_confirm)
        val reg = a.await<SecretAccountRegisterFragment>()   // no photo: it is optional
        val secret = "sec" + System.nanoTime() % 1_000_000
        reg.type(R.id.et_username, secret)
        pause(1500)
        reg.tap(R.id.btn_next)
        val pol = a.await<SecretAccountPolicyFragment>()
        // Confirm stays disabled until both checkboxes are checked.
        assertTrue(!pol.v(R.id.btn_confirm).isEnabled)
        (pol.v(R.id.cb_license) as CompoundButton).isChecked = true; (pol.v(R.id.cb_year_validation) as CompoundButton).isChecked = true
        pol.tap(R.id.btn_confirm)
        val rp = a.await<SecretAccountRegisterPassFragment>()
        "77777777".forEach { rp.onNumPressed(it - '0') }
        // The session token changes once the eight-digit registration passcode is accepted.
        waitUntil("bought") { token() != me }
        assertEquals(secret, Api.me(token()).getString("username"))
        a.answer(R.id.tv_confirm)
        a.await<ProfileFragment>()
        waitUntil("number dialog") { a.dialog() is SecretAccountNumberNotifyFragment && a.dialog()!!.view != null }
        // The dialog shows the account's innerPhoneNumber with a leading "+".
        assertEquals("+" + Api.me(token()).getString("innerPhoneNumber"), a.dialog()!!.requireView().findViewById<TextView>(R.id.tv_phone_number).text.toString())
        waitUntil("the avatar placeholder in the header") { showsNoAvatar((a.screen() as ProfileFragment).v(R.id.iv_avatar)) }
        a.answer(R.id.tv_about)
        a.await<SecretAccountAboutNumberFragment>().tap(R.id.btn_confirm)
        val back = pass()
        "7777".forEach { back.onNumPressed(it - '0') }
        // Entering the passcode on the picker path again must restore the main account's session.
        waitUntil("main again") { Api.me(token()).getString("username") == main }
        a.await<ProfileFragment>()
    }

    @Test fun myPostDetailLikeCommentEditDelete() {
        val me = Api.user(email = "p${System.nanoTime()}@x.io")
        val id = Api.post(me, "post text")
        val a = startSignedIn(me)
        val grid = a.await<ProfileFragment>().v(R.id.rv_posts) as RecyclerView
        // Position 1 is the post, because position 0 holds the add tile.
        waitUntil("post cell") { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_root).performClick()
        val d = a.await<MyPostDetailFragment>()
        waitUntil("post shown") { d.text(R.id.tv_post_text) == "post text" }
        assertTrue(d.v(R.id.cb_detail_like).isShown && d.v(R.id.et_comment_field).getGlobalVisibleRect(android.graphics.Rect()))
        (d.v(R.id.cb_detail_like) as CompoundButton).isChecked = true
        waitUntil("liked") { JSONObject(Api.call("/api/post/$id", me)).getBoolean("isLikedByUser") }
        (d.v(R.id.cb_detail_like) as CompoundButton).isChecked = false
        waitUntil("unliked") { !JSONObject(Api.call("/api/post/$id", me)).getBoolean("isLikedByUser") }
        // The post button is tapped once with the field empty, before the text is typed.
        d.tap(R.id.ib_comment_post)
        d.type(R.id.et_comment_field, "nice")
        d.tap(R.id.ib_comment_post)
        // Matches the quoted string in the raw JSON of the comments list.
        waitUntil("commented") { Api.call("/api/post/comments?postId=$id&page=0&size=50", me).contains("\"nice\"") }
        // Menu item 0 opens the edit screen; at 495, item 1 leads to deletion.
        d.tap(R.id.iv_arrow_next); popupItem(0)
        val e = a.await<MyPostEditFragment>()
        waitUntil("text loaded") { e.text(R.id.et_post_edt) == "post text" }
        // An empty save is attempted before the real one; the server must end with the edited
        // text.
        e.type(R.id.et_post_edt, ""); e.menu(R.id.action_done)
        e.type(R.id.et_post_edt, "edited text"); e.menu(R.id.action_done)
        waitUntil("edited") { JSONObject(Api.call("/api/post/$id", me)).getString("postText") == "edited text" }
        a.answer(R.id.tv_confirm)
        val d2 = a.await<MyPostDetailFragment>()
        // Waits for the arrow's click listener as the sign that the detail has bound its post
        // again.
        waitUntil("post shown") { d2.v(R.id.iv_arrow_next).hasOnClickListeners() }
        d2.tap(R.id.iv_arrow_next); popupItem(1)
        a.answer(R.id.tv_positive)
        // Deleting the only post leaves an empty content array.
        waitUntil("deleted") { JSONObject(Api.call("/api/post/get-my-posts?page=0&size=20", me)).getJSONArray("content").length() == 0 }
        a.await<ProfileFragment>()
    }

    @Test fun likedPostsDetailAndLikers() {
        val other = Api.user(email = "l${System.nanoTime()}@x.io")
        val id = Api.post(other, "liked one")
        val me = Api.user(email = "m${System.nanoTime()}@x.io")
        // The user likes the other account's post through the API before starting, so the liked
        // list has one cell.
        Api.call("/api/post/like/$id", me, Api.json("{}"))
        val a = startSignedIn(me)
        a.await<ProfileFragment>().menu(R.id.navigation_settings)
        a.answer(R.id.ll_likes)
        val rv = a.await<LikedPostsFragment>().v(R.id.rv_posts) as RecyclerView
        waitUntil("liked cell") { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_mask).performClick()
        val d = a.await<LikedPostDetailFragment>()
        waitUntil("post shown") { d.text(R.id.tv_post_text) == "liked one" }
        // the stored liked posts change meanwhile: the post is bound again, in one layout
        val box = d.v(R.id.fl_news_container) as ViewGroup
        val dao = GlobalContext.get().get<SocialDatabase>().likedPostDao()
        // Clearing the text first means the wait below passes only after a fresh bind.
        d.type(R.id.tv_post_text, "")
        // Inserting a copy of the stored row under a new id changes the DAO's contents.
        dao.insert(dao.getAll().first().copy(id = Long.MAX_VALUE))
        waitUntil("the post bound again") { d.text(R.id.tv_post_text) == "liked one" }
        assertEquals(1, box.childCount)
        d.tap(R.id.iv_arrow_next); popupItem(0)
        val likers = a.await<LikedPostLikesFragment>().v(R.id.rv_post_likes) as RecyclerView
        // The likers list must include the user's own username.
        waitUntil("me among the likers") { likers.findViewHolderForAdapterPosition(0)?.itemView?.let { Api.me(me).getString("username") in texts(it) } == true }
    }

    @Test fun settingsShareScreensFeedbackAndLogOut() {
        val me = Api.user(email = "f${System.nanoTime()}@x.io")
        val a = startSignedIn(me)
        val st = settings(a)
        st.row(R.string.share_with_link)
        // Sharing starts a chooser intent, not a screen inside the app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).nextStartedActivity.action)
        // Each triple holds a settings row, the screen it must open and the strings that screen
        // must show, and back is pressed after each.
        for ((row, screen, shown) in listOf(Triple(R.string.push_notifications, PushSettingsFragment::class.java, listOf(R.string.turn_state_notification, R.string.chat_messages, R.string.mentions)),
                Triple(R.string.email_notifications, EmailSettingsFragment::class.java, listOf(R.string.turn_state_email)),
                Triple(R.string.chat_requests, ChatRequestSettingsFragment::class.java, listOf(R.string.turn_state_chat, R.string.chat_setting_set_state_description)),
                Triple(R.string.language, LocaleSettingsFragment::class.java, listOf(R.string.coming_soon)))) {
            a.await<SettingsFragment>().row(row)
            waitUntil(screen.simpleName) { screen.isInstance(a.screen()) && a.screen()!!.view?.let { v -> shown.all { a.getString(it) in texts(v) } } == true }
            a.onBackPressed()
        }
        // another tab and back: the push settings view is made anew, with its three rows once
        a.await<SettingsFragment>().row(R.string.push_notifications)
        // The view is kept so the wait at 547 can require a different instance.
        val first = a.await<PushSettingsFragment>().view
        val bar = a.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.mainBottomBar)
        bar.selectedItemId = R.id.main_news_nav_graph
        waitUntil("the news tab") { a.screen() !is PushSettingsFragment }
        bar.selectedItemId = R.id.main_profile_nav_graph
        waitUntil("push settings again") { (a.screen() as? PushSettingsFragment)?.view.let { it != null && it !== first } }
        // After the rebuild, the list must still hold exactly three rows.
        assertEquals(3, ((a.screen() as PushSettingsFragment).v(R.id.rv_settings) as RecyclerView).adapter!!.itemCount)
        a.onBackPressed()
        a.await<SettingsFragment>().row(R.string.feedback)
        val fb = a.await<FeedbackFragment>()
        // Sending with nothing typed must put the error on the layout before anything is sent.
        fb.tap(R.id.btn_send)
        assertEquals(fb.getString(R.string.enter_feedback), (fb.v(R.id.tl_feedback_layout) as TextInputLayout).error)
        fb.type(R.id.et_feedback, "works well"); (fb.v(R.id.cb_reply_email) as CompoundButton).isChecked = true
        fb.tap(R.id.btn_send)
        a.answer(R.id.tv_confirm)
        a.await<SettingsFragment>().row(R.string.log_out)
        a.answer(R.id.tv_positive)
        // Logging out starts AuthActivity and removes the stored session key.
        waitUntil("auth screen") { shadowOf(a).nextStartedActivity?.component?.className == AuthActivity::class.java.name }
        assertTrue(!SecurePreferences.contains(app, "user_session"))
    }

    @Test fun avatarFromTheGalleryAndBackgroundFromTheCameraOfThePhotoPicker() {
        // A fresh media directory and an empty row list serve one test picture through the
        // TestMedia provider.
        TestMedia.rows.clear(); TestMedia.dir = java.io.File(app.cacheDir, "media").apply { mkdirs() }
        Robolectric.setupContentProvider(TestMedia::class.java, "media")
        // A new ARGB_8888 bitmap's pixels are all zero, and JPEG stores no alpha, so the picture
        // is black, which blackAtCentre checks later.
        val jpg = java.io.File(TestMedia.dir, "face.jpg").apply { outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        TestMedia.add(jpg, 1)
        // Granted up front, so the gallery and camera pages get the storage, camera and audio
        // permissions they need.
        shadowOf(app as Application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO)
        val me = Api.user(email = "a${System.nanoTime()}@x.io")
        var a = startSignedIn(me)
        a.await<ProfileFragment>().tap(R.id.iv_avatar_add)
        a.await<GalleryHostFragment>()
        started.recreate(); a = started.get()   // turned: the restored gallery page still hands its pick on
        // The gallery list is looked up again on each use, because the activity and its fragments
        // are new after the recreate.
        val rv = { a.await<GalleryHostFragment>().childFragmentManager.fragments.filterIsInstance<GalleryMediaFragment>().last { it.view != null }.v(R.id.rv_gallery) as RecyclerView }
        waitUntil("gallery cell") { rv().findViewHolderForAdapterPosition(0) != null }
        rv().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_mask).performClick()
        a.await<ProfileFragment>()
        waitUntil("avatar saved") { !Api.me(me).isNull("image") }
        waitUntil("the picked avatar in the header") { blackAtCentre(a.await<ProfileFragment>().v(R.id.iv_avatar)) }
        a.await<ProfileFragment>().tap(R.id.iv_profile_bg)
        a.await<GalleryHostFragment>().tap(R.id.tv_photo)
        val cam = { a.await<GalleryHostFragment>().childFragmentManager.fragments.filterIsInstance<GalleryCameraFragment>().lastOrNull { it.view?.isShown == true } }
        waitUntil("camera page") { cam() != null }
        // Collects files ending in "socialImage.jpg" from the external media dirs and the files
        // dir; the difference from before must be exactly one new shot.
        val shots = { (app.externalMediaDirs.toList() + app.filesDir).flatMap { d -> d.walk().filter { it.name.endsWith("socialImage.jpg") }.toList() } }
        val before = shots()
        cam()!!.tap(R.id.camera_btn)
        a.await<ProfileFragment>()
        waitUntil("background saved") { !Api.me(me).isNull("backgroundImage") }
        // The uploaded background's fileSize must equal the new shot's length on disk.
        assertEquals((shots() - before).single().length(), Api.me(me).getJSONObject("backgroundImage").getLong("fileSize"))
        a.await<ProfileFragment>().tap(R.id.iv_profile_bg)   // a second background, the black photo from the gallery
        a.await<GalleryHostFragment>()
        waitUntil("gallery cell") { rv().findViewHolderForAdapterPosition(0) != null }
        rv().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.v_mask).performClick()
        val p = a.await<ProfileFragment>()
        waitUntil("the second background in the header") { blackAtCentre(p.v(R.id.iv_profile_bg)) }
    }

    @Test fun birthDateThroughTheDateDialogThenLogOutFromAccountSettings() {
        val me = Api.user(email = "b${System.nanoTime()}@x.io")
        Api.call("/api/auth/profiles/update/profile", me, Api.json("""{"name":"Born","bornAt":"1990-05-15T00:00:00"}"""), "PATCH")
        val a = startSignedIn(me)
        settings(a).row(R.string.account_settings)
        a.await<AccountSettingsFragment>().row(R.string.age)
        val age = a.await<AccountEditAgeFragment>()
        // The age screen starts with the seeded birth date in the app's display form.
        waitUntil("stored date") { age.text(R.id.tv_new_age) == DateUtil.convertServerToUserDate("1990-05-15T00:00:00") }
        age.tap(R.id.tv_new_age)
        waitUntil("date dialog") { (a.dialog() as? DatePickerDialogFragment)?.view?.isShown == true }
        val wp = a.dialog()!!.requireView().findViewById<WheelDatePicker>(R.id.wp_date)
        val years = wp.getChildAt(2)
        // The touch below needs a laid-out wheel, so it waits for a non-zero height.
        waitUntil("wheel laid out") { years.height > 0 }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // a tap on the top row turns the year wheel back
            // Touches at x = the wheel's centre and y = 1, a DOWN then an UP event.
            years.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, years.width / 2f, 1f, 0))
        // Robolectric draws no frames: drawing the picker here lets the wheel settle on the tapped row
        val frame = android.graphics.Canvas(Bitmap.createBitmap(wp.width, wp.height, Bitmap.Config.ARGB_8888))
        // Passes once the year is before the current one and the shown text differs from the
        // seeded date.
        waitUntil("year picked") { wp.draw(frame); wp.year < java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) && age.text(R.id.tv_new_age) != DateUtil.convertServerToUserDate("1990-05-15T00:00:00") }
        // dateStrings gives the display text and the server value for the wheel's date; the first
        // must be on screen and the second must be saved.
        val (shown, server) = WheelDatePicker.dateStrings(wp.year, wp.month, wp.selectedDay)
        assertEquals(shown, age.text(R.id.tv_new_age))
        a.dialog()!!.dismiss()
        age.menu(R.id.action_done)
        waitUntil("saved") { Api.me(me).optString("bornAt") == server }
        a.answer(R.id.tv_confirm)
        val acc = a.await<AccountSettingsFragment>()
        val rv = acc.v(R.id.rv_settings_top) as RecyclerView
        waitUntil("the new date in its row") { rv.adapter!!.itemCount == 7 && DateUtil.convertServerToUserDate(server) in texts(rv) }
        // Each of the seven rows is scrolled into view and bound before its texts are collected,
        // so off-screen rows are included.
        val rows = (0 until 7).flatMap { i -> rv.scrollToPosition(i); waitUntil("row $i") { rv.findViewHolderForAdapterPosition(i) != null }; texts(rv.findViewHolderForAdapterPosition(i)!!.itemView) }
        assertTrue(acc.getString(R.string.delete_my_account) in rows)
        acc.row(R.string.log_out)
        a.answer(R.id.tv_positive)
        waitUntil("auth screen") { shadowOf(a).nextStartedActivity?.component?.className == AuthActivity::class.java.name }
        assertTrue(!SecurePreferences.contains(app, "user_session"))
    }
}
