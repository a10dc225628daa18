/*
 * Shows one user post in full, with a bottom sheet of paged comments, and lets the user like it,
 * comment, open a context menu and play its media. onViewCreated reads the postId argument, sets
 * up the sheet, the send button and the comment list, then starts two view-model requests. The
 * first loads the post, whose content picks one of several layouts inflated into fl_news_container
 * and filled by shared head and bottom binders; the second loads the first comment page. Likes and
 * sent comments change on screen first and are then reconciled by observers of further view-model
 * calls. The fragment-wide newsPost, paging flags and mute flag are the state these callbacks
 * share, and the lifecycle hooks play, pause and release the media views.
 */
package com.zalnetra.social.ui.main.users

import com.zalnetra.social.BuildConfig
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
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
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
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
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.posts.PostComment
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.layoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItem
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.news.NewsPostInnerAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.news.PostReportDialogFragment
import com.zalnetra.social.ui.secondary.VideoPlayerActivity
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * layoutId() and onBackPressed are overrides of members of BaseFragment; the layout is supplied
 * through layoutId() rather than inflated here.
 */
class UsersPostDetailFragment : BaseFragment() {
    /**
     * Holds an empty NewsPost until the post request succeeds. Every binder and like handler reads
     * and mutates this one instance, so its likes and isLikedByUser are what the screen shows.
     */
    var newsPost = NewsPost()
    /**
     * Set to true when one of the three single-video layouts is inflated.
     */
    private var isVideoLayout = false
    /**
     * Mute toggle for the single-video player; starts unmuted and flips on each tap of exo_volume.
     */
    private var isMute = false
    /**
     * Behavior of the comments sheet, null until onViewCreated sets it; back handling and the
     * media masks change its state.
     */
    private var anchorBehavior: AnchorSheetBehavior<View?>? = null
    private lateinit var navController: NavController

    /**
     * Assigned in initCommentsView from attach(). The row binder, the send button and the comment
     * observers all reach the list through it, so it must be set before any comment arrives.
     */
    private lateinit var postCommentAdapter: RecyclerViewAdapter<PostComment>

    /**
     * Zero-based page index used by observeComments; the top-of-list scroll trigger raises it and
     * a failed page lowers it again.
     */
    private var commentsPage: Int = 0
    private var isLastCommentsPage: Boolean = false
    /**
     * Starts true so the scroll trigger cannot ask for page 1 before page 0 has come back; set to
     * false after a non-empty page or an error.
     */
    private var isCommentsLoading: Boolean = true

    /**
     * Read from the postId argument and left at 0 when the argument is absent; used for the post,
     * comment-page and send requests.
     */
    private var postId: Long = 0L

    override fun layoutId(): Int = R.layout.fragment_user_post_detail

    /**
     * Koin-provided view model. Each call on it returns a LiveData whose values carry a
     * fetchStatus and data, which the observe methods below watch.
     */
    private val userPostDetailViewModel by viewModel<UsersPostDetailViewModel>()

    /**
     * Hides the bottom bar before the layout is inflated; onDestroy shows it again, so the two
     * calls stay paired over the fragment's life.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isBottomBarVisible()) bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept for the like-list navigation in the context menu.
        navController = findNavController()

        arguments?.let { bundle ->
            postId = bundle.getLong("postId", 0L)
        }

        // The sheet cannot be hidden and opens in state 6; the callback below keeps the comment
        // field in step with its state.
        anchorBehavior = AnchorSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments))
        anchorBehavior?.isHideable = false
        anchorBehavior?.state = 6
        anchorBehavior?.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // States 3 and 6 show the comment field, state 4 hides it
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any state other than 3, 4 and 6 leaves the field as it is.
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
        })

        // The toolbar arrow goes through onBackPressed, so the sheet step applies to it as well.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<AppCompatImageButton>(R.id.ib_comment_post).setOnClickListener {
            // An empty or blank field plays an animation on the field instead of sending.
            if (requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.isNullOrBlank()) {
                yoYoAnimation(requireView().findViewById<RelativeLayout>(R.id.rl_comment_field))
            } else {
                // Author data for the local comment comes from the view model's current user; any
                // missing part becomes null in ProfileInfo.
                val userName = userPostDetailViewModel.user.value?.profile?.username
                val userID = userPostDetailViewModel.user.value?.profile?.id
                val imagePath = userPostDetailViewModel.user.value?.imagePath
                val profileInfo = ProfileInfo(userID, imagePath, userName)
                // The comment shown at once is built locally from the trimmed text and the current
                // server date and is tied to newsPost.id. The same instance is handed to the send
                // observer, so a failed send removes exactly this object.
                val postComment = PostComment(12, 12, newsPost.id, requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.toString().trim(), DateUtil.getCurrentServerDate(), false, profileInfo)
                requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments).visibility = View.GONE
                // addItem without an index appends, so the new comment appears at the end of the
                // list.
                postCommentAdapter.addItem(postComment)
                // The request reads the field again before the next line clears it; swapping those
                // two lines would send an empty text.
                val sendCommentRequest = SendCommentRequest(postId, requireView().findViewById<TextInputEditText>(R.id.et_comment_field).text.toString().trim())
                requireView().findViewById<TextInputEditText>(R.id.et_comment_field).setText("")
                observeSendPostComment(sendCommentRequest, postComment)
            }
        }

        // The comment adapter must exist before observeComments runs, since its callbacks use
        // postCommentAdapter.
        initCommentsView()

        observePost(postId)
        observeComments()
    }

    /**
     * The media list resumes only while the fragment is visible, but the single player's
     * playWhenReady is set on every resume. The ?. calls skip whichever media view the inflated
     * layout does not contain.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onResume()
        }
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = true
    }

    /**
     * Pauses both kinds of media, so nothing plays while the fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onPause()
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = false
    }

    /**
     * Back first moves the sheet to state 4, and the normal back runs only when it is already
     * there. Example: with the sheet in state 6, one press changes its state and a second press
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (anchorBehavior?.state == 4) {
            super.onBackPressed()
        } else {
            anchorBehavior?.state = 4
        }
    }

    /**
     * Uses view? rather than requireView(), so a null view skips the cleanup instead of throwing.
     * The player is released through the same view it was attached to in bindVideoViewPost.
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
        if (!isBottomBarVisible()) bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * Loads the post, derives its postViewType from the content and inflates the matching layout
     * into fl_news_container. Because View.inflate with that container as root attaches the
     * layout, the binders can find its views through requireView(). On error only the progress
     * ends; the loading and last states do nothing.
     */
    private fun observePost(id: Long) {
        setLoading(true)

        userPostDetailViewModel.getPostById(id).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)

                    it?.data?.let { post ->
                        newsPost = post

                        // A null or empty content list gives the empty layout; the let below is
                        // skipped for null and does nothing for an empty list.
                        if (newsPost.contentList.isNullOrEmpty()) {
                            newsPost.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                        }

                        // Worked cases: 3 items give MULTIPLE_ITEMS_VIEW; one image with width and
                        // height goes to calculateNewsPostViewOrientation; one video with both
                        // sizes null gives SQUARE_VIDEO_VIEW; one item with only one size set, or
                        // with a type other than IMG or VIDEO, falls to EMPTY_ITEMS_VIEW.
                        newsPost.contentList?.let {
                            when {
                                it.size > 1 -> {
                                    newsPost.postViewType = PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                                }
                                newsPost.contentList.isNullOrEmpty() -> {
                                }
                                newsPost.contentList!!.size == 1 -> {
                                    when {
                                        // The file type is compared with the enum's name, so the
                                        // string must equal IMG or VIDEO exactly to match.
                                        it[0].file?.fileType == PostFileType.IMG.name && (it[0].file?.height != null && it[0].file?.width != null) -> {
                                            // The !! here are covered by the null checks in the
                                            // same condition.
                                            newsPost.postViewType = ViewUtils.calculateNewsPostViewOrientation(it[0].file?.width!!, it[0].file?.height!!, PostFileType.IMG.name)
                                        }
                                        it[0].file?.fileType == PostFileType.VIDEO.name && (it[0].file?.height != null && it[0].file?.width != null) -> {
                                            newsPost.postViewType = ViewUtils.calculateNewsPostViewOrientation(it[0].file?.width!!, it[0].file?.height!!, PostFileType.VIDEO.name)
                                        }
                                        it[0].file?.fileType == PostFileType.IMG.name && (it[0].file?.height == null && it[0].file?.width == null) -> {
                                            newsPost.postViewType = PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                        }
                                        it[0].file?.fileType == PostFileType.VIDEO.name && (it[0].file?.height == null && it[0].file?.width == null) -> {
                                            newsPost.postViewType = PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                        }
                                        else -> newsPost.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                    }
                                }
                            }
                        }

                        // Each branch inflates one layout and calls the binder that fills it. Any
                        // type not listed, EMPTY_ITEMS_VIEW included, takes the empty layout.
                        when (newsPost.postViewType) {
                            PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_landscape_image, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                bindLandscapeImagePost(view)
                            }
                            PostViewType.PORTRAIT_IMAGE_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_portrait_image, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                bindPortraitImagePost(view)
                            }
                            PostViewType.SQUARE_IMAGE_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_square_image, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                bindSquareImagePost(view)
                            }
                            PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_landscape_video, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                isVideoLayout = true
                                bindLandscapeVideoPost(view)
                            }
                            PostViewType.PORTRAIT_VIDEO_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_portrait_video, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                isVideoLayout = true
                                bindPortraitVideoPost(view)
                            }
                            PostViewType.SQUARE_VIDEO_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_square_video, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                isVideoLayout = true
                                bindSquareVideoPost(view)
                            }
                            PostViewType.MULTIPLE_ITEMS_VIEW.ordinal -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_multiple_items, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                bindMultipleItemsViewPost(view)
                            }
                            else -> {
                                val view = View.inflate(requireContext(), R.layout.layout_post_empty_items, requireView().findViewById<FrameLayout>(R.id.fl_news_container))
                                bindEmptyViewPost(view)
                            }
                        }
                    }
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLoading() -> {
                }
                it.fetchStatus.isOnLast() -> {
                }
            }
        })
    }

    /**
     * Requests page commentsPage and, on success, prepends its comments. Each call adds a new
     * observer for the page in hand: first from onViewCreated for page 0, then from the scroll
     * trigger for later pages.
     */
    private fun observeComments() {
        setLoading(true)

        userPostDetailViewModel.getPostComments(postId, commentsPage).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)

                    it?.data?.content?.let { comments ->
                        if (comments.isEmpty()) {
                            if (postCommentAdapter.itemCount == 0) requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = View.VISIBLE
                        } else {
                            // A page shorter than 50 is taken as the last one, which stops the
                            // top-of-list scroll trigger. An empty page only shows the empty label
                            // when no comment is listed, and leaves both flags unchanged.
                            if (comments.size < 50) {
                                isLastCommentsPage = true
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = View.GONE
                            // Each comment is inserted at index 0 in turn, so a page [a, b, c]
                            // ends up as c, b, a above whatever was already listed.
                            comments.forEach {
                                postCommentAdapter.addItem(0, it)
                            }
                            // Scrolls to the last item after every non-empty page, including older
                            // pages added above.
                            requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.scrollToPosition(postCommentAdapter.itemCount - 1)
                            isCommentsLoading = false
                        }
                    }
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    isCommentsLoading = false
                    // Together with isCommentsLoading = false above, this rolls back the page
                    // raised by the scroll trigger, so the next top-of-list scroll asks for the
                    // same page again.
                    commentsPage -= 1
                    if (postCommentAdapter.itemCount == 0) requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)?.visibility = View.VISIBLE
                }
                it.fetchStatus.isOnLoading() -> {
                }
                it.fetchStatus.isOnLast() -> {
                }
            }
        })
    }

    /**
     * Sends one comment and watches the result. Success changes nothing, because the local copy is
     * already listed.
     */
    private fun observeSendPostComment(sendCommentRequest: SendCommentRequest, postComment: PostComment) {
        userPostDetailViewModel.sendPostComment(sendCommentRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                }
                it.fetchStatus.isOnError() -> {
                    // Undoes the comment that the send button appended optimistically, wherever it
                    // now is, even after a second send.
                    postCommentAdapter.removeItem(postComment)
                }
                it.fetchStatus.isOnLast() -> {
                }
                it.fetchStatus.isOnLoading() -> {
                }
            }
        })
    }

    /**
     * Deletes the post and on success calls onBackPressed, which follows the same sheet-state rule
     * as the back key.
     */
    private fun observePostDelete(id: Long) {
        setLoading(true)

        userPostDetailViewModel.deletePost(id).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    onBackPressed()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLoading() -> {
                }
                it.fetchStatus.isOnLast() -> {
                }
            }
        })
    }

    /**
     * Only the flag changes here, because callers adjust the like count before sending. After
     * success, later checkbox changes take the unlike branch.
     */
    private fun observePostLike(id: Long) {
        userPostDetailViewModel.likePost(id).observe(viewLifecycleOwner, Observer {
            if (it.fetchStatus.isOnSuccess()) {
                newsPost.isLikedByUser = true
            }
        })
    }

    /**
     * Counterpart of observePostLike: success clears isLikedByUser.
     */
    private fun observePostDislike(id: Long) {
        userPostDetailViewModel.dislikePost(id).observe(viewLifecycleOwner, Observer {
            if (it.fetchStatus.isOnSuccess()) {
                newsPost.isLikedByUser = false
            }
        })
    }

    /**
     * Lookups go through requireView(), which reaches the inflated layout because it is attached
     * to fl_news_container. The first content item is the one shown.
     */
    private fun bindPortraitImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindImageViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Same steps as the portrait binder; only the layout inflated beforehand differs.
     */
    private fun bindLandscapeImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindImageViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Same steps as the portrait binder, for the square image layout.
     */
    private fun bindSquareImagePost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindImageViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Binds the head, the first item as a video with its own player, then the bottom.
     */
    private fun bindPortraitVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Same steps as the portrait video binder, for the landscape layout.
     */
    private fun bindLandscapeVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Same steps as the portrait video binder, for the square layout.
     */
    private fun bindSquareVideoPost(view: View) {
        bindHeadViewPost()
        newsPost.contentList?.let {
            bindVideoViewPost(it[0])
        }
        bindBottomViewPost()
    }

    /**
     * Head and bottom surround the paged list of all content items instead of a single one.
     */
    private fun bindMultipleItemsViewPost(view: View) {
        bindHeadViewPost()
        bindMultiplePostItems()
        bindBottomViewPost()
    }

    /**
     * The empty layout gets only the head and bottom, with no media.
     */
    private fun bindEmptyViewPost(view: View) {
        bindHeadViewPost()
        bindBottomViewPost()
    }

    /**
     * Sets the avatar, author name and date only when present, so missing fields keep the layout's
     * defaults. The arrow opens the context menu for the post held in newsPost at click time.
     */
    private fun bindHeadViewPost() {
        if (newsPost.profileInfo?.image != null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_post_ava)?.let { postAva ->
                ViewUtils.loadAva(postAva, "${BuildConfig.FILES_BASE_URL}${newsPost.profileInfo?.image}")
            }
        }
        if (newsPost.profileInfo?.username != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_post_creator_title).text = newsPost.profileInfo?.username?.trim()
        }
        if (newsPost.createdAt != null) {
            // The !! is covered by the null check above.
            requireView().findViewById<AppCompatTextView>(R.id.tv_created_at).text = DateUtil.generatePostData(requireContext(), newsPost.createdAt!!)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_next).setOnClickListener {
            showPostContextMenu(requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_next), newsPost)
        }
    }

    /**
     * Hides the count row and divider, sets the text, the view count and the like state, then
     * installs the like handler.
     */
    private fun bindBottomViewPost() {
        requireView().findViewById<RelativeLayout>(R.id.rl_post_count_list).visibility = View.GONE
        requireView().findViewById<View>(R.id.post_bottom_divider).visibility = View.GONE

        if (newsPost.postText != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_post_text)?.let { postTextView ->
                postTextView.text = newsPost.postText
            }
        }

        // The view count is formatted with AppUtils.compressCounts, like the like counts below.
        requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatTextView>(R.id.tv_detail_count_view)?.text = AppUtils.compressCounts(newsPost.viewCount)

        // The checked state is set before the listener is attached, so showing an already liked
        // post sends no like request.
        requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = newsPost.isLikedByUser

        // Example: with likes at 9 and the post not liked, checking shows compressCounts(10) and
        // sends a like; isLikedByUser turns true only when that request succeeds. Unchecking a
        // liked post sends a dislike and shows the count minus one.
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!newsPost.isLikedByUser) {
                    newsPost.likes += 1
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).text = AppUtils.compressCounts(newsPost.likes)
                    observePostLike(newsPost.id)
                }
            } else {
                if (newsPost.isLikedByUser) {
                    observePostDislike(newsPost.id)
                    newsPost.likes -= 1
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like).text = AppUtils.compressCounts(newsPost.likes)
                }
            }
        }

        // Shows the current like count as the checkbox label.
        requireView().findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments).findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.let { likeBox ->
            likeBox.text = AppUtils.compressCounts(newsPost.likes)
        }
    }

    /**
     * Loads the preview and the full image from the files base URL plus each relative path; a null
     * path leaves that view untouched.
     */
    private fun bindImageViewPost(it: NewsPostFileItem) {
        if (it.file?.previewUrl != null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_preview_image)?.let { previewImage ->
                ViewUtils.load(previewImage, "${BuildConfig.FILES_BASE_URL}${it.file?.previewUrl}")
            }
        }
        if (it.file?.url != null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_post_image)?.let { postImage ->
                ViewUtils.load(postImage, "${BuildConfig.FILES_BASE_URL}${it.file?.url}")
            }
        }

        // A tap on the image mask moves the comments sheet to state 4.
        requireView().findViewById<View>(R.id.v_image_mask).setOnClickListener {
            anchorBehavior?.state = 4
        }
    }

    /**
     * Builds a new SimpleExoPlayer for the item's URL, attaches it to player_view and starts it.
     * onPause and onResume then toggle it, and onDestroyView releases it, all through player_view.
     */
    private fun bindVideoViewPost(it: NewsPostFileItem) {
        // source is null when the file has no URL.
        val source: String? = it.file?.url?.let { url ->
            "${BuildConfig.FILES_BASE_URL}$url"
        }

        if (it.file?.previewUrl != null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_preview_video)?.let { previewVideo ->
                ViewUtils.load(previewVideo, "${BuildConfig.FILES_BASE_URL}${it.file?.previewUrl}")
            }
        }

        val player = SimpleExoPlayer.Builder(requireContext()).build()

        requireView().findViewById<PlayerView>(R.id.player_view).player = player

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
                requireContext(), Util.getUserAgent(requireContext(), requireContext().applicationInfo.packageName))

        // This is the MediaSource representing the media to be played.

        val videoSource = ProgressiveMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(source))

        // Prepare the player with the source.
        player.prepare(videoSource)

        // Playback starts as soon as the player is prepared.
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = true

        // Opens VideoPlayerActivity with the same source under the "url" extra.
        requireView().findViewById<ImageButton>(R.id.iv_post_expand).setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), VideoPlayerActivity::class.java, arrayOf("url" to source))
        }

        // Each tap flips isMute, plays the bounce animation and sets the volume to 0 or 1 with the
        // matching icon. The mute state lives in the fragment field, not in the player.
        requireView().findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
            isMute = !isMute
            if (isMute) {
                bounceInAnimation(it)
                player.volume = 0F
                requireView().findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
            } else {
                bounceInAnimation(it)
                player.volume = 1F
                requireView().findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
            }
        }

        // As with images, a tap on the video mask moves the sheet to state 4.
        requireView().findViewById<View>(R.id.v_video_mask).setOnClickListener {
            anchorBehavior?.state = 4
        }
    }

    /**
     * Sets up a horizontal, snapping list of all content items with a page counter. It is reached
     * only for posts with more than one item, and the cast in the adapter call needs contentList
     * to be an ArrayList at runtime.
     */
    private fun bindMultiplePostItems() {
        // The counter starts on the first page; with 3 items it reads 1/3.
        requireView().findViewById<AppCompatTextView>(R.id.tv_page_position).text = "1/${newsPost.contentList!!.size}"
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.setPlaybackTriggeringStates(PlayableItemsContainer.PlaybackTriggeringState.IDLING, PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.setAutoplayMode(PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)
        // Horizontal layout manager with item prefetch on and an initial prefetch count of 4.
        val linearLayoutManager = PreCacheLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.layoutManager = linearLayoutManager

        // The adapter gets the content items, a config built on the ExoPlayer cache, and a
        // double-tap callback that likes the post.
        val adapter = NewsPostInnerAdapter(
                requireContext(),
                newsPost.contentList as ArrayList<NewsPostFileItem>,
                Config.Builder().cache(ExoPlayerUtils.getCache(requireContext())).build(),
                object : NewsPostInnerAdapter.OnDoubleClick {
                    // Guard on isLikedByUser so a double tap on an already liked post changes
                    // nothing. The like request is sent here, because the flag is set to true
                    // before the checkbox is checked, so the checked-change listener in
                    // bindBottomViewPost sees isLikedByUser already true and neither bumps the
                    // count again nor sends a second like request.
                    override fun onDoubleClicked() {
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes = newsPost.likes + 1
                            observePostLike(newsPost.id)
                        }
                        newsPost.isLikedByUser = true
                        requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.let { likeBox ->
                            likeBox.isChecked = true
                        }
                        requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.let { likeBox ->
                            likeBox.text = AppUtils.compressCounts(newsPost.likes)
                        }
                    }
                }
        )

        // Expand buttons are shown, and each opens VideoPlayerActivity with its item's URL.
        adapter.setExpandVisible(true)

        adapter.setOnExpandClick(object : NewsPostInnerAdapter.OnExpandClick {
            override fun onExpandClicked(url: String) {
                AnkoInternals.internalStartActivity(requireActivity(), VideoPlayerActivity::class.java, arrayOf("url" to url))
            }
        })

        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.adapter = adapter

        // After each scroll-state change the counter shows the first visible position plus one;
        // with 3 items, snapping to the second gives 2/3. The -1 check skips the case where no
        // item is visible.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (linearLayoutManager.findFirstVisibleItemPosition() > -1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_page_position)?.let { pagePosition ->
                        pagePosition.text = "${(linearLayoutManager.findFirstVisibleItemPosition() + 1)}/${newsPost.contentList?.size}"
                    }
                }
            }
        }

        // PagerSnapHelper.attachToRecyclerView throws if the list already has a fling listener, so
        // the helper is attached only when none is set.
        if (requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onFlingListener == null) {
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items))
        }

        // Playback starts once the adapter, layout manager and snap helper are in place.
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.startPlayback()
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.removeOnScrollListener(scrollListener)
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.addOnScrollListener(scrollListener)
    }

    /**
     * Sets up the vertical comment list, its row binding and the top-of-list paging trigger.
     */
    private fun initCommentsView() {
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.layoutManager = linearLayoutManager

        val adapter = RecyclerViewAdapter<PostComment>(requireContext())

        adapter.setFactory(layoutFactory(R.layout.item_post_comment))

        adapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(holder: Any?, position: Int, payloads: MutableList<Any>?) {
                if (holder is RecyclerViewHolder) {
                    // Rows are read from postCommentAdapter; rows bind only after attach below has
                    // assigned it.
                    val postComment = postCommentAdapter.getItem(position) as PostComment

                    val userNameView = holder.getView<AppCompatTextView>(R.id.tv_user_name)
                    // The username is always set; the text, date and avatar are set only when
                    // present.
                    userNameView.text = postComment.profileInfo?.username

                    val commentView = holder.getView<AppCompatTextView>(R.id.tv_comment)
                    if (postComment.text != null) {
                        commentView.text = postComment.text
                    }
                    val dateCommentView = holder.getView<AppCompatTextView>(R.id.tv_date_comment)
                    if (postComment.createdAt != null) {
                        dateCommentView.text = DateUtil.generatePostData(dateCommentView.context, postComment.createdAt!!)
                    }
                    val userCommentAva = holder.getView<AppCompatImageView>(R.id.iv_user_comment_ava)

                    if (postComment.profileInfo?.image != null) {
                        ViewUtils.load(userCommentAva, "${BuildConfig.FILES_BASE_URL}${postComment.profileInfo?.image}")
                    }
                }
            }
        })

        // attach binds the adapter to rv_comment_list, and its result is kept as the shared
        // comment adapter.
        postCommentAdapter = adapter.attach(requireView().findViewById<RecyclerView>(R.id.rv_comment_list)) as RecyclerViewAdapter<PostComment>

        requireView().findViewById<RecyclerView>(R.id.rv_comment_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scrolling until position 0 is visible asks for the next page, unless the last
                // page was seen or a request is running. Example: at page 0 with 50 comments,
                // reaching the top sets isCommentsLoading, moves to page 1 and calls
                // observeComments.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && !isLastCommentsPage && !isCommentsLoading) {
                    isCommentsLoading = true
                    commentsPage += 1
                    observeComments()
                }
            }
        })
    }

    /**
     * The theme wrapper gives the popup the RoundedPopUpMenu style. The like-list item navigates
     * with the post id, and the report item opens PostReportDialogFragment for it. The listener
     * returns true for every item, so each click counts as handled.
     */
    private fun showPostContextMenu(anchorView: View, newsPost: NewsPost) {
        val wrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        val popupMenu = PopupMenu(wrapper, anchorView)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_post_like_list -> {
                        navController.navigate(R.id.action_usersPostDetailFragment_to_newsLikesFromDetailFragment, bundleOf("postId" to newsPost.id))
                    }
                    R.id.action_post_report -> {
                        val postReportDialogFragment = PostReportDialogFragment.newInstance(newsPost.id)
                        postReportDialogFragment.show(getSupportFragmentManager(), postReportDialogFragment.tag)
                    }
                }

                return true
            }
        })
        popupMenu.inflate(R.menu.menu_post_nav)
        popupMenu.show()
    }

    /**
     * Maps the flag to showProgress or hideProgress.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
