/*
 * Drives MainActivity under Robolectric through the interests-and-dating tab against a server
 * started once for the whole class, seeding users and posts through HTTP helpers before any screen
 * opens. start resets the Room database, puts the signed-in user's token into the Koin-held
 * UserRepository, optionally sets the categories-picked flag, and then selects the interests
 * bottom tab. waitStack then digs out whichever fragment sits in the InterestsFragment's
 * container. Each test checks views and also the resulting server or Room state, so the seeding
 * must happen before start.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.zalnetra.social.R
import com.zalnetra.social.StubServer
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsListPagedAdapter
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsOuterCategoryAdapter
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.main.User
import com.zalnetra.social.ui.main.click
import com.zalnetra.social.ui.main.idle
import com.zalnetra.social.ui.main.post
import com.zalnetra.social.ui.main.postOf
import com.zalnetra.social.ui.main.rest
import com.zalnetra.social.ui.main.rv
import com.zalnetra.social.ui.main.signUp
import com.zalnetra.social.ui.main.tabScreen
import com.zalnetra.social.ui.main.waitFor
import com.zalnetra.social.ui.main.waitScreen
import com.zalnetra.social.ui.main.dating.DatingFragment
import com.zalnetra.social.ui.main.interestsDatingHost.InterestsAndDatingFragment
import com.zalnetra.social.ui.main.notifications.NotificationsFragment
import com.zalnetra.social.ui.main.profile.Api
import com.zalnetra.social.utils.security.SecurePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The interests and dating tabs, from the main screen (signed in) against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class InterestsJobsTest {
    companion object {
        /**
         * Runs once before any test in the class, so all tests share one server and see each
         * other's posts.
         */
        @BeforeClass @JvmStatic fun server() { StubServer.start() }
    }

    /**
     * Advances the main looper's clock by ms and runs the delayed tasks that fall due, which a
     * plain idle() would leave pending.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The token and the optional flag are written before buildActivity because setup() runs
     * onCreate at once. With categoriesPicked the grid screen is awaited directly at 130, where
     * the intro is not expected.
     */
    private fun start(me: User, categoriesPicked: Boolean = false): MainActivity {
        // Runs first, so the selected categories and recent searches checked later come from this
        // test alone.
        SocialDatabase.resetDb() // a fresh database in this test's files
        GlobalContext.get().get<UserRepository>().userToken = me.token
        if (categoriesPicked) SecurePreferences.setValue(GlobalContext.get().get(), "interest_category_is_picked", true)
        // setup() brings the activity to resumed; switching the bottom bar and idling then runs
        // the navigation to the interests host.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { act ->
            act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_interests_dating_host_nav_graph
            idle()
        }
    }

    /** The fragment on top of the interests child stack. */
    private inline fun <reified F : Fragment> MainActivity.waitStack(): F {
        // The stack fragment sits two managers deep: the host's child manager holds
        // InterestsFragment, whose own child manager holds R.id.interests_container.
        val host = waitScreen<InterestsAndDatingFragment>()
        var f: Fragment? = null
        waitFor("${F::class.java.simpleName} on the interests stack") {
            f = host.childFragmentManager.fragments.filterIsInstance<InterestsFragment>().firstOrNull()
                ?.childFragmentManager?.findFragmentById(R.id.interests_container)
            // Requires both the type and a created view, so callers can call requireView or rv at
            // once; f!! is needed because a captured var cannot be smart-cast.
            f is F && f!!.view != null
        }
        // The cast relies on the last check having seen an F.
        return f as F
    }


    /** Taps the first n category cells of the intro or re-pick grid. */
    private fun pickCategories(rv: RecyclerView, n: Int) {
        // Each outer row is itself a RecyclerView of cells, and left counts the taps still owed.
        // With n = 3 and two cells per row, row 0 taps both (left 1) and row 1 taps its first
        // (left 0). Its second check then makes left -1, which is why the exit test is <= 0.
        var left = n
        for (row in 0 until rv.adapter!!.itemCount) {
            // Scrolling and idling binds the row first; otherwise findViewHolderForAdapterPosition
            // returns null for off-screen rows and the !! throws.
            rv.scrollToPosition(row); idle()
            val inner = rv.findViewHolderForAdapterPosition(row)!!.itemView as RecyclerView
            // Only cells already laid out in the inner list (its childCount) can be tapped.
            for (i in 0 until inner.childCount) if (left-- > 0) inner.getChildAt(i).click(R.id.v_mask)
            if (left <= 0) return
        }
    }

    private fun db() = GlobalContext.get().get<SocialDatabase>()

    @Test fun tabsSwitchBetweenInterestsAndDatingAndNotificationsShows() {
        val act = start(signUp())
        val host = act.waitScreen<InterestsAndDatingFragment>().requireView()
        val tabs = host.findViewById<TabLayout>(R.id.tab_interests_dating_host)
        // Labels are compared in lower case, so text-case styling on the tabs does not matter.
        assertEquals(listOf("Interests", "Dating").map { it.lowercase() }, (0..1).map { tabs.getTabAt(it)!!.text.toString().lowercase() })
        tabs.getTabAt(1)!!.select(); idle()
        // Selecting tab 1 must move the ViewPager2 to page 1 before the dating page is awaited.
        assertEquals(1, host.findViewById<ViewPager2>(R.id.vp_interests_dating).currentItem)
        waitFor("dating page") { act.waitScreen<InterestsAndDatingFragment>().childFragmentManager.fragments.any { it is DatingFragment && it.view?.isShown == true } }
        act.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = R.id.main_notifications_nav_graph; idle()
        act.waitScreen<NotificationsFragment>()
    }

    @Test fun firstRunPicksCategoriesThenTheGridPagesFromTheServer() {
        val author = signUp()
        // Three posts by another user exist before sign-in; the grid must later hold all three
        // ids.
        val ids = (1..3).map { post(author, "Travel note $it") }
        val act = start(signUp())
        val intro = act.waitStack<InterestsIntroFragment>()
        val rv = intro.rv(R.id.rv_intro_categories)
        // The intro grid counts as loaded once all ten categories are present.
        waitFor("categories") { (rv.adapter as InterestsOuterCategoryAdapter).getAllItems().size == 10 }
        pickCategories(rv, 1)
        assertEquals(View.VISIBLE, intro.requireView().findViewById<View>(R.id.btn_next).visibility)
        intro.requireView().click(R.id.btn_next)
        val list = act.waitStack<InterestsListFragment>()
        // Moving past the intro must set the repository's picked flag as well as store exactly one
        // selected row in Room.
        assertTrue(GlobalContext.get().get<InterestsRepository>().getInterestCategoriesIsPicked())
        waitFor("one picked in Room") { db().interestsCategoryDao().getGetSelectedItems().size == 1 }
        val grid = list.rv(R.id.rv_interest_posts)
        waitFor("interest posts") { (grid.adapter as InterestsListPagedAdapter).currentList?.map { it.id }?.containsAll(ids) == true }
    }

    @Test fun authorFeedLikesUnlikesAndOpensPostDetail() {
        val author = signUp()
        val id = post(author, "Music all day")
        // another's pictures and text-only posts in turn, newer than the author's
        val artist = signUp()
        // Maps each new post id to whether it has a picture: odd i goes through Api.post and maps
        // to true, even i through post and maps to false, so i = 1 is pictured and i = 2 is text,
        // eight of each.
        val pictured = (1..16).associate { i -> if (i % 2 == 1) Api.post(artist.token, "Picture $i") to true else post(artist, "Text $i") to false }
        val me = signUp()
        val act = start(me, categoriesPicked = true)
        val grid = act.waitStack<InterestsListFragment>().rv(R.id.rv_interest_posts)
        // scrolled through, a text-only post's cell shows no picture (its cell may be a reused one)
        val cells = { (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) }
            .map { pictured[(grid.adapter as InterestsListPagedAdapter).getItemByPosition(it.bindingAdapterPosition).id] to it.itemView.findViewById<ImageView>(R.id.iv_interests_post_image) } }
        waitFor("the pictures and texts") { (grid.adapter as InterestsListPagedAdapter).currentList?.map { it?.id }?.containsAll(pictured.keys) == true }
        repeat(8) {
            // Pictured cells may take time to load, so they are waited for; text-only cells must
            // have no drawable at once, including a recycled holder that last showed a picture.
            // Eight steps of a third of the height scroll down the grid.
            waitFor("pictures shown") { cells().all { it.first != true || it.second.drawable != null } }
            assertTrue(cells().all { it.first != false || it.second.drawable == null })
            grid.scrollBy(0, grid.height / 3); idle()
        }
        var pos = -1
        // pos is set inside the condition, and -1 stands for a null list or a missing id.
        waitFor("post in grid") { pos = (grid.adapter as InterestsListPagedAdapter).currentList?.indexOfFirst { it.id == id } ?: -1; pos >= 0 }
        grid.scrollToPosition(pos); idle()
        grid.findViewHolderForAdapterPosition(pos)!!.itemView.click(R.id.v_interests_image_mask); idleFor(400)
        val feed = act.waitScreen<InterestsProfilePostsFragment>()
        val rows = feed.rv(R.id.rv_profile_interests_posts)
        waitFor("author posts") { rows.adapter!!.itemCount >= 1 && rows.findViewHolderForAdapterPosition(0) != null }
        // The author made just this one post, so a second row would mean a duplicate.
        assertEquals("the author's one post, once", 1, rows.adapter!!.itemCount)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        row.click(R.id.cb_like)
        // The same checkbox is clicked twice, and each toggle is confirmed on the server before
        // the next.
        waitFor("like on the server") { postOf(me, id)["isLikedByUser"].asBoolean }
        row.click(R.id.cb_like)
        waitFor("unlike on the server") { !postOf(me, id)["isLikedByUser"].asBoolean }
        row.click(R.id.tv_comment)
        val detail = act.waitScreen<InterestsProfilePostDetailFragment>().requireView()
        waitFor("post text") { detail.findViewById<android.widget.TextView>(R.id.tv_post_text)?.text == "Music all day" }
        detail.click(R.id.cb_detail_like)
        // Expects a count of 1 because the only like, made in the feed, was undone before this
        // one.
        waitFor("like from detail") { postOf(me, id)["isLikedByUser"].asBoolean && postOf(me, id)["likes"].asInt == 1 }
        detail.findViewById<EditText>(R.id.et_comment_field).setText("nice")
        detail.click(R.id.ib_comment_post)
        waitFor("comment on the server") { postOf(me, id)["comments"].asInt == 1 }
    }

    @Test fun repickCategoriesAndSearchUsersKeepsRecentOnes() {
        val author = signUp(); val other = signUp()
        // one post of the author's in each category (a post belongs to the categories its text names)
        val byCategory = rest("GET", "api/post/categorization/categories", author.token).asJsonArray
            .map { it.asJsonObject["name"].asString }.associateWith { post(author, "$it note") }
        val act = start(signUp())
        val intro = act.waitStack<InterestsIntroFragment>()
        waitFor("categories") { (intro.rv(R.id.rv_intro_categories).adapter as InterestsOuterCategoryAdapter).getAllItems().size == 10 }
        // Skips the intro with nothing picked, so the grid starts unfiltered.
        intro.requireView().click(R.id.btn_skip)
        val list = act.waitStack<InterestsListFragment>()
        val gridIds = { (act.waitStack<InterestsListFragment>().rv(R.id.rv_interest_posts).adapter as InterestsListPagedAdapter).currentList.orEmpty().map { it?.id } }
        waitFor("every category's post in the grid") { gridIds().containsAll(byCategory.values) }
        // the old grid paged to its end (the stand-in keeps every test's posts)
        val all = rest("GET", "api/post/interesting/get-post-by-category", author.token).asJsonObject["totalElements"].asInt
        val grid = list.rv(R.id.rv_interest_posts)
        // Scrolls to the last item on each check until itemCount reaches the server's total. With
        // every page loaded, the check at 191 can only pass if the grid's earlier items are
        // dropped.
        waitFor("the old grid's last page") { grid.scrollToPosition(grid.adapter!!.itemCount - 1); grid.adapter!!.itemCount >= all }
        list.requireView().click(R.id.ib_pick_categories)
        val repick = act.waitScreen<InterestCategoryFragment>()
        pickCategories(repick.rv(R.id.rv_float_picked_categories), 3)
        // 27 posts more in a picked category: more than the first page of 20
        val firstPicked = (repick.rv(R.id.rv_float_picked_categories).adapter as InterestsOuterCategoryAdapter).getAllItems().first { it.isChecked == 1 }.name!!
        val more = (1..27).map { post(author, "$firstPicked more $it") }
        val toolbar = repick.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.getItem(0).isEnabled)
        // The first menu item must be enabled after picking, and performIdentifierAction fires it
        // as a tap would.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0); idle()
        waitFor("three picked in Room") { db().interestsCategoryDao().getGetSelectedItems().size == 3 }
        // the grid reloads with the picked categories' posts only
        val picked = db().interestsCategoryDao().getGetSelectedItems().map { byCategory.getValue(it.name!!) }
        // takeLast(20) are the 20 extra posts made last. byCategory.values - picked are the seed
        // posts of the seven unpicked categories, and none may remain.
        waitFor("the picked categories' posts only") { gridIds().containsAll(more.takeLast(20)) && gridIds().none { it in byCategory.values - picked } }
        // the new grid pages on to its end, as a refresh does
        val newGrid = act.waitStack<InterestsListFragment>().rv(R.id.rv_interest_posts)
        // The other 7 extra posts (27 - 20) and the three picked seed posts must come from later
        // pages, reached by scrolling to the end on each check.
        waitFor("the picked posts' later pages") { newGrid.scrollToPosition(newGrid.adapter!!.itemCount - 1); gridIds().containsAll(more + picked) }
        // Tapping the list's search field opens the search fragment on the same stack.
        act.waitStack<InterestsListFragment>().requireView().click(R.id.edt_search_users)
        val search = act.waitStack<InterestsSearchUsersFragment>()
        val users = search.rv(R.id.rv_users)
        // a second query's results replace the first's
        search.requireView().findViewById<EditText>(R.id.edt_search_users).setText(other.name)
        waitFor("found the other user") { users.adapter!!.itemCount == 1 && users.findViewHolderForAdapterPosition(0) != null }
        // A second query must leave one row that shows the author's username.
        search.requireView().findViewById<EditText>(R.id.edt_search_users).setText(author.name)
        waitFor("found author") { users.adapter!!.itemCount == 1 && users.findViewHolderForAdapterPosition(0)?.itemView
            ?.findViewById<android.widget.TextView>(R.id.tv_username)?.text == author.name }
        users.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.cl_avatar_profile)
        // Only the tapped author is recorded as a recent search, and the opened profile must carry
        // the author's id as its userId argument.
        waitFor("recent search kept") { db().recentSearchedUsersDao().getAll().map { it.id } == listOf(author.id) }
        assertEquals(author.id, act.tabScreen()!!.requireArguments().getLong("userId"))
        act.onBackPressed()
        val back = act.waitStack<InterestsSearchUsersFragment>()
        // Clearing the query shows the recent list, where the author is expected at position 1,
        // not 0.
        back.requireView().findViewById<EditText>(R.id.edt_search_users).setText("")
        val recent = back.rv(R.id.rv_recent_users)
        waitFor("recent search shown") { recent.isShown && recent.findViewHolderForAdapterPosition(1)?.itemView
            ?.findViewById<android.widget.TextView>(R.id.tv_username)?.text == author.name }
    }
}
