/*
 * Shows one of the signed-in user's own posts with its comments. The post body goes above the
 * comments, which sit in an anchored bottom sheet with a send field. onViewCreated reads postId,
 * wires the sheet and send button, builds the comment adapter, then observes the post and the
 * first comment page from MyPostDetailViewModel. When the post arrives, observePost picks a
 * PostViewType, inflates the matching layout into fl_news_container and runs a binder that fills
 * the header, media and like/view counters. newsPost, commentsPage, isLastCommentsPage and
 * isCommentsLoading are shared between the LiveData observers and the UI listeners, and lifecycle
 * callbacks pause, resume and release any player the binders created.
 */
package com.zalnetra.social.ui.main.profile.post

import com.zalnetra.social.BuildConfig
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.extraview.anchorView.AnchorSheetBehavior
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.arvi.widget.PlayableItemsRecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.posts.PostComment
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItem
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.news.NewsPostInnerAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.VideoPlayerActivity
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Prefix taken from the build config; every avatar, image, preview and video path from the server
 * is appended to it before loading.
 */
private val BASE_STATIC_RESOURCE = BuildConfig.FILES_BASE_URL

class MyPostDetailFragment : BaseFragment() {

    /**
     * Filled from the "postId" argument, falling back to 0 when absent; the post, comment pages
     * and comment requests are all fetched with this id.
     */
    internal var postId: Long = 0
    /**
     * Holds an empty NewsPost until observePost receives data; binders and like listeners read and
     * mutate this instance, so local like counts live here.
     */
    var newsPost: NewsPost = NewsPost()
    /**
     * Toggled by the volume button of the single-video layout; true means the player volume is 0.
     */
    private var isMute = false
    /**
     * Set to true by the three video branches of observePost when a video layout is inflated.
     */
    private var isVideoLayout: Boolean = false
    /**
     * Index of the last requested comment page; the scroll listener raises it before each request
     * and the error branch of observeComments lowers it again.
     */
    private var commentsPage: Int = 0

    private val myPostDetailViewModel: MyPostDetailViewModel by viewModel()
    /**
     * Once set by a short page it is never cleared, so the top-of-list listener stops asking for
     * more pages for the rest of this fragment.
     */
    private var isLastCommentsPage: Boolean = false
    private var anchorBehavior: AnchorSheetBehavior<View>? = null
    /**
     * Starts true so the paging listener cannot fire before the first page is answered; it is
     * cleared only by a non-empty page or by an error, so an empty page leaves it set.
     */
    private var isCommentsLoading: Boolean = true
    /**
     * Assigned in initCommentsView; touching it earlier throws
     * UninitializedPropertyAccessException, which is why initCommentsView runs before
     * observeComments and before any send.
     */
    private lateinit var postCommentAdapter: RecyclerViewAdapter<PostComment>

    /**
     * Hides the app's bottom bar while this screen exists; onDestroy shows it again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun layoutId(): Int = R.layout.fragment_my_news_detail

    /**
     * postId is read before observePost and observeComments use it, and initCommentsView runs
     * before observeComments because the comment observer writes into postCommentAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            postId = it.getLong("postId", 0)
        }

        anchorBehavior = AnchorSheetBehavior.from(requireView().findViewById(R.id.rl_bottom_sheet_comments))
        // With hiding turned off the sheet can only move between its visible states, so back
        // presses and the callback below never see it disappear.
        anchorBehavior?.isHideable = false
        // The sheet starts in state 4, in which onBackPressed leaves the screen. The callback below
        // treats 6 the same as 3 and shows the comment field in both.
        anchorBehavior?.state = 4
        anchorBehavior?.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // States 3 and 6 show the comment field, state 4 hides it
                when (newState) {
                    3 -> {
                        requireView().findViewById<RelativeLayout>(R.id.rl_comment_field).visibility = View.VISIBLE
                        requireView().findViewById<TextInputEditText>(R.id.et_comment_field).requestFocus()
                    }
                    4 -> {
                        requireView().findViewById<RelativeLayout>(R.id.rl_comment_field).visibility = View.GONE
                    }
                    6 -> {
                        requireView().findViewById<RelativeLayout>(R.id.rl_comment_field).visibility = View.VISIBLE
                        requireView().findViewById<TextInputEditText>(R.id.et_comment_field).requestFocus()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

        })

        // Toolbar navigation goes through onBackPressed so the first tap collapses an open sheet
        // instead of leaving.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        requireView().findViewById<AppCompatImageButton>(R.id.ib_comment_post).setOnClickListener {
            // An empty or blank field plays yoYoAnimation on the comment row instead of sending anything.
            if (requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.isNullOrBlank()) {
                yoYoAnimation(requireView().findViewById<RelativeLayout>(R.id.rl_comment_field))
            } else {
                val creatorUsername = myPostDetailViewModel.user.value?.profile?.username

                // Built from the current user held by the view model; if the user is not loaded
                // yet, ProfileInfo gets nulls and the row shows no name or avatar.
                val addedComment = PostComment(
                    12,
                    12,
                    newsPost.id,
                    requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.toString().trim(),
                    DateUtil.getCurrentServerDate(),
                    false,
                    ProfileInfo(myPostDetailViewModel.user.value?.profile?.id,
                        myPostDetailViewModel.user.value?.imagePath,
                        myPostDetailViewModel.user.value?.profile?.username))

                requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments).visibility = View.GONE

                // The comment is appended to the end of the list before the server answers. If
                // sending fails, observeSendPostComment removes this comment again.
                addItem(postCommentAdapter, addedComment)

                // The request reads the same trimmed text as the local comment, and it must be
                // built before the field is cleared on the next step or it would send an empty
                // string.
                val sendCommentRequest = SendCommentRequest(
                    postId = postId,
                    text = requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.toString().trim())

                requireView().findViewById<TextInputEditText>(R.id.et_comment_field).setText("")

                // Each send starts its own observer, tied to addedComment, so a later error
                // removes only the comment that failed.
                observeSendPostComment(sendCommentRequest, addedComment)
            }
        }

        initCommentsView()

        observePost(postId)

        observeComments()
    }

    /**
     * The carousel is only resumed while the fragment is visible; the player is reached through
     * player_view, where findViewById returns null if the inflated layout has none and player
     * stays null until bindVideoViewPost sets it.
     */
    override fun onResume() {
        super.onResume()

        if (isVisible) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onResume()
        }

        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = true
    }

    /**
     * Stops carousel and single-video playback whenever the fragment leaves the foreground,
     * matching the resume logic above.
     */
    override fun onPause() {
        super.onPause()

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onPause()
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = false
    }

    /**
     * First back press moves any other sheet state to 4, a second one leaves. Example: sheet in 6,
     * back sets 4; back again calls super. observePostDelete also ends here, so after a delete
     * with the sheet open it is collapsed first.
     */
    override fun onBackPressed() {
        val mState = anchorBehavior?.state
        if (mState != 4) {
            anchorBehavior?.state = 4
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses view? since the view may already be gone; players are released before the view
     * hierarchy is torn down.
     */
    override fun onDestroyView() {
        view?.findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onDestroy()
        view?.findViewById<PlayerView>(R.id.player_view)?.player?.release()
        super.onDestroyView()
    }

    /**
     * Restores the bottom bar hidden in onCreateView.
     */
    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * Shows progress until the post arrives or fails; the success branch chooses a layout type and
     * inflates it.
     */
    private fun observePost(postId: Long) {
        setLoading(true)

        myPostDetailViewModel.getPostById(postId).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    it.data?.let { data ->
                        this.newsPost = data

                        // Null or empty content ends as EMPTY_ITEMS_VIEW: the let below skips
                        // null, and an empty list matches no branch of its when.
                        if (newsPost.contentList.isNullOrEmpty()) {
                            newsPost.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                        }

                        newsPost.contentList?.let { contentList ->
                            when {
                                // Any post with two or more items uses the carousel, e.g. three
                                // images give MULTIPLE_ITEMS_VIEW regardless of their sizes.
                                contentList.size > 1 -> newsPost.postViewType =
                                    PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                                // For a single item with both width and height,
                                // ViewUtils.calculateNewsPostViewOrientation returns the type from
                                // the dimensions and file type. An image with neither dimension
                                // becomes square image, a video with neither becomes square video;
                                // one missing dimension, e.g. video width 1280 with null height,
                                // or a null file gives EMPTY_ITEMS_VIEW.
                                contentList.isNotEmpty() && contentList.size == 1 -> {
                                    if (contentList[0].file?.fileType == PostFileType.IMG.name &&
                                        contentList[0].file?.height != null && contentList[0].file?.width != null
                                    ) {
                                        newsPost.postViewType = ViewUtils.calculateNewsPostViewOrientation(
                                            contentList[0].file?.width!!, contentList[0].file?.height!!,
                                            PostFileType.IMG.name
                                        )
                                    } else if (contentList[0].file?.fileType == PostFileType.VIDEO.name &&
                                        contentList[0].file?.height != null && contentList[0].file?.width != null
                                    ) {
                                        newsPost.postViewType = ViewUtils.calculateNewsPostViewOrientation(
                                            contentList[0].file?.width!!, contentList[0].file?.height!!,
                                            PostFileType.VIDEO.name
                                        )
                                    } else if (contentList[0].file?.fileType == PostFileType.IMG.name && (contentList[0].file?.height == null && contentList[0].file?.width == null)) {
                                        newsPost.postViewType = PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                    } else if (contentList[0].file?.fileType == PostFileType.VIDEO.name) {
                                        if (contentList[0].file?.height == null && contentList[0].file?.width == null) {
                                            newsPost.postViewType = PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                        } else {
                                            newsPost.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                        }
                                    } else {
                                        newsPost.postViewType =
                                            PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                    }
                                }
                            }
                        }

                        // postViewType is compared with PostViewType ordinals, so any other value
                        // reaches the empty layout. View.inflate with a root attaches the layout
                        // to fl_news_container, and each binder then finds its views through
                        // requireView().
                        val view: View = when (newsPost.postViewType) {
                            PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_landscape_image,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view -> bindLandscapeImagePost(view) }
                            PostViewType.PORTRAIT_IMAGE_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_portrait_image,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view -> bindPortraitImagePost(view) }
                            PostViewType.SQUARE_IMAGE_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_square_image,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view -> bindSquareImagePost(view) }
                            PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_landscape_video,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view ->
                                    isVideoLayout = true
                                    bindLandscapeVideoPost(view)
                                }
                            PostViewType.PORTRAIT_VIDEO_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_portrait_video,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view ->
                                    isVideoLayout = true
                                    bindPortraitVideoPost(view)
                                }
                            PostViewType.SQUARE_VIDEO_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_square_video,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view ->
                                    isVideoLayout = true
                                    bindSquareVideoPost(view)
                                }
                            PostViewType.MULTIPLE_ITEMS_VIEW.ordinal -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_multiple_items,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view -> bindMultipleItemsViewPost(view) }
                            else -> View.inflate(
                                requireContext(),
                                R.layout.layout_post_empty_items,
                                requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                .also { view -> bindEmptyViewPost(view) }
                        }
                    }
                }
                // On error only the progress is hidden; the container stays empty.
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLoading -> {

                }
                it.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * commentsPage is read at the moment of the call, so the scroll listener changes it first and
     * then calls this for the next page.
     */
    private fun observeComments() {
        setLoading(true)

        myPostDetailViewModel.getPostComments(postId, commentsPage).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)

                    it.data?.let { pagableCommentsData ->
                        pagableCommentsData.content?.let { contentList ->
                            when {
                                // An empty page shows the empty-comments text only when the
                                // adapter holds nothing, e.g. after the first page; it leaves
                                // isLastCommentsPage and isCommentsLoading untouched.
                                contentList.isEmpty() -> requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = if (postCommentAdapter.itemCount == 0) View.VISIBLE else View.GONE
                                else -> {
                                    // A page with fewer than 50 comments is the last one
                                    if (contentList.size < 50) {
                                        isLastCommentsPage = true
                                    }

                                    requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = View.GONE

                                    // Each comment is inserted at position 0 in turn, so a page
                                    // [a, b, c] ends up as c, b, a above the rows already shown.
                                    contentList.forEach { addItem(postCommentAdapter, 0, it) }

                                    // After every non-empty page the list jumps to its last row,
                                    // itemCount - 1.
                                    requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.scrollToPosition(postCommentAdapter.itemCount - 1)
                                    isCommentsLoading = false
                                }

                            }
                        }
                    }
                }
                // Rolls the page back so the next scroll to the top asks for the same page again,
                // e.g. a failed page 2 returns commentsPage to 1; the empty text appears only if
                // no comments are shown.
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    isCommentsLoading = false
                    commentsPage -= 1
                    if (postCommentAdapter.itemCount == 0) requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = View.VISIBLE
                }
                it.fetchStatus.isOnLoading -> {

                }
                it.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * On success nothing changes, so the locally added comment stays as it is; only the error
     * branch touches the list.
     */
    private fun observeSendPostComment(sendCommentRequest: SendCommentRequest, addedComment: PostComment) {
        myPostDetailViewModel.sendPostComment(sendCommentRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {

                }
                it.fetchStatus.isOnError -> {
                    // Removes the optimistic comment wherever it now is, even after a second send.
                    postCommentAdapter.removeItem(addedComment)
                }
                it.fetchStatus.isOnLoading -> {

                }
                it.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * Shows progress while deleting and, on success, goes back through onBackPressed; on error
     * only the progress is hidden.
     */
    fun observePostDelete(postId: Long) {
        setLoading(true)

        myPostDetailViewModel.deletePost(postId).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    onBackPressed()
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLoading -> {

                }
                it.fetchStatus.isOnLast -> {

                }
            }
        })
    }

    /**
     * The result is not observed for anything; the like count and checkbox were already changed
     * locally by the caller.
     */
    private fun observePostLike(postId: Long) {
        myPostDetailViewModel.likePost(postId).observe(viewLifecycleOwner, Observer { })
    }

    /**
     * Same as observePostLike: the local count is changed by the caller and the response is
     * ignored.
     */
    private fun observePostDislike(postId: Long) {
        myPostDetailViewModel.dislikePost(postId).observe(viewLifecycleOwner, Observer { })
    }

    /**
     * The single-item binders fill the header, then the first content item, then the counters;
     * get(0) is safe because observePost only picks these types for exactly one item.
     */
    private fun bindPortraitImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindImageViewPost(it) }
        bindBottomViewPost()
    }

    private fun bindLandscapeImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindImageViewPost(it) }
        bindBottomViewPost()
    }

    private fun bindSquareImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindImageViewPost(it) }
        bindBottomViewPost()
    }

    private fun bindPortraitVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindVideoViewPost(it) }
        bindBottomViewPost()
    }

    private fun bindLandscapeVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindVideoViewPost(it) }
        bindBottomViewPost()
    }

    private fun bindSquareVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.get(0)?.let { bindVideoViewPost(it) }
        bindBottomViewPost()
    }

    /**
     * Header, then the carousel of all items, then the counters.
     */
    private fun bindMultipleItemsViewPost(view: View) {
        bindHeadViewPost()
        bindMultiplePostItems()
        bindBottomViewPost()
    }

    /**
     * Used for posts without displayable media: only the header and counters are filled.
     */
    private fun bindEmptyViewPost(view: View) {
        bindHeadViewPost()
        bindBottomViewPost()
    }

    /**
     * A null image or username leaves the matching view as inflated; the date text comes from
     * DateUtil.generatePostData.
     */
    private fun bindHeadViewPost() {
        newsPost.profileInfo?.let {
            it.image?.let { imagePath -> ViewUtils.loadAva(requireView().findViewById<AppCompatImageView>(R.id.iv_post_ava), BASE_STATIC_RESOURCE + "$imagePath") }
            it.username?.let { username -> requireView().findViewById<AppCompatTextView>(R.id.tv_post_creator_title).text = username.trim() }
        }
        newsPost.createdAt?.run {
            requireView().findViewById<AppCompatTextView>(R.id.tv_created_at).text = DateUtil.generatePostData(requireContext(), this)
        }
        // The arrow opens the edit/delete popup for the newsPost currently held by the fragment.
        requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_next).setOnClickListener { showPostContextMenu(requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_next), newsPost) }
    }

    /**
     * Hides the count row and divider in the post layout, and writes the view and like counts into
     * the views inside the comments sheet.
     */
    private fun bindBottomViewPost() {
        requireView().findViewById<RelativeLayout>(R.id.rl_post_count_list).visibility = View.GONE
        requireView().findViewById<View>(R.id.post_bottom_divider).visibility = View.GONE

        newsPost.postText?.run { requireView().findViewById<AppCompatTextView>(R.id.tv_post_text)?.text = this }
        // The view count is shortened by AppUtils.compressCounts before display.
        newsPost.viewCount.run { requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatTextView>(R.id.tv_detail_count_view)?.text = AppUtils.compressCounts(newsPost.viewCount) }

        // The checkbox state is set before the listener below is attached, so restoring the server
        // value does not send a like request.
        requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = newsPost.isLikedByUser

        // Both branches check isLikedByUser first, so a checkbox change made from code after the
        // flag is already updated does nothing. Example: a double tap sets isLikedByUser true,
        // then checks the box; this listener sees it already liked and neither counts nor sends
        // again.
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!newsPost.isLikedByUser) {
                    newsPost.isLikedByUser = true
                    newsPost.likes++
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).text = AppUtils.compressCounts(newsPost.likes)
                    observePostLike(newsPost.id)
                }
            } else {
                if (newsPost.isLikedByUser) {
                    newsPost.isLikedByUser = false
                    // The dislike request goes out before the local count drops, e.g. 10 likes
                    // become 9 and the label is rewritten.
                    observePostDislike(newsPost.id)
                    newsPost.likes--
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).text = AppUtils.compressCounts(newsPost.likes)
                }
            }
        }

        // Initial like count label, shown compressed the same way as the view count.
        newsPost.likes.run { requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.text = AppUtils.compressCounts(newsPost.likes) }
    }

    /**
     * Preview and full image are loaded into two separate views, each only when its path is
     * present.
     */
    private fun bindImageViewPost(newsPostFileItem: NewsPostFileItem) {
        newsPostFileItem.file?.previewUrl?.let {
            ViewUtils.load(requireView().findViewById(R.id.iv_preview_image), BASE_STATIC_RESOURCE + "$it")
        }
        newsPostFileItem.file?.url?.let {
            ViewUtils.load(requireView().findViewById(R.id.iv_post_image), BASE_STATIC_RESOURCE + "$it")
        }
        // Setting a listener with an empty body makes the mask clickable, so taps on it are
        // consumed and do nothing.
        requireView().findViewById<View>(R.id.v_image_mask).setOnClickListener { }
    }

    /**
     * Builds a new ExoPlayer for the single video and hangs it on player_view, which is where
     * onResume, onPause and onDestroyView find it.
     */
    private fun bindVideoViewPost(newsPostFileItem: NewsPostFileItem) {
        val videoSourcePath = newsPostFileItem.file?.url?.let { BASE_STATIC_RESOURCE + "$it" }

        newsPostFileItem.file?.previewUrl?.let {
            ViewUtils.load(requireView().findViewById(R.id.iv_preview_video), BASE_STATIC_RESOURCE + "$it")
        }

        val player = SimpleExoPlayer.Builder(requireContext()).build()
        requireView().findViewById<PlayerView>(R.id.player_view).player = player

        // HTTP requests for the video carry a user agent built from the app's package name.
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(),
            Util.getUserAgent(requireContext(), requireContext().applicationInfo.packageName))

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoSourcePath))

        // Preparing and setting playWhenReady starts playback as soon as the media is buffered.
        player.prepare(mediaSource)
        requireView().findViewById<PlayerView>(R.id.player_view).player?.playWhenReady = true

        // Opens the full-screen player with the same URL passed as the "url" extra.
        requireView().findViewById<ImageButton>(R.id.iv_post_expand).setOnClickListener {
            requireActivity().startActivity<VideoPlayerActivity>("url" to videoSourcePath)
        }

        // Each tap flips isMute and sets volume to 0 or 1 with the matching icon, after a bounce
        // animation on the button.
        requireView().findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
            isMute = !isMute
            if (isMute) {
                bounceInAnimation(it)
                player.volume = 0f
                requireView().findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
            } else {
                bounceInAnimation(it)
                player.volume = 1f
                requireView().findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
            }
        }

        requireView().findViewById<View>(R.id.v_video_mask).setOnClickListener { }
    }

    /**
     * The counter starts at "1/n"; the !! holds because this binder is only reached for lists of
     * two or more items.
     */
    private fun bindMultiplePostItems() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_page_position).text = "1/${newsPost.contentList?.size!!}"

        // Playback in the carousel may start while scrolling is idle or being dragged, and only
        // one item plays at a time.
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.setAutoplayMode(
            PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)

        // Horizontal pager layout that prefetches up to four items ahead.
        val llm = PreCacheLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        llm.isItemPrefetchEnabled = true
        llm.initialPrefetchItemCount = 4

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.layoutManager = llm

        val arviAdapterMultiplePostItems = NewsPostInnerAdapter(requireContext(),
            newsPost.contentList as ArrayList<NewsPostFileItem>,
            arviConfig = Config.Builder().cache(ExoPlayerUtils.getCache(requireContext())).build(),
            onDoubleClick = object : NewsPostInnerAdapter.OnDoubleClick {
                // Only the first like counts and sends a request; later double taps just keep the
                // box checked and rewrite the same count.
                override fun onDoubleClicked() {
                    if (!newsPost.isLikedByUser) {
                        newsPost.likes++
                        observePostLike(newsPost.id)
                    }

                    newsPost.isLikedByUser = true

                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = true
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.text = AppUtils.compressCounts(newsPost.likes)
                }
            })

        // The adapter shows an expand button per item and opens the full-screen player with that
        // item's URL.
        arviAdapterMultiplePostItems.setExpandVisible(true)
        arviAdapterMultiplePostItems.setOnExpandClick(object : NewsPostInnerAdapter.OnExpandClick {
            override fun onExpandClicked(url: String) {
                requireActivity().startActivity<VideoPlayerActivity>("url" to url)
            }
        })

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.adapter = arviAdapterMultiplePostItems

        // On each scroll state change the label shows the first visible position plus one, e.g.
        // "2/3" on the second of three items; -1 means nothing is visible and the label is left
        // alone.
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (llm.findFirstVisibleItemPosition() > -1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_page_position)?.text = "${llm.findFirstVisibleItemPosition() + 1}/${newsPost.contentList?.size}"
                }
            }
        }

        // SnapHelper refuses to attach to a RecyclerView that already has a fling listener, so the
        // snap helper is only added when none is set yet.
        if (requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onFlingListener == null) {
            PagerSnapHelper().attachToRecyclerView(requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items))
        }

        // Starts autoplay once the adapter and layout manager are in place.
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.startPlayback()
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.removeOnScrollListener(onScrollListener)
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.addOnScrollListener(onScrollListener)
    }

    /**
     * Sets up a vertical comment list with a bind listener and the top-of-list paging trigger.
     */
    private fun initCommentsView() {
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.layoutManager = linearLayoutManager

        // The adapter gets its item layouts from CommentItemLayoutFactory and fills each row in
        // the listener; attach returns the adapter bound to rv_comment_list, cast back to its
        // type.
        postCommentAdapter = RecyclerViewAdapter<PostComment>(requireContext())
            .also {
                it.setFactory(CommentItemLayoutFactory())
                it.setListener(object : ViewHolderBindListener {
                    override fun onBindViewHolder(holder: Any?, position: Int, payloads: MutableList<Any>?) {
                        (holder as RecyclerViewHolder).apply {
                            // Rows are read from the adapter's own list, which holds both loaded
                            // and locally added comments.
                            val comment: PostComment = postCommentAdapter.getItem(position)

                            getView<AppCompatTextView>(R.id.tv_user_name)?.text =
                                comment.profileInfo?.username

                            getView<AppCompatTextView>(R.id.tv_comment_text).apply {
                                comment.text?.let {
                                    this.text = it
                                }
                            }

                            // Date text comes from DateUtil.generatePostData only when the comment
                            // has a creation time.
                            getView<AppCompatTextView>(R.id.tv_date_comment)?.run {
                                comment.createdAt?.let {
                                    this.text = DateUtil.generatePostData(context, it)
                                }
                            }

                            // The avatar is loaded only when the commenter has an image path.
                            getView<AppCompatImageView>(R.id.iv_user_comment_ava).run {
                                comment.profileInfo?.image?.let { ViewUtils.load(this, BASE_STATIC_RESOURCE + "$it") }
                            }
                        }
                    }
                })
            }
            .attach(requireView().findViewById<RecyclerView>(R.id.rv_comment_list)) as RecyclerViewAdapter<PostComment>

        // Example: page 0 is shown, the user scrolls to row 0; isCommentsLoading becomes true,
        // commentsPage becomes 1 and observeComments asks for it. Further scrolls are ignored
        // until that page succeeds or fails.
        requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Older comments are loaded when the list reaches its top
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && !isLastCommentsPage && !isCommentsLoading) {
                        isCommentsLoading = true
                        // The page number is advanced before the request is made, and stepped back
                        // if it fails. observeComments reads commentsPage when it is called.
                        commentsPage += 1
                        observeComments()
                    }
                }
            })
        }
    }

    /**
     * The popup is themed through a ContextThemeWrapper with RoundedPopUpMenu and anchored to the
     * arrow view.
     */
    private fun showPostContextMenu(view: View, newsPost: NewsPost) {
        val wrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        PopupMenu(wrapper, view).apply {
            // Edit opens the edit screen; delete asks first, then deletes the post.
            setOnMenuItemClickListener(PostContextMenuItemClickListener(this@MyPostDetailFragment, newsPost))
            inflate(R.menu.menu_my_post_nav)
            show()
        }
    }

    /**
     * Maps the flag to the base fragment's showProgress and hideProgress.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
