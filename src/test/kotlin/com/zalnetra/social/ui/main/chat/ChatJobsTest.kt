/*
 * Runs chat jobs in MainActivity under Robolectric while other accounts act through StubServer's
 * REST API and through socket.io connections of their own. Before each test, two fresh accounts,
 * me and bob, are made, bob follows me, the app database is reset and TestContacts is registered
 * as the contacts provider. start then writes an account's token and id into UserRepository,
 * builds MainActivity and selects the chat tab. Peer gives another account a live socket that
 * records every event it hears, while chatList, muted, members and get read server state back for
 * assertions. settled, count and the Room queries keep each step in order while answers land on
 * network and background threads.
 */
package com.zalnetra.social.ui.main.chat

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.adapter.chats.ChatsAdapter
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.row
import com.zalnetra.social.ui.main.tabScreen
import com.zalnetra.social.ui.main.profile.v
import com.zalnetra.social.ui.main.waitFor
import com.zalnetra.social.ui.main.waitScreen
import com.zalnetra.social.ui.main.idle
import com.zalnetra.social.ui.secondary.gallery.GalleryHostFragment
import com.zalnetra.social.ui.main.chat.dialogs.DeleteSingleChatDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.ImageFullScreenDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.PickLocalesDialogFragment
import com.zalnetra.social.ui.main.chat.directChat.DirectChatFragment
import com.zalnetra.social.ui.main.chat.directChat.StartNewChatFragment
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatFragment
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupChatFragment
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupGroupFirstPageFragment
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupSecondPageFragment
import io.socket.client.IO
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import com.zalnetra.social.ui.adapter.chats.DirectMessagesAdapter
import com.zalnetra.social.ui.adapter.chats.GroupMessagesAdapter
import com.zalnetra.social.ui.main.chat.dialogs.DeleteGroupMessagesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.DeleteMessagesDialogFragment
import org.robolectric.shadows.ShadowToast
import com.zalnetra.social.utils.files.utils.FileUtils
import okhttp3.MultipartBody
import android.graphics.Bitmap
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentFilesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentViewModel
import com.zalnetra.social.utils.files.model.MediaFile
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.ui.main.chat.dialogs.RemoveFromGroupDialogFragment
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatAddMemberFragment
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatEdtFragment
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatInfoFragment
import com.zalnetra.social.ui.main.profile.popupItem
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import io.socket.client.Socket
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalnetra.social.ui.main.chat.directChat.DirectChatInfoFragment
import com.zalnetra.social.ui.main.profile.ProfileFragment
import com.zalnetra.social.ui.main.profile.answer
import com.zalnetra.social.ui.main.profile.dialog
import com.zalnetra.social.ui.main.profile.menu
import com.zalnetra.social.ui.main.profile.tapRow
import com.zalnetra.social.ui.main.profile.settings.SettingsFragment
import com.zalnetra.social.ui.main.users.UserProfileFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The phone's address book for a run: one contact a number in [numbers]. */
class TestContacts : ContentProvider() {
    /**
     * Shared by every query of the provider; tests clear the list before each run and add numbers
     * before start.
     */
    companion object { val numbers = ArrayList<String>() }
    override fun onCreate() = true
    /**
     * Two answers: for a URI whose path holds "phones", a cursor of contact_id and number,
     * otherwise a cursor of _id and display name. For numbers [x, y] that gives phone rows (0, x),
     * (1, y) and contact rows (0, c0), (1, c1), so ids join each number to its name.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        if (uri.path!!.contains("phones")) MatrixCursor(arrayOf("contact_id", "data1")).apply { numbers.forEachIndexed { i, n -> addRow(arrayOf("$i", n)) } }
        else MatrixCursor(arrayOf("_id", "display_name")).apply { numbers.indices.forEach { addRow(arrayOf("$it", "c$it")) } }
    /**
     * Type lookups and every write do nothing, as only queries are used.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Chat jobs from the app's start (signed in, chat tab) against stubs/server, with other accounts talking. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Holds what the registration answer gave: the session token and profile id, next to the
     * chosen name and phone.
     */
    class Account(val name: String, val phone: String, val token: String, val id: Long)

    private val http = OkHttpClient()
    /**
     * Counts accounts made in this JVM, so names made within the same millisecond still differ.
     */
    private companion object { val seq = java.util.concurrent.atomic.AtomicInteger() }
    private lateinit var me: Account
    private lateinit var bob: Account
    private lateinit var act: MainActivity
    private lateinit var ctl: org.robolectric.android.controller.ActivityController<MainActivity>

    /**
     * Posts a form to /api/path, adding a bearer header only when a token is given, and returns
     * the body text; the body must be present or !! throws.
     */
    private fun post(path: String, token: String?, vararg form: Pair<String, String>): String =
        http.newCall(Request.Builder().url(StubServer.url + "/api/" + path)
            .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()).execute().use { it.body!!.string() }

    /** A new account named [prefix] and a number no other run of this server has given. */
    private fun account(prefix: String): Account {
        // Prefix, then the last 8 digits of the millisecond clock, then 3 of the counter: at a
        // clock ending in 12345678 with counter 7, "me" becomes "me12345678007".
        val name = prefix + "%08d%03d".format(System.currentTimeMillis() % 100_000_000, seq.incrementAndGet() % 1000)
        // "7" followed by the nanosecond clock modulo 10^10, padded to ten digits, giving eleven
        // characters.
        val phone = "7" + (System.nanoTime() % 10_000_000_000L).toString().padStart(10, '0')
        post("auth/codes/generate", null, "receiver" to phone)
        // Polls StubServer for the number's code up to 200 times, 50 ms apart, about 10 s;
        // firstNotNullOfOrNull stops at the first code, and !! throws if none ever comes.
        post("auth/codes/check", null, "receiver" to phone, "code" to (1..200).firstNotNullOfOrNull { StubServer.lastCode(phone) ?: run { Thread.sleep(50); null } }!!)
        // The register answer carries the token and the profile with its id.
        val r = JSONObject(post("auth/users/register", null, "phoneNumber" to phone, "password" to "password1", "username" to name))
        return Account(name, phone, r.getString("token"), r.getJSONObject("profile").getLong("id"))
    }

    /** [who] follows [to], so [to] may start a direct chat with [who]. */
    private fun follow(who: Account, to: Account) = post("subscription/subscribe/${to.id}", who.token)
    /**
     * Returns the chat id from the JSON answer, for server-side checks later in a test.
     */
    private fun directChat(a: Account, b: Account) =
        JSONObject(post("chat/chats/create-or-retrieve/direct/chat", a.token, "companionProfileId" to "${b.id}")).getLong("id")

    /** [a] on another device: a socket on the chat namespace; what it hears lands in [heard] as "event payload". */
    private inner class Peer(a: Account) {
        // Socket callbacks run on the socket's own threads while the test thread reads, hence a
        // copy-on-write list.
        val heard = CopyOnWriteArrayList<String>()
        // The token travels in the query string of the chat URL; listeners are attached before
        // connect so no early event is missed.
        val s: Socket = IO.socket("${BuildConfig.BASE_SOCKET_CHAT_URL}?token=${a.token}").apply {
            // Each entry is the event name, a space, then its arguments joined with ", ", which
            // hears matches by prefix and substring.
            listOf("chat-message", "chat-list", "typing", "message-list").forEach { e -> on(e) { heard += "$e ${it.joinToString()}" } }
            connect()
        }
        // Matches any recorded entry, not only the latest, so the order of other events does not
        // matter.
        fun hears(event: String, text: String) = waitFor("$event $text") { heard.any { it.startsWith(event) && it.contains(text) } }
        // Sends as this account: chat id, text and a fresh random UUID per message.
        fun say(chat: Long, text: String) = s.emit("send-message", chat, text, "${java.util.UUID.randomUUID()}")
    }

    /**
     * Reads an account's chat list through a throwaway socket: it asks with get-chats, waits for
     * the first chat-list answer, disconnects and returns that answer as text.
     */
    private fun chatList(a: Account): String {
        val heard = CopyOnWriteArrayList<String>()
        val s = IO.socket("${BuildConfig.BASE_SOCKET_CHAT_URL}?token=${a.token}").apply { on("chat-list") { heard += it.joinToString() }; connect() }
        s.emit("get-chats")
        waitFor("chat list of ${a.name}") { heard.isNotEmpty() }
        s.disconnect()
        return heard[0]
    }


    /** Taps the row of [rv] whose name text is [name]. */
    private fun Fragment.tapContact(rv: Int, name: String) {
        val r = v(rv) as RecyclerView
        waitFor(name) { (0 until r.adapter!!.itemCount).any { i -> row(rv, i).findViewById<android.widget.TextView>(R.id.tv_profile_name).text == name } }
        val i = (0 until r.adapter!!.itemCount).first { row(rv, it).findViewById<android.widget.TextView>(R.id.tv_profile_name).text == name }
        row(rv, i).findViewById<View>(R.id.v_mask).performClick()
    }

    /**
     * Fills the message field and clicks send, the way a user would.
     */
    private fun Fragment.send(text: String) {
        (v(R.id.edt_message) as EditText).setText(text)
        v(R.id.iv_send).performClick()
    }

    /**
     * StubServer must run before accounts can be made, and bob follows me so me may open a direct
     * chat with him. The provider goes under the "com.android.contacts" authority, where the app's
     * contacts queries are sent.
     */
    @Before fun accounts() {
        StubServer.start()
        SocialDatabase.resetDb()   // a fresh process: the app opens this user's database, not one an earlier test left

        me = account("me"); bob = account("bob")
        follow(bob, me)
        TestContacts.numbers.clear()
        Robolectric.setupContentProvider(TestContacts::class.java, "com.android.contacts")
    }

    /** The app's start, signed in as [a], chat tab. */
    private fun start(a: Account = me): ChatsFragment {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(READ_CONTACTS, WRITE_CONTACTS)
        GlobalContext.get().get<UserRepository>().apply { userToken = a.token; userId = a.id }
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        act = ctl.get()
        act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_chat_nav_graph
        return act.waitScreen()
    }

    /** Opens the only chat of the list. */
    private fun open(chats: ChatsFragment) {
        waitFor("chat row") { chats.rows().itemCount == 1 }
        chats.row(R.id.rv_chats, 0).performClick()
    }

    /** Waits until the app's REST calls and the background writes of their results (doAsync) have been quiet a while. */
    private fun settled() {
        // The Call.Factory Koin hands the app is cast to OkHttpClient to reach its dispatcher, so
        // only calls through that client are watched.
        val calls = (GlobalContext.get().get<okhttp3.Call.Factory>() as OkHttpClient).dispatcher
        val writes = org.jetbrains.anko.BackgroundExecutor.executor as java.util.concurrent.ThreadPoolExecutor
        var quiet = 0
        waitFor("calls done") {
            if (calls.runningCallsCount() + calls.queuedCallsCount() + writes.activeCount + writes.queue.size == 0) ++quiet >= 3 else { quiet = 0; false }
        }
    }

    /**
     * Reads the first page of up to 20 chat profiles and takes the one entry for the account's own
     * profile id; single throws if there is none or more than one.
     */
    private fun muted(a: Account, chat: Long) = JSONObject(get("chat/chat-profiles/get-by-chat-id/$chat?page=0&size=20", a)).getJSONArray("content")
        .let { c -> (0 until c.length()).map { c.getJSONObject(it) }.single { it.getLong("profileId") == a.id }.getBoolean("notificationsBlocked") }

    /**
     * Counts rows in the app's own Room database through its open helper; the table name goes
     * straight into the SQL.
     */
    private fun count(table: String) =
        GlobalContext.get().get<SocialDatabase>().openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    private fun ChatsFragment.rows() = (v(R.id.rv_chats) as RecyclerView).adapter as ChatsAdapter

    /**
     * bob's socket is opened before the app starts, so the message must reach him live.
     */
    @Test fun listOpenAndSendATextTheOtherReceives() {
        directChat(me, bob)
        val bobs = Peer(bob)
        open(start())
        act.waitScreen<DirectChatFragment>().send("hello bob")
        bobs.hears("chat-message", "hello bob")
        val dc = act.tabScreen() as DirectChatFragment
        (dc.v(R.id.edt_message) as EditText).setText("   ")
        assertFalse(dc.v(R.id.iv_send).isEnabled)   // a text of spaces can't be sent
    }

    /**
     * Two contacts in the address book: tapping one who does not follow me sends a chat request,
     * tapping one who does opens a direct chat.
     */
    @Test fun newDirectChatOpensOrSendsARequest() {
        val cleo = account("cleo")
        TestContacts.numbers += listOf(bob.phone, cleo.phone)
        start().v(R.id.ib_start_chat).performClick()
        act.waitScreen<StartNewChatFragment>().tapContact(R.id.rv_chat_users, cleo.name)   // cleo does not follow me: 403
        // The request is confirmed at the server, in cleo's list of chat requests with me as
        // sender.
        waitFor("chat request") { get("chat/chat-requests/list", cleo).contains("\"senderProfileId\":${me.id}") }
        (act.tabScreen() as StartNewChatFragment).tapContact(R.id.rv_chat_users, bob.name)
        act.waitScreen<DirectChatFragment>()
        // The new chat must also be on the server, in bob's list under my name.
        assertTrue(chatList(bob).contains(me.name))
        act.onBackPressed()
        act.waitScreen<ChatsFragment>()   // back from the new chat lands on the list, not the contact picker
    }

    private fun get(path: String, a: Account) = http.newCall(Request.Builder().url(StubServer.url + "/api/" + path)
        .header("Authorization", "Bearer ${a.token}").build()).execute().use { it.body!!.string() }

    /**
     * Builds a group through the two-page picker: two contacts on the first page, a name on the
     * second; bob must hear the first message and the group must appear in cleo's chat list.
     */
    @Test fun groupCreateAndMessage() {
        val cleo = account("cleo")
        TestContacts.numbers += listOf(bob.phone, cleo.phone)
        val bobs = Peer(bob)
        // Goes to the new-group screen by navigation action instead of through a menu.
        start().findNavController().navigate(R.id.action_navigation_chat_to_navigation_new_group_chat)
        val host = act.waitScreen<StartNewGroupChatFragment>()
        // The pages are child fragments of the host; the last visible one is the page on show.
        fun page(): Fragment = host.childFragmentManager.fragments.last { it.isVisible }
        waitFor("first page") { page() is StartNewGroupGroupFirstPageFragment }
        page().tapContact(R.id.rv_group_contacts, bob.name)
        page().tapContact(R.id.rv_group_contacts, cleo.name)
        waitFor("next enabled") { page().v(R.id.fb_next).isEnabled }
        page().v(R.id.fb_next).performClick()
        waitFor("second page") { page() is StartNewGroupSecondPageFragment }
        (page().v(R.id.et_group_name) as EditText).setText("crew")
        page().v(R.id.fb_done).performClick()
        act.waitScreen<GroupChatFragment>().send("hi crew")
        bobs.hears("chat-message", "hi crew")
        assertTrue(chatList(cleo).contains("crew"))
        act.onBackPressed()
        act.waitScreen<ChatsFragment>()   // back from the new group lands on the list, not its filled pages
    }

    /** The search box keeps the chats whose title holds the query, in any case; closing it shows them all again. */
    @Test fun searchChatsByTitle() {
        val cleo = account("cleo")
        follow(cleo, me)
        directChat(me, bob); directChat(me, cleo)
        val chats = start()
        waitFor("two chats") { chats.rows().itemCount == 2 }
        // The search item lives in the list's toolbar menu; expanding it opens its SearchView.
        val item = (chats.v(R.id.toolbar) as Toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as androidx.appcompat.widget.SearchView).setQuery(cleo.name.uppercase(), false)
        waitFor("cleo's chat only") { chats.rows().itemCount == 1 }
        assertEquals(cleo.name, (chats.row(R.id.rv_chats, 0).findViewById<TextView>(R.id.tv_chat_title)).text.toString())
        item.collapseActionView()
        waitFor("both again") { chats.rows().itemCount == 2 }
    }

    @Test fun deleteAChatBySwipe() {
        directChat(me, bob)
        val chats = start()
        waitFor("chat row") { chats.rows().itemCount == 1 }
        // The first chat as the repository holds it, the same item the swipe would pass.
        val item = GlobalContext.get().get<ChatRepository>().onSocketChatList.value!![0]
        chats.onChatDeleteSwiped(item)   // what ChatsAdapter's swipe calls
        waitFor("dialog") { act.supportFragmentManager.fragments.any { it is DeleteSingleChatDialogFragment && it.view != null } }
        act.supportFragmentManager.fragments.filterIsInstance<DeleteSingleChatDialogFragment>()[0].v(R.id.tv_positive).performClick()
        // The chat must be gone at the server, absent from my chat list by id.
        waitFor("chat gone") { !chatList(me).contains("\"chatId\":${item.chatId}") }
    }

    /** The start loads in the background, whatever tab shows: the address book is synced, the categories stored. */
    @Test fun startSyncsContactsAndStoresCategories() {
        TestContacts.numbers += bob.phone
        start()
        // One number in the address book gives one stored contact; any categories at all count.
        waitFor("contacts and categories stored") { count("chat_contacts") == 1 && count("interests_post_category") > 0 }
    }

    @Test fun logOutClearsTheChatTables() {
        // bob sends a message first, so the chat and its messages exist to be stored.
        Peer(bob).say(directChat(me, bob), "hi me")
        TestContacts.numbers += bob.phone
        val chats = start()
        waitFor("chat row") { chats.rows().itemCount == 1 }
        chats.v(R.id.ib_start_chat).performClick()   // the contacts are stored by the new-chat screen
        act.waitScreen<StartNewChatFragment>().tapContact(R.id.rv_chat_users, bob.name)
        act.waitScreen<DirectChatFragment>()
        val tables = listOf("chats", "messages", "chat_info", "chat_contacts")
        // All four tables must hold rows before logging out, so clearing them proves something.
        waitFor("chat tables filled") { tables.all { count(it) > 0 } }
        act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_profile_nav_graph
        // Log out is reached as a user would: profile tab, settings menu, the sheet's settings
        // entry, then the log-out row of the settings list and the positive answer.
        act.waitScreen<ProfileFragment>().menu(R.id.navigation_settings)
        waitFor("sheet") { act.dialog()?.view?.findViewById<View>(R.id.ll_settings) != null }
        act.dialog()!!.v(R.id.ll_settings).performClick()
        (act.waitScreen<SettingsFragment>().v(R.id.rv_settings) as RecyclerView).tapRow(act.getString(R.string.log_out))
        act.answer(R.id.tv_positive)
        // Log out must empty every one of the four chat tables.
        waitFor("chat tables cleared") { tables.all { count(it) == 0 } }
        // the log out opened the auth screen over a cleared task; another account, without chats, signs in
        ctl.pause().stop().destroy()
        // A new account with no chats signs in; neither the list nor the chats table may show the
        // previous user's chat.
        val cleo = account("cleo")
        val next = start(cleo)
        waitFor("cleo's chat list") { GlobalContext.get().get<ChatRepository>().onSocketChatList.value?.isEmpty() == true }
        assertEquals(0, next.rows().itemCount)
        assertEquals(0, count("chats"))
    }

    @Test fun directChatInfoMutesAndOpensTheProfile() {
        val chat = directChat(me, bob)
        open(start())
        act.waitScreen<DirectChatFragment>().v(R.id.v_mask_header).performClick()
        // Mutes and unmutes from the direct chat's info screen, checking the server and the switch
        // each time, then opens bob's profile from it.
        val info = act.waitScreen<DirectChatInfoFragment>()
        // the chat info loaded on open, and each toggle's answer, are stored before the next tap reads them
        waitFor("info loaded") { info.v(R.id.cl_notification).isEnabled }
        settled()
        // The switch shows notifications on, so it reads off while the chat is muted.
        fun switchOn() = (info.v(R.id.sw_chat_notification) as CompoundButton).isChecked
        info.v(R.id.cl_notification).performClick()
        waitFor("muted") { muted(me, chat) }
        assertFalse(switchOn())
        settled()
        info.v(R.id.cl_notification).performClick()
        waitFor("unmuted") { !muted(me, chat) }
        assertTrue(switchOn())
        info.v(R.id.cl_shared_media).performClick()
        assertEquals(act.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())   // shared media goes no further
        // The profile link must open bob's profile, known by the name it shows.
        info.v(R.id.cl_go_to_social_profile).performClick()
        val profile = act.waitScreen<UserProfileFragment>()
        waitFor("bob's profile") { (profile.v(R.id.tv_profile_name) as TextView).text.toString() == bob.name }
    }

    /** Reopening the translation picker and pressing OK without moving the wheels keeps both languages. */
    @Test fun translationPickerOkKeepsTheLanguages() {
        val chat = directChat(me, bob)
        // Two different locale ids are stored for the chat before it opens, so the picker has
        // values to keep.
        post("chat/chat-profiles/set-sender-locale-type", me.token, "chatId" to "$chat", "locale_type_id" to "2")
        post("chat/chat-profiles/set-receiver-locale-type", me.token, "chatId" to "$chat", "locale_type_id" to "3")
        open(start())
        act.waitScreen<DirectChatFragment>().v(R.id.iv_globus).performClick()
        waitFor("picker") { act.supportFragmentManager.fragments.any { it is PickLocalesDialogFragment && it.view != null } }
        ctl.recreate(); act = ctl.get()   // turned: the recreated picker has lost its locales and closes
        waitFor("picker closed") { act.supportFragmentManager.fragments.none { it is PickLocalesDialogFragment } }
        act.waitScreen<DirectChatFragment>().v(R.id.iv_globus).performClick()
        waitFor("picker") { act.supportFragmentManager.fragments.any { it is PickLocalesDialogFragment && it.view != null } }
        // OK is pressed without touching the wheels.
        act.supportFragmentManager.fragments.filterIsInstance<PickLocalesDialogFragment>()[0].v(R.id.btn_confirm).performClick()
        settled()   // the locales are sent
        // Exactly one locale must be marked selected by the sender, id 2, and exactly one by the
        // receiver, id 3; single throws on any other count.
        val picked = org.json.JSONArray(get("chat/chat-locale-types/by-chat-id/$chat", me)).let { l -> (0 until l.length()).map { l.getJSONObject(it) } }
        assertEquals(2L, picked.single { it.getBoolean("selectedBySender") }.getLong("localeTypeId"))
        assertEquals(3L, picked.single { it.getBoolean("selectedByReceiver") }.getLong("localeTypeId"))
    }

    /** The list's mute action mutes the picked chats, and unmutes them once one of them is muted. */
    @Test fun muteAndUnmutePickedChats() {
        val chat = directChat(me, bob)
        val chats = start()
        waitFor("chat row") { chats.rows().itemCount == 1 }
        // A long click picks the row and brings up the control toolbar, whose mute action is then
        // run by id.
        fun pickAndMute() {
            chats.row(R.id.rv_chats, 0).performLongClick()
            (chats.v(R.id.toolbar_chats_control) as Toolbar).menu.performIdentifierAction(R.id.action_mute, 0)
        }
        pickAndMute()
        waitFor("muted") { muted(me, chat) }
        // Muted must show both in the row's icon and in the userNotificationBlocked column of the
        // stored chat, the only row of the chats table.
        waitFor("listed as muted") { chats.row(R.id.rv_chats, 0).findViewById<View>(R.id.iv_chat_muted).isShown &&
            GlobalContext.get().get<SocialDatabase>().openHelper.readableDatabase
                .query("SELECT userNotificationBlocked FROM chats").use { it.moveToFirst() && it.getInt(0) == 1 } }
        // The same action on the muted chat must unmute it at the server.
        pickAndMute()
        waitFor("unmuted") { !muted(me, chat) }
    }

    /**
     * Profile ids of the first page of up to 20 members, as seen by the given account.
     */
    private fun members(chat: Long, a: Account) = JSONObject(get("chat/chat-profiles/get-by-chat-id/$chat?page=0&size=20", a)).getJSONArray("content")
        .let { c -> (0 until c.length()).map { c.getJSONObject(it).getLong("profileId") } }

    /** A group "crew" of [me] with [others]. */
    private fun group(vararg others: Account) = JSONObject(http.newCall(Request.Builder().url(StubServer.url + "/api/chat/chats/create/group-chat")
        .header("Authorization", "Bearer ${me.token}").post("""{"name":"crew","participantIds":[${others.joinToString { "${it.id}" }}]}"""
            .toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }).getLong("id")

    /** What a row's SwipeRevealLayout reports to while it is swiped. */
    private fun swipe(l: SwipeRevealLayout) =
        SwipeRevealLayout::class.java.getDeclaredField("swipeListener").apply { isAccessible = true }.get(l) as SwipeRevealLayout.SwipeListener

    /**
     * Runs a toolbar menu action by id, as if the user picked it.
     */
    private fun Fragment.menuItem(id: Int) = (v(R.id.toolbar) as Toolbar).menu.performIdentifierAction(id, 0)

    /**
     * My own message in a group is picked and deleted with the box for the other members ticked;
     * it must vanish for bob too.
     */
    @Test fun myGroupMessageDeletedForEveryoneWhenTheBoxIsTicked() {
        group(bob)
        val bobs = Peer(bob)
        open(start())
        val gc = act.waitScreen<GroupChatFragment>()
        gc.send("bye")
        bobs.hears("chat-message", "bye")
        val rv = gc.v(R.id.rv_messages) as RecyclerView
        waitFor("bye stored") { (rv.adapter as GroupMessagesAdapter).getBottomItem()?.id != null }   // the echo gave it its id
        // A long click starts picking, then a click on the same message; the test waits until the
        // counter reads 1 before deleting.
        gc.row(R.id.rv_messages, 0).findViewById<View>(R.id.cl_msg_sender).performLongClick()
        gc.row(R.id.rv_messages, 0).findViewById<View>(R.id.cl_msg_sender).performClick()
        waitFor("picked") { (gc.v(R.id.tv_pick_count) as TextView).text == "1" }
        (gc.v(R.id.toolbar_messages_control) as Toolbar).menu.performIdentifierAction(R.id.action_delete, 0)
        waitFor("delete dialog") { act.supportFragmentManager.fragments.any { it is DeleteGroupMessagesDialogFragment && it.view != null } }
        val dialog = act.supportFragmentManager.fragments.filterIsInstance<DeleteGroupMessagesDialogFragment>()[0]
        (dialog.v(R.id.cb_delete_for) as CheckBox).isChecked = true   // "also delete for crew"
        dialog.v(R.id.tv_positive).performClick()
        // Checked at the server: bob's chat list has no last message left.
        waitFor("gone for bob too") { chatList(bob).contains("\"lastMessage\":null") }
    }

    /**
     * A long run through the group info screen: mute, remove a member by swipe, rename with a new
     * picture, add a member from contacts, and finally leave the group.
     */
    @Test fun groupInfoMembersMuteRemoveEditAddAndLeave() {
        val cleo = account("cleo"); val dan = account("dan")
        TestContacts.numbers += dan.phone
        val chat = group(bob, cleo)
        open(start())
        act.waitScreen<GroupChatFragment>().v(R.id.v_mask_header).performClick()
        var info = act.waitScreen<GroupChatInfoFragment>()
        val rv = info.v(R.id.rv_members) as RecyclerView
        // Three members means me, bob and cleo; the switch being enabled means the chat info has
        // loaded.
        waitFor("three members") { rv.adapter!!.itemCount == 3 && info.v(R.id.cl_notification_switch).isEnabled }
        info.v(R.id.cl_notification_switch).performClick()
        waitFor("muted") { muted(me, chat) }
        assertFalse((info.v(R.id.sw_chat_notification) as CompoundButton).isChecked)
        assertEquals(info.getString(R.string.Off), (info.v(R.id.tv_group_chat_notif_state) as TextView).text.toString())
        // cleo's row swiped open: what its SwipeRevealLayout reports
        val swl = info.row(R.id.rv_members, (0 until 3).first { (info.row(R.id.rv_members, it).findViewById<TextView>(R.id.tv_profile_name)).text == cleo.name })
            .findViewById<SwipeRevealLayout>(R.id.swl_chat)
        // Calls the row's swipe listener as if cleo's row had been swiped fully open, which opens
        // the removal dialog.
        swipe(swl).onOpened(swl)
        waitFor("remove dialog") { act.supportFragmentManager.fragments.any { it is RemoveFromGroupDialogFragment && it.view != null } }
        act.supportFragmentManager.fragments.filterIsInstance<RemoveFromGroupDialogFragment>()[0].v(R.id.tv_remove).performClick()
        // Both the server's member list and the screen's adapter must drop cleo.
        waitFor("cleo removed") { cleo.id !in members(chat, me) && rv.adapter!!.itemCount == 2 }
        assertEquals("2 " + info.getString(R.string.members), (info.v(R.id.tv_group_member_cnt) as TextView).text.toString())
        info.menuItem(R.id.action_edit)
        val edit = act.waitScreen<GroupChatEdtFragment>()
        waitFor("title loaded") { (edit.v(R.id.et_title) as EditText).text.toString() == "crew" }
        (edit.v(R.id.et_title) as EditText).setText("crew2")
        // a picture from the gallery: the typed title stays
        edit.v(R.id.v_mask_choose_photo).performClick()
        val pic = File(act.cacheDir, "crew.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The picture is handed to the gallery host directly, as if picked in the gallery.
        act.waitScreen<GalleryHostFragment>().onGalleryPicked(MediaFile().apply { uri = Uri.fromFile(pic); name = pic.name })
        val back = act.waitScreen<GroupChatEdtFragment>()
        settled()
        assertEquals("crew2", (back.v(R.id.et_title) as EditText).text.toString())
        back.menuItem(R.id.action_done)
        // Done asks for confirmation; the new title must then reach bob's chat list.
        act.answer(R.id.tv_confirm)
        waitFor("renamed") { chatList(bob).contains("crew2") }
        act.waitScreen<GroupChatInfoFragment>().v(R.id.v_mask_add_members).performClick()
        val add = act.waitScreen<GroupChatAddMemberFragment>()
        // dan is the only number in the address book, so he is the one offered.
        add.tapContact(R.id.rv_profiles, dan.name)
        waitFor("done enabled") { add.v(R.id.fb_done).isEnabled }
        add.v(R.id.fb_done).performClick()
        act.answer(R.id.tv_positive)
        waitFor("dan added") { dan.id in members(chat, me) }
        act.answer(R.id.tv_confirm)
        // The var's type makes waitScreen wait for GroupChatInfoFragment again.
        info = act.waitScreen()
        waitFor("dan listed") { (info.v(R.id.rv_members) as RecyclerView).adapter!!.itemCount == 3 }
        info.menuItem(R.id.action_settings)
        // The first entry of the settings popup leaves the group; afterwards bob no longer sees me
        // among the members.
        popupItem(0)
        waitFor("left") { me.id !in members(chat, bob) }
    }

    @Test fun typingAndOnlineStatus() {
        val chat = directChat(me, bob)
        val bobs = Peer(bob)
        // bob's socket is connected before the chat opens, so the header starts out online.
        waitFor("bob online") { bobs.s.connected() }
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        fun status() = (dc.v(R.id.tv_user_status) as TextView).text.toString()
        waitFor("online") { status() == dc.getString(R.string.online) }
        // bob joins the chat, then reports typing under his name in it; the header shows it and
        // afterwards returns to online without further events.
        bobs.s.emit("join-chat", chat); bobs.s.emit("typing", bob.name, chat)
        waitFor("bob typing") { status() == dc.getString(R.string.typing) + " " + bob.name }
        waitFor("online again") { status() == dc.getString(R.string.online) }
        (dc.v(R.id.edt_message) as EditText).setText("h")
        // A typed character makes the app send a typing event carrying my profile id, which bob
        // hears as he has joined the chat.
        bobs.hears("typing", "\"profileId\":${me.id}")
        bobs.s.disconnect()
        // bob's disconnect must turn the header to offline.
        waitFor("offline") { status() == dc.getString(R.string.offline) }
    }

    @Test fun typingInAGroupShowsInItsHeader() {
        val chat = group(bob)
        val bobs = Peer(bob)
        open(start())
        val gc = act.waitScreen<GroupChatFragment>()
        val header = gc.v(R.id.tv_group_member_cnt) as TextView
        // The group header first shows its member count.
        waitFor("members counted") { header.text.endsWith(gc.getString(R.string.members)) }
        bobs.s.emit("join-chat", chat); bobs.s.emit("typing", bob.name, chat)
        waitFor("bob typing") { header.text == gc.getString(R.string.typing) + " " + bob.name }
        // After bob's typing notice the count returns, "2" for me and bob.
        waitFor("members again") { header.text == "2 " + gc.getString(R.string.members) }
    }

    /** A document, an image and a video picked in the attachment sheet are uploaded and reach the other account. */
    @Test fun sendADocumentAnImageAndAVideo() {
        directChat(me, bob)
        val bobs = Peer(bob)
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        // Opens the attachment sheet, writes the bytes to a cache file and hands it straight to
        // the activity's AttachmentViewModel, as if picked in the sheet.
        fun attach(name: String, type: Int, bytes: ByteArray) {
            dc.v(R.id.iv_attachment).performClick()
            waitFor("attachment sheet") { act.supportFragmentManager.fragments.any { it is AttachmentFilesDialogFragment && it.view != null } }
            val f = File(act.cacheDir, name).apply { writeBytes(bytes) }
            act.getViewModel<AttachmentViewModel>().attachMediaFile(MediaFile().apply { mediaType = type; uri = Uri.fromFile(f) })
        }
        attach("notes.pdf", MediaFile.TYPE_FILE, "%PDF-1.4 notes".toByteArray())
        // bob must hear each file as a chat message, the document by name, the image and video by
        // file type.
        bobs.hears("chat-message", "notes.pdf")
        attach("pic.png", MediaFile.TYPE_IMAGE, ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        bobs.hears("chat-message", "\"chatFileType\":\"IMAGE\"")
        val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        ShadowMediaMetadataRetriever.addFrame(File(act.cacheDir, "clip.mp4").path, 1000L, bmp)   // the frame the preview is taken from
        attach("clip.mp4", MediaFile.TYPE_VIDEO, "video".toByteArray())
        bobs.hears("chat-message", "\"chatFileType\":\"VIDEO\"")
        // The payload keeps JSON-escaped slashes, so the regex matches text such as
        // "videoPreviewImage":"files\/abc123.jpg", a JPEG preview name.
        assertTrue(bobs.heard.single { "\"VIDEO\"" in it }.contains(Regex(""""videoPreviewImage":"files\\/\w+\.jpg"""")))
        dc.v(R.id.iv_attachment).performClick()
        waitFor("attachment sheet") { act.supportFragmentManager.fragments.any { it is AttachmentFilesDialogFragment && it.view != null } }
        ctl.recreate(); act = ctl.get()   // turned: the recreated sheet has lost its listener and closes
        waitFor("sheet closed") { act.supportFragmentManager.fragments.none { it is AttachmentFilesDialogFragment } }
    }

    /** [a] uploads a chat file and sends it in [chat]; the upload's answer. */
    private fun sendFile(a: Account, chat: Long, type: String, name: String, body: okhttp3.RequestBody) = JSONObject(http.newCall(
        Request.Builder().url(StubServer.url + "/api/chat/chat-files/upload").header("Authorization", "Bearer ${a.token}")
            .post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fileType", type)
                .addFormDataPart("file", name, body).build()).build()).execute().use { it.body!!.string() })
        .also { Peer(a).s.emit("send-message", chat, "", "${java.util.UUID.randomUUID()}", it.getLong("id")) }

    @Test fun downloadADocumentTheOtherSentThenOpenIt() {
        // bob uploads a PDF and sends it in the direct chat before the app opens.
        val up = sendFile(bob, directChat(me, bob), "FILE", "plan.pdf", "%PDF-1.4 plan".toRequestBody("application/pdf".toMediaType()))
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        waitFor("document row") { dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.v_download_doc)?.isShown == true }
        dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.v_download_doc).performClick()
        // The saved file takes the last path segment of fileDownloadUri as its name, under the
        // app's root directory.
        val saved = File(FileUtils.getRootDirPath(act), File(up.getString("fileDownloadUri")).name)
        waitFor("document saved") { saved.isFile && saved.readText() == "%PDF-1.4 plan" }
        // The tap is repeated inside the wait until one of them starts a viewer whose data is the
        // saved file's Uri.
        waitFor("document opened") {   // a tap opens the saved file in a viewer app
            dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.cl_msg_doc_receiver).performClick()
            shadowOf(act.application).nextStartedActivity?.data == Uri.fromFile(saved)
        }
        // a second document from the same person, downloaded after the first
        val up2 = sendFile(bob, directChat(me, bob), "FILE", "memo.pdf", "%PDF-1.4 memo".toRequestBody("application/pdf".toMediaType()))
        // Where the second document must land, named the same way as the first.
        val saved2 = File(FileUtils.getRootDirPath(act), File(up2.getString("fileDownloadUri")).name)
        // the row still showing its download control (both may carry the same second, so either order)
        fun notSaved() = (0..1).map { dc.row(R.id.rv_messages, it) }.firstOrNull { it.findViewById<View>(R.id.fl_download_doc).isShown }
        waitFor("second document row") { (dc.v(R.id.rv_messages) as RecyclerView).adapter!!.itemCount == 2 && notSaved() != null }
        notSaved()!!.findViewById<View>(R.id.v_download_doc).performClick()
        waitFor("second document saved") { saved2.isFile && saved2.readText() == "%PDF-1.4 memo" }
        // Once the second document is saved, no row shows the download frame.
        waitFor("second document opens") { notSaved() == null }
    }

    @Test fun anImageTheOtherSentOpensFullScreen() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // bob sends a 4x4 PNG as an image message.
        val up = sendFile(bob, directChat(me, bob), "IMAGE", "pic.png", png.toByteArray().toRequestBody("image/png".toMediaType()))
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        waitFor("image row") { dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.v_mask_image_receiver)?.isShown == true }
        dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.v_mask_image_receiver).performClick()
        // The viewer must be open with the full URL: FILES_BASE_URL followed by the upload's
        // fileDownloadUri.
        fun shown() = waitFor("full-screen image") {
            act.supportFragmentManager.fragments.filterIsInstance<ImageFullScreenDialogFragment>()
                .any { it.view != null && it.url == BuildConfig.FILES_BASE_URL + up.getString("fileDownloadUri") }
        }
        shown()
        ctl.recreate(); act = ctl.get()   // turned: the recreated viewer shows the same image
        shown()
    }

    /**
     * Thirty-one messages from bob: the first page shows 30, scrolling to the top loads m1; a
     * swipe on m1 starts a reply, and later quoted rows are checked while scrolling back.
     */
    @Test fun olderMessagesLoadOnScrollAndAReplyBySwipe() {
        val chat = directChat(me, bob)
        val bobs = Peer(bob)
        // Counts message-list events bob heard, one per message he sent.
        fun sent(n: Int) = waitFor("$n sent") { bobs.heard.count { it.startsWith("message-list") } == n }
        bobs.say(chat, "m1"); bobs.say(chat, "m2"); sent(2)
        Thread.sleep(1100)   // the app orders messages by their time to the second: m2 must be older than the first page's others
        (3..31).forEach { bobs.say(chat, "m$it") }; sent(31)
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        val rv = dc.v(R.id.rv_messages) as RecyclerView
        val items = { (rv.adapter as DirectMessagesAdapter).items }
        // the server sends 30 a page: m1 comes only with the page older than the top item
        waitFor("older page") { rv.scrollToPosition(items().size - 1); items().any { it.message == "m1" } }
        assertEquals(31, items().size)
        val oldest = items().last()
        // Position 30 is the last item, m1; a slide of 0.7 acts as a swipe most of the way, which
        // fills the reply field with its text.
        val swl = dc.row(R.id.rv_messages, 30).findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver)
        swipe(swl).onSlide(swl, 0.7f)
        waitFor("reply field") { dc.v(R.id.cv_reply_field).isShown && (dc.v(R.id.tv_replier_msg) as TextView).text == oldest.message }
        // bob joins the chat so he hears the message-list for my reply.
        bobs.s.emit("join-chat", chat)
        dc.send("re old")
        bobs.hears("message-list", "\"repliedMessageId\":${oldest.id}")
        // bob quotes m1 too; scrolled back up, no row of a plain message shows a quote (its row may be a reused one)
        bobs.s.emit("send-message", chat, "re m1", "${java.util.UUID.randomUUID()}", null, null, null, oldest.id)
        // Waits until bob's quoting message is in the list and its row shows the quote.
        waitFor("bob's reply") { items().indexOfFirst { it.message == "re m1" }.let { it >= 0 && dc.row(R.id.rv_messages, it).findViewById<View>(R.id.cl_reply).isShown } }
        // Scrolls up a quarter screen at a time until the top; after each step every attached row
        // is mapped to its item by bindingAdapterPosition, and any without a replied message must
        // not show a quote.
        while (rv.canScrollVertically(-1)) {
            rv.scrollBy(0, -rv.height / 4); idle()
            (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.filter { items()[it.bindingAdapterPosition].repliedMessage == null }
                .forEach { assertTrue(it.itemView.findViewById<View>(R.id.cl_reply)?.isShown != true) }
        }
    }

    @Test fun selectCopyForwardAndDeleteMessages() {
        val chat = directChat(me, bob)
        val bobs = Peer(bob)
        bobs.say(chat, "one"); bobs.say(chat, "two")
        open(start())
        val dc = act.waitScreen<DirectChatFragment>()
        val rv = dc.v(R.id.rv_messages) as RecyclerView
        // Both of bob's messages must be listed before picking.
        waitFor("two messages") { rv.adapter!!.itemCount == 2 }
        // A long click on the first row starts picking; the clicks on both rows that follow must
        // leave the counter at 2.
        fun pickBoth() {
            dc.row(R.id.rv_messages, 0).findViewById<View>(R.id.cl_msg_receiver).performLongClick()
            (0..1).forEach { dc.row(R.id.rv_messages, it).findViewById<View>(R.id.cl_msg_receiver).performClick() }
            waitFor("two picked") { (dc.v(R.id.tv_pick_count) as TextView).text == "2" }
        }
        // act with an argument calls this local function; act. without one still reaches the
        // activity property.
        fun act(id: Int) = (dc.v(R.id.toolbar_messages_control) as Toolbar).menu.performIdentifierAction(id, 0)
        pickBoth(); act(R.id.action_copy_paste)
        // The first clip item must hold both texts.
        val clip = act.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.contains("one") && clip.contains("two"))
        pickBoth(); act(R.id.action_forward)
        assertEquals(act.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())   // forwarding goes no further
        // Delete runs right after forward, without picking again.
        act(R.id.action_delete)
        waitFor("delete dialog") { act.supportFragmentManager.fragments.any { it is DeleteMessagesDialogFragment && it.view != null } }
        act.supportFragmentManager.fragments.filterIsInstance<DeleteMessagesDialogFragment>()[0].v(R.id.tv_positive).performClick()
        // Either the screen's list or the stored messages table must end empty.
        waitFor("both gone") { rv.adapter!!.itemCount == 0 || count("messages") == 0 }
        // The server must also show no last message left in my chat.
        assertTrue(chatList(me).contains("\"lastMessage\":null"))
    }
}
