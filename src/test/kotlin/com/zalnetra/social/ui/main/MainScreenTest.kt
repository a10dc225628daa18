/*
 * Drives MainActivity under Robolectric against StubServer's REST and socket, covering the feed,
 * post details, surveys, video and other users' profiles. Each test signs up fresh accounts and
 * seeds posts, likes and follows through the MainKit helpers. It then starts the activity as one
 * user, acts on views, and checks results both on screen and by querying the server again. start()
 * stores the token before the activity exists and keeps its controller, so close() can tear it
 * down and tests can recreate it. Views are found through waitFor rounds, because network and Room
 * answers arrive on other threads and resubmit lists.
 */
package com.zalnetra.social.ui.main

import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.R
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.models.events.SessionExpiredEvent
import com.zalnetra.social.StubServer
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.adapter.news.NewsPostPagedAdapter
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.ui.main.news.NewsDetailFragment
import com.zalnetra.social.ui.main.news.NewsFragment
import com.zalnetra.social.ui.main.news.NewsDetailPostLikesFragment
import com.zalnetra.social.ui.main.profile.popupItem
import com.zalnetra.social.ui.main.profile.v
import com.zalnetra.social.ui.secondary.VideoPlayerActivity
import com.zalnetra.social.ui.main.news.NewsPostLikesFragment
import com.zalnetra.social.ui.main.users.UserProfileFragment
import com.zalnetra.social.ui.main.users.UsersPostDetailFragment
import com.zalnetra.social.ui.main.users.UsersSubscribersFragment
import com.zalnetra.social.ui.main.users.UsersSubscriptionsFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.main.news.PostReportDialogFragment
import com.zalnetra.social.ui.main.news.dialog.AdvertisingSurveyDialogFragment
import com.zalnetra.social.ui.main.chat.directChat.DirectChatFragment
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The main screen, the news tab and other users' profiles, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Started once before this class's tests; the MainKit helpers reach it through StubServer.url.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { StubServer.start() }
    }

    // ---- the stand-in's REST, for the other users and for checking what the app sent ----
    private val http = OkHttpClient()

    /** A 1280x720 file of the type (IMG or VIDEO) uploaded on the stand-in: its id. */
    private fun upload(u: User, type: String): String = http.newCall(Request.Builder().url(StubServer.url + "/api/post/content/upload-file")
        .header("Authorization", "Bearer ${u.token}").post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", type)
            .addFormDataPart("width", "1280").addFormDataPart("height", "720")
            .addFormDataPart("file", if (type == "VIDEO") "v.mp4" else "i.jpg", ByteArray(2048).toRequestBody((if (type == "VIDEO") "video/mp4" else "image/jpeg").toMediaType())).build())
        .build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["id"].asString }

    /**
     * Set by start(), so close() can end the activity and tests can call recreate() on it.
     */
    private var ctl: ActivityController<MainActivity>? = null

    /**
     * The token goes on the Koin singleton before buildActivity(), so the requests made while
     * setup() creates and resumes the activity run as this user.
     */
    private fun start(me: User): MainActivity {
        GlobalContext.get().get<UserRepository>().userToken = me.token
        return Robolectric.buildActivity(MainActivity::class.java).also { ctl = it }.setup().get()
    }

    /** Ends the test's activity, so answers still in flight reach no observer of it in the next test. */
    @After fun close() { ctl?.pause()?.stop()?.destroy(); idle() }

    /** The feed row of a post, scrolled into view. */
    private fun MainActivity.row(postId: Long): View {
        // Blocks until the news tab shows NewsFragment with a view, then takes its feed list.
        val rv = waitScreen<NewsFragment>().rv(R.id.rv_news)
        // Reassigned on every round, because the holder for a post can change between rounds.
        var row: View? = null
        // the list may be resubmitted meanwhile (cache, then network): find the post and scroll to it on each round
        waitFor("row of post $postId laid out") {
            // The position is looked up again each round. It is -1 while the post is not in the
            // list or the list is still null.
            val pos = (rv.adapter as NewsPostPagedAdapter).currentList?.indexOfFirst { it?.id == postId } ?: -1
            row = rv.findViewHolderForAdapterPosition(pos)?.itemView
            // Scrolling happens only when the post is in the list but has no laid-out holder; the
            // next round's idle lays it out.
            if (pos >= 0 && row == null) rv.scrollToPosition(pos)
            // isShown also requires every ancestor to be visible, so a row in a hidden tab does
            // not count.
            row?.isShown == true
        }
        // Not null, since the wait ends only once row?.isShown is true.
        return row!!
    }

    private fun popUp(item: Int) {
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item)); idle()
    }

    @Test fun mainScreenTabsSwitchAndBackgroundLoads() {
        val me = signUp()
        val act = start(me)
        act.waitScreen<NewsFragment>()
        // On start: the full profile (its id becomes the user id) and the chat socket
        val repo = GlobalContext.get().get<UserRepository>()
        // The user id comes from the fetched full profile, so both must match the signed-up
        // account.
        waitFor("full profile") { repo.fullProfile.value?.profile?.id == me.id && repo.userId == me.id }
        val bar = act.findViewById<BottomNavigationView>(R.id.mainBottomBar)
        // The loop ends on the news tab, so the final wait checks the feed still comes back.
        for (tab in listOf(R.id.main_notifications_nav_graph, R.id.main_news_nav_graph)) {
            bar.selectedItemId = tab; idle()
            assertEquals(tab, bar.selectedItemId)
            // The selected tab must also show its screen, not just change the bar's selection.
            waitFor("tab $tab") { act.tabScreen()?.view?.isShown == true }
        }
        act.waitScreen<NewsFragment>()
    }

    @Test fun sessionExpiredAsksToSignInAgain() {
        // a stored session the server no longer knows: its 401 answers bring up the re-login dialog, one for them all
        val refused = java.util.concurrent.atomic.AtomicInteger()
        // EventBus finds the @Subscribe method on this anonymous object by reflection and counts
        // every SessionExpiredEvent.
        val counter = object { @Subscribe fun on(e: SessionExpiredEvent) { refused.incrementAndGet() } }
        EventBus.getDefault().register(counter)
        // A token the server never issued, so the app's first requests come back 401.
        val act = start(User("expired", 0, ""))
        waitFor("re-login dialog") { act.supportFragmentManager.fragments.any { it is OptionsDialogFragment && it.view != null } }
        // Waiting for at least three refusals before counting dialogs means several 401s have
        // already arrived. The check below then shows they raised a single dialog.
        waitFor("three refused calls") { refused.get() >= 3 }; idle()
        EventBus.getDefault().unregister(counter)
        assertEquals(1, act.supportFragmentManager.fragments.count { it is OptionsDialogFragment })
        val dialog = act.supportFragmentManager.fragments.first { it is OptionsDialogFragment }
        // Confirming starts AuthActivity and empties the stored token.
        dialog.requireView().click(R.id.tv_confirm)
        assertEquals(AuthActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertEquals("", GlobalContext.get().get<UserRepository>().userToken)
    }

    @Test fun feedPagesLikesSharesAndOpensDetailWithComments() {
        val author = signUp()
        // Twenty-five posts by one author fill more than the first page of 20; ids.last() is the
        // newest.
        val ids = (1..25).map { post(author, "feed post $it") }
        val me = signUp()
        val act = start(me)
        val rv = act.waitScreen<NewsFragment>().rv(R.id.rv_news)
        waitFor("first page") { rv.adapter!!.itemCount >= 20 }
        assertTrue(act.row(ids.last()).isShown)
        // scrolling to the end loads the next page
        rv.scrollToPosition(rv.adapter!!.itemCount - 1); idle()
        // The earliest of the 25 posts must appear once more than 20 items are loaded, proving a
        // second page was fetched.
        waitFor("second page") { rv.adapter!!.itemCount > 20 && (rv.adapter as NewsPostPagedAdapter).currentList!!.any { it?.id == ids.first() } }
        // reselecting the news tab scrolls the feed back to the top
        val top = { (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        // Confirms the list really left the top; otherwise the reselect check below would pass
        // without doing anything.
        assertTrue(top() > 0)
        // Selecting the tab that is already selected counts as a reselect.
        act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_news_nav_graph
        waitFor("back at the top") { top() == 0 }
        // like, then unlike, with the checkbox
        act.row(ids.last()).click(R.id.cb_like)
        waitFor("like on the server") { postOf(me, ids.last())["isLikedByUser"].asBoolean }
        act.row(ids.last()).click(R.id.cb_like)
        waitFor("unlike on the server") { !postOf(me, ids.last())["isLikedByUser"].asBoolean }
        // share shows its toast
        act.row(ids.last()).click(R.id.iv_share)
        assertEquals(act.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        // detail: an empty comment shakes the field, a written one reaches the server
        act.row(ids.last()).click(R.id.tv_comment)
        val detail = act.waitScreen<NewsDetailFragment>().requireView()
        detail.click(R.id.ib_comment_post)
        // A second of looper time lets everything the empty tap posted run before checking that no
        // comment was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(0, detail.findViewById<RecyclerView>(R.id.rv_comment_list).adapter!!.itemCount)
        detail.findViewById<TextView>(R.id.et_comment_field).text = "nice one"
        detail.click(R.id.ib_comment_post)
        waitFor("comment on the server") {
            rest("GET", "api/post/comments?postId=${ids.last()}", me.token).asJsonObject["content"].asJsonArray
                .any { it.asJsonObject["text"].asString == "nice one" }
        }
        // After the server accepts it, the detail's list shows that one comment.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.rv_comment_list).adapter!!.itemCount)
        act.onBackPressed(); idle()
        act.waitScreen<NewsFragment>()
    }

    @Test fun pullToRefreshReloadsTheFeedOrSaysOffline() {
        val author = signUp()
        repeat(20) { post(author, "earlier $it") }
        val old = post(author, "before the refresh")
        val act = start(signUp())
        // Waits until the older post's row is shown, so the feed has loaded before the new post
        // exists.
        act.row(old)
        // Posted after the load, so only a reload can bring it into the feed.
        val fresh = post(author, "after the refresh")
        val news = act.waitScreen<NewsFragment>()
        val srl = news.requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_news)
        // Calls the layout's private listener through reflection, so a refresh runs without a
        // swipe gesture; then idles.
        val pull = { (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh(); idle() }
        val ids = { (news.rv(R.id.rv_news).adapter as NewsPostPagedAdapter).currentList.orEmpty().map { it?.id } }
        // offline: the user is told and the feed stays as it was
        val manager = act.getSystemService(ConnectivityManager::class.java)
        // With the shadow's active network set to null, the app sees no connection.
        val network = shadowOf(manager)
        val online = manager.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        pull()
        assertEquals(act.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast())
        // The offline pull keeps the old post and does not fetch the fresh one.
        assertTrue(old in ids() && fresh !in ids())
        network.setActiveNetworkInfo(online)
        // pulled while the adapter diffs a list update (it then keeps its old list, whose size gave the page asked)
        val dao = GlobalContext.get().get<SocialDatabase>().newsPostDao()
        // A copy of a stored post with id Long.MAX_VALUE changes Room's cached list, which submits
        // a new list to the adapter.
        dao.insert(dao.getAll().first().copy(id = Long.MAX_VALUE))
        val adapter = news.rv(R.id.rv_news).adapter as NewsPostPagedAdapter
        val end = System.currentTimeMillis() + 10_000
        // Runs one main-looper task at a time, not a full idle, so the pull lands while
        // currentList reports immutable, the state the test takes as a diff in progress. It gives
        // up after 10 s.
        while (adapter.currentList?.isImmutable != true) {
            check(System.currentTimeMillis() < end) { "no diff started" }
            shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(5)
        }
        pull()
        // the list restarts from the first page, which now holds both posts
        waitFor("the new post in the feed") { fresh in ids() && old in ids() }
    }

    @Test fun likersCanBeFollowedAndPostsReported() {
        val author = signUp(); val liker = signUp()
        val id = post(author, "liked post")
        // The liker's like on the server gives the post exactly one liker.
        rest("POST", "api/post/like/$id", liker.token)
        val me = signUp()
        val act = start(me)
        // the post's menu: its likers, then a report
        act.row(id).click(R.id.iv_arrow_next)
        popupItem(0)
        val likes = act.waitScreen<NewsPostLikesFragment>().rv(R.id.rv_post_likes)
        waitFor("likers") { likes.adapter!!.itemCount == 1 }
        idle()
        // Following from the likers list must add the liker to my subscriptions on the server.
        likes.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.radiobutton_subscribe)
        waitFor("follow on the server") {
            rest("GET", "api/subscription/info/get-subscriptions-of/${me.id}", me.token).asJsonArray.any { it.asJsonObject["id"].asLong == liker.id }
        }
        act.onBackPressed(); idle()
        act.row(id).click(R.id.iv_arrow_next)
        popupItem(1)
        var report: PostReportDialogFragment? = null
        // Each call stores the newest report dialog of the given activity that has a view. It runs
        // again after recreate, which builds a new fragment instance.
        fun dialog(a: MainActivity) = waitFor("report dialog") { report = a.supportFragmentManager.fragments.filterIsInstance<PostReportDialogFragment>().lastOrNull(); report?.view != null }
        dialog(act)
        // The recreated activity must restore the dialog for the same post, because the report
        // sent below goes through it.
        ctl!!.recreate()   // turned: the recreated dialog still reports this post
        dialog(ctl!!.get())
        val types = report!!.rv(R.id.rv_report_list)
        waitFor("report types") { types.adapter!!.itemCount > 0 }
        types.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.rl_post_report_type)
        // The success panel appears only after a report type is chosen and sent.
        waitFor("report sent") { report!!.requireView().findViewById<View>(R.id.ll_post_report_success).visibility == View.VISIBLE }
    }

    @Test fun postDetailMenuListsLikersAndReports() {
        val author = signUp(); val liker = signUp()
        val id = post(author, "detail menu")
        rest("POST", "api/post/like/$id", liker.token)
        val act = start(signUp())
        act.row(id).click(R.id.tv_comment)
        val detail = act.waitScreen<NewsDetailFragment>()
        // The like count reads "1", the liker's like, once the detail has bound the post.
        waitFor("the post bound") { (detail.v(R.id.cb_detail_like) as TextView).text.toString() == "1" }
        detail.requireView().click(R.id.iv_arrow_next)
        popupItem(0)
        val likers = act.waitScreen<NewsPostLikesFragment>().rv(R.id.rv_post_likes)
        waitFor("the liker") { likers.adapter!!.itemCount == 1 }
        act.onBackPressed(); idle()
        // Back from the likers returns to the detail, whose menu then opens the report dialog.
        act.waitScreen<NewsDetailFragment>().requireView().click(R.id.iv_arrow_next)
        popupItem(1)
        waitFor("report dialog") { act.supportFragmentManager.fragments.any { it is PostReportDialogFragment && it.view != null } }
    }

    /** Taps the survey button of post [id]'s row: the survey sheet's view. */
    private fun MainActivity.openSurvey(id: Long): View {
        // Survey posts show this button while unanswered; the newest survey dialog with a view is
        // returned.
        row(id).click(R.id.btn_get_bonuses)
        var survey: AdvertisingSurveyDialogFragment? = null
        waitFor("survey") { survey = supportFragmentManager.fragments.filterIsInstance<AdvertisingSurveyDialogFragment>().lastOrNull(); survey?.view != null }
        return survey!!.requireView()
    }

    @Test fun advertisingSurveyAnswerIsSavedAndTheRowShowsIt() {
        val id = post(signUp(), "advert", survey = true)
        val me = signUp()
        val act = start(me)
        fun shown(view: Int) = act.row(id).findViewById<View>(view).visibility == View.VISIBLE
        // Before answering, the row shows the bonus button and not the submitted icon.
        assertTrue("unanswered: only the button", shown(R.id.btn_get_bonuses) && !shown(R.id.iv_bonus_submitted))
        val sheet = act.openSurvey(id)
        val options = sheet.findViewById<RecyclerView>(R.id.rv_survey)
        waitFor("option row") { options.findViewHolderForAdapterPosition(0) != null }
        // Confirming with no option chosen only shows a toast; the check at the end shows the
        // answer is sent later, after a choice.
        sheet.click(R.id.tv_positive)   // nothing chosen: asked to choose, nothing sent
        assertEquals(act.getString(R.string.please_choose), ShadowToast.getTextOfLatestToast())
        // Chooses the first option, "Yes" in the survey post() creates.
        options.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.cl_survey)
        sheet.click(R.id.tv_positive)
        // userAnswer stays JSON null on the server until an answer is saved.
        waitFor("answer on the server") { !postOf(me, id)["userAnswer"].isJsonNull }
        // After answering, the row swaps the button for the submitted icon.
        waitFor("row shows the bonus taken") { shown(R.id.iv_bonus_submitted) && !shown(R.id.btn_get_bonuses) }
    }

    @Test fun advertisingSurveyTypedAnswerIsSaved() {
        val id = post(signUp(), "advert", survey = true)
        val me = signUp()
        val sheet = start(me).openSurvey(id)
        // Opens the field for the survey's second, TEXT-type answer.
        sheet.click(R.id.cl_optional)
        sheet.findViewById<TextView>(R.id.edt_expandable).text = "my answer"
        sheet.click(R.id.tv_positive)
        // The typed text must come back as the answer's answerText.
        waitFor("typed answer on the server") { postOf(me, id)["userAnswer"].asJsonObject["answerText"].asString == "my answer" }
    }

    @Test fun doubleTapOnMediaLikesAndCarouselShowsItsItems() {
        val author = signUp()
        val photo = post(author, "photo", upload(author, "IMG"))
        val album = post(author, "album", upload(author, "IMG"), upload(author, "VIDEO"))
        val me = signUp()
        val act = start(me)
        // Two clicks then one idle, so both land within the mask's double-tap handling.
        val doubleTap = { v: View -> v.performClick(); v.performClick(); idle() }
        doubleTap(act.row(photo).findViewById(R.id.v_image_mask))
        waitFor("double-tap like on the server") { postOf(me, photo)["isLikedByUser"].asBoolean }
        // the carousel row's inner list holds each of the post's items: an image, then a video
        val inner = act.row(album).findViewById<RecyclerView>(R.id.rv_content_items)
        // The album was posted with two files, so its inner list has two items.
        assertEquals(2, inner.adapter!!.itemCount)
        waitFor("first item") { inner.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iv_post_image)?.isShown == true }
        // The second item, the video, shows a player rather than an image.
        inner.scrollToPosition(1)
        waitFor("second item") { inner.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.player_view)?.isShown == true }
        // Double-tapping the video inside the carousel likes the whole album post.
        doubleTap(inner.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.v_video_mask))
        waitFor("carousel double-tap like on the server") { postOf(me, album)["isLikedByUser"].asBoolean }
    }

    @Test fun videoRowPlaysAndMutes() {
        val author = signUp()
        val id = post(author, "clip", upload(author, "VIDEO"))
        val act = start(signUp())
        val rv = act.waitScreen<NewsFragment>().rv(R.id.rv_news)
        // the post's row is looked up on each round: a list update may bind its old view to another post.
        // Only the most visible video plays, and the feed sorts by whole seconds, so another test's video of the
        // same second may sit above the clip: each round brings the clip's row to the top of the list.
        waitFor("video playing") {
            (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset((rv.adapter as NewsPostPagedAdapter).currentList!!.indexOfFirst { it?.id == id }, 0)
            // Reads the row's player each round; playWhenReady turns true only for the video
            // chosen to play.
            act.row(id).findViewById<PlayerView>(R.id.player_view).player?.playWhenReady == true
        }
        val row = act.row(id)
        // Reads the volume from the row's current player on each call.
        val volume = { (row.findViewById<PlayerView>(R.id.player_view).player as SimpleExoPlayer).volume }
        // two taps in a row (a list update between them would bind the row anew, with the post's stored mute flag)
        val tap = { row.findViewById<View>(R.id.exo_volume).performClick() }
        // the button shows the mute icon while muted, the unmute icon while the sound is on
        val shows = { icon: Int -> row.findViewById<ImageView>(R.id.exo_volume).drawable.constantState == act.getDrawable(icon)!!.constantState }
        // The row starts muted and shows the mute icon.
        assertTrue(shows(R.drawable.ic_exo_mute))
        tap()
        // One tap turns the sound on at full volume, 1f.
        assertEquals(1f, volume())
        assertTrue(shows(R.drawable.ic_exo_unmute))
        tap()
        // A second tap mutes again, back to 0f.
        assertEquals(0f, volume())
        assertTrue(shows(R.drawable.ic_exo_mute))
    }

    @Test fun videoPostDetailOpensTheFullScreenPlayer() {
        val author = signUp()
        val id = post(author, "clip", upload(author, "VIDEO"))
        val act = start(signUp())
        act.row(id).click(R.id.tv_comment)
        val detail = act.waitScreen<NewsDetailFragment>().requireView()
        // the stored posts change while the detail shows: the post is bound again in place of its last layout
        val box = detail.findViewById<ViewGroup>(R.id.fl_news_container)
        // The view bound before the stored posts change, kept to compare by identity.
        val shown = box.getChildAt(0)
        val dao = GlobalContext.get().get<SocialDatabase>().newsPostDao()
        // Inserting a post into Room changes the stored list the detail observes.
        dao.insert(dao.getAll().first().copy(id = Long.MAX_VALUE))
        // Ends when the first child is a new view or a second child was added.
        waitFor("the post bound again") { box.getChildAt(0) !== shown || box.childCount > 1 }
        // Exactly one child: the new layout replaced the old one instead of stacking on it.
        assertEquals(1, box.childCount)
        detail.click(R.id.iv_post_expand)
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        // The player is launched with the video's address in the "url" extra.
        val url = intent.getStringExtra("url")!!
        // The address is FILES_BASE_URL followed by a non-empty file path.
        assertTrue(url, url.startsWith(BuildConfig.FILES_BASE_URL) && url.length > BuildConfig.FILES_BASE_URL.length)
        // Launches the player activity with the captured intent, as the system would.
        val full = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        fun player() = full.get().findViewById<PlayerView>(R.id.player_view).player as SimpleExoPlayer
        // The player's media item plays exactly the passed address.
        assertEquals(url, player().currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(player().playWhenReady)
        // After recreate the new activity must load the same address again.
        full.recreate()   // turned: the recreated player plays the same video
        assertEquals(url, player().currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test fun theirPostDetailLikesCommentsAndListsLikers() {
        val other = signUp(); val fan = signUp()
        val id = post(other, "their post")
        rest("POST", "api/post/like/$id", fan.token)
        val me = signUp()
        val act = start(me)
        // Tapping the post's head opens its author's profile.
        act.row(id).click(R.id.rl_news_post_head)
        val grid = act.waitScreen<UserProfileFragment>().rv(R.id.rv_user_posts)
        waitFor("their post") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.ll_post_item)
        val detail = act.waitScreen<UsersPostDetailFragment>()
        val like = detail.v(R.id.cb_detail_like) as TextView
        // The fan's like shows "1" once the detail has bound the post.
        waitFor("the post bound") { like.text.toString() == "1" }
        like.performClick(); idle()
        waitFor("like on the server") { postOf(me, id)["isLikedByUser"].asBoolean }
        (detail.v(R.id.et_comment_field) as TextView).text = "well said"
        detail.requireView().click(R.id.ib_comment_post)
        waitFor("comment on the server") {
            rest("GET", "api/post/comments?postId=$id", me.token).asJsonObject["content"].asJsonArray
                .any { it.asJsonObject["text"].asString == "well said" }
        }
        // the post's menu: its likers (the fan and me)
        detail.requireView().click(R.id.iv_arrow_next)
        popupItem(0)
        val likers = act.waitScreen<NewsDetailPostLikesFragment>().rv(R.id.rv_post_likes)
        // My like plus the fan's makes two likers.
        waitFor("likers") { likers.adapter!!.itemCount == 2 }
    }

    @Test fun theirFollowListsFollowAndOpenProfiles() {
        val other = signUp(); val fan = signUp(); val idol = signUp()
        // The other user then has one subscriber (fan) and one subscription (idol), so row 0 of
        // each list is that user.
        rest("POST", "api/subscription/subscribe/${other.id}", fan.token)
        rest("POST", "api/subscription/subscribe/${idol.id}", other.token)
        val id = post(other, "lists")
        val me = signUp()
        val act = start(me)
        val mine = { rest("GET", "api/subscription/info/get-subscriptions-of/${me.id}", me.token).asJsonArray.map { it.asJsonObject["id"].asLong } }
        act.row(id).click(R.id.rl_news_post_head)
        val theirProfile = {
            waitFor("their profile") { (act.waitScreen<UserProfileFragment>().v(R.id.tv_profile_name) as TextView).text.toString() == other.name }
            act.waitScreen<UserProfileFragment>().requireView()
        }
        // a row's button follows that user, the row opens their profile
        val followAndOpen = { list: Fragment, rv: Int, who: User ->
            val row = list.row(rv, 0)
            row.click(R.id.rb_subscribe)
            waitFor("following ${who.name}") { who.id in mine() }
            row.click(R.id.rl_subs)
            waitFor("${who.name}'s profile") { (act.waitScreen<UserProfileFragment>().v(R.id.tv_profile_name) as TextView).text.toString() == who.name }
            act.onBackPressed(); idle(); act.onBackPressed(); idle()
        }
        // The subscribers list is checked with fan, the subscriptions list with idol.
        theirProfile().click(R.id.ll_sub)
        followAndOpen(act.waitScreen<UsersSubscribersFragment>(), R.id.rv_subscribers, fan)
        theirProfile().click(R.id.ll_subs)
        followAndOpen(act.waitScreen<UsersSubscriptionsFragment>(), R.id.rv_subscriptions, idol)
    }

    @Test fun anotherUsersProfileFollowAndMessage() {
        val other = signUp()
        val id = post(other, "my own post")
        val me = signUp()
        val act = start(me)
        act.row(id).click(R.id.rl_news_post_head)
        val profile = act.waitScreen<UserProfileFragment>().requireView()
        waitFor("profile") { profile.findViewById<TextView>(R.id.tv_profile_name).text.toString() == other.name }
        // The ids following the other user, read fresh from the server on each call.
        val follows = { rest("GET", "api/subscription/info/get-subscribed-to/${other.id}", me.token).asJsonArray.map { it.asJsonObject["id"].asLong } }
        // The same button follows and then unfollows; the server is checked after each tap.
        profile.click(R.id.btn_subscribe_state)
        waitFor("followed") { me.id in follows() }
        profile.click(R.id.btn_subscribe_state)
        waitFor("unfollowed") { me.id !in follows() }
        // message them (they follow me, so a direct chat may start): the chat opens
        rest("POST", "api/subscription/subscribe/${me.id}", other.token)
        act.waitScreen<UserProfileFragment>().requireView().click(R.id.tv_user_cmd)
        val chat = act.waitScreen<DirectChatFragment>()
        // create-or-retrieve returns the existing chat, so its id must equal the one the opened
        // chat fragment got.
        val chatId = rest("POST", "api/chat/chats/create-or-retrieve/direct/chat", me.token, form = mapOf("companionProfileId" to "${other.id}")).asJsonObject["id"].asLong
        assertEquals(chatId, chat.requireArguments().getLong("chatId"))
    }

    @Test fun detailDoubleTapOnPhotoVideoOrCarouselCountsOneLike() {
        val author = signUp()
        val photo = post(author, "photo", upload(author, "IMG"))
        val clip = post(author, "clip", upload(author, "VIDEO"))
        val album = post(author, "album", upload(author, "IMG"), upload(author, "VIDEO"))
        val me = signUp()
        val act = start(me)
        for (id in listOf(photo, clip, album)) {
            act.row(id).click(R.id.tv_comment)
            val detail = act.waitScreen<NewsDetailFragment>()
            val like = detail.v(R.id.cb_detail_like) as TextView
            // "0" means the detail has bound a post that nobody has liked yet.
            waitFor("the post bound") { like.text.toString() == "0" }
            // The tapped mask depends on the post: the photo's image mask, the clip's video mask,
            // or the image mask of the album's first carousel item.
            val mask = when (id) {
                photo -> detail.v(R.id.v_image_mask)
                clip -> detail.v(R.id.v_video_mask)
                else -> detail.row(R.id.rv_content_items, 0).findViewById<View>(R.id.v_image_mask)
            }
            mask.performClick(); mask.performClick()
            // The server counts exactly one like for the post after the double tap.
            waitFor("like on the server") { postOf(me, id)["likes"].asInt == 1 }
            // The detail's count shows the same single like.
            assertEquals("1", like.text.toString())
            act.onBackPressed(); idle()
        }
    }

    @Test fun tabsSwitchBothWaysOneAtATimeAndTheFeedDetailLeavesByItsBackArrow() {
        val author = signUp(); val liker = signUp()
        val id = post(author, "tabs")
        rest("POST", "api/post/like/$id", liker.token)
        val me = signUp()
        val act = start(me)
        act.row(id)
        val bar = act.findViewById<BottomNavigationView>(R.id.mainBottomBar)
        // The graph ids of NavHostFragments whose views are shown, so a stale tab still visible
        // would show up in the list.
        val shown = { act.supportFragmentManager.fragments.filter { it is NavHostFragment && it.view?.isShown == true }.map { (it as NavHostFragment).navController.graph.id } }
        for (tab in listOf(R.id.main_profile_nav_graph, R.id.main_news_nav_graph, R.id.main_chat_nav_graph, R.id.main_interests_dating_host_nav_graph, R.id.main_news_nav_graph)) {
            bar.selectedItemId = tab; idle()
            // Every switch must leave exactly the selected tab's host visible.
            waitFor("tab $tab alone") { shown() == listOf(tab) }
        }
        // the feed's detail: like box and comment field on screen, its back arrow returns to the feed
        act.row(id).click(R.id.tv_comment)
        val detail = act.waitScreen<NewsDetailFragment>()
        val like = detail.v(R.id.cb_detail_like) as TextView
        waitFor("the post bound") { like.text.toString() == "1" }
        // getGlobalVisibleRect returns true only if part of the comment field is on screen.
        assertTrue(like.isShown && detail.v(R.id.et_comment_field).getGlobalVisibleRect(Rect()))
        like.performClick(); idle()
        waitFor("like on the server") { postOf(me, id)["isLikedByUser"].asBoolean }
        val toolbar = detail.v(R.id.toolbar) as ViewGroup
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick(); idle()
        // The arrow returns to the feed.
        act.waitScreen<NewsFragment>()
    }
}
