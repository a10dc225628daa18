/*
 * Shows the users who liked one post as a paged list, with a follow toggle on each row and a tap
 * that opens that user's profile. The post id comes from the "postId" argument, and page 0 loads
 * as soon as the view is created. Each page and each subscribe or unsubscribe call returns its own
 * LiveData, observed with the view lifecycle owner. The isLoading and isLastPage flags decide when
 * the endless-scroll listener may request another page. The locally stored profile in profileFull
 * is compared with each row's id to hide the follow button and block navigation on the user's own
 * row.
 */
package com.zalnetra.social.ui.main.news

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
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
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_post_likes.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsDetailPostLikesFragment : BaseFragment() {
    private val newsPostLikesViewModel: NewsPostLikesViewModel by viewModel()

    /**
     * Stays 0 if the fragment has no arguments.
     */
    private var postId: Long = 0
    /**
     * Set only when a non-empty page arrives with fewer than 20 items, after which onLoadMore
     * stops requesting pages.
     */
    private var isLastPage = false
    /**
     * Written only through setLoading, which the subscribe and unsubscribe calls also use, so
     * paging is held back while any of these requests is pending.
     */
    private var isLoading = false

    private lateinit var postsLikesAdapter: RecyclerViewAdapter<ProfileInfo>
    private lateinit var navController: NavController
    var profileFull: ProfileFull = ProfileFull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom bar stays hidden for the fragment's lifetime and is shown again in onDestroy.
        bottomBarVisibility(false)
        navController = findNavController()
        arguments?.let {
            postId = it.getLong("postId")
        }
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }
        // initViews must run before observePostLikes, because the page observer writes into the
        // lateinit postsLikesAdapter that initViews assigns.
        initViews()
        observeGetProfileLocally()
        observePostLikes(0)
    }


    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun observePostLikes(page: Int) {
        // Raising the flag before the request stops the scroll listener from asking for the same
        // page twice.
        setLoading(true)
        newsPostLikesViewModel.getPostLikes(postId, page)
            .observe(viewLifecycleOwner, Observer { resource ->
                if (resource.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    resource.data?.let {
                        it.content?.let { content ->
                            if (content.isNotEmpty()) {
                                // Page size is taken as 20: a page of 20 items leaves more to
                                // load, and a page of 13 marks the end. An empty page adds nothing
                                // and leaves isLastPage unchanged.
                                isLastPage = content.size < 20
                                postsLikesAdapter.addItems(content)
                            }
                        }
                    }

                } else if (resource.fetchStatus.isOnError) {
                    // On error the loading flag is cleared, but no items are added and isLastPage
                    // keeps its value.
                    setLoading(false)
                } else if (resource.fetchStatus.isOnLast) {

                } else if (resource.fetchStatus.isOnLoading) {

                }
            })
    }

    /**
     * The row is already toggled before this call. This observer clears the loading state, and on
     * error puts the row back.
     */
    fun observeSubscribe(profileId: Long) {
        setLoading(true)
        newsPostLikesViewModel.subscribe(profileId).observe(viewLifecycleOwner, Observer { resource ->
            if (resource.fetchStatus.isOnSuccess) {
                setLoading(false)
            } else if (resource.fetchStatus.isOnError) {
                setLoading(false)
                postsLikesAdapter.restoreSubscription(profileId, false)
            } else if (resource.fetchStatus.isOnLast) {

            } else if (resource.fetchStatus.isOnLoading) {

            }
        })
    }

    /**
     * Works like observeSubscribe, but on error it restores the row to subscribed (true).
     */
    fun observeUnSubscribe(profileId: Long) {
        setLoading(true)
        newsPostLikesViewModel.unSubscribe(profileId).observe(viewLifecycleOwner, Observer { resource ->
            if (resource.fetchStatus.isOnSuccess) {
                setLoading(false)
            } else if (resource.fetchStatus.isOnError) {
                setLoading(false)
                postsLikesAdapter.restoreSubscription(profileId, true)
            } else if (resource.fetchStatus.isOnLast) {

            } else if (resource.fetchStatus.isOnLoading) {

            }
        })
    }

    private fun observeGetProfileLocally() {
        newsPostLikesViewModel.getProfileFullLocally().observe(viewLifecycleOwner, Observer {
            // A null value is ignored, so the last known profile is kept.
            if (it != null) {
                profileFull = it
            }
        })
    }

    override fun layoutId() = R.layout.fragment_post_likes

    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().rv_post_likes.layoutManager = linearLayoutManager

        // Every position uses the same row layout, so the factory ignores position.
        val recyclerViewAdapter = RecyclerViewAdapter<ProfileInfo>(requireContext()).apply {
            factory = object : LayoutFactory {
                @LayoutRes
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_post_news_likes_item
                }
            }
            listener = object : ViewHolderBindListener {
                override fun onBindViewHolder(
                    holder: Any,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    val holder = holder as RecyclerViewHolder
                    // Reads from postsLikesAdapter, which is assigned by attach below before any
                    // row can be bound.
                    val item = postsLikesAdapter.getItem(position)
                    val tvLastSeen = holder.getView(R.id.tv_last_seen) as AppCompatTextView
                    // A null last_seen gives an empty label rather than leaving text from a
                    // recycled row.
                    tvLastSeen.text = item.last_seen?.let {
                        "${getString(R.string.last_seen)} ${DateUtil.generateSubData(it)}"
                    } ?: ""
                    val tvName = holder.getView(R.id.tv_news_post_like_title) as AppCompatTextView
                    tvName.text = item.username
                    val ivUserAvatar = holder.getView(R.id.iv_avatar) as AppCompatImageView
                    // Holders are recycled, so the avatar is reset to the placeholder on every
                    // bind and replaced only when the item has an image path.
                    ivUserAvatar.visibility = View.VISIBLE
                    ivUserAvatar.setImageResource(R.drawable.ic_avatar)
                    item.image?.let {
                        // The image field holds a path that is appended to FILES_BASE_URL.
                        ViewUtils.loadAva(ivUserAvatar, BuildConfig.FILES_BASE_URL + it)
                    }
                    val btnFollow = holder.getView(R.id.rb_news_post_action) as AppCompatRadioButton
                    // No follow button on the current user's own row.
                    if (profileFull.profile?.id == item.id) {
                        btnFollow.visibility = View.GONE
                    } else {
                        btnFollow.visibility = View.VISIBLE
                        btnFollow.isChecked = item.isSubscribed
                        btnFollow.text =
                            getString(if (item.isSubscribed) R.string.unsubscribe else R.string.subscribe)
                        // The click flips the button, the label and item.isSubscribed at once,
                        // before any request is sent; the observer reverts the row through
                        // restoreSubscription only on error. If item.id is null, the row still
                        // flips but no request is made.
                        btnFollow.setOnClickListener {
                            if (item.isSubscribed) {
                                btnFollow.isChecked = false
                                item.isSubscribed = false
                                btnFollow.text = getString(R.string.subscribe)
                                item.id?.let {
                                    observeUnSubscribe(
                                        it
                                    )
                                }
                            } else {
                                btnFollow.isChecked = true
                                item.isSubscribed = true
                                btnFollow.text = getString(R.string.unsubscribe)
                                item.id?.let {
                                    observeSubscribe(
                                        it
                                    )
                                }
                            }
                        }
                    }
                    val rlUserLikes = holder.getView(R.id.rl_user_likes) as RelativeLayout
                    rlUserLikes.setOnClickListener {
                        // Tapping one's own row does nothing. Other rows open the profile with
                        // "userId" set to the item's id.
                        if (profileFull.profile?.id != item.id)
                            navController.navigate(
                                R.id.action_global_newsUserProfileFragment,
                                bundleOf("userId" to item.id)
                            )

                    }

                }
            }

        }
        // attach returns the adapter bound to the RecyclerView, and the bind listener and page
        // observer read items through this reference.
        postsLikesAdapter = recyclerViewAdapter.attach(requireView().rv_post_likes)
        val scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The page number comes from the listener. A request is skipped once the last page
                // is known or while any request is in flight.
                if (!isLastPage && !isLoading) {
                    observePostLikes(page)
                }
            }
        }
        requireView().rv_post_likes.addOnScrollListener(scrollListener)
    }
    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
