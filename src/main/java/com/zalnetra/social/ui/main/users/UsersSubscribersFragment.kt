/*
 * Shows a paged list of the users subscribed to the user whose id arrives in the "userId"
 * argument, and lets the viewer subscribe to or unsubscribe from each of them. onViewCreated reads
 * that id, builds the list and its adapter in initViews, then requests page 0; the endless scroll
 * listener requests every later page. Every network call goes through UsersSubscribersViewModel
 * and is observed as LiveData tied to the view lifecycle. Each call sets and clears the shared
 * isLoading flag through setLoading, which also shows or hides the progress indicator.
 * restoreSubscription undoes a failed subscribe or unsubscribe in the list.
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
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener
import org.koin.android.ext.android.inject

class UsersSubscribersFragment : BaseFragment() {
    private lateinit var navController: NavController
    /**
     * Set from the size of each successful page; once true, onLoadMore stops requesting pages.
     */
    private var isLastPage: Boolean = false
    /**
     * True while any request from this screen runs, a subscribe or unsubscribe included, so
     * reaching the end of the list during one of those fetches no page.
     */
    private var isLoading: Boolean = false
    /**
     * Stays 0 when the argument is missing, and 0 is then sent as the user id.
     */
    private var userId: Long = 0
    private var postId: Long = 0
    private lateinit var subscribersAdapter: RecyclerViewAdapter<ProfileInfo>
    private val usersSubscribersViewModel: UsersSubscribersViewModel by inject()
    private var profileFull = ProfileFull()

    override fun layoutId(): Int = R.layout.fragment_user_subscribers

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        arguments?.let {
            userId = it.getLong("userId", 0L)
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // initViews must run before the first page is requested, because the result handler adds
        // items to subscribersAdapter, which initViews creates.
        initViews()
        observeGetProfileLocally()
        observeUserSubscribers(0)
    }

    private fun observeGetProfileLocally() {
        usersSubscribersViewModel.getProfileFullLocally().observe(this.viewLifecycleOwner, { profileFullResponse ->
            profileFullResponse?.let {
                profileFull = it
            }
        })
    }

    /**
     * Requests one page for userId. On success it appends the page and decides from its size
     * whether more pages exist. On error it only clears the loading state, leaving isLastPage as
     * it was, so onLoadMore is no longer blocked.
     */
    private fun observeUserSubscribers(currentPage: Int) {
        setLoading(true)

        usersSubscribersViewModel.getSubscribersByUserId(userId = userId, page = currentPage).observe(this.viewLifecycleOwner, { resourceUserSubscribersResponse ->
            when {
                resourceUserSubscribersResponse.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    resourceUserSubscribersResponse.data?.let {
                        // A page shorter than 20 items is the last one
                        isLastPage = it.size < 20
                        subscribersAdapter.addItems(it)
                    }
                }
                resourceUserSubscribersResponse.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                resourceUserSubscribersResponse.fetchStatus.isOnLast() -> {

                }
                resourceUserSubscribersResponse.fetchStatus.isOnLoading() -> {

                }
            }
        })
    }

    /**
     * Runs after the row already shows as subscribed; on error restoreSubscription(uId, false)
     * puts the row back to not subscribed.
     */
    private fun observeSubscribe(uId: Long) {
        setLoading(true)

        usersSubscribersViewModel.subscribe(userId = uId).observe(this.viewLifecycleOwner,
            { resourceSubscribeResponse ->
                when {
                    resourceSubscribeResponse.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                    }
                    resourceSubscribeResponse.fetchStatus.isOnError() -> {
                        setLoading(false)
                        restoreSubscription(uId, false)
                    }
                    resourceSubscribeResponse.fetchStatus.isOnLast() -> {

                    }
                    resourceSubscribeResponse.fetchStatus.isOnLoading() -> {

                    }
                }
            })
    }

    /**
     * Mirror of observeSubscribe: on error the row is set back to subscribed.
     */
    private fun observeUnSubscribe(uId: Long) {
        setLoading(true)

        usersSubscribersViewModel.unSubscribe(userId = uId).observe(this.viewLifecycleOwner,
            { resourceUnSubscribeResponse ->
                when {
                    resourceUnSubscribeResponse.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                    }
                    resourceUnSubscribeResponse.fetchStatus.isOnError() -> {
                        setLoading(false)
                        restoreSubscription(uId, true)
                    }
                    resourceUnSubscribeResponse.fetchStatus.isOnLast() -> {

                    }
                    resourceUnSubscribeResponse.fetchStatus.isOnLoading() -> {

                    }
                }
            })
    }

    /**
     * Uses one layout for every row, fills each row in the bind listener, and pages through a
     * scroll listener that shares llm with the list.
     */
    private fun initViews() {
        val llm = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_subscribers).layoutManager = llm

        subscribersAdapter = RecyclerViewAdapter<ProfileInfo>(requireContext()).apply {
            setFactory(object : LayoutFactory {
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_profile_subs_item
                }
            })
            setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(viewHolder: Any?, position: Int, items: MutableList<*>?) {
                    val holder = viewHolder as RecyclerViewHolder
                    val item = subscribersAdapter.getItem(position)

                    val tvTime = holder.getView(R.id.tv_date) as AppCompatTextView
                    tvTime.visibility = View.VISIBLE
                    // An empty text when last_seen is null keeps a recycled row from showing the
                    // previous row's date.
                    tvTime.text = item.last_seen?.let { getString(R.string.last_seen).plus(" ").plus(DateUtil.generateSubData(it)) } ?: ""

                    val tvUserName = holder.getView(R.id.tv_news_post_like_title) as AppCompatTextView
                    tvUserName.text = item.username

                    val ivUserPhoto = holder.getView(R.id.iv_news_post_like) as AppCompatImageView
                    ivUserPhoto.visibility = View.VISIBLE
                    // The placeholder is set on every bind first, so a row with no image, or with
                    // a load still pending, does not show the photo this holder showed before.
                    ivUserPhoto.setImageResource(R.drawable.ic_avatar)
                    item.image?.let { ViewUtils.load(ivUserPhoto, BuildConfig.FILES_BASE_URL.plus(it)) }

                    val rbSubscribe = holder.getView(R.id.rb_subscribe) as AppCompatRadioButton
                    // The viewer's own row has no button; the check reads the current value of the
                    // locally stored profile at bind time, and while that value is not loaded the
                    // comparison is against null.
                    if (usersSubscribersViewModel.getProfileFullLocally().value?.profile?.id == item.id) {
                        rbSubscribe.visibility = View.GONE
                    } else {
                        rbSubscribe.visibility = View.VISIBLE
                        rbSubscribe.isChecked = item.isSubscribed
                        rbSubscribe.text =  if (item.isSubscribed) {
                            getString(R.string.unsubscribe)
                        } else {
                            getString(R.string.subscribe)
                        }

                        // The item and the button flip at once, before the server answers. The
                        // request reports only success or error, and on error the row is changed
                        // back.
                        rbSubscribe.setOnClickListener {
                            if (item.isSubscribed) {
                                rbSubscribe.isChecked = false
                                item.isSubscribed = false
                                rbSubscribe.text = getString(R.string.subscribe)
                                // A row whose id is null is only flipped on screen, with no
                                // request sent.
                                item.id?.let { itId -> observeUnSubscribe(itId) }
                            } else {
                                rbSubscribe.isChecked = true
                                item.isSubscribed = true
                                rbSubscribe.text = getString(R.string.unsubscribe)
                                item.id?.let { itId -> observeSubscribe(itId) }
                            }
                        }
                    }

                    (holder.getView(R.id.rl_subs) as RelativeLayout).setOnClickListener {
                        // Opens the tapped user's profile on every row except the viewer's own.
                        if (usersSubscribersViewModel.getProfileFullLocally().value?.profile?.id != item.id) {
                            navController.navigate(
                                R.id.action_global_newsUserProfileFragment,
                                bundleOf("userId" to item.id)
                            )
                        }
                    }
                }
            })
        }.attach(requireView().findViewById<RecyclerView>(R.id.rv_subscribers)) as RecyclerViewAdapter<ProfileInfo>

        // onLoadMore requests nothing while any request is running or once the last page has
        // arrived.
        requireView().findViewById<RecyclerView>(R.id.rv_subscribers).addOnScrollListener(object : EndlessRecyclerViewScrollListener(llm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                if (!isLastPage && !isLoading) {
                    observeUserSubscribers(page)
                }
            }
        })
    }

    /**
     * Rewrites isSubscribed on every loaded row with id uId and rebinds it, so the button's check
     * and text are derived again from the item. Example: unsubscribing from user 42 fails,
     * restoreSubscription(42, true) runs, and that row shows checked with the unsubscribe text
     * again.
     */
    private fun restoreSubscription(uId: Long, isSubscribed: Boolean) {
        for (position in 0 until subscribersAdapter.itemCount) {
            val profile = subscribersAdapter.getItem(position) as? ProfileInfo ?: continue
            if (profile.id == uId) {
                profile.isSubscribed = isSubscribed
                subscribersAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Keeps the isLoading flag and the progress indicator in step; every request on this screen
     * goes through here.
     */
    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {
            this.showProgress()
        } else {
            this.hideProgress()
        }
    }
}
