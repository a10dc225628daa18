/*
 * Shows liked posts in a three-column grid. Pages are fetched from the server as the user scrolls,
 * while what is displayed comes from a locally stored paged source. The local PagedList goes from
 * the repository LiveData into the view model's likedPostList and from there into the adapter;
 * server fetches only update the paging counters kept in the view model. Paginate asks onLoadMore
 * for more, isPostsLoading and isLastPage gate those requests, and a tapped post opens its detail
 * screen by id.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.responses.LikedNewsResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.news.LikedNewsPostPagedAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration

import kotlinx.android.synthetic.main.fragment_profile_liked_posts.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class LikedPostsFragment : BaseFragment(), LikedNewsPostPagedAdapter.OnPostItemEvents,
    Paginate.Callbacks {
    companion object {
        @JvmStatic
        fun newInstance(): LikedPostsFragment {
            return LikedPostsFragment()
        }
    }

    /**
     * Built on first access, which happens in initLikedViews; requireContext() means it must not
     * be read before the fragment is attached.
     */
    private val likedNewsPostAdapter: LikedNewsPostPagedAdapter by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        LikedNewsPostPagedAdapter(
            requireContext(), this
        )
    }

    private val likedPostsViewModel: LikedPostsViewModel by viewModel()

    override fun layoutId(): Int {
        return R.layout.fragment_profile_liked_posts
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden here and shown again in onDestroy, so the bottom bar stays off while this screen
        // exists.
        bottomBarVisibility(false)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Views are set up before the observers, so the adapter is attached before any list can be
        // submitted.
        initLikedViews()
        AppUtils.isNetworkConnected(requireContext())
        // observe news post locally
        observeGetLikedPostsLocally()
        observeLikedPostAsLiveData()
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    // get news posts from server
    private fun observeGetLikedPosts() {
        // The flag is set before the request, so further onLoadMore calls during this fetch are
        // ignored.
        setLoading(true)
        likedPostsViewModel.isPostsLoading = true
        likedPostsViewModel.getMyLikedPosts(
            likedPostsViewModel.isLikedPostsCnt
        )
            .observe(viewLifecycleOwner, Observer<Resource<LikedNewsResponse>> {
                if (it.fetchStatus.isOnSuccess()) {
                    it.data?.let { newsFeedResp ->
                        // next page
                        newsFeedResp.content?.let {
                            // The page counter advances only when the response has content; a page
                            // under 20 items ends paging, e.g. 12 items sets isLastPage and
                            // Paginate stops asking.
                            likedPostsViewModel.isLikedPostsCnt++
                            likedPostsViewModel.isLastPage = it.size < 20
                        }
                    }
                    setLoading(false)
                    likedPostsViewModel.isPostsLoading = false

                } else if (it.fetchStatus.isOnError()) {
                    // On error the counter is left unchanged, so the next onLoadMore requests the
                    // same page again.
                    setLoading(false)
                    likedPostsViewModel.isPostsLoading = false

                } else if (it.fetchStatus.isOnLast()) {

                } else if (it.fetchStatus.isOnLoading()) {

                }
            })
    }

    private fun observeGetLikedPostsLocally() {
        likedPostsViewModel.getMyLikedPostsLocally()
            .observe(viewLifecycleOwner, Observer<PagedList<LikedNewsPost>?> {
                // observe data
                it?.let {
                    // The list is relayed through likedPostList rather than submitted here;
                    // observeLikedPostAsLiveData passes it on to the adapter.
                    likedPostsViewModel.likedPostList.postValue(it)
                }
            })
    }

    private fun observeLikedPostAsLiveData() {
        likedPostsViewModel.likedPostList.observe(viewLifecycleOwner, Observer<PagedList<LikedNewsPost>>{
            it?.let{
                likedNewsPostAdapter.submitList(it)
            }
        })
    }

    private fun initLikedViews() {
        val gridLayoutManager = GridLayoutManager(
            rv_posts.context,
            3
        )
        rv_posts.layoutManager = gridLayoutManager
        (rv_posts.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The 9dp spacing uses the same column count as the grid, 3.
        rv_posts.addItemDecoration(
            DividerItemDecoration(
                rv_posts.resources
                    .getDimensionPixelSize(R.dimen.dimen_9dp), 3
            )
        )
        rv_posts.setHasFixedSize(true)
        // The adapter must be in place before Paginate is built; Paginate then calls onLoadMore
        // when scrolling comes within 1 item of the end, without adding a loading row.
        rv_posts.adapter = likedNewsPostAdapter

        // pagination lib
        Paginate.with(rv_posts, this)
            .setLoadingTriggerThreshold(1)
            .addLoadingListItem(false)
            .build()

    }

    override fun onLoadMore() {
        // This repeats Paginate's own checks, so a direct call cannot start an overlapping or
        // past-the-end fetch.
        if (!likedPostsViewModel.isPostsLoading && !likedPostsViewModel.isLastPage) {
            observeGetLikedPosts()
        }
    }

    override fun isLoading(): Boolean {
        return likedPostsViewModel.isPostsLoading
    }

    override fun hasLoadedAllItems(): Boolean {
        return likedPostsViewModel.isLastPage
    }

    override fun onItemClickEvent(itemView: View, newsPost: LikedNewsPost, position: Int) {
        // This uses the same action and "postId" key as LikedPostsFragmentDirections, so the
        // detail screen reads the id from either route.
        findNavController().navigate(
            R.id.action_likePostsFragment_to_likedPostDetailFragment,
            bundleOf("postId" to newsPost.id)
        )
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
