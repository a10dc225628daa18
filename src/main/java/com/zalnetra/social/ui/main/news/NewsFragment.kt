/*
 * Shows a paged feed of news posts in a list that plays media, and turns taps on posts into
 * navigation, like and dislike requests, survey dialogs and a context menu. The adapter gets its
 * posts only from newsViewModel.newsPostList, which is filled from getPostsLocally and emptied on
 * refresh. observePosts itself only requests a page and updates the view model's currentPage,
 * isLastPage and isLoading, which Paginate reads back through isLoading and hasLoadedAllItems.
 * Playback in the outer list and the adapter's inner list follows the fragment lifecycle, and a
 * reselect event for the news tab, received only between onStart and onStop, scrolls the feed to
 * the top.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.arvi.widget.PlayableItemsRecyclerView
import com.zalnetra.extraview.loadmoretextview.ReadMoreOption
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.events.BottomViewItemReselected
import com.zalnetra.social.models.news.AdvertisementSurveyItem
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.SurveyUserAnswer
import com.zalnetra.social.ui.adapter.news.NewsPostPagedAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.main.news.dialog.AdvertisingSurveyDialogFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the adapter's item-event listener, as the playback controller for the feed, and as the
 * paging callback source.
 */
class NewsFragment : BaseFragment(), NewsPostPagedAdapter.OnPostItemEvents, CanManagePlayback, Paginate.Callbacks {
    /**
     * One shared holder for the post list and the paging flags, so the observers and the Paginate
     * callbacks all read and write the same values.
     */
    private val newsViewModel: NewsViewModel by viewModel()

    /**
     * Assigned only in initNewsView, so it must not be read before onViewCreated.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned in onViewCreated; every click handler that navigates relies on it, so those
     * handlers must not run before the view exists.
     */
    lateinit var navController: NavController
    /**
     * Handed to the list in initNewsView.
     */
    private var autoPlayMode = PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME
    /**
     * Built lazily on first use because requireContext needs an attached fragment. The field lives
     * as long as the fragment, so the same adapter is reused when the view is recreated. It gets
     * the fragment as its item-event listener, a player config backed by the shared media cache,
     * and read more/less labels in the accent colour.
     */
    private val newsAdapter: NewsPostPagedAdapter by lazy(LazyThreadSafetyMode.PUBLICATION) {
        NewsPostPagedAdapter(requireContext(),
            Config.Builder().cache(ExoPlayerUtils.getCache(requireContext())).build(), this,
            ReadMoreOption.Builder(
                requireContext()
            ).moreLabel(getString(R.string.read_more)).lessLabel(
                getString(R.string.read_less)
            ).moreLabelColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorAccent
                )
            ).lessLabelColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorAccent
                )
            ).expandAnimation(true).build()
        )
    }

    override fun layoutId(): Int {
        return R.layout.fragment_news
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(view)

        // The list, its layout manager and the adapter are set up before any observer can deliver
        // posts.
        initNewsView()
        observeProfileFull()
        observePostsLocally()
        observePostsLocallyAsLiveData()
        // Only triggers the request; the result is not observed here.
        observePostReportTypes()
    }

    /**
     * rv_news is looked up on each call, and the adapter's inner list may be absent, hence the
     * null-safe calls.
     */
    override fun startPlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news)?.startPlayback()
        newsAdapter.getInnerRV()?.startPlayback()
    }

    override fun stopPlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news)?.stopPlayback()
        newsAdapter.getInnerRV()?.stopPlayback()
    }

    override fun pausePlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news)?.onPause()
        newsAdapter.getInnerRV()?.onPause()
    }

    /**
     * EventBus delivers reselect events only while registered, and it throws if the same
     * subscriber registers twice, so register and unregister stay paired in onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The call on rv_news has no null check, so the layout must always contain that id.
        if (isVisible) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news).onResume()
            newsAdapter.getInnerRV()?.onResume()
        }
    }

    override fun onPause() {
        // Media is paused before the superclass handles the pause.
        pausePlayback()
        super.onPause()
    }

    override fun onDestroyView() {
        // The list is released while its view still exists, before the superclass tears it down.
        view?.findViewById<PlayableItemsRecyclerView>(R.id.rv_news)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The inner list belongs to the adapter, which lives as long as the fragment, so it is
        // released here and not in onDestroyView.
        newsAdapter.getInnerRV()?.onDestroy()
        super.onDestroy()
    }

    /**
     * MAIN thread mode lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(bottomViewItemReselected: BottomViewItemReselected?) {
        if (bottomViewItemReselected == null) return
        if (bottomViewItemReselected.itemId == R.id.main_news_nav_graph) {
            // Scroll back to the top when the news tab is reselected
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news)
                ?.smoothScrollToPosition(0)
        }
    }

    /**
     * Sets up playback behaviour, prefetching, paging and pull-to-refresh on the feed views.
     */
    private fun initNewsView() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news).apply {
            // Playback may start while the list is idle or being dragged.
            setPlaybackTriggeringStates(PlayableItemsContainer.PlaybackTriggeringState.IDLING,
                PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setAutoplayMode(autoPlayMode)
        }

        // Prefetches four items ahead to smooth scrolling through media rows.
        linearLayoutManager = PreCacheLinearLayoutManager(requireContext(),
            LinearLayoutManager.VERTICAL,
            false).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_news).apply {
            setHasFixedSize(false)
            layoutManager = linearLayoutManager
            adapter = newsAdapter

            // Paginate calls onLoadMore when the list comes within four items of its end, unless
            // isLoading or hasLoadedAllItems returns true. No loading row is added to the list.
            Paginate.with(this, this@NewsFragment)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(false)
                .build()
        }

        requireView().findViewById<SwipeRefreshLayout>(
            R.id.srl_refresh_news).apply {
            setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.colorAccent)
            )
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The refresh spinner is hidden at once; progress is shown through setLoading
                    // instead.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_news).isRefreshing = false
                    if (AppUtils.isNetworkConnected(requireContext())) {
                        // The paging state is reset before the next fetch, so the new request
                        // starts from the first page.
                        newsViewModel.clearRetrievedPosts()
                        newsViewModel.isLastPage = false
                        newsViewModel.currentPage = 0
                        // The list is cleared too, but submitList(null) is skipped while a diff
                        // runs, so observePosts() reads currentPage 0 to ask for page 0 again.
                        newsAdapter.submitList(null)
                        observePosts()
                    } else {
                        // With no network, the paging state and the list stay as they were.
                        notify(getString(R.string.no_network_connection))
                    }
                }
            })
        }
    }

    /**
     * Each call adds a new observation of a page request.
     */
    override fun onLoadMore() {
        observePosts()
    }

    override fun isLoading(): Boolean {
        return newsViewModel.isLoading
    }

    override fun hasLoadedAllItems(): Boolean {
        return newsViewModel.isLastPage
    }

    /**
     * Only errors reach the user here; the other states are ignored.
     */
    private fun observeProfileFull() {
        newsViewModel.getProfileFull().observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
                it.fetchStatus.isOnError -> {
                    notify(R.string.error_common_try_again)
                }
            }
        })
    }

    private fun observePosts() {
        // isLoading is set before the request, so Paginate does not ask for the same page again
        // while this one is pending.
        setLoading(true)
        newsViewModel.isLoading = true
        // With currentPage 0 the list size is ignored, so a refresh requests page 0 even while the
        // old list is still showing.
        val itemCount = if (newsViewModel.currentPage == 0) 0 else newsAdapter.currentList?.size ?: 0
        // The page index comes from the adapter's list size with 20 posts per page; only a refresh
        // (currentPage 0 until its first page arrives) starts from page 0. For example, 45 items
        // gives page 2 and an empty list gives page 0.
        val currentPage = (if (itemCount > 0) itemCount / 20 else 0)

        newsViewModel.getPosts(currentPage).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    val newsResponse = it.data
                    if (newsResponse != null) {
                        // currentPage goes up once for each successful response. A page with fewer
                        // than 20 posts, or with null or empty content, marks the last page: for
                        // example, 12 posts sets isLastPage and Paginate stops asking.
                        newsViewModel.currentPage += 1
                        newsViewModel.isLastPage =
                            (newsResponse.content.isNullOrEmpty() || (newsResponse.content?.size
                                ?: 0) < 20)
                    }
                    setLoading(false)
                    newsViewModel.isLoading = false
                }
                // On error only the loading flags are cleared; isLastPage stays false, so Paginate
                // can ask again.
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    newsViewModel.isLoading = false
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
            }
        })
    }

    private fun observePostsLocally() {
        newsViewModel.getPostsLocally().observe(viewLifecycleOwner, Observer {
            if (null != it) {
                // postValue hands the list over asynchronously through the main thread, and from
                // there it reaches the adapter observer below.
                newsViewModel.newsPostList.postValue(it)
            }
        })
    }

    private fun observePostsLocallyAsLiveData() {
        // Every non-null list goes to the adapter, which diffs it against the current one.
        newsViewModel.newsPostList.observe(viewLifecycleOwner, Observer {
            if (null != it) {
                newsAdapter.submitList(it)
            }
        })
    }

    /**
     * On success the post passed in goes back to the view model. On error the row at the clicked
     * position is set back to not liked and redrawn. The position is the one captured when the
     * click happened.
     */
    private fun observePostLike(newsPost: NewsPost, position: Int) {
        setLoading(true)
        newsViewModel.likePost(newsPost.id).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    newsViewModel.updatePost(newsPost)
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    // Revert optimistic UI update
                    RunOnUiThread(context).safely {
                        newsAdapter.getItemByPosition(position).isLikedByUser = false
                        newsAdapter.notifyItemChanged(position)
                    }
                }
                it.fetchStatus.isOnLoading || it.fetchStatus.isOnLast -> {
                }
            }
        })
    }

    /**
     * Mirrors observePostLike, but on error the row is set back to liked.
     */
    private fun observePostDislike(newsPost: NewsPost, position: Int) {
        setLoading(true)
        newsViewModel.dislikePost(newsPost.id).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    newsViewModel.updatePost(newsPost)
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    // Revert optimistic UI update
                    RunOnUiThread(context).safely {
                        newsAdapter.getItemByPosition(position).isLikedByUser = true
                        newsAdapter.notifyItemChanged(position)
                    }
                }
                it.fetchStatus.isOnLoading || it.fetchStatus.isOnLast -> {
                }
            }
        })
    }

    /**
     * The survey dialog opens only when the response has a non-null answer list. A positive click
     * builds an answer from the chosen item, where each field is null if no item was chosen, and
     * sends it to be saved.
     */
    private fun observeAdvertisementSurveyList(newsPost: NewsPost, postId: Long) {
        setLoading(true)
        newsViewModel.getAdvertisementSurveyItems(postId).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    val postSurveyId = it.data?.id
                    val surveyItems = it.data?.answerList
                    if (null != surveyItems) {
                        val advertisementBottomSheet =
                            AdvertisingSurveyDialogFragment.newInstance(postSurveyId,
                                surveyItems,
                                object : AdvertisingSurveyDialogFragment.OnButtonsClickedListener {
                                    override fun onClick(isPositiveClicked: Boolean,
                                                         surveyItem: AdvertisementSurveyItem?) {
                                        if (isPositiveClicked) {
                                            // save the selected advertisement item on server
                                            val surveyUserAnswer = SurveyUserAnswer(
                                                surveyId = surveyItem?.surveyId,
                                                answerId = surveyItem?.id,
                                                answerText = surveyItem?.text
                                            )
                                            observeSaveAdvertisementSurveyItem(newsPost, surveyUserAnswer)
                                        }
                                    }
                                })
                        // Shown through the getSupportFragmentManager extension, while the
                        // confirmation dialog below uses the activity's manager directly.
                        advertisementBottomSheet.show(
                            this@NewsFragment.getSupportFragmentManager(),
                            advertisementBottomSheet.tag
                        )
                    }
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLoading || it.fetchStatus.isOnLast -> {
                }
            }

        })
    }

    /**
     * On success a single-button confirmation dialog is shown; on error only the progress is
     * hidden.
     */
    internal fun observeSaveAdvertisementSurveyItem(newsPost: NewsPost,
                                                    userAnswer: SurveyUserAnswer) {
        setLoading(true)
        newsViewModel.saveAdvertisementSurveyAnswer(userAnswer)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        val surveyResultAlertDialog = OptionsDialogFragment.newInstance(
                            getString(R.string.survey_item_save_validation),
                            "",
                            OptionsDialogEnum.SINGLE_BUTTON,
                            getString(R.string.positive),
                            getString(R.string.negative)
                        )
                            .apply {
                                show(this@NewsFragment.requireActivity().supportFragmentManager,
                                    this.tag)
                            }
                        // The selector is set after show, and its click does nothing.
                        surveyResultAlertDialog.setSelector(object :
                            OptionsDialogFragment.OptionsDialogSelector {
                            override fun onClick(isPositiveClicked: Boolean) {
                                // do nothing
                            }
                        })
                        // The answer is recorded on the post only after the server has saved it, on a
                        // copy, so the list's diff sees the change and binds the row again.
                        newsViewModel.updatePost(newsPost.copy(userAnswer = userAnswer))
                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                    }
                    it.fetchStatus.isOnLoading || it.fetchStatus.isOnLast -> {
                    }
                }
            })
    }

    private fun observePostReportTypes() {
        // The returned value is not kept or observed.
        newsViewModel.getPostReportTypes()
    }

    /**
     * Maps to the base fragment's progress display. Nothing counts overlapping requests, so the
     * first request to finish hides the progress even if others are still running.
     */
    internal fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * The position is not used; the menu needs only the anchor view and the post.
     */
    override fun onOptionsClickEvent(itemView: View, newsPost: NewsPost, position: Int) {
        showPostContextMenu(itemView, newsPost)
    }

    override fun onLikeCheckedEvent(newsPost: NewsPost, position: Int) {
        observePostLike(newsPost, position)
    }

    override fun onDislikeCheckedEvent(newsPost: NewsPost, position: Int) {
        observePostDislike(newsPost, position)
    }

    /**
     * Opens the detail screen with the post id, the same as a comment click.
     */
    override fun onPostSelected(newsPost: NewsPost, position: Int) {
        val action = bundleOf("postId" to newsPost.id)
        navController.navigate(R.id.action_navigation_news_to_newsDetailFragment, action)
    }

    override fun onPostShareClickEvent(newsPost: NewsPost, position: Int) {
        // Shows a placeholder message; nothing is shared.
        notify(R.string.coming_soon)
    }

    override fun onPostHeadClickEvent(newsPost: NewsPost, position: Int) {
        // The profile screen is keyed by the post's profileId under the name userId.
        val action = bundleOf("userId" to newsPost.profileId)
        navController.navigate(R.id.action_navigation_news_to_nested_users_profile_nav_graph, action)
    }

    override fun onPostCommentClickEvent(newsPost: NewsPost, position: Int) {
        val action = bundleOf("postId" to newsPost.id)
        navController.navigate(R.id.action_navigation_news_to_newsDetailFragment, action)
    }

    override fun onAdvertisementSurveyClickEvent(newsPost: NewsPost, position: Int) {
        observeAdvertisementSurveyList(newsPost, newsPost.id)
    }

    /**
     * The listener returns true for every item, so each click counts as handled; ids it does not
     * know do nothing. The menu is inflated after the listener is set and before show.
     */
    private fun showPostContextMenu(view: View, newsPost: NewsPost) {
        val contextWrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        PopupMenu(contextWrapper, view).apply {
            setOnMenuItemClickListener { menu ->
                when (menu.itemId) {
                    R.id.action_post_like_list -> {
                        val action = bundleOf("postId" to newsPost.id)
                        navController.navigate(R.id.action_navigation_news_to_newsPostLikesFragment,
                            action)
                    }
                    R.id.action_post_report -> {
                        PostReportDialogFragment.newInstance(newsPost.id).run {
                            show(this@NewsFragment.getSupportFragmentManager(), this.tag)
                        }
                    }
                }
                true
            }
            inflate(R.menu.menu_post_nav)
            show()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = NewsFragment()
    }
}
