/*
 * Shows a paged list of the profiles that liked one post, given by the "postId" argument, and lets
 * the user subscribe to or unsubscribe from each profile or open it. onViewCreated wires the
 * toolbar, builds the adapter and endless-scroll listener in initViews, starts observing the
 * locally stored own profile, and then loads page 0. observePostLikes appends each page and
 * updates isLastPage, and the scroll listener asks for more only while isLoading and isLastPage
 * are both false. A subscription tap flips the row at once and then calls observeSubscribe or
 * observeUnSubscribe, which roll the row back on error.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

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
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.news.NewsPostLikesViewModel
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LikedPostLikesFragment : BaseFragment() {

    /**
     * Resolved through Koin on first use. LazyThreadSafetyMode.NONE skips locking, and here it is
     * only read from lifecycle callbacks, observers and click handlers.
     */
    private val newsPostLikesViewModelDelegate =
        lazy(LazyThreadSafetyMode.NONE) { getViewModel<NewsPostLikesViewModel>() }

    lateinit var postsLikesAdapter: RecyclerViewAdapter<ProfileInfo>

    /**
     * One flag is shared by page loads and subscription requests, so a pending subscribe also
     * holds back the next page.
     */
    private var isLoading = false
    /**
     * Set from the size of each non-empty page and never reset, so once a short page arrives no
     * further pages are requested.
     */
    private var isLastPage = false
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var postId = 0L

    /**
     * Until observeGetProfileLocally delivers, rows are compared against this empty default, so
     * which row hides its subscribe button depends on when the local profile arrives.
     */
    var profileFull = ProfileFull()

    lateinit var navController: NavController

    override fun layoutId(): Int {
        return R.layout.fragment_post_likes
    }

    /**
     * initViews must run before observePostLikes, because the success branch uses the lateinit
     * postsLikesAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden here and shown again in onDestroy, not in onDestroyView.
        bottomBarVisibility(false)
        navController = findNavController()
        arguments?.let {
            postId = it.getLong("postId")
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        initViews()
        observeGetProfileLocally()
        observePostLikes(0)
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * page is 0 for the first load, and later values come from the endless-scroll listener.
     */
    private fun observePostLikes(page: Int) {
        setLoading(true)
        getNewsPostLikesViewModel().getPostLikes(postId, page)
            .observe(viewLifecycleOwner, Observer {
                when {
                    ((it.fetchStatus.isOnSuccess)) -> {
                        setLoading(false)
                        // A null or empty page appends nothing and leaves isLastPage unchanged.
                        // With a page size of 20, a page of 20 items keeps paging open, and a page
                        // of 7 closes it.
                        it.data?.content?.let { content ->
                            if (content.isNotEmpty()) {
                                // a page with fewer than 20 items is the last one
                                isLastPage = content.size < 20
                                postsLikesAdapter.addItems(content)
                            }
                        }
                    }
                    (it.fetchStatus.isOnError) -> {
                        // An error only clears the loading flag, so a later scroll event can
                        // request again.
                        setLoading(false)
                    }
                    (it.fetchStatus.isOnLast) -> {

                    }
                    (it.fetchStatus.isOnLoading) -> {

                    }
                }
            })
    }

    /**
     * The row's button and item.isSubscribed were already switched in the click handler. This
     * result ends the progress indicator, and on error switches the row back.
     */
    fun observeSubscribe(profileId: Long) {
        setLoading(true)
        getNewsPostLikesViewModel().subscribe(profileId).observe(viewLifecycleOwner, Observer {
            when {
                ((it.fetchStatus.isOnSuccess)) -> {
                    setLoading(false)
                }
                (it.fetchStatus.isOnError) -> {
                    setLoading(false)
                    postsLikesAdapter.restoreSubscription(profileId, false)
                }
                (it.fetchStatus.isOnLast) -> {

                }
                (it.fetchStatus.isOnLoading) -> {

                }
            }
        })
    }

    /**
     * Counterpart of observeSubscribe. The click handler has already marked the row unsubscribed,
     * so on error the row is restored to subscribed.
     */
    fun observeUnSubscribe(profileId: Long) {
        setLoading(true)
        getNewsPostLikesViewModel().unSubscribe(profileId).observe(viewLifecycleOwner, Observer {
            when {
                ((it.fetchStatus.isOnSuccess)) -> {
                    setLoading(false)
                }
                (it.fetchStatus.isOnError) -> {
                    setLoading(false)
                    postsLikesAdapter.restoreSubscription(profileId, true)
                }
                (it.fetchStatus.isOnLast) -> {

                }
                (it.fetchStatus.isOnLoading) -> {

                }
            }
        })
    }

    /**
     * Keeps the latest non-null profile. Rows already bound are not rebound when it changes.
     */
    private fun observeGetProfileLocally() {
        getNewsPostLikesViewModel().getProfileFullLocally()
            .observe(viewLifecycleOwner, Observer {
                it?.let { profileFull1 ->
                    profileFull = profileFull1
                }
            })
    }

    private fun initViews() {
        // The same layout manager is given to the RecyclerView and to the scroll listener, so the
        // listener reads the list's real positions.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_post_likes).apply {
            this.layoutManager = layoutManager
        }
        postsLikesAdapter = RecyclerViewAdapter<ProfileInfo>(requireContext()).apply {

            // Every position uses the same row layout.
            factory = object : LayoutFactory {
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_post_news_likes_item
                }
            }

            listener = object : ViewHolderBindListener {
                override fun onBindViewHolder(
                    viewHolder: Any,
                    position: Int,
                    payloads: MutableList<Any?>?
                ) {
                    val holder = viewHolder as RecyclerViewHolder
                    val item = postsLikesAdapter.getItem(position)

                    holder.getView<AppCompatTextView>(R.id.tv_last_seen).apply {
                        // With no last_seen the line is left blank. Otherwise the label is
                        // followed by the value formatted by DateUtil.
                        text = item.last_seen?.let {
                            getString(R.string.last_seen) + " " + DateUtil.generateSubData(it)
                        } ?: ""
                    }

                    holder.getView<AppCompatTextView>(R.id.tv_news_post_like_title).apply {
                        text = item.username
                    }

                    holder.getView<AppCompatImageView>(R.id.iv_post_likes_image).apply {
                        visibility = View.VISIBLE
                        // The placeholder is set on every bind because holders are recycled. When
                        // an image path exists, it is appended to FILES_BASE_URL and loaded over
                        // the placeholder.
                        setImageResource(R.drawable.ic_avatar)
                        item.image?.let {
                            ViewUtils.loadAva(this, "${BuildConfig.FILES_BASE_URL}$it")
                        }
                    }

                    holder.getView<AppCompatRadioButton>(R.id.tv_subscribe).apply {

                        // own profile can't be subscribed to
                        if (profileFull.profile?.id == item.id){
                            visibility = View.GONE
                        }else{
                            visibility = View.VISIBLE
                            // Checked state and text are reset from item.isSubscribed on each
                            // bind, so a recycled button never shows another row's state.
                            isChecked = item.isSubscribed
                            item.apply {
                                text = if (isSubscribed) {
                                    getString(R.string.unsubscribe)
                                } else {
                                    getString(R.string.subscribe)
                                }

                                // The listener is replaced on every bind, so it always acts on the
                                // item now in this row. It flips the item and the button before
                                // the request starts, and the observe methods undo that on error.
                                setOnClickListener {
                                    if (isSubscribed) {
                                        isChecked = false
                                        isSubscribed = false
                                        text = getString(R.string.subscribe)
                                        // A null id skips the request, but the row stays flipped.
                                        id?.let {it1 -> observeUnSubscribe(it1.toLong()) }
                                    } else {
                                        isChecked = true
                                        isSubscribed = true
                                        text = getString(R.string.unsubscribe)
                                        id?.let { it1 -> observeSubscribe(it1.toLong()) }
                                    }
                                }
                            }
                        }

                    }

                    holder.getView<RelativeLayout>(R.id.rl_user_likes).apply {
                        setOnClickListener {

                            // Tapping one's own row does nothing. Any other row opens that user's
                            // profile graph with "userId".
                            if(profileFull.profile?.id != item.id){
                                navController.navigate(
                                    R.id.action_likedNewsPostLikesFragment_to_nested_users_profile_nav_graph,
                                    bundleOf("userId" to item.id)
                                )
                            }
                        }
                    }
                }
            }
        }.attach(requireView().findViewById<RecyclerView>(R.id.rv_post_likes))

        requireView().findViewById<RecyclerView>(R.id.rv_post_likes)
            .addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(layoutManager) {
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                        // Requests are skipped while any request is pending or after the last
                        // page.
                        if (!isLastPage && !isLoading) {
                            observePostLikes(page)
                        }
                    }
                }
            )
    }

    /**
     * Keeps the field and the BaseFragment progress indicator in step.
     */
    private fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun getNewsPostLikesViewModel() = newsPostLikesViewModelDelegate.value
}
