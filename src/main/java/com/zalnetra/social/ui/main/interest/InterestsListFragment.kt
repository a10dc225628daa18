/*
 * Shows a paged three-column grid of interest posts that can play media, and drives its paging and
 * pull-to-refresh through a shared InterestsListViewModel. The grid's rows come only from the
 * local PagedList observed in observeGetInterestsLocally. Network page loads, started by
 * Paginate's onLoadMore or a refresh, only update the ViewModel's loading flag, page counter and
 * last-page flag, which Paginate reads back through isLoading and hasLoadedAllItems. Playback
 * follows the fragment lifecycle and the CanManagePlayback calls, and EventBus is registered only
 * between onStart and onStop.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.arvi.widget.PlayableItemsRecyclerView
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.extraview.viewhelpers.GridItemDividerDecoration
import com.zalnetra.social.R
import com.zalnetra.social.models.events.BottomViewItemReselected
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsListPagedAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.news.CanManagePlayback
import com.zalnetra.social.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class InterestsListFragment : BaseFragment(), InterestsListPagedAdapter.OnInterestsItemEvents,
    CanManagePlayback,
    Paginate.Callbacks {

    /**
     * Comes from Koin's shared-ViewModel lookup, so its paging counters and flags live outside
     * this fragment's view lifecycle.
     */
    private val interestsListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<InterestsListViewModel>()
    }

    private var autoPlayMode = PlayableItemsContainer.AutoplayMode.MULTIPLE_SIMULTANEOUSLY

    /**
     * Built on first access, which happens in initViews, so requireContext() is already valid; the
     * Config gives players the ExoPlayer cache.
     */
    private val interestsAdapter by lazy {
        InterestsListPagedAdapter(
            requireContext(),
            Config.Builder()
                .cache(ExoPlayerUtils.getCache(requireContext()))
                .build(),
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        requireView().findViewById<AppCompatTextView>(R.id.edt_search_users)
            .setOnClickListener {
                val interestsSearchUsersFragment = InterestsSearchUsersFragment.newInstance()
                (parentFragment as? InterestsFragment)?.apply {
                    // Only runs when the parent is an InterestsFragment; under any other parent
                    // the tap does nothing.
                    addToStack(
                        interestsSearchUsersFragment.id,
                        interestsSearchUsersFragment
                    )
                }
            }
        requireView().findViewById<AppCompatImageButton>(R.id.ib_pick_categories)
            .setOnClickListener {
                findNavController().navigate(R.id.action_global_interestsCategoriesRepickFragment)
            }
        observeViewModels()
    }

    override fun startPlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
            ?.startPlayback()
    }

    override fun stopPlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
            ?.stopPlayback()
    }

    override fun pausePlayback() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
            ?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Players are only resumed when the fragment is actually shown, so a hidden fragment does
        // not start playback on resume.
        if (isVisible) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
                ?.onResume()
        }
    }

    override fun onPause() {
        // Players are paused before super.onPause() runs, while the view still exists.
        pausePlayback()
        super.onPause()
    }

    override fun onDestroyView() {
        // Releases the recycler's players before the view hierarchy is torn down.
        view?.findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
            ?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The view may already be gone here
        view?.findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
            ?.onDestroy()
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_interests_list
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so reselect events are only handled while the fragment
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(bottomViewItemReselected: BottomViewItemReselected?) {
        // Only a reselect of the interests/dating tab scrolls the grid back to the top; null
        // events and other tabs are ignored.
        if (
            bottomViewItemReselected != null &&
            bottomViewItemReselected.itemId == R.id.main_interests_dating_host_nav_graph
        ) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts)
                ?.smoothScrollToPosition(0)
        }
    }

    override fun onInterestsClicked(itemView: View, interestsPost: InterestsPost?, position: Int) {

        // profileId is null when the clicked post is null; the destination gets the key either
        // way.
        findNavController().navigate(
            R.id.action_navigation_interests_dating_host_to_nested_interests_nav_graph,
            bundleOf(
                "profileId" to interestsPost?.profileId
            )
        )
    }

    override fun onInterestsDoubleClicked(interestsPost: InterestsPost?, position: Int) {

    }

    private fun observeViewModels() {
        observeGetInterestsLocally()
    }

    /**
     * Each call observes the LiveData that the repository returns for that page.
     * isInterestsLoading is set to true first, so Paginate does not request another page while
     * this one is pending.
     */
    private fun observeGetInterests(page: Int) {
        setLoading(true)
        interestsListViewModel.let { viewModel ->
            viewModel.isInterestsLoading = true
            viewModel.observeGetInterests(page)
                .observe(viewLifecycleOwner, Observer { resource ->
                    when {
                        resource.fetchStatus.isOnSuccess -> {
                            viewModel.isInterestsLoading = false
                            // The counter advances only on success, so after an error the next
                            // onLoadMore asks for the same page again.
                            viewModel.interestListPageCnt++
                            resource.data?.let { data ->
                                viewModel.isInterestsLastPage =
                                    data.content.isNullOrEmpty() || data.content?.size!! < 20
                            }
                            setLoading(false)
                        }
                        resource.fetchStatus.isOnError -> {
                            viewModel.isInterestsLoading = false
                            setLoading(false)
                        }
                        // Loading and last states leave the flags and progress indicator
                        // unchanged.
                        resource.fetchStatus.isOnLoading || resource.fetchStatus.isOnLast -> {

                        }
                    }
                })
        }
    }

    private fun observeGetInterestsLocally() {
        interestsListViewModel.observeGetInterestsCategoryLocally()
            .observe(viewLifecycleOwner, Observer {
                // This is the only place rows reach the adapter.
                interestsAdapter.submitList(it)
            })
    }

    private fun initViews() {
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts).apply {
            // Playback is re-evaluated both when scrolling stops and while the user drags.
            setPlaybackTriggeringStates(
                PlayableItemsContainer.PlaybackTriggeringState.IDLING,
                PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
            )

            (requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_interest_posts).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false

            setAutoplayMode(autoPlayMode)
            layoutManager = GridLayoutManager(requireContext(), 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The sizes repeat every 8 positions within 3 spans: positions 0+1 (1+2),
                        // 2+3 (2+1), 4+5+6 (1+1+1) and 7 (3). Each block of 8 fills exactly four
                        // full rows.
                        return if (position % 8 == 7) 3 else if (position % 8 == 1 || position % 8 == 2) 2 else 1
                    }
                }
            }
            adapter = interestsAdapter
            addItemDecoration(
                GridItemDividerDecoration(
                    interestsAdapter.getDividedViewHolderClasses(),
                    context,
                    R.dimen.dimen_4dp,
                    R.color.colorWhite
                )
            )
            // Starts onLoadMore when 2 items from the end, without adding a loading row to the
            // adapter.
            Paginate.with(this, this@InterestsListFragment)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(false)
                .build()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_interest)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_interest)
            .setOnRefreshListener {
                // The spinner is hidden at once; progress is shown through setLoading instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh_interest).isRefreshing =
                    false
                if (AppUtils.isNetworkConnected(requireContext())) {
                    interestsListViewModel.let {
                        // Clears stored posts and resets both paging fields before asking for page
                        // 0, so paging restarts from the beginning.
                        it.clearRetrievedInterests()
                        it.isInterestsLastPage = false
                        it.interestListPageCnt = 0
                        observeGetInterests(0)
                    }
                } else {
                    // When offline, nothing is cleared and the current list stays.
                    notify(getString(R.string.no_network_connection))
                }
            }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading)
            showProgress()
        else
            hideProgress()
    }

    override fun onLoadMore() {
        // Requests the next page, which is the number of pages loaded successfully since the last
        // refresh.
        observeGetInterests(interestsListViewModel.interestListPageCnt)
    }

    override fun isLoading(): Boolean {
        return interestsListViewModel.isInterestsLoading
    }

    override fun hasLoadedAllItems(): Boolean {
        return interestsListViewModel.isInterestsLastPage
    }

    companion object {
        @JvmStatic
        fun newInstance() = InterestsListFragment()
    }

}
