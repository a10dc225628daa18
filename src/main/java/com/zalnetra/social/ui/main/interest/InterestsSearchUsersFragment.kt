/*
 * Runs a user search screen that swaps between a recent-searches list and paged search results.
 * Typed text goes through a DebouncingEditTextListener: empty text brings back the recent list,
 * and any other text clears the results and asks for the first page. Paging state (query, page
 * number, loading and last-page flags) lives in the view model. That state is shared between the
 * text callback, observeGetUsers and the Paginate callbacks. initViews builds both adapters, which
 * the text callback and the observers then fill.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEvent
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEventListener
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.extraview.viewhelpers.recyclerview.SpacingItemDecoration
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.ui.adapter.interestdating.interests.RecentSearchedUsersAdapter
import com.zalnetra.social.ui.adapter.interestdating.interests.SearchedUsersAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlinx.android.synthetic.main.fragment_interests_search_users.*
import org.koin.android.ext.android.inject

class InterestsSearchUsersFragment : BaseFragment(), Paginate.Callbacks {

    private val interestsSearchUsersViewModel: InterestsSearchUsersViewModel by inject()

    private lateinit var recentUsersAdapter: RecentSearchedUsersAdapter
    private lateinit var searchUserAdapter: SearchedUsersAdapter
    private lateinit var searchDebouncingEditTextListener: DebouncingEditTextListener
    /**
     * Holds the LiveData of the latest search request so its observer can be dropped before the
     * next page or query is observed; otherwise an earlier request could keep adding results to
     * the adapter.
     */
    private var searchUsersLiveData: LiveData<*>? = null

    override fun layoutId() = R.layout.fragment_interests_search_users

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Brings the bottom bar back and asks the parent to pop this fragment by id; if the parent
        // is not an InterestsFragment, the safe cast gives null and nothing is popped.
        ib_back.setOnClickListener {
            bottomBarVisibility(true)
            (parentFragment as? InterestsFragment)?.popTopFromStack(id)
        }

        // The transition has to start before ib_back is made visible below, so the bounds change
        // it causes is animated.
        TransitionManager.beginDelayedTransition(
            rl_search_users_container,
            TransitionSet().addTransition(ChangeBounds()).addTarget(ib_back)
        )

        ib_back.visibility = View.VISIBLE

        edt_search_users.requestFocus()

        // Hides the bottom bar while the keyboard is open; the listener is bound to the view
        // lifecycle.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    bottomBarVisibility(!isOpen)
                }
            }
        )

        ib_pick_categories.setOnClickListener {
            findNavController().navigate(R.id.action_global_interestsCategoriesRepickFragment)
        }


        isUsersSearch(false)

        AppUtils.showSoftKeyboard(edt_search_users, requireActivity())

        // A null text is ignored. Emptiness is tested before trimming, so text made only of spaces
        // takes the search branch with an empty searchUsername.
        searchDebouncingEditTextListener =
            DebouncingEditTextListener(viewLifecycleOwner) { searchedText ->
                searchedText?.let {
                    // every new query starts again from the first page, with an empty list
                    interestsSearchUsersViewModel.searchedProfilePageCnt = 0
                    searchUserAdapter.putItems(arrayListOf())
                    if (it.isEmpty()) {
                        isUsersSearch(false)
                        observeRecentUsers()
                    } else {
                        isUsersSearch(true)
                        interestsSearchUsersViewModel.searchUsername =
                            it.toString().trim()
                        observeGetUsers()
                    }
                }
            }
        edt_search_users.addTextChangedListener(searchDebouncingEditTextListener)

        initViews()
        observeRecentUsers()
    }

    private fun initViews() {
        // Tapping a recent entry opens the profile without adding it to recents again; removal
        // goes through the view model, and the list changes only when the recent-users observer
        // fires.
        recentUsersAdapter = RecentSearchedUsersAdapter(
            requireContext(),
            arrayListOf(),
            object : RecentSearchedUsersAdapter.OnRecentSearchedUserItemEvents {
                override fun onSearchedUserClicked(searchedProfile: SearchedProfile) {
                    AppUtils.hideKeyBoard(requireActivity())
                    findNavController().navigate(
                        R.id.action_navigation_interests_dating_host_to_nested_users_profile_nav_graph,
                        bundleOf("userId" to searchedProfile.id)
                    )
                }

                override fun onRemoveClicked(searchedProfile: SearchedProfile) {
                    interestsSearchUsersViewModel.removeRecentUser(searchedProfile)
                }
            })
        with(rv_recent_users) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpacingItemDecoration(requireContext(), R.dimen.dimen_05dp))
            adapter = recentUsersAdapter
        }

        searchUserAdapter =
            SearchedUsersAdapter(
                requireContext(),
                arrayListOf(),
                object : SearchedUsersAdapter.SearchedUserItemEvents {
                    // The tapped result is saved as a recent user before navigating, so it shows
                    // in the recent list later.
                    override fun onSearchedUserClicked(searchedProfile: SearchedProfile) {
                        AppUtils.hideKeyBoard(requireActivity())
                        interestsSearchUsersViewModel.addRecentUser(searchedProfile)
                        findNavController().navigate(
                            R.id.action_navigation_interests_dating_host_to_nested_users_profile_nav_graph,
                            bundleOf("userId" to searchedProfile.id)
                        )
                    }
                })
        with(rv_users) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpacingItemDecoration(requireContext(), R.dimen.dimen_05dp))
            adapter = searchUserAdapter
        }

        // Paginate calls onLoadMore once the last item is within one row of the end; no loading
        // row is added because progress is shown through setLoading.
        Paginate.with(rv_users, this)
            .setLoadingTriggerThreshold(1)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * The recent list gets a default SearchedProfile at position 0 ahead of the saved users, but
     * only when there are any; an empty history gives an empty list.
     */
    private fun observeRecentUsers() {
        interestsSearchUsersViewModel.observeRecentSearchUsers()?.observe(viewLifecycleOwner,
            { recentUsersList ->
                recentUsersList?.let {
                    val list = arrayListOf<SearchedProfile>()
                    if (recentUsersList.isNotEmpty()) {
                        list.add(SearchedProfile())
                        list.addAll(recentUsersList)
                    }
                    recentUsersAdapter.putItems(list)
                }
            })
    }

    /**
     * Asks for page searchedProfilePageCnt of searchUsername after detaching the previous request.
     * On success the page count goes up, and a page of under 20 users marks the last page: 20
     * users means more may follow, 7 means stop. Null data leaves the page count unchanged. On
     * error the page is kept, so a later onLoadMore asks for the same page again.
     */
    private fun observeGetUsers() {
        setLoading(true)
        interestsSearchUsersViewModel.isLoading = true

        searchUsersLiveData?.removeObservers(viewLifecycleOwner)
        interestsSearchUsersViewModel.observeSearchUsers(
            interestsSearchUsersViewModel.searchUsername,
            interestsSearchUsersViewModel.searchedProfilePageCnt
        ).also { searchUsersLiveData = it }.observe(
            viewLifecycleOwner,
            { resource ->

                if (resource.fetchStatus.isOnSuccess) {

                    resource.data?.apply {

                        content?.let { users ->

                            interestsSearchUsersViewModel.searchedProfilePageCnt++

                            interestsSearchUsersViewModel.isLastPage = users.size < 20

                            if (users.isNotEmpty()) {
                                searchUserAdapter.addItems(users)
                            }
                        }
                    }

                    interestsSearchUsersViewModel.isLoading = false
                    setLoading(false)

                } else if (resource.fetchStatus.isOnError) {
                    notify(R.string.error_common_try_again_later)
                    setLoading(false)
                    interestsSearchUsersViewModel.isLoading = false
                } else if (resource.fetchStatus.isOnLast) {

                } else if (resource.fetchStatus.isOnLoading) {
                }

            })
    }

    private fun isUsersSearch(isUsersSearch: Boolean) {
        if (isUsersSearch) {
            rv_users.visibility = View.VISIBLE
            rv_recent_users.visibility = View.GONE
        } else {
            rv_users.visibility = View.GONE
            rv_recent_users.visibility = View.VISIBLE
        }
    }

    /**
     * The guard stops a second request while one is in flight and stops any request after the last
     * page.
     */
    override fun onLoadMore() {
        if (!interestsSearchUsersViewModel.isLoading && !interestsSearchUsersViewModel.isLastPage) {
            observeGetUsers()
        }
    }

    /**
     * Paginate reads these two flags to decide whether to call onLoadMore.
     */
    override fun isLoading(): Boolean = interestsSearchUsersViewModel.isLoading

    override fun hasLoadedAllItems(): Boolean = interestsSearchUsersViewModel.isLastPage

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = InterestsSearchUsersFragment()
    }
}
