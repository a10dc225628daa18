/*
 * Shows a paged list of the profiles that liked one post, and lets the user follow or unfollow
 * each of them from their row. onViewCreated reads the post id from the arguments and builds the
 * adapter. It then starts watching the locally stored profile and loads the first page with offset
 * 0. Later pages are asked for by the endless scroll listener, gated by the isLastPage and
 * isLoading flags. setLoading sets those flags and is shared by the page, subscribe and
 * unsubscribe requests. Subscription changes are shown in the row at once, and the adapter is set
 * back through restoreSubscription if the request fails.
 */
package com.zalnetra.social.ui.main.news

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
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
import kotlinx.android.synthetic.main.fragment_post_likes.*
import kotlinx.android.synthetic.main.fragment_post_likes.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsPostLikesFragment: BaseFragment() {

    private val newsPostLikesViewModel by viewModel<NewsPostLikesViewModel>()

    private lateinit var postsLikesAdapter: RecyclerViewAdapter<ProfileInfo>

    /**
     * isLastPage and isLoading together decide whether onLoadMore may start another page request.
     */
    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false

    private var postId: Long = 0

    /**
     * Holds the signed-in user's profile so rows can tell whether they show that user. It keeps
     * the default instance until the local profile arrives.
     */
    private var profileFull: ProfileFull = ProfileFull()
    private lateinit var navController: NavController

    override fun layoutId(): Int = R.layout.fragment_post_likes

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bottom bar is hidden while this screen is shown and is restored only in onDestroy,
        // not when the view is destroyed.
        bottomBarVisibility(false)

        navController = findNavController()

        // Bundle.getLong returns 0 when the key is absent, so postId stays 0 without arguments.
        this.arguments?.let {
            postId = it.getLong("postId")
        }

        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }

        initViews()
        // initViews must run before the first page is requested, because the success callback
        // appends to the lateinit adapter.
        observeGetProfileLocally()
        observePostLikes(offset = 0)
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * Each call starts a new LiveData request for the page at the given offset, and the result is
     * bound to the view lifecycle.
     */
    private fun observePostLikes(offset: Int) {
        setLoading(true)

        newsPostLikesViewModel.getPostLikes(postId, offset).observe(viewLifecycleOwner, { resource ->
            when {
                // On success, each non-empty page is appended. A page of 20 leaves isLastPage
                // false, while a page of 13 sets it to true, so scrolling stops asking for more.
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)

                    resource.data?.run {
                        this.content?.let { content ->
                            if (content.isNotEmpty()) {
                                // A page shorter than 20 items is the last one
                                isLastPage = content.size < 20

                                postsLikesAdapter.addItems(content)
                            }
                        }
                    }
                }
                // An error only clears the loading flag. isLastPage is left unchanged, so the next
                // onLoadMore can ask again.
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                resource.fetchStatus.isOnLast -> {}
                resource.fetchStatus.isOnLoading -> {}
            }
        })
    }

    /**
     * Runs after the row already shows the profile as subscribed. On error, restoreSubscription
     * puts the adapter's item back to not subscribed.
     */
    private fun observeSubscribe(profileId: Long) {
        setLoading(true)

        newsPostLikesViewModel.subscribe(profileId).observe(viewLifecycleOwner, { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                }
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                    postsLikesAdapter.restoreSubscription(profileId, false)
                }
                resource.fetchStatus.isOnLast -> {}
                resource.fetchStatus.isOnLoading -> {}
            }
        })
    }

    /**
     * Mirror of observeSubscribe: the row already shows the profile as unsubscribed, and an error
     * restores the subscribed state.
     */
    private fun observeUnSubscribe(profileId: Long) {
        setLoading(true)

        newsPostLikesViewModel.unSubscribe(profileId).observe(viewLifecycleOwner, { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                }
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                    postsLikesAdapter.restoreSubscription(profileId, true)
                }
                resource.fetchStatus.isOnLast -> {}
                resource.fetchStatus.isOnLoading -> {}
            }
        })
    }

    private fun observeGetProfileLocally() {
        // Null emissions are ignored, so the last known profile is kept.
        newsPostLikesViewModel.getProfileFullLocally().observe(viewLifecycleOwner, {
            it?.let { profileFull = it }
        })
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(context)

        requireView().rv_post_likes.layoutManager = layoutManager

        // Every row uses the same item layout. The bind listener gets the model for the position
        // from this same adapter and fills the views by id.
        postsLikesAdapter = RecyclerViewAdapter<ProfileInfo>(requireContext()).apply {
            factory = object : LayoutFactory {
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_post_news_likes_item
                }
            }
            listener = object : ViewHolderBindListener {
                override fun onBindViewHolder(
                    viewHolder: Any,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    viewHolder as RecyclerViewHolder

                    val model = postsLikesAdapter.getItem(position)

                    val lastSeenView = viewHolder.getView(R.id.tv_last_seen) as AppCompatTextView
                    // An empty string is set when last_seen is null, so a reused holder does not
                    // keep the text from another row.
                    lastSeenView.text = model.last_seen?.let {
                        "${getString(R.string.last_seen)} " + DateUtil.generateSubData(it)
                    } ?: ""

                    val titleView = viewHolder.getView(R.id.tv_news_post_like_title) as AppCompatTextView
                    titleView.text = model.username

                    val avatarView = viewHolder.getView(R.id.iv_user) as AppCompatImageView
                    // The avatar is reset to the placeholder before any remote load, so a recycled
                    // row never shows the previous user's picture. The URL is FILES_BASE_URL
                    // followed by the item's relative image path.
                    avatarView.isVisible = true
                    avatarView.setImageResource(R.drawable.ic_avatar)
                    model.image?.let { urlImg ->
                        ViewUtils.loadAva(avatarView, "${BuildConfig.FILES_BASE_URL}$urlImg")
                    }

                    val subscribeButton = viewHolder.getView(R.id.radiobutton_subscribe) as AppCompatRadioButton
                    // The user's own row hides the button. Other rows take both the checked state
                    // and the label from model.isSubscribed.
                    if (profileFull.profile?.id == model.id) {
                        subscribeButton.isVisible = false
                    } else {
                        subscribeButton.isVisible = true
                        subscribeButton.isChecked = model.isSubscribed
                        subscribeButton.text = if (model.isSubscribed) {
                            getString(R.string.unsubscribe)
                        } else {
                            getString(R.string.subscribe)
                        }

                        // The click flips the model and the button right away, then sends the
                        // request only when the model has an id. Because the model object itself
                        // is changed, a later rebind shows the new state.
                        subscribeButton.setOnClickListener {
                            if (model.isSubscribed) {
                                subscribeButton.isChecked = false
                                model.isSubscribed = false
                                subscribeButton.text = getString(R.string.subscribe)

                                model.id?.let { profileId ->
                                    observeUnSubscribe(profileId)
                                }
                            } else {
                                subscribeButton.isChecked = true
                                model.isSubscribed = true
                                subscribeButton.text = getString(R.string.unsubscribe)

                                model.id?.let { profileId ->
                                    observeSubscribe(profileId)
                                }
                            }
                        }
                    }

                    (viewHolder.getView(R.id.rl_user_likes) as RelativeLayout).setOnClickListener {
                        // Tapping a row opens that user's profile, with the id passed as "userId".
                        // Tapping the user's own row does nothing.
                        if (profileFull.profile?.id != model.id) {
                            navController.navigate(
                                R.id.action_newsPostLikesFragment_to_nested_users_profile_nav_graph2,
                                bundleOf(
                                    "userId" to model.id,
                                )
                            )
                        }
                    }
                }
            }
        }.attach(rv_post_likes) as RecyclerViewAdapter<ProfileInfo>
        // The listener's page value is passed directly as the offset. A request starts only while
        // more pages may exist and no request is running.
        rv_post_likes.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (!isLastPage && !isLoading) {
                    observePostLikes(offset = page)
                }
            }
        })
    }

    /**
     * This flag is shared by the page, subscribe and unsubscribe requests, and it also switches
     * the screen's progress indicator.
     */
    private fun setLoading(loading: Boolean) {
        isLoading = loading

        if (loading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
