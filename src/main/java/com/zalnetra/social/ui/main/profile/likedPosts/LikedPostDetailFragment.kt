/*
 * Shows the detail of one liked post, whose id comes from the "postId" argument, together with its
 * comments in an anchored bottom sheet. The post arrives from the view model's local store as
 * LiveData. Each emission sets newsPost, inflates a layout chosen by postViewType into
 * fl_news_container, and binds the header, the media and the bottom bar from newsPost. Comments
 * are loaded page by page, with older pages inserted at the top. A new comment is shown before the
 * server answers and removed if the send fails. Unchecking the like opens a confirmation dialog
 * whose answer reaches onClick, which either sends the dislike or restores the like.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import com.zalnetra.social.BuildConfig
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.extraview.anchorView.AnchorSheetBehavior
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.posts.PostComment
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItem
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.news.NewsPostInnerAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.main.news.PostReportDialogFragment
import com.zalnetra.social.ui.secondary.VideoPlayerActivity
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import kotlinx.android.synthetic.main.fragment_news_detail.*
import kotlinx.android.synthetic.main.fragment_news_detail.view.*
import kotlinx.android.synthetic.main.layout_post_comment_item.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also acts as the selector of the unlike confirmation dialog, through onClick(isPositiveClicked).
 */
class LikedPostDetailFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    lateinit var navController: NavController

    /**
     * Starts as an empty LikedNewsPost and is replaced on every non-null emission of the local
     * post. The like checkbox, the double-tap handlers and the context menu all read and change
     * this current value.
     */
    internal var newsPost: LikedNewsPost = LikedNewsPost()
    internal val likedPostDetailViewModel: LikedPostDetailViewModel by viewModel()
    private lateinit var postCommentAdapter: RecyclerViewAdapter<PostComment>
    /**
     * Taken from the "postId" argument, and 0 when the argument is absent. It keys the local post
     * lookup, the comment pages and the send request.
     */
    private var postId: Long = 0
    /**
     * The page index of the last comment request. It can drop to -1 when the first request fails,
     * so that the next increment asks for page 0 again.
     */
    private var commentsPage = 0

    override fun layoutId(): Int {
        return R.layout.fragment_news_detail
    }

    private var anchorBehavior: AnchorSheetBehavior<View>? = null
    private var isVideoLayout: Boolean = false
    /**
     * Kept on the fragment, so the mute state survives when bindVideoViewPost builds a new player.
     */
    private var isMute: Boolean = false
    /**
     * Starts true, so the comment scroll listener does not request another page until the first
     * page has been answered.
     */
    private var isCommentsLoading = true
    /**
     * Set once a page comes back empty or with fewer than 50 comments. After that, scrolling never
     * requests more pages.
     */
    private var isLastCommentsPage = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before super.onCreateView, so postId is set before onViewCreated uses it.
        arguments?.let {
            postId = it.getLong("postId")
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        // The behavior needs the layout already inflated, which is why this runs in onViewCreated
        // and not in onCreateView.
        anchorBehavior = AnchorSheetBehavior.from(rl_bottom_sheet_comments)
        anchorBehavior?.isHideable = false
        // collapsed state, in which onBackPressed leaves the screen
        anchorBehavior?.state = 4
        // Shows the comment input only while the sheet is expanded or anchored. In the expanded
        // and anchored states it also gives the input focus.
        anchorBehavior?.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // collapsed
                    4 -> {
                        rl_comment_field.visibility = View.GONE
                    }
                    // expanded
                    3 -> {
                        rl_comment_field.visibility = View.VISIBLE
                        et_comment_field.requestFocus()
                    }
                    // anchored
                    6 -> {
                        rl_comment_field.visibility = View.VISIBLE
                        et_comment_field.requestFocus()
                    }
                }
            }
        })

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Blank or whitespace-only text is not sent. In that case only yoYoAnimation plays on the
        // comment field.
        ib_comment_post.setOnClickListener {
            if (et_comment_field.text.isNullOrBlank()) {
                yoYoAnimation(rl_comment_field)
            } else {

                // The comment is shown at once, before the server answers. If the send fails,
                // observeSendPostComment removes this comment again.
                val comment = PostComment(
                        12L,
                        12L,
                        newsPost.id,
                        et_comment_field.text.toString().trim(),
                        DateUtil.getCurrentServerDate(),
                        false,
                        ProfileInfo(
                                likedPostDetailViewModel.user.value?.profile?.id,
                                likedPostDetailViewModel.user.value?.imagePath,
                                likedPostDetailViewModel.user.value?.profile?.username
                        )
                )

                tv_empty_comments.visibility = View.GONE
                postCommentAdapter.addItem(comment)
                rv_comment_list?.scrollToPosition(postCommentAdapter.itemCount - 1)

                // The request uses the argument postId, while the optimistic comment uses
                // newsPost.id. The text is read again here, so the field must not be cleared
                // before this point.
                val request = SendCommentRequest(
                        postId,
                        et_comment_field.text.toString().trim()
                )
                // Cleared only after both the comment and the request have copied the trimmed
                // text.
                et_comment_field.setText("")
                observeSendPostComment(request, comment)
            }
        }

        // Must run before observeComments and before any comment click. Both use the lateinit
        // postCommentAdapter, which is assigned inside initCommentsView.
        initCommentsView()
        observePostByIdLocally(postId)
        observeComments()

    }

    /**
     * Receives the answer of the dialog opened by showDialog. Positive sends the dislike. Negative
     * undoes what the checkbox listener did when the box was unchecked.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) {
            setLoading(true)
            observePostDislike(newsPost.id)
        } else {
            // Setting isChecked to true does not reopen the dialog, because the checkbox listener
            // only acts when the box becomes unchecked.
            newsPost.isLikedByUser = true
            cb_detail_like.isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback of the multi-item container only while the fragment is visible and that
        // view exists. For single-item posts, rv_content_items is absent from the inflated layout.
        if (isVisible && rv_content_items != null) {
            rv_content_items?.onResume()
        }
        // Whether a single video post plays depends on resume and pause, not only on the call in
        // bindVideoViewPost.
        player_view?.player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        rv_content_items?.onPause()
        player_view?.player?.playWhenReady = false
    }

    override fun onBackPressed() {
        // collapse the comments sheet first
        if (anchorBehavior?.state != 4) {
            anchorBehavior?.state = 4
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The media container and the player are released both here and in onDestroyView. Both calls
     * reach the views through null-safe calls.
     */
    override fun onDestroy() {
        rv_content_items?.onDestroy()
        player_view?.player?.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        rv_content_items?.onDestroy()
        player_view?.player?.release()
        super.onDestroyView()
    }

    private fun observePostByIdLocally(postId: Long) {

        // The LiveData may be null. In that case nothing is observed and the screen keeps the
        // empty default post.
        val newsPostById = likedPostDetailViewModel.getPostByIdLocally(postId)
        newsPostById?.observe(viewLifecycleOwner, Observer {
            // A null emission is ignored, so the last bound post stays on screen. This covers the
            // case where removeLikedPostLocally deletes the post from the local store.
            it?.let { post ->
                newsPost = post
                val postViewType = post.postViewType
                // postViewType is an Int matched against enum ordinals, so reordering PostViewType
                // changes which layout each stored value gets. An unknown value falls to the empty
                // layout. For example, a stored value equal to MULTIPLE_ITEMS_VIEW.ordinal
                // inflates layout_post_multiple_items.
                when (postViewType) {
                    PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_landscape_image,
                                fl_news_container
                        )
                        bindLandscapeImagePost(view)
                    }
                    PostViewType.PORTRAIT_IMAGE_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_portrait_image,
                                fl_news_container
                        )
                        bindPortraitImagePost(view)
                    }
                    PostViewType.SQUARE_IMAGE_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_square_image,
                                fl_news_container
                        )
                        bindSquareImagePost(view)
                    }
                    PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_landscape_video,
                                fl_news_container
                        )
                        isVideoLayout = true
                        bindLandscapeVideoPost(view)
                    }
                    PostViewType.PORTRAIT_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_portrait_video,
                                fl_news_container
                        )
                        isVideoLayout = true
                        bindPortraitVideoPost(view)
                    }
                    PostViewType.SQUARE_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_square_video,
                                fl_news_container
                        )
                        isVideoLayout = true
                        bindSquareVideoPost(view)
                    }
                    PostViewType.MULTIPLE_ITEMS_VIEW.ordinal -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_multiple_items,
                                fl_news_container
                        )
                        bindMultipleItemsViewPost(view)
                    }
                    else -> {
                        val view = View.inflate(
                                requireContext(),
                                R.layout.layout_post_empty_items,
                                fl_news_container
                        )
                        bindEmptyViewPost(view)
                    }
                }
                // The views bound above are the first layout's (they are looked up once and cached),
                // so the copy that a later emission stacks on it is dropped.
                fl_news_container.removeViews(1, fl_news_container.childCount - 1)
            }
        })
    }

    /**
     * Loads page commentsPage. The page counter starts at 0, is advanced by the scroll listener in
     * initCommentsView and is stepped back when a request fails.
     */
    private fun observeComments() {

        // Shows the progress indicator until a success or an error answer arrives. Loading and
        // last states leave it as it is.
        setLoading(true)
        val getPostComments = likedPostDetailViewModel.getPostComments(postId, commentsPage)
        getPostComments.observe(viewLifecycleOwner, Observer { response ->
            when {
                response.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    response.data?.content?.let { comments ->
                        if (comments.isEmpty()) {
                            isLastCommentsPage = true
                            isCommentsLoading = false
                            if (postCommentAdapter.itemCount == 0) {
                                tv_empty_comments?.visibility = View.VISIBLE
                            }
                        } else {

                            // A page shorter than 50 is treated as the final one, while its
                            // comments are still added below.
                            if (comments.size < 50) {
                                isLastCommentsPage = true
                            }

                            tv_empty_comments?.visibility = View.GONE

                            // Each comment is inserted at position 0, so a page is placed above
                            // the existing rows in reversed order. For example, a page [a, b, c]
                            // ends up as c, b, a followed by the older rows.
                            for (comment in comments) {
                                postCommentAdapter.addItem(0, comment)
                            }

                            // Jumps to the newest row at the bottom after every page, including
                            // pages loaded by scrolling up.
                            rv_comment_list?.scrollToPosition(postCommentAdapter.itemCount - 1)
                            isCommentsLoading = false
                        }
                    }
                }
                // Steps the page back, as described for observeComments, and releases
                // isCommentsLoading so the next scroll to the top retries. For example, a failed
                // first request leaves commentsPage at -1, and the next retry asks for page 0.
                response.fetchStatus.isOnError -> {
                    setLoading(false)
                    isCommentsLoading = false
                    commentsPage -= 1
                    if (postCommentAdapter.itemCount == 0) {
                        tv_empty_comments?.visibility = View.VISIBLE
                    }
                }
                response.fetchStatus.isOnLoading -> {
                }
                response.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * Success changes nothing, because the optimistic comment already holds the text.
     */
    private fun observeSendPostComment(sendCommentRequest: SendCommentRequest, addedComment: PostComment) {
        val postAddComment = likedPostDetailViewModel.sendPostComment(sendCommentRequest)
        postAddComment.observe(viewLifecycleOwner, Observer { response ->
            when {
                response.fetchStatus.isOnSuccess -> {
                }
                response.fetchStatus.isOnError -> {
                    // Rolls back the comment added optimistically in the send click handler.
                    postCommentAdapter.removeItem(addedComment)
                }
                response.fetchStatus.isOnLoading -> {
                }
                response.fetchStatus.isOnLast -> {
                }
            }
        })
    }

    /**
     * Sends the unlike for the given id. Success removes the post from the local liked store, and
     * an error brings the like back.
     */
    private fun observePostDislike(postId: Long) {
        setLoading(true)
        val dislikePost = likedPostDetailViewModel.dislikePost(postId)
        dislikePost.observe(viewLifecycleOwner, Observer { response ->
            when {
                response.fetchStatus.isOnSuccess -> {

                    // The removal goes to the local store observed by observePostByIdLocally. The
                    // resulting null emission is ignored there.
                    likedPostDetailViewModel.removeLikedPostLocally(newsPost)
                    setLoading(false)
                }
                response.fetchStatus.isOnError -> {
                    setLoading(false)
                    // Restores the flag cleared by the checkbox listener, then re-checks the
                    // checkbox.
                    RunOnUiThread(context).safely {
                        newsPost.isLikedByUser = true
                        cb_detail_like?.isChecked = true
                    }
                }
                response.fetchStatus.isOnLoading -> {
                }
                response.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * The six single-media binders differ only in whether the first content item is bound as an
     * image or a video. A null contentList skips the media. An empty non-null list makes get(0)
     * throw.
     */
    private fun bindPortraitImagePost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.get(0)?.let {
            bindImageViewPost(it)
        }

        bindBottomViewPost()
    }

    private fun bindLandscapeImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let {
            bindImageViewPost(it)
        }

        bindBottomViewPost()
    }

    private fun bindSquareImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let {
            bindImageViewPost(it)
        }

        bindBottomViewPost()
    }

    private fun bindPortraitVideoPost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.get(0)?.let {
            bindVideoViewPost(it)
        }

        bindBottomViewPost()
    }

    private fun bindLandscapeVideoPost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.get(0)?.let {
            bindVideoViewPost(it)
        }

        bindBottomViewPost()
    }

    private fun bindSquareVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let {
            bindVideoViewPost(it)
        }

        bindBottomViewPost()
    }

    /**
     * Used for posts with several content items. bindMultiplePostItems requires a non-null
     * contentList.
     */
    private fun bindMultipleItemsViewPost(view: View) {
        bindHeadViewPost()
        bindMultiplePostItems()
        bindBottomViewPost()
    }

    private fun bindEmptyViewPost(view: View) {
        bindHeadViewPost()
        bindBottomViewPost()
    }

    /**
     * Binds the author row from newsPost and sets the listeners for the menu arrow and for tapping
     * the header.
     */
    private fun bindHeadViewPost() {

        newsPost.profileInfo?.let { profileInfo ->
            profileInfo.image?.let { url ->
                ViewUtils.loadAva(iv_post_ava, BuildConfig.FILES_BASE_URL + url)
            }
            profileInfo.username?.let { userName ->
                tv_post_creator_title.text = userName.trim()
            }
        }
        newsPost.createdAt?.let { date ->
            tv_created_at.text = DateUtil.generatePostData(requireContext(), date)
        }

        iv_arrow_next.setOnClickListener {
            showPostContextMenu(iv_arrow_next, newsPost)
        }

        rl_news_post_head.setOnClickListener {
            // Tapping your own post does nothing. The same happens when both the current user's
            // profile id and newsPost.profileId are null. Any other author opens their profile
            // with "userId".
            if (likedPostDetailViewModel.user.value?.profile?.id == newsPost.profileId) {
                return@setOnClickListener
            }
            navController.navigate(
                    R.id.action_likedPostDetailFragment_to_nested_users_profile_nav_graph,
                    bundleOf("userId" to newsPost.profileId)
            )
        }
    }

    /**
     * The counter row and its divider are always hidden on this screen.
     */
    private fun bindBottomViewPost() {
        rl_post_count_list.visibility = View.GONE
        post_bottom_divider.visibility = View.GONE

        newsPost.postText?.let { postDescription ->
            tv_post_text?.text = postDescription
        }

        rl_bottom_sheet_comments.tv_detail_count_view?.text = AppUtils.compressCounts(newsPost.viewCount)

        // The listener is set before the checked state is assigned. Assigning the current like
        // state opens no dialog, because the dialog only opens when the box becomes unchecked
        // while newsPost.isLikedByUser is true. The listener clears the flag first, so a second
        // uncheck does not open a second dialog.
        cb_detail_like.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked && newsPost.isLikedByUser) {
                newsPost.isLikedByUser = false
                showDialog()
            }
        }

        rl_bottom_sheet_comments.cb_detail_like?.isChecked = newsPost.isLikedByUser
        rl_bottom_sheet_comments.cb_detail_like?.text = AppUtils.compressCounts(newsPost.likes)
    }

    /**
     * The same file URL is loaded into both the preview and the main image view.
     */
    private fun bindImageViewPost(newsPostFileItem: NewsPostFileItem) {

        newsPostFileItem.file?.url?.let {
            ViewUtils.load(iv_preview_image, BuildConfig.FILES_BASE_URL + it)
        }

        newsPostFileItem.file?.let {
            it.url?.let { url ->
                ViewUtils.load(iv_post_image, BuildConfig.FILES_BASE_URL + url)
            }
        }

        // Animation for double click on photo
        v_image_mask.setOnClickListener(object : OnDoubleClickListener() {

            // Marks the post as liked only on this screen's state after the 600 ms bounce. The
            // count goes up only if the post was not already liked. For example, 9 likes and not
            // liked becomes 10, while 9 likes and already liked stays at 9. Checking the box does
            // not trigger the unlike dialog.
            override fun onDoubleClick(v: View?) {

                iv_image_like_anim.visibility = View.VISIBLE
                iv_image_like_anim.requestFocus()

                YoYo.with(BounceInAnimator()).delay(0).duration(600).playOn(iv_image_like_anim)

                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(iv_image_like_anim.context).safelyWithDelay({
                        iv_image_like_anim.visibility = View.GONE
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes += 1
                        }
                        newsPost.isLikedByUser = true
                        cb_detail_like?.isChecked = true
                        cb_detail_like?.text = AppUtils.compressCounts(newsPost.likes)
                    }, 600)

                }

            }

            override fun onSingleClick(v: View?) {
            }
        })
    }

    /**
     * Binds the preview image, a new player and the mute, expand and double-tap controls for one
     * video item.
     */
    private fun bindVideoViewPost(newsPostFileItem: NewsPostFileItem) {

        val url = newsPostFileItem.file?.url?.let { BuildConfig.FILES_BASE_URL + it }

        newsPostFileItem.file?.previewUrl?.let { previewUrl ->
            ViewUtils.load(iv_preview_video, BuildConfig.FILES_BASE_URL + previewUrl)
        }

        // Every call builds a new player and attaches it to player_view. The previously attached
        // one is released first.
        val exoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        player_view.player?.release()
        player_view.player = exoPlayer

        // The user agent is built from the app's package name and is passed to the data source
        // that fetches the video over the network.
        val userAgent = Util.getUserAgent(requireContext(), requireContext().applicationInfo.packageName)

        val defaultDataSourceFactory = DefaultDataSourceFactory(requireContext(), userAgent)

        // Without a file URL the player is never prepared, so it stays idle even though
        // playWhenReady is set.
        if (url != null) {
            val videoSource = ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                    .createMediaSource(Uri.parse(url))

            exoPlayer.prepare(videoSource)
        }
        player_view.player?.playWhenReady = true

        // Opens the full-screen player with the same URL, which may be null when the item has no
        // file URL.
        iv_post_expand.setOnClickListener {
            requireActivity().startActivity<VideoPlayerActivity>("url" to url)
        }

        // Each tap flips isMute and applies volume 0 or 1 to the player created in this call, with
        // the matching icon.
        exo_volume.setOnClickListener {

            isMute = !isMute

            if (isMute) {
                bounceInAnimation(it)
                exoPlayer.volume = 0F
                exo_volume.setImageResource(R.drawable.ic_exo_mute)
            } else {
                bounceInAnimation(it)
                exoPlayer.volume = 1F
                exo_volume.setImageResource(R.drawable.ic_exo_unmute)
            }
        }

        // Animation for double click on video
        v_video_mask.setOnClickListener(object : OnDoubleClickListener() {

            // Same like handling as the image double tap: after 600 ms the count goes up once, the
            // flag is set and the checkbox is checked.
            override fun onDoubleClick(v: View?) {

                iv_video_like_anim.visibility = View.VISIBLE
                iv_video_like_anim.requestFocus()

                YoYo.with(BounceInAnimator()).delay(0).duration(600).playOn(iv_video_like_anim)

                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(iv_video_like_anim.context).safelyWithDelay({
                        iv_video_like_anim.visibility = View.GONE
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes += 1
                        }
                        newsPost.isLikedByUser = true
                        cb_detail_like?.isChecked = true
                        cb_detail_like?.text = AppUtils.compressCounts(newsPost.likes)
                    }, 600)

                }

            }

            override fun onSingleClick(v: View?) {
            }
        })
    }

    /**
     * Requires a non-null contentList, and the cast below also requires it to be an ArrayList. The
     * counter starts at "1/N". For example, 3 items show "1/3".
     */
    private fun bindMultiplePostItems() {

        tv_page_position.text = "1/${newsPost.contentList!!.size}"

        rv_content_items?.setPlaybackTriggeringStates(
                PlayableItemsContainer.PlaybackTriggeringState.IDLING,
                PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
        )
        rv_content_items?.setAutoplayMode(PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)
        // A horizontal list that prefetches up to 4 items ahead, paged one item at a time by the
        // snap helper below.
        val linearLayoutManager = PreCacheLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }
        rv_content_items?.layoutManager = linearLayoutManager

        val adapter = NewsPostInnerAdapter(
                requireContext(),
                newsPost.contentList as ArrayList<NewsPostFileItem>,
                Config.Builder()
                        .cache(ExoPlayerUtils.getCache(requireContext()))
                        .build(),
                object : NewsPostInnerAdapter.OnDoubleClick {
                    // Same like handling as the single-item double taps, but without delay or
                    // animation.
                    override fun onDoubleClicked() {
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes += 1
                        }
                        newsPost.isLikedByUser = true
                        cb_detail_like?.isChecked = true
                        cb_detail_like?.text = AppUtils.compressCounts(newsPost.likes)
                    }
                }
        )
        adapter.setExpandVisible(true)
        adapter.setOnExpandClick(object : NewsPostInnerAdapter.OnExpandClick {
            override fun onExpandClicked(mediaUrl: String) {
                requireActivity().startActivity<VideoPlayerActivity>("url" to mediaUrl)
            }
        })

        rv_content_items?.adapter = adapter

        // Updates the counter when the scroll state changes. For example, first visible index 1 of
        // 3 gives "2/3". A -1 index (no visible items) and a missing counter view are skipped.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstPositionVisible = linearLayoutManager.findFirstVisibleItemPosition()
                if (firstPositionVisible > -1) {
                    val pagePosition = tv_page_position ?: return
                    pagePosition.text = "${firstPositionVisible + 1}/${newsPost.contentList?.size}"
                }

            }
        }

        // Attaching a snap helper to a RecyclerView that already has a fling listener throws. This
        // check lets a later emission rebind without attaching a second helper.
        if (rv_content_items?.onFlingListener == null) {
            PagerSnapHelper().attachToRecyclerView(rv_content_items)
        }
        rv_content_items?.startPlayback()
        rv_content_items?.removeOnScrollListener(scrollListener)
        rv_content_items?.addOnScrollListener(scrollListener)
    }

    /**
     * Sets up the vertical comment list and its adapter, and the listener that loads older pages
     * when the top is reached.
     */
    private fun initCommentsView() {
        val commentMngr = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rv_comment_list?.layoutManager = commentMngr
        val attacher = RecyclerViewAdapter<PostComment>(requireContext()).apply {
            setFactory(object : LayoutFactory {
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.layout_post_comment_item
                }
            })
            setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(binder: Any?, holderPosition: Int, payloads: MutableList<Any?>?) {

                    val handler = binder as RecyclerViewHolder
                    // Reads through postCommentAdapter, the value attach returns. Binding happens
                    // during layout, after that assignment.
                    val element = postCommentAdapter.getItem(holderPosition) as PostComment
                    val profileInfo = element.profileInfo

                    handler.itemView.tv_user_name.text = profileInfo?.username
                    element.text?.let { text ->
                        handler.itemView.tv_comment_text.text = text
                    }
                    element.createdAt?.let { date ->

                        handler.itemView.tv_date_comment.text = DateUtil.generatePostData(handler.itemView.context, date)
                    }
                    profileInfo?.image?.let { ava ->
                        ViewUtils.load(handler.itemView.iv_user_comment_ava, BuildConfig.FILES_BASE_URL + ava)
                    }

                }
            })
        }

        this@LikedPostDetailFragment.postCommentAdapter = attach(
                attacher,
                rv_comment_list
        )

        rv_comment_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Position 0 visible means the user scrolled to the oldest loaded comment. The two
                // flags stop requests after the last page and while a request is still open. For
                // example, with page 0 loaded, the next trigger asks for page 1.
                if (commentMngr.findFirstVisibleItemPosition() == 0 && !isLastCommentsPage && !isCommentsLoading) {
                    isCommentsLoading = true
                    // The page number advances before the request. A failed request steps it
                    // back, so that page is requested again.
                    commentsPage += 1
                    observeComments()
                }
            }
        })
    }

    /**
     * The menu listener is set before inflate and show. It returns true for every item, so each
     * click counts as handled.
     */
    private fun showPostContextMenu(view: View, likedNewsPost: LikedNewsPost) {
        val wrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        PopupMenu(wrapper, view).apply {
            setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.action_post_like_list -> {
                        navController.navigate(
                                R.id.action_likedPostDetailFragment_to_likedNewsPostLikesFragment,
                                bundleOf("postId" to likedNewsPost.id)
                        )
                    }
                    R.id.action_post_report -> {
                        val postReportFragment = PostReportDialogFragment.newInstance(likedNewsPost.id)
                        postReportFragment.show(getSupportFragmentManager(), postReportFragment.tag)
                    }
                }
                return@setOnMenuItemClickListener true
            }
            inflate(R.menu.menu_post_nav)
            show()

        }
    }

    internal fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * Opens the two-button unlike confirmation on the activity's fragment manager.
     */
    private fun showDialog() {
        val fragment = OptionsDialogFragment.newInstance(
                getString(R.string.likes_dislike_remove_description),
                "",
                OptionsDialogEnum.DOUBLE_BUTTON,
                getString(R.string.positive),
                getString(R.string.negative))

        fragment.show(requireActivity().supportFragmentManager, fragment.tag)
        // The selector is set right after show, so the answer goes to this fragment's onClick.
        fragment.setSelector(this)
    }
}
