/*
 * Shows a paged list of profiles loaded through MySubscriptionsViewModel, where each row can
 * toggle a subscription or open that user's profile. onViewCreated builds the adapter and scroll
 * listener, then loads page 0, and the scroll listener asks for later pages until a short page
 * marks the end. A row click updates the row at once and then calls observeSubscribe or
 * observeUnSubscribe. Every request goes through setLoading, so paging and subscription calls
 * share isLoading and the progress indicator.
 */
package com.zalnetra.social.ui.main.profile.subscriptions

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
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.restoreSubscription
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class MySubscriptionsFragment : BaseFragment() {

    /**
     * Resolved lazily by Koin through the viewModel delegate on first access.
     */
    private val mySubscriptionsViewModel: MySubscriptionsViewModel by viewModel()
    /**
     * Built in initViews before the first page is requested, and both the bind listener and the
     * response observers read and change its items.
     */
    private lateinit var subscriptionsAdapter: RecyclerViewAdapter<ProfileInfo>

    private lateinit var navController: NavController
    private var postId: Long = 0
    /**
     * Set from the size of each loaded page, and once true the scroll listener stops asking for
     * more pages.
     */
    private var isLastPage: Boolean = false
    /**
     * Mirrors the last setLoading call and blocks a new page request while a request started
     * through setLoading is still running.
     */
    private var isLoading: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the bottom bar for as long as this fragment exists, and onDestroy shows it again.
        bottomBarVisibility(false)

        navController = findNavController()

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    onBackPressed()
                }
            })
        // initViews must run first, because observeSubscriptions adds results to
        // subscriptionsAdapter, which initViews creates.
        initViews()
        // Pages are numbered from 0 here, and later page numbers come from the scroll listener.
        observeSubscriptions(0)
    }

    override fun onDestroy() {
        // Restores the bottom bar hidden in onViewCreated.
        bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * Observes with the view lifecycle, so results stop arriving once the view is destroyed. A
     * successful page is appended to the adapter rather than replacing it, so pages build up in
     * the order responses arrive. An error clears the loading flag without touching isLastPage, so
     * a later scroll can request again.
     */
    private fun observeSubscriptions(page: Int) {
        setLoading(true)
        mySubscriptionsViewModel.getMySubscriptions(page).observe(viewLifecycleOwner, object : Observer<Resource<List<ProfileInfo>>> {
            override fun onChanged(t: Resource<List<ProfileInfo>>) {
                when {

                    t.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        t.data?.also {
                            // a page shorter than 20 items is the last one
                            isLastPage = it.size < 20
                            // With 20 items isLastPage stays false and more pages can load, while
                            // with 7 items it becomes true. If data is null, both the flag and the
                            // list stay unchanged.
                            subscriptionsAdapter.addItems(it)
                        }
                    }
                    t.fetchStatus.isOnError -> {
                        setLoading(false)
                    }

                    else -> {
                        when {
                            // Nothing to do here, because setLoading(true) already ran before
                            // observing.
                            t.fetchStatus.isOnLoading -> {

                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * By the time this runs, the click handler has already flipped the row's checkbox, text and
     * item flag. This drives the shared loading state and puts the row back if the request fails.
     */
    fun observeSubscribe(profileId: Long) {
        setLoading(true)
        mySubscriptionsViewModel.subscribe(profileId).observe(viewLifecycleOwner, object : Observer<Resource<Void>> {
            override fun onChanged(t: Resource<Void>) {
                when {

                    t.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                    }
                    t.fetchStatus.isOnError -> {
                        setLoading(false)
                        // Passes false because subscribe is only called from a row that was
                        // unsubscribed before its click.
                        subscriptionsAdapter.restoreSubscription(profileId, false)
                    }

                    else -> {
                        when {
                            t.fetchStatus.isOnLoading -> {

                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Counterpart of observeSubscribe for rows that were subscribed, with the same loading
     * handling.
     */
    fun observeUnSubscribe(profileId: Long) {
        setLoading(true)
        mySubscriptionsViewModel.unSubscribe(profileId).observe(viewLifecycleOwner, object : Observer<Resource<Void>> {
            override fun onChanged(t: Resource<Void>) {
                when {

                    t.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                    }
                    t.fetchStatus.isOnError -> {
                        setLoading(false)
                        // Passes true, the subscribed state the row had before the click that led
                        // here.
                        subscriptionsAdapter.restoreSubscription(profileId, true)
                    }

                    else -> {
                        when {
                            t.fetchStatus.isOnLoading -> {

                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * Sets up the list with one row layout for every position, a bind listener that fills and
     * wires each row, and an endless scroll listener given the same LinearLayoutManager.
     */
    private fun initViews() {
        val locationManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_subscriptions).apply {
            layoutManager = locationManager
            subscriptionsAdapter = RecyclerViewAdapter<ProfileInfo>(requireContext()).apply {
                setFactory(object : LayoutFactory {
                    override fun getLayoutId(position: Int): Int {
                        return R.layout.layout_profile_subs_item
                    }
                })
                setListener(object : ViewHolderBindListener {
                    override fun onBindViewHolder(itemView: Any, position: Int, payloads: List<*>) {
                        (itemView as RecyclerViewHolder).apply {
                            // The item is captured on each bind, so the click handlers below act
                            // on this object and change its isSubscribed field in place.
                            val item = subscriptionsAdapter.getItem(position)
                            getView<AppCompatTextView>(R.id.tvLastSeen).also {
                                it.visibility = View.VISIBLE
                                // A null last_seen gives empty text while the view stays visible.
                                // Otherwise the text is the localized prefix, a space and the date
                                // formatted by DateUtil.
                                it.text = item.last_seen?.let { date ->
                                    getString(R.string.last_seen)
                                        .plus(" ")
                                        .plus(DateUtil.generateSubData(date))
                                } ?: ""
                            }
                            getView<AppCompatTextView>(R.id.tv_news_post_like_title).also {
                                it.text = item.username
                            }
                            getView<AppCompatImageView>(R.id.civ_news_post_like_image).let {
                                it.visibility = View.VISIBLE
                                // The placeholder is set on every bind so a reused row does not
                                // keep the previous user's picture when image is null. A non-null
                                // image path is appended to FILES_BASE_URL and loaded over the
                                // placeholder.
                                it.setImageResource(R.drawable.ic_avatar)
                                item.image?.let { img ->
                                    ViewUtils.load(
                                        it,
                                        BuildConfig.FILES_BASE_URL + img
                                    )
                                }
                            }
                            getView<AppCompatRadioButton>(R.id.rb_subscribe_like).also {
                                it.visibility = View.VISIBLE
                                // Checked state and label follow item.isSubscribed on every bind,
                                // so a recycled row shows the current item's state.
                                it.isChecked = item.isSubscribed
                                val title =
                                    if (item.isSubscribed) R.string.unsubscribe else R.string.subscribe
                                it.text = getString(title)
                                it.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        // Branches on the item flag, not on the button, because
                                        // clicking a radio button only checks it, so isChecked is
                                        // true here either way. Each branch then sets isChecked
                                        // explicitly.
                                        when (item.isSubscribed) {
                                            true -> {
                                                it.isChecked = false
                                                item.isSubscribed = false
                                                it.text = getString(R.string.subscribe)
                                                item.id?.let { id ->
                                                    observeUnSubscribe(profileId = id)
                                                }
                                            }
                                            else -> {
                                                it.isChecked = true
                                                item.isSubscribed = true
                                                it.text = getString(R.string.unsubscribe)
                                                item.id?.let { id ->
                                                    observeSubscribe(profileId = id)
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                            getView<RelativeLayout>(R.id.rl_subs).also { rlSubs ->
                                rlSubs.setOnClickListener {
                                    // Opens the profile graph with the row's id under the userId
                                    // key.
                                    navController.navigate(
                                        R.id.action_mySubscriptionsFragment_to_nested_users_profile_nav_graph,
                                        bundleOf(
                                            Pair("userId", item.id)
                                        )
                                    )
                                }
                            }
                        }
                    }
                })
            }.attach(this)
            // Paging is driven by scrolling, and onLoadMore does nothing after a short page or
            // while a request started through setLoading is running.
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(locationManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView?
                ) {
                    if (!isLastPage)
                        if (!isLoading)
                            observeSubscriptions(page)
                }
            })
        }
    }

    /**
     * Keeps isLoading and the progress indicator in step, and each observe method sets it true
     * before observing and false on success or error.
     */
    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        when (isLoading) {
            true -> {
                showProgress()
            }
            else -> {
                hideProgress()
            }
        }
    }

    /**
     * This layout must contain toolbar and rv_subscriptions, because their findViewById results
     * are used without null checks.
     */
    override fun layoutId(): Int = R.layout.fragment_my_subscriptions
}
