/*
 * Reads postId from the arguments, then starts loading both the post and the first page of
 * comments through the view model. The post observer picks a layout from the number of content
 * items and the single file's type and size, inflates it into fl_news_container, and binds the
 * author, the media and the like box. Comments live in postCommentAdapter, oldest at the top.
 * Reaching the top of that list asks for further pages, gated by isCommentsLoading and
 * isLastCommentsPage. Sending a comment adds a local copy at once and removes it if the request
 * fails. Video playback follows the fragment's resume, pause and view destruction, and the bottom
 * bar is hidden for the fragment's whole life.
 */
package com.zalnetra.social.ui.main.interest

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
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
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
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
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
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItemAt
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

/**
 * Detail of one post opened from an interest author's feed: the post with its media, the like
 * box and a bottom sheet of paged comments (same screen as the users post detail, in the
 * nested interests graph).
 */
class InterestsProfilePostDetailFragment : BaseFragment() {
    /**
     * Until the post arrives this is an empty NewsPost. The like box and the double-tap handler
     * change its likes and isLikedByUser in place.
     */
    var newsPost = NewsPost()
    /**
     * Mute state of the single-video player; only the volume button flips it.
     */
    private var isMute = false
    private var anchorBehavior: AnchorSheetBehavior<View?>? = null
    /**
     * Assigned in initCommentsView, which onViewCreated runs before anything can read it.
     */
    private lateinit var postCommentAdapter: RecyclerViewAdapter<PostComment>
    /**
     * Index of the page last asked for. It is raised before each further request and lowered again
     * when a request fails.
     */
    private var commentsPage = 0
    private var isLastCommentsPage = false
    /**
     * Starts true so the scroll listener cannot ask for page 1 before page 0 answers.
     */
    private var isCommentsLoading = true
    /**
     * Stays 0 when the argument is missing.
     */
    private var postId = 0L

    private val viewModel by lazy(InterestsProfileViewModelFactory(this, null, null))

    override fun layoutId(): Int = R.layout.fragment_user_post_detail

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hidden here and shown again in onDestroy.
        if (isBottomBarVisible()) bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postId = arguments?.getLong("postId", 0L) ?: 0L

        anchorBehavior = AnchorSheetBehavior.from(view.findViewById<ConstraintLayout>(R.id.rl_bottom_sheet_comments))
        anchorBehavior?.isHideable = false
        // Opens in state 6, one of the states in which the comment field is visible.
        anchorBehavior?.state = 6
        anchorBehavior?.setAnchorSheetCallback(object : AnchorSheetBehavior.AnchorSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // States 3 and 6 show the comment field, state 4 hides it
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                requireView().findViewById<RelativeLayout>(R.id.rl_comment_field).visibility = if (newState == 4) View.GONE else View.VISIBLE
            }
        })
        // Goes through onBackPressed, so the first tap only collapses the sheet.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        view.findViewById<AppCompatImageButton>(R.id.ib_comment_post).setOnClickListener {
            val field = requireView().findViewById<TextInputEditText>(R.id.et_comment_field)
            // A blank field only animates the field row; nothing is sent.
            if (field.text.isNullOrBlank()) {
                yoYoAnimation(requireView().findViewById<RelativeLayout>(R.id.rl_comment_field))
            } else {
                // With no user loaded, the local copy's profile fields are null.
                val user = viewModel.getUser().value
                val text = field.text.toString().trim()
                requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments).visibility = View.GONE
                // Shown before the server answers; removed again if the request fails.
                val comment = PostComment(12, 12, newsPost.id, text, DateUtil.getCurrentServerDate(), false, ProfileInfo(user?.profile?.id, user?.imagePath, user?.profile?.username))
                // The local copy is added before the request so it appears at once.
                postCommentAdapter.addItem(comment)
                field.setText("")
                viewModel.sendPostComment(SendCommentRequest(postId, text)).observe(viewLifecycleOwner, Observer {
                    // The copy is found by identity, not by its old index, because older pages
                    // inserted at index 0 may have shifted it. Only that one instance is removed.
                    if (it.fetchStatus.isOnError) (0 until postCommentAdapter.itemCount).firstOrNull { i -> postCommentAdapter.getItem(i) === comment }?.let { i -> postCommentAdapter.removeItemAt(i) }
                })
            }
        }
        // Order matters: observeComments and the send button use postCommentAdapter, which
        // initCommentsView creates.
        initCommentsView()
        observePost()
        observeComments()
    }

    override fun onResume() {
        super.onResume()
        // rv_content_items exists only in the multiple-items layout and player_view only in video
        // layouts, so the safe calls skip absent views. The player is also null until a video is
        // bound.
        if (isVisible) requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onResume()
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onPause()
        requireView().findViewById<PlayerView>(R.id.player_view)?.player?.playWhenReady = false
    }

    /** Back first collapses the sheet; back with the sheet collapsed leaves the screen. */
    override fun onBackPressed() {
        if (anchorBehavior?.state == 4) super.onBackPressed() else anchorBehavior?.state = 4
    }

    override fun onDestroyView() {
        // view may already be null here, so each step is a safe call. The player set in
        // bindVideoViewPost is released along with the view.
        view?.findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)?.onDestroy()
        view?.findViewById<PlayerView>(R.id.player_view)?.player?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Restores the bottom bar hidden in onCreateView.
        if (!isBottomBarVisible()) bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun observePost() {
        setLoading(true)
        viewModel.getPostById(postId).observe(viewLifecycleOwner, Observer {
            // On error the progress is hidden and nothing is drawn.
            if (it.fetchStatus.isOnError) setLoading(false)
            if (!it.fetchStatus.isOnSuccess) return@Observer
            setLoading(false)
            // A success with no data leaves the screen as it was.
            newsPost = it.data ?: return@Observer
            val items = newsPost.contentList
            // A file is read only when there is exactly one content item.
            val file = items?.singleOrNull()?.file
            // Example: two items give MULTIPLE_ITEMS_VIEW. One IMG with neither width nor height
            // gives SQUARE_IMAGE_VIEW. One IMG with only a width matches no branch and gives
            // EMPTY_ITEMS_VIEW. An IMG or VIDEO with both sizes is left to ViewUtils.
            newsPost.postViewType = when {
                items.isNullOrEmpty() -> PostViewType.EMPTY_ITEMS_VIEW.ordinal
                items.size > 1 -> PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                (file?.fileType == PostFileType.IMG.name || file?.fileType == PostFileType.VIDEO.name) && file.width != null && file.height != null ->
                    ViewUtils.calculateNewsPostViewOrientation(file.width!!, file.height!!, file.fileType!!)
                file?.fileType == PostFileType.IMG.name && file.width == null && file.height == null -> PostViewType.SQUARE_IMAGE_VIEW.ordinal
                file?.fileType == PostFileType.VIDEO.name && file.width == null && file.height == null -> PostViewType.SQUARE_VIDEO_VIEW.ordinal
                else -> PostViewType.EMPTY_ITEMS_VIEW.ordinal
            }
            // Any ordinal not listed, including one that ViewUtils returns, falls back to the
            // empty layout.
            val layout = when (newsPost.postViewType) {
                PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal -> R.layout.layout_post_landscape_image
                PostViewType.PORTRAIT_IMAGE_VIEW.ordinal -> R.layout.layout_post_portrait_image
                PostViewType.SQUARE_IMAGE_VIEW.ordinal -> R.layout.layout_post_square_image
                PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal -> R.layout.layout_post_landscape_video
                PostViewType.PORTRAIT_VIDEO_VIEW.ordinal -> R.layout.layout_post_portrait_video
                PostViewType.SQUARE_VIDEO_VIEW.ordinal -> R.layout.layout_post_square_video
                PostViewType.MULTIPLE_ITEMS_VIEW.ordinal -> R.layout.layout_post_multiple_items
                else -> R.layout.layout_post_empty_items
            }
            val container = requireView().findViewById<FrameLayout>(R.id.fl_news_container)
            // A repeated delivery replaces the old layout instead of stacking a second one.
            container.removeAllViews()
            View.inflate(requireContext(), layout, container)
            bindHeadViewPost()
            when (layout) {
                R.layout.layout_post_multiple_items -> bindMultiplePostItems()
                R.layout.layout_post_empty_items -> {}
                // For image and video layouts, the post's first content item is the one bound.
                R.layout.layout_post_landscape_image, R.layout.layout_post_portrait_image, R.layout.layout_post_square_image -> bindImageViewPost(items!![0])
                else -> bindVideoViewPost(items!![0])
            }
            // Runs after the media views exist, since the like box may sit inside the inflated
            // layout.
            bindBottomViewPost()
        })
    }

    /**
     * Each call observes a new request for the current commentsPage.
     */
    private fun observeComments() {
        setLoading(true)
        // Captured so the scroll choice below uses the page this request was for.
        val page = commentsPage
        viewModel.getPostComments(postId, commentsPage).observe(viewLifecycleOwner, Observer {
            val empty = requireView().findViewById<AppCompatTextView>(R.id.tv_empty_comments)
            if (it.fetchStatus.isOnSuccess) {
                setLoading(false)
                it.data?.content?.let { comments ->
                    if (comments.isEmpty()) {
                        // An empty page leaves isCommentsLoading set, which also stops further
                        // page requests.
                        if (postCommentAdapter.itemCount == 0) empty.visibility = View.VISIBLE
                    } else {
                        // A page shorter than 50 is the last; older pages go on top.
                        if (comments.size < 50) isLastCommentsPage = true
                        empty.visibility = View.GONE
                        // Each comment goes to index 0 in turn, so a page [A, B, C] ends up as C,
                        // B, A above the rows already shown.
                        comments.forEach { comment -> postCommentAdapter.addItem(0, comment) }
                        val rv = requireView().findViewById<RecyclerView>(R.id.rv_comment_list)
                        // The first page jumps to the newest comment at the bottom. For later
                        // pages the old top row is now at index comments.size (for example 50), so
                        // the view stays where the reader was.
                        if (page == 0) rv.scrollToPosition(postCommentAdapter.itemCount - 1)
                        else (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(comments.size, 0)
                        isCommentsLoading = false
                    }
                }
            } else if (it.fetchStatus.isOnError) {
                setLoading(false)
                isCommentsLoading = false
                // The same page is requested again on the next reach of the top.
                commentsPage -= 1
                if (postCommentAdapter.itemCount == 0) empty.visibility = View.VISIBLE
            }
        })
    }

    private fun bindHeadViewPost() {
        // The avatar is loaded only when the profile has an image path.
        newsPost.profileInfo?.image?.let { image ->
            requireView().findViewById<AppCompatImageView>(R.id.iv_post_ava)?.let { ViewUtils.loadAva(it, "${BuildConfig.FILES_BASE_URL}$image") }
        }
        newsPost.profileInfo?.username?.let { requireView().findViewById<AppCompatTextView>(R.id.tv_post_creator_title).text = it.trim() }
        newsPost.createdAt?.let { requireView().findViewById<AppCompatTextView>(R.id.tv_created_at).text = DateUtil.generatePostData(requireContext(), it) }
        requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_next).setOnClickListener { showPostContextMenu(it) }
    }

    private fun bindBottomViewPost() {
        // The shared post layout's count list and divider are not used on this screen.
        requireView().findViewById<RelativeLayout>(R.id.rl_post_count_list)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.post_bottom_divider)?.visibility = View.GONE
        newsPost.postText?.let { requireView().findViewById<AppCompatTextView>(R.id.tv_post_text)?.text = it }
        requireView().findViewById<AppCompatTextView>(R.id.tv_detail_count_view)?.text = AppUtils.compressCounts(newsPost.viewCount)
        val likeBox = requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)
        // The listener is removed first so setting isChecked here sends no like request.
        likeBox.setOnCheckedChangeListener(null)
        likeBox.isChecked = newsPost.isLikedByUser
        likeBox.text = AppUtils.compressCounts(newsPost.likes)
        // The flag and count follow the box at once (a double tap has set them already); the
        // observers put the flag back when the server refuses.
        likeBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != newsPost.isLikedByUser) {
                newsPost.likes += if (isChecked) 1 else -1
                newsPost.isLikedByUser = isChecked
            }
            // Example: 10 likes and not liked; checking gives 11. If a double tap has already set
            // 11 and the flag, the count stays at 11.
            likeBox.text = AppUtils.compressCounts(newsPost.likes)
            // Every change of the box sends a request, even when the flag already matched.
            if (isChecked) viewModel.likePost(newsPost.id).observe(viewLifecycleOwner, PostLikeObserver(this))
            else viewModel.dislikePost(newsPost.id).observe(viewLifecycleOwner, PostDislikeObserver(this))
        }
    }

    private fun bindImageViewPost(item: NewsPostFileItem) {
        // The preview and the full image go into separate views.
        item.file?.previewUrl?.let { url -> requireView().findViewById<AppCompatImageView>(R.id.iv_preview_image)?.let { ViewUtils.load(it, "${BuildConfig.FILES_BASE_URL}$url") } }
        item.file?.url?.let { url -> requireView().findViewById<AppCompatImageView>(R.id.iv_post_image)?.let { ViewUtils.load(it, "${BuildConfig.FILES_BASE_URL}$url") } }
        requireView().findViewById<View>(R.id.v_image_mask).setOnClickListener(ImageViewPostDoubleClickListener(this))
    }

    private fun bindVideoViewPost(item: NewsPostFileItem) {
        // Null when the file has no URL; the expand button passes the same value on.
        val source = item.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }
        item.file?.previewUrl?.let { url -> requireView().findViewById<AppCompatImageView>(R.id.iv_preview_video)?.let { ViewUtils.load(it, "${BuildConfig.FILES_BASE_URL}$url") } }
        // One player per bind, reached later through player_view for pause, resume and release.
        val player = SimpleExoPlayer.Builder(requireContext()).build()
        requireView().findViewById<PlayerView>(R.id.player_view).player = player
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), requireContext().applicationInfo.packageName))
        player.prepare(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(source)))
        player.playWhenReady = true
        requireView().findViewById<ImageButton>(R.id.iv_post_expand).setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), VideoPlayerActivity::class.java, arrayOf("url" to source))
        }
        requireView().findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
            isMute = !isMute
            bounceInAnimation(it)
            // Muting sets volume 0, not pause, so playback goes on.
            player.volume = if (isMute) 0F else 1F
            (it as ImageButton).setImageResource(if (isMute) R.drawable.ic_exo_mute else R.drawable.ic_exo_unmute)
        }
        requireView().findViewById<View>(R.id.v_video_mask).setOnClickListener(VideoViewPostDoubleClickListener(this))
    }

    private fun bindMultiplePostItems() {
        // Only called for the multiple-items layout.
        val items = newsPost.contentList!!
        val pagePosition = requireView().findViewById<AppCompatTextView>(R.id.tv_page_position)
        // Starts at the first of N pages; the scroll listener below updates it.
        pagePosition.text = "1/${items.size}"
        val rv = requireView().findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)
        // Items play while the list is idle or being dragged, one at a time.
        rv.setPlaybackTriggeringStates(PlayableItemsContainer.PlaybackTriggeringState.IDLING, PlayableItemsContainer.PlaybackTriggeringState.DRAGGING)
        rv.setAutoplayMode(PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)
        val lm = PreCacheLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv.layoutManager = lm
        // The double tap likes the post locally and checks the box. The box's listener then sends
        // the like. Because the flag is set first, the count is not raised twice. If the box was
        // already checked, no change fires and no request is sent.
        val adapter = NewsPostInnerAdapter(requireContext(), ArrayList(items), Config.Builder().cache(ExoPlayerUtils.getCache(requireContext())).build(),
            object : NewsPostInnerAdapter.OnDoubleClick {
                override fun onDoubleClicked() {
                    if (!newsPost.isLikedByUser) newsPost.likes++
                    newsPost.isLikedByUser = true
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = true
                }
            })
        adapter.setExpandVisible(true)
        adapter.setOnExpandClick(object : NewsPostInnerAdapter.OnExpandClick {
            override fun onExpandClicked(url: String) {
                AnkoInternals.internalStartActivity(requireActivity(), VideoPlayerActivity::class.java, arrayOf("url" to url))
            }
        })
        rv.adapter = adapter
        // A RecyclerView holds one fling listener, and attaching a SnapHelper when one is already
        // set throws, so the snap helper is added only when none is present.
        if (rv.onFlingListener == null) PagerSnapHelper().attachToRecyclerView(rv)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // -1 means no item is visible; the label is left unchanged then.
                if (lm.findFirstVisibleItemPosition() > -1) pagePosition.text = "${lm.findFirstVisibleItemPosition() + 1}/${items.size}"
            }
        })
        rv.startPlayback()
    }

    private fun initCommentsView() {
        val lm = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_comment_list)
        rv.layoutManager = lm
        val adapter = RecyclerViewAdapter<PostComment>(requireContext())
        adapter.setFactory(CommentsLayoutFactory())
        adapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(holder: Any?, position: Int, payloads: MutableList<Any>?) {
                if (holder !is RecyclerViewHolder) return
                // The item is read from postCommentAdapter, the instance attach returns, which all
                // other code adds to and removes from.
                val comment = postCommentAdapter.getItem(position)
                // A missing username sets the text to null.
                holder.getView<AppCompatTextView>(R.id.tv_user_name).text = comment.profileInfo?.username
                comment.text?.let { holder.getView<AppCompatTextView>(R.id.tv_comment_text).text = it }
                comment.createdAt?.let { holder.getView<AppCompatTextView>(R.id.tv_date_comment).text = DateUtil.generatePostData(rv.context, it) }
                comment.profileInfo?.image?.let { ViewUtils.load(holder.getView<AppCompatImageView>(R.id.iv_user_comment_ava), "${BuildConfig.FILES_BASE_URL}$it") }
            }
        })
        postCommentAdapter = adapter.attach(rv)
        // Reaching the top asks for the next (older) page.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll step while row 0 is visible. The flag is set at once so
                // only one request is in flight, and the last-page flag stops all further
                // requests.
                if (lm.findFirstVisibleItemPosition() == 0 && !isLastCommentsPage && !isCommentsLoading) {
                    isCommentsLoading = true
                    commentsPage += 1
                    observeComments()
                }
            }
        })
    }

    private fun showPostContextMenu(anchorView: View) {
        val popupMenu = PopupMenu(ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu), anchorView)
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_post_like_list -> findNavController().navigate(
                    R.id.action_interestsProfilePostDetailFragment_to_interestsPostLikesFragment, bundleOf("postId" to newsPost.id))
                R.id.action_post_report -> PostReportDialogFragment.newInstance(newsPost.id).let { dialog ->
                    dialog.show(supportFragmentManager, dialog.tag)
                }
            }
            // Every menu click is reported as handled.
            true
        }
        popupMenu.inflate(R.menu.menu_post_nav)
        popupMenu.show()
    }

    /**
     * Maps onto BaseFragment's showProgress and hideProgress.
     */
    private fun setLoading(isLoading: Boolean) = if (isLoading) showProgress() else hideProgress()
}
