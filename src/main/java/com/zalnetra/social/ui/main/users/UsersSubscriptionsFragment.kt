/*
 * Shows a paged list of the profiles returned as subscriptions for a user id. Each row has a
 * subscribe/unsubscribe toggle, and tapping a row opens that profile. The fragment reads the user
 * id from its arguments, builds the adapter and scroll listener in initViews, and then requests
 * page 0. Every request goes through UsersSubscriptionsViewModel, and its LiveData is observed
 * with viewLifecycleOwner, so callbacks stop once the view is destroyed. The page observer, the
 * toggle observers and the endless-scroll listener all share the isLoading and isLastPage flags,
 * and those flags decide whether another page may be requested.
 */
package com.zalnetra.social.ui.main.users

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.restoreSubscription
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener
import org.koin.android.ext.android.inject

class UsersSubscriptionsFragment : BaseFragment() {

    override fun layoutId() = R.layout.fragment_user_subscriptions

    /**
     * Koin resolves this lazily on first access, which is the first call in onViewCreated.
     */
    internal val usersSubscriptionsViewModel by inject<UsersSubscriptionsViewModel>()
    /**
     * If the arguments carry no userId this stays 0, and every page request then sends that 0.
     */
    private var userId: Long = 0
    private var postId: Long = 0
    /**
     * Set from the start of any page, subscribe or unsubscribe request until its success or error.
     * While it is set, onLoadMore skips paging, so a toggle in flight also holds back the next
     * page.
     */
    private var isLoading = false
    /**
     * Recomputed from the size of each successful page. Once true, scrolling requests no further
     * pages.
     */
    private var isLastPage = false
    private lateinit var navController: NavController
    private lateinit var subscriptionsAdapter: RecyclerViewAdapter<ProfileInfo>
    /**
     * Replaced by each non-null value the local profile LiveData emits.
     */
    private var profileFull = ProfileFull()

    /**
     * Order matters: navController and userId must be set before rows can be clicked or the first
     * page requested, and initViews must assign subscriptionsAdapter before a page can arrive to
     * be added to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        arguments?.let {
            userId = it.getLong("userId", 0)
        }

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        initViews()
        observeGetProfileLocally()
        // Page 0 is the first page; later page numbers come from the scroll listener.
        observeUserSubscriptions(0)
    }

    private fun observeGetProfileLocally() {
        usersSubscriptionsViewModel
            .getProfileFullLocally()
            .observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    profileFull = it
                }
            })
    }

    private fun observeUserSubscriptions(page: Int) {
        setLoading(true)
        usersSubscriptionsViewModel
            .getUserSubscriptions(userId, page)
            .observe(viewLifecycleOwner, Observer {
                // Only success and error change state. The last and loading statuses are ignored,
                // so the progress indicator shown at the start stays until one of those two
                // arrives.
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    // Null data on success leaves the list and isLastPage as they were. With the
                    // page size of 20, a page of 20 rows keeps paging on and a page of 7 ends it;
                    // a total that is an exact multiple of 20 costs one more request, which comes
                    // back short.
                    it.data?.let { subscriptions ->

                        // a page with fewer than 20 entries is the last one
                        isLastPage = subscriptions.size < 20

                        subscriptionsAdapter.addItems(subscriptions)
                    }
                } else if (it.fetchStatus.isOnError) {
                    // An error only clears the flag and leaves isLastPage unchanged, so a later
                    // onLoadMore call can still request pages.
                    setLoading(false)
                } else if (it.fetchStatus.isOnLast) {
                } else if (it.fetchStatus.isOnLoading) {
                }
            })
    }

    /**
     * The row's checkbox and item.isSubscribed are already flipped before this call; the result
     * clears the loading flag, and an error restores the row's previous state.
     */
    internal fun observeSubscribe(profileId: Long) {
        setLoading(true)
        usersSubscriptionsViewModel
            .subscribe(profileId)
            .observe(viewLifecycleOwner, Observer {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    // false is the state the row had before the click turned it on.
                    subscriptionsAdapter.restoreSubscription(profileId, false)
                } else if (it.fetchStatus.isOnLast) {
                } else if (it.fetchStatus.isOnLoading) {
                }
            })
    }

    /**
     * Same flow as observeSubscribe, for a row the click has just turned off; on error, true is
     * passed so the row goes back to subscribed.
     */
    internal fun observeUnSubscribe(profileId: Long) {
        setLoading(true)
        usersSubscriptionsViewModel
            .unSubscribe(profileId)
            .observe(viewLifecycleOwner, Observer {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    subscriptionsAdapter.restoreSubscription(profileId, true)
                } else if (it.fetchStatus.isOnLast) {
                } else if (it.fetchStatus.isOnLoading) {
                }
            })
    }

    /**
     * Builds a one-layout adapter whose bind listener fills each row from its ProfileInfo,
     * attaches it to the list, then adds scroll-driven paging.
     */
    private fun initViews() {
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_subscriptions)
        recyclerView.layoutManager = layoutManager
        val adapter: RecyclerViewAdapter<ProfileInfo> = RecyclerViewAdapter(requireContext())
        adapter.setFactory(object : LayoutFactory {
            override fun getLayoutId(position: Int): Int = R.layout.layout_profile_subs_item
        })
        adapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(holder: Any?, position: Int, payloads: List<Any>?) {
                holder as RecyclerViewHolder
                // subscriptionsAdapter is assigned after this listener is created, which works
                // because no row binds before attach.
                val item = subscriptionsAdapter.getItem(position)
                val textV = holder.getView(R.id.tv_news_post_like_time) as AppCompatTextView
                textV.visibility = View.VISIBLE
                // A null last_seen empties the text but keeps the view visible, so a recycled row
                // never shows a previous user's time.
                val dateLocal = item.last_seen
                textV.text = if (dateLocal != null) {
                    getString(R.string.last_seen) + " " + DateUtil.generateSubData(dateLocal)
                } else ""

                val title = holder.getView(R.id.tv_news_post_like_title) as AppCompatTextView

                val userName = item.username
                title.text = userName

                val imv = holder.getView(R.id.imv_news_post_like_photo) as AppCompatImageView
                imv.visibility = View.VISIBLE
                // The placeholder is set first, so a recycled row drops the previous user's photo
                // both while a new image loads and when image is null.
                imv.setImageResource(R.drawable.ic_avatar)
                val image = item.image
                if (image != null) {
                    // The URL is FILES_BASE_URL followed directly by image, with no separator
                    // added.
                    ViewUtils.load(imv, "${BuildConfig.FILES_BASE_URL}$image")
                }

                val rb = holder.getView(R.id.rb_subscribe) as AppCompatRadioButton
                // Compares with the local profile LiveData's value at bind time. The row whose id
                // matches hides the toggle, and null on both sides also counts as a match.
                if (usersSubscriptionsViewModel.getProfileFullLocally().value?.profile?.id == item.id) {
                    rb.visibility = View.GONE
                } else {
                    rb.visibility = View.VISIBLE
                    rb.isChecked = item.isSubscribed

                    if (item.isSubscribed) {
                        rb.text = getString(R.string.unsubscribe)
                    } else {
                        rb.text = getString(R.string.subscribe)
                    }

                    // The handler reads item.isSubscribed at click time. It flips the model,
                    // checkbox and text before sending the request, so the row changes at once and
                    // the observer undoes it on error. A null item.id flips the row without
                    // sending anything.
                    rb.setOnClickListener {
                        if (item.isSubscribed) {
                            rb.isChecked = false
                            item.isSubscribed = false
                            rb.text = getString(R.string.subscribe)
                            item.id?.let {
                                observeUnSubscribe(it)
                            }
                        } else {
                            rb.isChecked = true
                            item.isSubscribed = true
                            rb.text = getString(R.string.unsubscribe)
                            item.id?.let {
                                observeSubscribe(it)
                            }
                        }
                    }
                }

                val mainLayout =
                    holder.getView(R.id.rl_subs) as RelativeLayout

                // Same comparison as above. Other profiles' rows navigate on tap, and the matching
                // row has its listener cleared so a recycled view drops a previous row's
                // navigation.
                if (usersSubscriptionsViewModel.getProfileFullLocally().value?.profile?.id != item.id) {
                    mainLayout.setOnClickListener {
                        // Passes item.id under the same "userId" key this fragment reads its own
                        // id from.
                        navController.navigate(
                            R.id.action_global_newsUserProfileFragment,
                            bundleOf("userId" to item.id)
                        )
                    }
                } else {
                    mainLayout.setOnClickListener(null)
                }
            }
        })
        // attach must run before any bind, since binding reads items through subscriptionsAdapter.
        subscriptionsAdapter = adapter.attach(requireView().findViewById<RecyclerView>(R.id.rv_subscriptions))

        // Page numbers come from EndlessRecyclerViewScrollListener. The request is skipped while
        // any request is in flight or after the last page.
        recyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (!isLastPage && !isLoading) {
                    observeUserSubscriptions(page)
                }
            }
        })
    }

    /**
     * Keeps the isLoading field and BaseFragment's progress indicator in step. Every request sets
     * true before it starts and false on success or error.
     */
    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {

            showProgress()
        } else {

            hideProgress()
        }
    }
}
