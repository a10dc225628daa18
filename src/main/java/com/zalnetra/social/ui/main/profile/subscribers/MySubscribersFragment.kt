/*
 * Shows the list returned by getMySubscribers as a paged list in which each row can be toggled
 * between subscribed and unsubscribed, and tapped to open that user's profile. onViewCreated hides
 * the bottom bar, builds the adapter and scroll listener, then requests page 0, and the scroll
 * listener asks for later pages. Every request goes through the ViewModel and is observed on the
 * view's lifecycle. The isLoading flag is set by list loads and toggles alike, so paging waits
 * while any request is pending.
 */
package com.zalnetra.social.ui.main.profile.subscribers

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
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
import kotlinx.android.synthetic.main.fragment_my_subscribers.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MySubscribersFragment : BaseFragment() {

    private val mySubscribersViewModel by viewModel<MySubscribersViewModel>()

    override fun layoutId(): Int = R.layout.fragment_my_subscribers

    private lateinit var subscribersAdapter: RecyclerViewAdapter<ProfileInfo>

    private var postId: Long = 0L

    /**
     * Set from the size of each successful page. Once it is true, onLoadMore requests nothing
     * more. An error leaves it unchanged, so a later scroll can try again.
     */
    private var isLastPage = false
    /**
     * Changed only through setLoading.
     */
    private var isLoading = false
    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        bottomBarVisibility(isVisible = false)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        initViews()

        observeGetSubscribers(page = 0)
    }

    override fun onDestroy() {
        // Brings back the bottom bar that onViewCreated hid.
        bottomBarVisibility(isVisible = true)
        super.onDestroy()
    }

    private fun observeGetSubscribers(page: Int) {
        setLoading(true)
        // Each call observes a new LiveData bound to viewLifecycleOwner, so its observer ends
        // together with the view.
        mySubscribersViewModel.getMySubscribers(page).observe(viewLifecycleOwner, Observer {
            when {

                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    it.data?.let {
                        // A page shorter than 20 items is the last one
                        isLastPage = it.size < 20
                        subscribersAdapter.addItems(it)
                    }
                }
                // An error only clears the loading flag and adds no items.
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                // No action is taken for these two states, because loading was already set before
                // observing.
                it.fetchStatus.isOnLast -> {
                }
                it.fetchStatus.isOnLoading -> {
                }
            }
        })
    }

    /**
     * Called from the row toggle after the row already shows the new state. The result clears the
     * loading flag, and an error puts the row back.
     */
    internal fun observeSubscribe(profileId: Long) {
        setLoading(true)
        mySubscribersViewModel.subscribe(profileId).observe(viewLifecycleOwner, Observer {
            when {

                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    subscribersAdapter.restoreSubscription(profileId, false)
                }
                it.fetchStatus.isOnLast -> {
                }
                it.fetchStatus.isOnLoading -> {
                }
            }
        })
    }

    /**
     * Works the same way as observeSubscribe, but on error it passes true to restoreSubscription,
     * which is the state the row had before the tap.
     */
    internal fun observeUnSubscribe(profileId: Long) {
        setLoading(true)
        mySubscribersViewModel.unSubscribe(profileId).observe(viewLifecycleOwner, Observer {
            when {

                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    subscribersAdapter.restoreSubscription(profileId, true)
                }
                it.fetchStatus.isOnLast -> {
                }
                it.fetchStatus.isOnLoading -> {
                }
            }
        })
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(context)
        requireView().rv_subscribers.layoutManager = layoutManager
        // Uses one layout for every position. The bind listener reads each row's item back from
        // the adapter by position.
        subscribersAdapter = requireContext().let {
            RecyclerViewAdapter<ProfileInfo>(it).setFactory(object : LayoutFactory {
                @LayoutRes
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_profile_subs_item
                }
            }).setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(
                    viewHolder: Any,
                    itemPosition: Int,
                    payloads: List<*>?,
                ) {
                    val rvViewHolder = viewHolder as RecyclerViewHolder
                    val item = subscribersAdapter.getItem(itemPosition)

                    item.apply {
                        rvViewHolder.getView<AppCompatTextView>(R.id.tv_news_post_like_date).apply {
                            visibility = View.VISIBLE
                            // A null last_seen leaves the date empty.
                            text = last_seen?.let { getString(R.string.last_seen) + " ${DateUtil.generateSubData(it)}" } ?: ""
                        }
                        // Name and picture are reset first, so a reused row never keeps the
                        // previous subscriber's.
                        rvViewHolder.getView<AppCompatTextView>(R.id.tv_news_post_like_title).apply {
                            text = username
                        }
                        rvViewHolder.getView<AppCompatImageView>(R.id.iv_news_post_like_profile).apply {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.ic_avatar)
                            image?.let {
                                // A null image keeps the placeholder. Otherwise the path is
                                // appended to FILES_BASE_URL to build the URL.
                                ViewUtils.load(this, BuildConfig.FILES_BASE_URL + it)
                            }
                        }
                        rvViewHolder.getView<AppCompatRadioButton>(R.id.btn_subscribers_subscribe)
                            .apply {
                                visibility = View.VISIBLE
                                // A null isSubscribed counts as not subscribed, so it shows
                                // unchecked with the subscribe label.
                                isChecked = isSubscribed == true
                                text = getString(if (isSubscribed == true) R.string.unsubscribe else R.string.subscribe)
                                // The listener is replaced on every bind. It flips
                                // item.isSubscribed and the button before any request, so a later
                                // rebind shows the new state. If item.id is null, the row still
                                // flips but no request is sent.
                                setOnClickListener {
                                    if (isSubscribed == true) {
                                        isChecked = false
                                        isSubscribed = false
                                        text = getString(R.string.subscribe)
                                        item.id?.let {
                                            observeUnSubscribe(it)
                                        }
                                    } else {
                                        isChecked = true
                                        isSubscribed = true
                                        text = getString(R.string.unsubscribe)
                                        item.id?.let {
                                            observeSubscribe(it)
                                        }
                                    }
                                }
                            }
                        rvViewHolder.getView<RelativeLayout>(R.id.rl_subs)
                            .setOnClickListener {
                                // Passes the row's id under "userId". The generated action carries
                                // no arguments, so the bundle is built here.
                                navController.navigate(
                                    R.id.action_mySubscribersFragment_to_nested_users_profile_nav_graph,
                                    bundleOf("userId" to id)
                                )
                            }
                    }
                }
            })
        }.also {
            it.attach(requireView().rv_subscribers)
        }

        // The same layoutManager given to the list is handed to the listener.
        requireView().rv_subscribers.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // For example, after a full 20-item page with nothing pending, the next page is
                // fetched. After a 12-item page, isLastPage is true and the call is ignored.
                if (!isLastPage && !isLoading) {
                    observeGetSubscribers(page)
                }
            }
        })
    }

    /**
     * The only place that changes isLoading and the progress indicator, and it changes them
     * together.
     */
    private fun setLoading(showLoading: Boolean) {
        isLoading = showLoading
        if (showLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
