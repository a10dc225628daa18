/*
 * Shows one news post in full, with a bottom sheet of its comments. The post comes from a local
 * observable keyed by the "postId" argument. Each emission frees the last players, inflates a
 * layout chosen by the post's view type and binds its header, media, counters and like controls.
 * Comments arrive in pages of up to 50 that are inserted at the top, and scrolling to the top
 * requests the next page. A sent comment or a like is shown at once, and the request's failure
 * branch removes the comment or resets the like flag.
 */
package com.zalnetra.social.ui.main.news

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalnetra.extraview.anchorView.AnchorSheetBehavior
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.news.NewsPost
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
import com.zalnetra.social.ui.secondary.VideoPlayerActivity
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import kotlinx.android.synthetic.main.fragment_news_detail.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lifecycle split: onCreateView reads the id and hides the bottom bar, onViewCreated wires the
 * sheet, comment list and observers, onResume and onPause start and stop playback, onDestroyView
 * releases players and onDestroy shows the bar again.
 */
class NewsDetailFragment : BaseFragment() {

    /**
     * Resolved through Koin. It supplies the local post, the comment pages and the like, unlike
     * and send requests, each as an observable carrying a fetch status.
     */
    private val newsDetailViewModel: NewsDetailViewModel by viewModel()
    lateinit var navController: NavController
    /**
     * Read from the "postId" argument and stays 0 when that argument is absent, since
     * Bundle.getLong defaults to 0. It keys the local post query, the comment pages and sent
     * comments.
     */
    private var postId: Long = 0
    /**
     * Null until onViewCreated, so every use goes through a safe call.
     */
    private var anchorBehavior: AnchorSheetBehavior<View>? = null
    private var isVideoLayout = false
    /**
     * Flipped by the volume button of a video layout. It lives on the fragment, so each press
     * inverts the last chosen state.
     */
    private var isMute = false
    /**
     * Replaced on every emission of the local post. The like handlers and the context menu read
     * this field when they run, so they act on the latest emission.
     */
    var newsPost: NewsPost = NewsPost()

    /**
     * Index of the last requested comment page. The scroll listener raises it before a request,
     * and a failed request lowers it again.
     */
    private var commentsPage: Int = 0
    /**
     * Starts true so the scroll listener requests nothing until the first page has answered. It is
     * set false after a non-empty page or an error.
     */
    private var isCommentsLoading: Boolean = true
    /**
     * Set once a page returns fewer than 50 comments, after which the scroll listener stops
     * paging.
     */
    private var isLastCommentsPage: Boolean = false
    /**
     * Assigned in initCommentsView, which must run before observeComments or the send button,
     * because both add items to it.
     */
    private lateinit var postCommentAdapter: RecyclerViewAdapter<PostComment>

    override fun layoutId() = R.layout.fragment_news_detail

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Hidden before the layout inflates. onDestroy shows it again, so it stays hidden for the
        // fragment's whole lifetime, not only the view's.
        bottomBarVisibility(false)
        arguments?.apply {
            // Read before super inflates the layout, so onViewCreated already has it.
            postId = getLong("postId")
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Found from the fragment view, which must already sit in a NavHost. It is used for back
        // navigation and for the likes list.
        navController = Navigation.findNavController(view)

        anchorBehavior = AnchorSheetBehavior.from(requireView().rl_bottom_sheet_comments)
        // With hiding off, the sheet can go no lower than collapsed, which is the state
        // onBackPressed treats as ready to leave.
        anchorBehavior?.isHideable = false
        // 4 = collapsed sheet state, in which onBackPressed leaves the screen
        anchorBehavior?.state = 4

        anchorBehavior?.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // The input row is shown and focused in the two raised states handled here and hidden
            // on collapse, so comments can only be typed with the list open.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    3 -> {
                        requireView().rl_comment_field.visibility = View.VISIBLE
                        requireView().et_comment_field.requestFocus()
                    }
                    6 -> {
                        requireView().rl_comment_field.visibility = View.VISIBLE
                        requireView().et_comment_field.requestFocus()
                    }
                    4 -> {
                        requireView().rl_comment_field.visibility = View.GONE
                    }
                }
            }
        })

        requireView().toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Sending is optimistic. The comment is shown locally first and the request runs after,
        // and a failed request removes it again in observeSendPostComment.
        requireView().ib_comment_post.setOnClickListener {
            // An empty or blank field only shakes the input row, and nothing is sent.
            if (requireView().et_comment_field.text.isNullOrBlank()) {
                requireView().rl_comment_field.yoYoAnimation()
            } else {
                // The author data comes from the current user held by the view model, and any
                // missing part stays null.
                val profileInfo = ProfileInfo(
                    (newsDetailViewModel.user.value)?.profile?.id,
                    (newsDetailViewModel.user.value)?.imagePath,
                    (newsDetailViewModel.user.value)?.profile?.username
                )
                // The local copy is dated with DateUtil.getCurrentServerDate, so it can be shown
                // before any server reply.
                val postComment = PostComment(
                    12,
                    12,
                    newsPost.id,
                    requireView().et_comment_field.text.toString().trim(),
                    DateUtil.getCurrentServerDate(),
                    false,
                    profileInfo
                )

                requireView().tv_empty_comments.visibility = View.GONE
                // Appended after all loaded comments, and the next line scrolls to the last index
                // to bring it into view.
                postCommentAdapter.addItem(postComment)
                requireView().rv_comment_list?.scrollToPosition(postCommentAdapter.itemCount - 1)
                // Built before the field is cleared two lines below; reversing that order would
                // send an empty text.
                val sendCommentRequest = SendCommentRequest(
                    postId,
                    requireView().et_comment_field.text.toString().trim()
                )
                requireView().et_comment_field.setText("")
                observeSendPostComment(sendCommentRequest, postComment)
            }
        }

        // Order matters here: initCommentsView creates postCommentAdapter, which the comment
        // observer uses.
        initCommentsView()
        observePostByIdLocally(postId)
        observeComments()
    }

    override fun onResume() {
        super.onResume()

        // The carousel resumes only while the fragment is visible, while the single-video player
        // resumes either way. Only one of the two exists for a given layout, hence the safe calls.
        if (isVisible) {
            requireView().rv_content_items?.onResume()
        }

        requireView().player_view?.player?.playWhenReady = true
    }

    /**
     * Both kinds of playback stop when the fragment leaves the foreground, and onResume restarts
     * them.
     */
    override fun onPause() {
        super.onPause()
        requireView().rv_content_items?.onPause()
        requireView().player_view?.player?.playWhenReady = false
    }

    override fun onBackPressed() {
        // 4 = collapsed sheet state
        if (anchorBehavior?.state != 4) {
            anchorBehavior?.state = 4
        } else {
            // Reached only with the sheet already collapsed, so a first back press closes the
            // comments and a second leaves the screen.
            navController.popBackStack()
        }
    }

    override fun onDestroyView() {
        // Both the carousel items and the single-video player are freed here while the view is still
        // there. A new emission of the post frees the last layout's players before it replaces it.
        view?.rv_content_items?.onDestroy()
        view?.player_view?.player?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun observePostByIdLocally(postId: Long) {
        // When getPostByIdLocally returns null, nothing is observed and the container stays empty.
        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed.
        newsDetailViewModel.getPostByIdLocally(postId)?.observe(viewLifecycleOwner) {
            if (it != null) {
                newsPost = it
                // Each emission replaces the layout of the last one, whose players are freed first.
                requireView().rv_content_items?.onDestroy()
                requireView().player_view?.player?.release()
                // Clears the previous layout, so the container holds one post layout at a time.
                requireView().fl_news_container.removeAllViews()
                // postViewType holds an ordinal of PostViewType, so each branch compares against
                // .ordinal. Any value outside the seven listed types falls to the empty layout,
                // which binds only the header and footer.
                when (it.postViewType) {
                    PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal -> {
                        // Inflating with the container as root attaches the layout to it. The bind
                        // helpers then find the new widgets through requireView(), which searches
                        // the whole fragment view.
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_landscape_image,
                            requireView().fl_news_container)
                        bindLandscapeImagePost(view)
                    }

                    PostViewType.PORTRAIT_IMAGE_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_portrait_image,
                            requireView().fl_news_container)
                        bindPortraitImagePost(view)
                    }

                    PostViewType.SQUARE_IMAGE_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_square_image,
                            requireView().fl_news_container)
                        bindSquareImagePost(view)
                    }

                    PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_landscape_video,
                            requireView().fl_news_container)
                        isVideoLayout = true
                        bindLandscapeVideoPost(view)
                    }

                    PostViewType.PORTRAIT_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_portrait_video,
                            requireView().fl_news_container)
                        isVideoLayout = true
                        bindPortraitVideoPost(view)
                    }

                    PostViewType.SQUARE_VIDEO_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_square_video,
                            requireView().fl_news_container)
                        isVideoLayout = true
                        bindSquareVideoPost(view)
                    }

                    PostViewType.MULTIPLE_ITEMS_VIEW.ordinal -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_multiple_items,
                            requireView().fl_news_container)
                        bindMultipleItemsViewPost(view)
                    }
                    else -> {
                        val view = View.inflate(requireContext(),
                            R.layout.layout_post_empty_items,
                            requireView().fl_news_container)
                        bindEmptyViewPost(view)
                    }
                }
            }
        }
    }

    private fun observeComments() {
        // Each call shows progress and observes a fresh request for the current commentsPage. The
        // scroll listener calls it once for each further page.
        setLoading(true)
        newsDetailViewModel.getPostComments(postId, commentsPage).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    // A success with null data or null content changes nothing except hiding the
                    // progress indicator.
                    it.data?.content?.let { comments ->
                        if (comments.isEmpty()) {
                            // On an empty page, the placeholder appears only when no comments are
                            // shown at all. isCommentsLoading stays true, so the scroll listener
                            // requests no further page.
                            if (postCommentAdapter.itemCount == 0) requireView().tv_empty_comments?.visibility = View.VISIBLE
                        } else {
                            // A full page holds 50 comments, and a shorter one ends paging. For
                            // example, pages of 50 and then 12 stop after the second request.
                            if (comments.size < 50) {
                                isLastCommentsPage = true
                            }

                            requireView().tv_empty_comments?.visibility = View.GONE
                            for (comment in comments) {
                                // Each comment goes to index 0 in turn, so a page [a, b, c] ends
                                // up as c, b, a above the comments already shown.
                                postCommentAdapter.addItem(0, comment)
                            }
                            // Keeps the view at the bottom of the list after a page has been
                            // inserted above.
                            requireView().rv_comment_list?.scrollToPosition(
                                postCommentAdapter.itemCount - 1)
                            isCommentsLoading = false
                        }
                    }
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    isCommentsLoading = false
                    // Undoes the increment made by the scroll listener, so the next scroll to the
                    // top requests the same page again.
                    commentsPage -= 1
                    if (postCommentAdapter.itemCount == 0) requireView().tv_empty_comments?.visibility = View.VISIBLE
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
            }
        }
    }

    private fun observeSendPostComment(sendCommentRequest: SendCommentRequest, postComment: PostComment) {
        // Only the error branch acts; a success keeps the local copy as it is.
        newsDetailViewModel.sendPostComment(sendCommentRequest).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {
                }
                it.fetchStatus.isOnError -> {
                    // Removes the comment added in the click handler, wherever it now is.
                    postCommentAdapter.removeItem(postComment)
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
            }
        }
    }

    /**
     * The like is already shown locally by the checkbox listener. On failure, only the liked flag
     * is set back, through RunOnUiThread.safely.
     */
    private fun observePostLike(postId: Long) {
        newsDetailViewModel.likePost(postId).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {
                }
                it.fetchStatus.isOnError -> {
                    RunOnUiThread(context).safely { newsPost.isLikedByUser = false }
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
            }
        }
    }

    /**
     * Mirrors observePostLike for an unlike, and a failure sets the flag back to liked.
     */
    private fun observePostDislike(postId: Long) {
        newsDetailViewModel.dislikePost(postId).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {
                }
                it.fetchStatus.isOnError -> {
                    RunOnUiThread(context).safely { newsPost.isLikedByUser = true }
                }
                it.fetchStatus.isOnLoading -> {
                }
                it.fetchStatus.isOnLast -> {
                }
            }
        }
    }

    /**
     * The image binders use only the first content item. A null content list leaves the media
     * empty, while the header and footer still bind.
     */
    private fun bindPortraitImagePost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {

            bindImageViewPost(it[0])
        }

        bindBottomViewPost()
    }

    private fun bindLandscapeImagePost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {

            bindImageViewPost(it[0])
        }

        bindBottomViewPost()
    }

    private fun bindSquareImagePost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {
            bindImageViewPost(it[0])
        }

        bindBottomViewPost()
    }

    /**
     * Works like the image binders, but the first item goes to the video player.
     */
    private fun bindPortraitVideoPost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }

        bindBottomViewPost()
    }

    private fun bindLandscapeVideoPost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }

        bindBottomViewPost()
    }

    private fun bindSquareVideoPost(view: View) {
        bindHeadViewPost()

        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }

        bindBottomViewPost()
    }

    /**
     * Unlike the single-item binders, this one hands the whole content list to the carousel.
     */
    private fun bindMultipleItemsViewPost(view: View) {
        bindHeadViewPost()
        bindMultiplePostItems()
        bindBottomViewPost()
    }

    /**
     * Used for unknown view types, and binds only the header and footer.
     */
    private fun bindEmptyViewPost(view: View) {
        bindHeadViewPost()
        bindBottomViewPost()
    }

    /**
     * File paths are relative and get BuildConfig.FILES_BASE_URL in front, as everywhere in this
     * class. A missing avatar, name or date leaves that widget as inflated.
     */
    private fun bindHeadViewPost() {
        newsPost.profileInfo?.let {
            it.image?.let { image ->
                ViewUtils.loadAva(requireView().iv_post_ava, "${BuildConfig.FILES_BASE_URL}$image")
            }

            it.username?.let { name ->
                requireView().tv_post_creator_title.text = name.trim()
            }

        }

        newsPost.createdAt?.let { date ->
            requireView().tv_created_at.text = DateUtil.generatePostData(requireContext(), date)
        }

        // Reads newsPost at click time, so the menu acts on the latest emitted post.
        requireView().iv_arrow_next.setOnClickListener {
            showPostContextMenu(requireView().iv_arrow_next, newsPost)
        }
    }

    private fun bindBottomViewPost() {
        requireView().rl_post_count_list.visibility = View.GONE
        requireView().post_bottom_divider.visibility = View.GONE


        newsPost.postText?.let { text ->
            requireView().tv_post_text?.text = text
        }

        // The view count is shortened for display by AppUtils.compressCounts, as is the like count
        // below.
        requireView().rl_bottom_sheet_comments.tv_detail_count_view?.text =
            AppUtils.compressCounts(newsPost.viewCount)

        // The saved state is applied before this bind sets its listener, so on the first bind
        // restoring it sends no request.
        requireView().rl_bottom_sheet_comments.cb_detail_like?.isChecked =
            newsPost.isLikedByUser!!

        // Fires on user taps and also when a double tap sets isChecked to true. CompoundButton
        // calls it only on a real change, so a double tap on an already liked post sends nothing.
        requireView().cb_detail_like.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A double tap has counted its like already.
                if (!newsPost.isLikedByUser!!) newsPost.likes = newsPost.likes + 1
                newsPost.isLikedByUser = true
                requireView().cb_detail_like.text = AppUtils.compressCounts(newsPost.likes)
                observePostLike(newsPost.id)
            } else {
                newsPost.isLikedByUser = false
                // Unchecking takes one off, for example 11 likes become 10, and an unlike request
                // is sent.
                newsPost.likes = newsPost.likes - 1
                requireView().cb_detail_like.text = AppUtils.compressCounts(newsPost.likes)
                observePostDislike(newsPost.id)
            }
        }

        // The checkbox label shows the like count.
        requireView().rl_bottom_sheet_comments.cb_detail_like?.text =
            AppUtils.compressCounts(newsPost.likes)
    }

    private fun bindImageViewPost(newsPostFileItem: NewsPostFileItem) {
        // The preview and the full image load into separate views, and a missing url leaves that
        // view empty.
        newsPostFileItem.file?.previewUrl?.let { previewImage ->
            ViewUtils.load(requireView().iv_preview_image, "${BuildConfig.FILES_BASE_URL}$previewImage")
        }

        newsPostFileItem.file?.url?.let { postImage ->
            ViewUtils.load(requireView().iv_post_image, "${BuildConfig.FILES_BASE_URL}$postImage")
        }

        // Only a double tap acts; a single tap is ignored.
        requireView().v_image_mask.setOnClickListener(object : OnDoubleClickListener() {
            override fun onSingleClick(v: View) {}

            override fun onDoubleClick(v: View) {
                requireView().iv_image_like_anim.visibility = View.VISIBLE
                requireView().iv_image_like_anim.requestFocus()
                // The bounce runs for 600 ms, which matches the delay after which the like is
                // applied below.
                YoYo.with(BounceInAnimator())
                    .delay(0)
                    .duration(600)
                    .playOn(requireView().iv_image_like_anim)

                CoroutineScope(Dispatchers.Main).launch {
                    // After 600 ms the heart hides and the post is liked. Example: with 10 likes
                    // and no like yet, the count becomes 11 and the flag is set. Setting isChecked
                    // then fires the checkbox listener, which sees the flag, adds nothing and
                    // sends the like request.
                    RunOnUiThread(requireView().iv_image_like_anim.context).safelyWithDelay(
                        {
                            requireView().iv_image_like_anim.visibility = View.GONE
                            if (!newsPost.isLikedByUser!!) {
                                newsPost.likes = newsPost.likes + 1
                            }

                            newsPost.isLikedByUser = true
                            requireView().cb_detail_like?.isChecked =
                                true
                            requireView().cb_detail_like?.text =
                                AppUtils.compressCounts(newsPost.likes)
                        }, 600)
                }
            }
        })
    }

    private fun bindVideoViewPost(newsPostFileItem: NewsPostFileItem) {
        // Null when the item has no file url. The same path feeds both playback and the
        // full-screen screen.
        val videoSourcePath = newsPostFileItem.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }

        newsPostFileItem.file?.previewUrl?.let { previewImage ->
            ViewUtils.load(requireView().iv_preview_video, "${BuildConfig.FILES_BASE_URL}$previewImage")
        }

        // A new player is built for each bind, on a layout just inflated. The player of a replaced
        // layout is freed by the post observer, the last one in onDestroyView through player_view.
        val player = SimpleExoPlayer.Builder(requireContext()).build()
        // Set on player_view, so onResume, onPause and the release calls reach the player through
        // the view.
        requireView().player_view.player = player

        // The user agent for the HTTP requests is built from the app's package name.
        val userAgent =
            Util.getUserAgent(requireContext(), requireContext().applicationInfo.packageName)
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), userAgent)
        // A progressive source plays one media file read through the data source above.
        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoSourcePath))
        player.prepare(mediaSource)
        // Playback starts as soon as the player is prepared.
        requireView().player_view.player?.playWhenReady = true

        // Opens the full-screen player with the same URL under the "url" extra.
        requireView().iv_post_expand.setOnClickListener {
            requireActivity().startActivity<VideoPlayerActivity>("url" to videoSourcePath)
        }

        requireView().exo_volume.setOnClickListener {
            // Volume 0 mutes and 1 restores full volume, and the icon follows the state.
            isMute = !isMute
            if (isMute) {
                it.bounceInAnimation()
                player.volume = 0f
                requireView().exo_volume.setImageResource(R.drawable.ic_exo_mute)
            } else {
                it.bounceInAnimation()
                player.volume = 1f
                requireView().exo_volume.setImageResource(R.drawable.ic_exo_unmute)
            }
        }

        // The same delayed double-tap like as on the image mask, using the video's own heart view.
        requireView().v_video_mask.setOnClickListener(object : OnDoubleClickListener() {
            override fun onSingleClick(v: View) {}

            override fun onDoubleClick(v: View) {
                requireView().iv_video_like_anim.visibility = View.VISIBLE
                requireView().iv_video_like_anim.requestFocus()
                YoYo.with(BounceInAnimator())
                    .delay(0)
                    .duration(600)
                    .playOn(requireView().iv_video_like_anim)

                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(requireView().iv_video_like_anim.context).safelyWithDelay(
                        {
                            requireView().iv_video_like_anim.visibility = View.GONE
                            if (!newsPost.isLikedByUser!!) {
                                newsPost.likes = newsPost.likes + 1
                            }

                            newsPost.isLikedByUser = true
                            requireView().cb_detail_like?.isChecked =
                                true
                            requireView().cb_detail_like?.text =
                                AppUtils.compressCounts(newsPost.likes)
                        }, 600)
                }
            }
        })
    }

    private fun bindMultiplePostItems() {
        // The counter starts at the first page, and !! requires a non-null content list for this
        // view type.
        requireView().tv_page_position.text = "1/${newsPost.contentList!!.size}"

        // Carousel playback may start while the list is idle or being dragged, and the mode below
        // allows one item to play at a time.
        requireView().rv_content_items?.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)

        requireView().rv_content_items?.setAutoplayMode(PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)

        val linearLayoutManager = PreCacheLinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL,
            false)
        linearLayoutManager.isItemPrefetchEnabled = true
        // Prefetches up to four pages ahead.
        linearLayoutManager.initialPrefetchItemCount = 4
        requireView().rv_content_items?.layoutManager = linearLayoutManager
        // The adapter takes the content list as an ArrayList and a Config built on the ExoPlayer
        // cache. Its double-click callback likes the post as the masks do, but without the delayed
        // heart.
        val adapter = NewsPostInnerAdapter(
            requireContext(),
            newsPost.contentList as ArrayList<NewsPostFileItem>,
            Config.Builder().cache(ExoPlayerUtils.getCache(requireContext())).build(),
            object : NewsPostInnerAdapter.OnDoubleClick {
                override fun onDoubleClicked() {
                    if (!newsPost.isLikedByUser!!) {
                        newsPost.likes = newsPost.likes + 1
                    }

                    newsPost.isLikedByUser = true
                    // Setting isChecked reaches the checkbox listener, which sends the like
                    // request.
                    requireView().cb_detail_like?.isChecked = true
                    requireView().cb_detail_like?.text =
                        AppUtils.compressCounts(newsPost.likes)
                }
            }
        )

        // The expand icon is shown on the items and opens the full-screen player with the item's
        // url.
        adapter.setExpandVisible(true)
        adapter.setOnExpandClick(object : NewsPostInnerAdapter.OnExpandClick {
            override fun onExpandClicked(url: String) {
                requireActivity().startActivity<VideoPlayerActivity>("url" to url)
            }
        })

        requireView().rv_content_items?.adapter = adapter

        val scrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Updated on each scroll-state change. findFirstVisibleItemPosition returns -1
                    // when nothing is visible, and the label is left alone then. Example: first
                    // visible index 2 of 5 shows "3/5".
                    if (linearLayoutManager.findFirstVisibleItemPosition() > -1) {
                        requireView().tv_page_position?.let { textView ->
                            textView.text =
                                "${(linearLayoutManager.findFirstVisibleItemPosition() + 1).toString()}/${newsPost.contentList?.size}"
                        }
                    }
                }
            }

        // PagerSnapHelper.attachToRecyclerView throws when another fling listener is already set,
        // so the helper is attached only when none exists. It makes the list settle on one page at
        // a time.
        if (requireView().rv_content_items?.onFlingListener == null) {
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(requireView().rv_content_items)
        }

        // Starts autoplay under the triggering states and mode set above.
        requireView().rv_content_items?.startPlayback()
        requireView().rv_content_items?.removeOnScrollListener(scrollListener)
        requireView().rv_content_items?.addOnScrollListener(scrollListener)
    }

    /**
     * Builds the comment list once per view, and postCommentAdapter is assigned at the end of this
     * method.
     */
    private fun initCommentsView() {
        val linearLayoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL,
            false)
        requireView().rv_comment_list?.layoutManager = linearLayoutManager

        val adapter = RecyclerViewAdapter<PostComment>(requireContext())
        // Every position uses the same comment item layout.
        adapter.setFactory(object : LayoutFactory {
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_post_comment_item
                }
            })
        adapter.setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(viewHolder: Any?, position: Int, payloads: MutableList<out Any?>?) {
                    val holder = viewHolder as RecyclerViewHolder
                    // Reads items from postCommentAdapter, which is assigned below. This works
                    // because no item is added before this method returns.
                    val data = postCommentAdapter.getItem(position)
                    holder.getView<AppCompatTextView>(R.id.tv_user_name).text =
                        data.profileInfo?.username

                    val commentTextField = holder.getView<AppCompatTextView>(R.id.tv_comment_text)
                    data.text?.let { text -> commentTextField.text = text }

                    val commentDateField = holder.getView<AppCompatTextView>(R.id.tv_date_comment)
                    data.createdAt?.let { date ->
                        commentDateField.text = DateUtil.generatePostData(
                            commentDateField.context, date)
                    }

                    holder.getView<AppCompatImageView>(R.id.iv_user_comment_ava).let {
                        data.profileInfo?.image?.let { image ->
                            ViewUtils.load(it, "${BuildConfig.FILES_BASE_URL}$image")
                        }
                    }
                }
            })

        // attach binds the adapter to the list and returns it, and the cast restores the item type
        // needed by addItem and removeItem.
        postCommentAdapter =
            adapter.attach(requireView().rv_comment_list) as RecyclerViewAdapter<PostComment>


        requireView().rv_comment_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                // Reaching index 0, the top of the list, triggers the next page, which is inserted
                // above.
                if (firstVisibleItem == 0) {
                    // The two flags block a request while one is in flight or after the last page.
                    // isCommentsLoading is set before the call, so further scroll events wait.
                    if (!isLastCommentsPage && !isCommentsLoading) {
                        isCommentsLoading = true
                        commentsPage++
                        observeComments()
                    }
                }
            }
        })
    }

    private fun showPostContextMenu(view: View, newsPost: NewsPost) {
        // The wrapper gives the popup the RoundedPopUpMenu style.
        val wrapper: Context = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        val popup = PopupMenu(wrapper, view)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Opens the likes list of this post, passing its id as "postId".
                R.id.action_post_like_list -> {
                    navController.navigate(
                        R.id.action_newsDetailFragment_to_newsPostLikesFragment,
                        bundleOf(
                            "postId" to newsPost.id))
                }
                // Shows the report dialog for this post through the support fragment manager.
                R.id.action_post_report -> {
                    val postReportDialogFragment =
                        PostReportDialogFragment.newInstance(newsPost.id)
                    postReportDialogFragment.show(
                        getSupportFragmentManager(),
                        postReportDialogFragment.tag)
                }
            }

            // Returns true for every item, so each click counts as handled.
            true
        }

        popup.inflate(R.menu.menu_post_nav)
        popup.show()
    }

    /**
     * Maps the flag onto the fragment's showProgress and hideProgress.
     */
    private fun setLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> showProgress()
            false -> hideProgress()
        }
    }
}
