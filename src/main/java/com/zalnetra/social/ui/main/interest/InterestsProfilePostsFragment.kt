/*
 * Shows one profile's interest posts as a paged, vertically scrolling list that autoplays video,
 * and lets the user like, dislike, comment on, report and open posts. The profile id comes from
 * the fragment arguments into the injected view model, which also holds the page number, the
 * loading and last-page flags and the posts, so paging state outlives the view.
 * observeInterestsProfilePosts fetches a page, gives each post a view type and a parsed date, and
 * appends the page to the adapter; Paginate asks for the next page through onLoadMore and checks
 * isLoading and hasLoadedAllItems first. Playback follows the lifecycle callbacks and
 * ArviControlEvent messages, which arrive only between onStart and onStop.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.loadmoretextview.ReadMoreOption
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
import com.zalnetra.social.models.events.ArviControlEvent
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.ui.adapter.news.NewsPostAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.main.news.CanManagePlayback
import com.zalnetra.social.ui.main.news.PostReportDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_interests_profile_posts.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * Acts as the adapter's item event listener, as Paginate's callback source and as a playback
 * target that other screens can start, pause or stop.
 */
class InterestsProfilePostsFragment : BaseFragment(),
    NewsPostAdapter.OnPostItemEvents,
    Paginate.Callbacks,
    CanManagePlayback {


    /**
     * Injected by Koin; the posts request and the like and dislike calls go through it, and its
     * profileId, page, isLoading and isLastPage fields are read and written from several methods
     * here.
     */
    private val interestsProfilePostsViewModel: InterestsProfilePostsViewModel by inject()
    /**
     * Created on first access from the main thread and needs an attached context, so it must not
     * be touched before the fragment is attached. It gets the view model's posts, a player Config
     * backed by the ExoPlayer cache, this fragment as listener, and read-more labels in the accent
     * color.
     */
    internal val interestsPostsAdapter: NewsPostAdapter by lazy(LazyThreadSafetyMode.NONE) {
        NewsPostAdapter(
            requireContext(),
            interestsProfilePostsViewModel.posts,
            Config.Builder()
                .cache(ExoPlayerUtils.getCache(requireContext()))
                .build(),
            this,
            ReadMoreOption.Builder(requireContext())
                .moreLabel(getString(R.string.read_more))
                .lessLabel(getString(R.string.read_less))
                .moreLabelColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                .lessLabelColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                .expandAnimation(true)
                .build()
        )
    }
    /**
     * Applied to the list in initViews so that at most one item plays at a time.
     */
    private var autoPlayMode = PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var currentPage: Int = 0
    /**
     * Raised by each posts request; an observer compares its own id with this value to tell
     * whether a newer request has started since.
     */
    private var postsRequestId = 0
    /**
     * Set in onViewCreated and used only by the context menu; the other navigation calls look the
     * controller up again.
     */
    private lateinit var navController: NavController


    override fun layoutId(): Int {
        return R.layout.fragment_interests_profile_posts
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        arguments?.let {
            // getLong returns 0 when the key is missing; with no arguments at all the view model
            // keeps its earlier profile id. This must run before initViews, because building
            // Paginate may already call onLoadMore.
            interestsProfilePostsViewModel.profileId = it.getLong("profileId")
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        initViews()
        // The adapter is built on the view model's posts list, so a recreated view shows the posts
        // already held there. Fetching only when that list is empty keeps the first page from
        // being requested and appended a second time; Paginate's first check may have asked for it already.
        if (interestsProfilePostsViewModel.posts.isEmpty() && !interestsProfilePostsViewModel.isLoading)
            observeInterestsProfilePosts()
    }


    private fun observeInterestsProfilePosts() {
        // The flags are set before the request so that Paginate, which reads isLoading, does not
        // ask for the same page again while this one is in flight.
        setLoading(true)
        interestsProfilePostsViewModel.isLoading = true
        // Example: a load-more request takes id 1, then a refresh takes id 2; when page results
        // for id 1 arrive, 1 differs from 2 and they are dropped.
        val requestId = ++postsRequestId
        interestsProfilePostsViewModel.getInterestsPostsProfileById(
            interestsProfilePostsViewModel.profileId,
            interestsProfilePostsViewModel.page
        )
            .observe(
                viewLifecycleOwner,
                Observer {
                    // Only the latest posts request may change the list or the paging state.
                    if (requestId != postsRequestId) return@Observer
                    if (it.fetchStatus.isOnSuccess) {
                        // The page counter rises only when data is present, so a success with no
                        // data leaves the same page to be asked for next time.
                        it.data?.let { newsResponse ->
                            interestsProfilePostsViewModel.page++
                            newsResponse.content?.let { newsList ->
                                newsList.forEach { newsPostItem ->
                                    when {
                                        // The !! checks below cannot meet null, because this first
                                        // branch already takes null and empty content lists.
                                        newsPostItem.contentList.isNullOrEmpty() -> newsPostItem.postViewType =
                                            PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                        // Posts with two or more items all use the multiple-items
                                        // layout, whatever their file types.
                                        newsPostItem.contentList!!.size > 1 -> newsPostItem.postViewType =
                                            PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                                        newsPostItem.contentList!!.size == 1 -> {
                                            // A single image or video with both width and height
                                            // gets its layout from ViewUtils by orientation; with
                                            // both missing it gets the square layout. Example: an
                                            // image with width 1080 and no height matches neither
                                            // case and falls to the empty-items layout.
                                            when {
                                                newsPostItem.contentList?.get(0)?.file?.fileType == PostFileType.IMG.name && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.height != null && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.width != null -> newsPostItem.postViewType =
                                                    ViewUtils.calculateNewsPostViewOrientation(
                                                        width = newsPostItem.contentList?.get(0)?.file?.width!!,
                                                        height = newsPostItem.contentList?.get(0)?.file?.height!!,
                                                        viewType = PostFileType.IMG.name
                                                    )
                                                newsPostItem.contentList?.get(0)?.file?.fileType ==
                                                        PostFileType.VIDEO.name && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.height != null && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.width != null -> newsPostItem.postViewType =
                                                    ViewUtils.calculateNewsPostViewOrientation(
                                                        width = newsPostItem.contentList?.get(0)?.file?.width!!,
                                                        height = newsPostItem.contentList?.get(0)?.file?.height!!,
                                                        viewType = PostFileType.VIDEO.name
                                                    )
                                                newsPostItem.contentList?.get(0)?.file?.fileType ==
                                                        PostFileType.IMG.name && (newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.height == null && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.width == null) -> {
                                                    newsPostItem.postViewType =
                                                        PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                                }
                                                newsPostItem.contentList?.get(0)?.file?.fileType ==
                                                        PostFileType.VIDEO.name && (newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.height == null && newsPostItem.contentList?.get(
                                                    0
                                                )?.file?.width == null) -> {
                                                    newsPostItem.postViewType =
                                                        PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                                }
                                                else -> newsPostItem.postViewType =
                                                    PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                            }
                                        }
                                        else -> newsPostItem.postViewType =
                                            PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                    }
                                    // The pattern has no zone or fraction part and parses in the
                                    // default time zone; a post with no createdAt takes the
                                    // current server date string, and text that does not match the
                                    // pattern at its start makes parse throw.
                                    newsPostItem.date = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        Locale.getDefault()
                                    ).parse(
                                        newsPostItem.createdAt ?: DateUtil.getCurrentServerDate()
                                    )
                                }
                                // Appends to the rows already shown; clearing happens only on
                                // pull-to-refresh.
                                interestsPostsAdapter.addItems(newsList as ArrayList<NewsPost>)
                                // a page with fewer than 20 posts is the last one
                                interestsProfilePostsViewModel.isLastPage = newsList.size < 20
                            }
                        }
                        // Cleared on every success, even without data, so Paginate can trigger
                        // again.
                        interestsProfilePostsViewModel.isLoading = false
                        setLoading(false)
                    } else if (it.fetchStatus.isOnError) {
                        // page and isLastPage stay as they were, so the next onLoadMore asks for
                        // the same page again.
                        interestsProfilePostsViewModel.isLoading = false
                        setLoading(false)
                        notify(getString(R.string.error_common_try_again_later))
                    } else if (it.fetchStatus.isOnLoading) {

                    } else if (it.fetchStatus.isOnLast) {

                    }
                }
            )
    }

    /**
     * Sends a like for the post; if it fails, the row at the given position is shown as not liked
     * again.
     */
    private fun observeLikePost(newsPost: NewsPost, position: Int) {
        interestsProfilePostsViewModel.likePost(newsPost.id)
            .observe(
                viewLifecycleOwner,
                Observer {
                    if (it.fetchStatus.isOnSuccess) {
                        setLoading(false)
                    } else if (it.fetchStatus.isOnError) {
                        setLoading(false)
                        RunOnUiThread(context).safely {
                            // The position was captured at click time, so this refers to whatever
                            // row holds that index when the error arrives.
                            interestsPostsAdapter.getItemByPosition(position).isLikedByUser = false
                            interestsPostsAdapter.notifyItemChanged(position)
                        }
                    } else if (it.fetchStatus.isOnLoading) {

                    } else if (it.fetchStatus.isOnLast) {
                        // last page goes here
                    }
                }
            )
    }

    /**
     * Mirror of observeLikePost: on error the row at the given position is shown as liked again.
     */
    private fun observeDisLikedPost(newsPost: NewsPost, position: Int) {
        interestsProfilePostsViewModel.dislikePost(newsPost.id)
            .observe(
                viewLifecycleOwner,
                Observer {
                    if (it.fetchStatus.isOnSuccess) {
                        setLoading(false)
                    } else if (it.fetchStatus.isOnError) {
                        setLoading(false)
                        RunOnUiThread(context).safely {
                            interestsPostsAdapter.getItemByPosition(position).isLikedByUser = true
                            interestsPostsAdapter.notifyItemChanged(position)

                        }
                    } else if (it.fetchStatus.isOnLoading) {

                    } else if (it.fetchStatus.isOnLast) {
                        // last page goes here
                    }
                }
            )
    }

    private fun initViews() {
        with(rv_profile_interests_posts) {
            // Playback may be triggered while the list is idle or being dragged.
            setPlaybackTriggeringStates(
                PlayableItemsContainer.PlaybackTriggeringState.IDLING,
                PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
            )
        }
        with(rv_profile_interests_posts.itemAnimator as SimpleItemAnimator) {
            // With change animations off, the notifyItemChanged calls that roll back a like or
            // dislike rebind the row in place without a crossfade.
            supportsChangeAnimations = false
        }
        rv_profile_interests_posts.autoplayMode = autoPlayMode
        linearLayoutManager = PreCacheLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.isItemPrefetchEnabled = true
        // With the pre-caching layout manager, up to four rows ahead are prepared before they
        // scroll into view.
        linearLayoutManager.initialPrefetchItemCount = 4

        with(rv_profile_interests_posts) {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = interestsPostsAdapter
            // Built after the adapter is set; onLoadMore fires when the user is within 4 rows of
            // the end, and no loading row is added because progress is shown through setLoading.
            Paginate.with(rv_profile_interests_posts, this@InterestsProfilePostsFragment)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(false)
                .build()
        }

        srl_refresh_interests_profile_posts.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorAccent
            )
        )
        srl_refresh_interests_profile_posts.setOnRefreshListener {
            // The swipe spinner is hidden at once; the fetch shows its own progress through
            // setLoading.
            srl_refresh_interests_profile_posts.isRefreshing = false
            // Offline, the list and paging state are left untouched and only a message is shown.
            if (AppUtils.isNetworkConnected(requireContext())) {
                interestsProfilePostsViewModel.isLastPage = false
                interestsProfilePostsViewModel.page = 0
                // Page and last-page flag are reset before clearing, so the fetch that follows
                // starts again from page 0, and its new request id makes any older page still in
                // flight be dropped.
                interestsPostsAdapter.clear()
                observeInterestsProfilePosts()
            } else {
                notify(getString(R.string.no_network_connection))
            }
        }

    }

    override fun startPlayback() {
        // Each playback method acts on the outer list and, when the adapter has one, its inner
        // list; with no view the outer call does nothing.
        rv_profile_interests_posts?.startPlayback()
        interestsPostsAdapter.getInnerRV()?.startPlayback()
    }

    override fun stopPlayback() {
        rv_profile_interests_posts?.stopPlayback()
        interestsPostsAdapter.getInnerRV()?.stopPlayback()
    }

    override fun pausePlayback() {
        rv_profile_interests_posts?.onPause()
        interestsPostsAdapter.getInnerRV()?.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means ArviControlEvent is only handled
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment, such as one behind another tab, does not resume its players.
        if (isVisible) {
            rv_profile_interests_posts.onResume()
            interestsPostsAdapter.getInnerRV()?.onResume()
        }
    }

    override fun onPause() {
        // Players are paused before the superclass pause runs.
        pausePlayback()
        super.onPause()
    }

    override fun onDestroyView() {
        // Players are released while the view still exists. The posts request's observer goes
        // with the view, so its result will not arrive and the next view may fetch again.
        interestsProfilePostsViewModel.isLoading = false
        // Player resources of both lists are freed here; startPlayback after this needs a new
        // view.
        rv_profile_interests_posts?.onDestroy()
        interestsPostsAdapter.getInnerRV()?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so the list can be driven directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArviControlEvent(event: ArviControlEvent) {
        if (event.isOnPlay)
            startPlayback()
        else
            pausePlayback()
    }

    /**
     * Paginate calls this when the user nears the end, but only while isLoading is false and
     * hasLoadedAllItems is false.
     */
    override fun onLoadMore() {
        observeInterestsProfilePosts()
    }

    override fun isLoading(): Boolean {
        return interestsProfilePostsViewModel.isLoading
    }

    override fun hasLoadedAllItems(): Boolean {
        return interestsProfilePostsViewModel.isLastPage
    }

    override fun onOptionsClickEvent(itemView: View, newsPost: NewsPost, position: Int) {
        // The position is not needed for the menu; its actions work from the post itself.
        showPostContextMenu(itemView, newsPost)
    }

    override fun onPostSelected(newsPost: NewsPost, position: Int) {

    }

    override fun onLikeCheckedEvent(newsPost: NewsPost, position: Int) {
        observeLikePost(newsPost, position)
    }

    override fun onDislikeCheckedEvent(newsPost: NewsPost, position: Int) {
        observeDisLikedPost(newsPost, position)
    }

    override fun onPostHeadClickEvent(newsPost: NewsPost, position: Int) {
        // Opens the author's profile, passing the post's profileId as userId.
        findNavController().navigate(
            R.id.action_interestsProfilePostsFragment_to_nested_users_profile_nav_graph,
            bundleOf("userId" to newsPost.profileId)
        )
    }

    override fun onPostCommentClickEvent(newsPost: NewsPost, position: Int) {
        // Opens the post detail screen, where comments are shown, keyed by the post id.
        findNavController().navigate(
            R.id.action_interestsProfilePostsFragment_to_interestsProfilePostDetailFragment,
            bundleOf("postId" to newsPost.id)
        )
    }

    override fun onPostShareClickEvent(newsPost: NewsPost, position: Int) {
    }

    private fun showPostContextMenu(view: View, newsPost: NewsPost) {
        // The theme wrapper gives the popup its rounded style.
        val wrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        val popupMenu = PopupMenu(wrapper, view)
        // Returning true marks every menu click as handled, including ids not matched below.
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_post_like_list -> {
                    navController.navigate(
                        R.id.action_interestsProfilePostsFragment_to_interestsPostLikesFragment,
                        bundleOf("postId" to newsPost.id)
                    )
                }
                R.id.action_post_report -> {
                    val reportDialog = PostReportDialogFragment.newInstance(newsPost.id)
                    // The report dialog is shown on the supportFragmentManager extension from the
                    // core package, keyed by the post id.
                    reportDialog.show(supportFragmentManager, reportDialog.tag)
                }
            }
            true
        }
        // The menu is inflated after the listener is set and just before it is shown.
        popupMenu.inflate(R.menu.menu_post_nav)
        popupMenu.show()
    }

    /**
     * Maps the loading state onto BaseFragment's progress indicator; it is called from the posts
     * request and its reset paths.
     */
    internal fun setLoading(isLoading: Boolean) {
        if (isLoading)
            showProgress()
        else
            hideProgress()
    }

}
