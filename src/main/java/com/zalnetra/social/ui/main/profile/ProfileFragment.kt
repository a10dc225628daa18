/*
 * Shows the signed-in user's profile screen: a header filled from the locally stored profile,
 * follower and post counts from a by-id lookup, and a three-column grid of the user's posts loaded
 * page by page. Setup in onViewCreated wires the toolbar, header clicks and the grid, then starts
 * every observer. Photo picking runs through the gallery screen: a flag in ProfileViewModel
 * records whether the avatar or the background was requested, and the picked photo comes back
 * through the shared GalleryViewModel. Changing the avatar or background shows the image at once,
 * uploads it, then fetches the full profile again.
 */
package com.zalnetra.social.ui.main.profile

import com.zalnetra.social.BuildConfig
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.clear
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountNumberNotifyFragment
import com.zalnetra.social.ui.secondary.dialogs.ProfileOptionsDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration
import com.zalnetra.social.utils.viewhelpers.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.fragment_profile.*

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements both dialog selector interfaces so the options dialog and the secret-number dialog
 * can hand a navigation action back to this fragment.
 */
class ProfileFragment : BaseFragment(), ProfileOptionsDialogFragment.OptionsDialogSelector, SecretAccountNumberNotifyFragment.OptionsNumberNotifySelector {

    private val profileViewModel: ProfileViewModel by viewModel()
    /**
     * The shared view model carries the picked photo back from the gallery destination to this
     * fragment.
     */
    private val galleryViewModel: GalleryViewModel by sharedViewModel()
    /**
     * Starts true and is set again by each page request, so the scroll listener cannot request a
     * page while one is in flight.
     */
    private var isPostsLoading = true
    /**
     * Set once a page comes back short; after that the scroll listener stops asking for more
     * pages.
     */
    private var isPostsLastPage = false
    /**
     * Both icons are kept so resetToolbarColors can tint them as the app bar collapses and
     * expands.
     */
    private lateinit var settingsIcon: Drawable
    private lateinit var editSettingsIcon: Drawable

    private lateinit var navController: NavController
    private lateinit var postsAdapter: RecyclerViewAdapter<NewsPost>

    companion object {
        fun newInstance() = ProfileFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        // Depends on menu order: index 0 must be the settings item and index 1 the edit item.
        settingsIcon = toolbar.menu.getItem(0).icon
        editSettingsIcon = toolbar.menu.getItem(1).icon
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // -1 means not read yet; the total scroll range is read on the first offset callback
            // and reused afterwards.
            var scrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // The offset runs from 0 when expanded down to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 (collapsed, black);
                // an offset of -120 sums to 180 (white).
                if (scrollRange + verticalOffset == 0)
                    resetToolbarColors(false)
                else
                    resetToolbarColors(true)
            }
        })

        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.navigation_settings -> {
                        val optionsDialogFragment = ProfileOptionsDialogFragment.newInstance()
                        // Registers this fragment as the selector so the dialog's choice arrives
                        // in onClick or onAboutClicked.
                        optionsDialogFragment.setOnProfileOptionsSelector(this@ProfileFragment)
                        optionsDialogFragment.show(supportFragmentManager, optionsDialogFragment.tag)
                        true
                    }

                    R.id.navigation_edit -> {
                        navController.navigate(R.id.action_navigation_profile_to_profileEdtFragment)
                        true
                    }

                    else -> super@ProfileFragment.onOptionsItemSelected(item)
                }
            }
        })

        tv_title_single.setOnClickListener {
            navController.navigate(R.id.action_navigation_profile_to_profilePickFragment)
        }

        iv_profile_bg.setOnClickListener {
            // False marks the next picked photo as the background; observePickedGallery reads this
            // flag when the photo comes back.
            profileViewModel.isAvatarChange.postValue(false)
            navController.navigate(R.id.action_navigation_profile_to_pickAvatarGalleryFragment)
        }

        iv_avatar_add.setOnClickListener {
            // True routes the next picked photo to the avatar upload instead of the background.
            profileViewModel.isAvatarChange.postValue(true)
            navController.navigate(R.id.action_navigation_profile_to_pickAvatarGalleryFragment)
        }

        // initPostsView must run first because it assigns the lateinit postsAdapter that clear and
        // the post observer use.
        initPostsView()
        clear(postsAdapter)
        observeViewModel()
    }

    /**
     * Navigates to whatever action id the profile options dialog passes back.
     */
    override fun onClick(navigationAction: Int) {
        navController.navigate(navigationAction)
    }

    override fun onAboutClicked(navigationAction: Int) {
        navController.navigate(navigationAction)
    }

    /**
     * Starts each observer once per view. The remote profile and first posts page are requested
     * here, and the local profile drives the counts lookup.
     */
    private fun observeViewModel() {
        observePickedGallery()

        observeGetFullProfile()
        observeGetMyPosts(0)

        observeGetFullProfileLocally()
        observeShowSecretNumberDialog()
    }

    /**
     * Pages are zero-based; only page 0 puts the add-post tile in front of the posts.
     */
    private fun observeGetMyPosts(page: Int) {
        setLoading(true)
        isPostsLoading = true
        // Each call makes a new request and observer for that page; the observer ends with the
        // view's lifecycle.
        profileViewModel.getMyPosts(page).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    isAlreadyDataLoaded = true
                    // A page with fewer than 20 posts is taken as the last: 20 posts allow another
                    // request, 13 stop paging. If the content is null, the flags stay unchanged
                    // apart from loading.
                    it.data?.content?.let { posts ->
                        isPostsLastPage = posts.size < 20
                        if (page == 0) {
                            // The first cell of the grid is the "add post" tile
                            addItem(postsAdapter, NewsPost())
                            addItems(postsAdapter, posts)
                        } else {
                            addItems(postsAdapter, posts)
                        }
                    }

                    setLoading(false)
                    isPostsLoading = false
                }
                // Clearing the loading flag on error lets a later scroll try the page again.
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    isPostsLoading = false
                }
                it.fetchStatus.isOnLast() -> {

                }
                it.fetchStatus.isOnLoading() -> {

                }
            }
        }
    }

    private fun observePickedGallery() {
        // The photo is ignored while isAvatarChange is null, so only a pick started from this
        // screen is applied.
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, Observer {
            it?.let {
                profileViewModel.isAvatarChange.value?.let { boolean ->
                    if (boolean) {
                        // Clearing the shared photo before uploading keeps a later emission from
                        // applying the same photo twice.
                        galleryViewModel.setPickedPhoto(null)
                        // Throws if the picked photo has no uri.
                        observeUpdateAvatarProfile(it.uri!!)
                    } else {
                        galleryViewModel.setPickedPhoto(null)
                        observeUpdateBackground(it.uri!!)
                    }

                    // Resets the flag so no further photo is applied until the user taps the
                    // avatar or background again.
                    profileViewModel.isAvatarChange.postValue(null)
                }
            }
        })
    }

    private fun observeGetFullProfileLocally() {
        // Each stored-profile emission refills the header and starts a new counts lookup for that
        // profile's id.
        profileViewModel.getFullProfileLocally().observe(viewLifecycleOwner, Observer {
            it?.let {
                setUserInfo(it)
                it.profile?.id?.let { id -> observeGetProfileById(id) }
            }
        })
    }

    /**
     * Only drives the progress indicator; the returned data is not read here.
     */
    private fun observeGetFullProfile() {
        setLoading(true)
        profileViewModel.getFullProfile().observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observeGetProfileById(profileId: Long) {
        profileViewModel.getProfileById(profileId).observe(viewLifecycleOwner, Observer {
            when {
                // A success with no data still hides the progress indicator but leaves the counts
                // as they were.
                it.fetchStatus.isOnSuccess() -> {
                    it.data?.let { profileById ->
                        initCountViews(profileById)
                    }

                    setLoading(false)
                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observeUpdateAvatarProfile(avatarPath: Uri) {
        setLoading(true)
        // The picked image is shown before the upload finishes; on error it stays on screen.
        ViewUtils.loadAva(iv_avatar, avatarPath)
        profileViewModel.updateProfileAvatar(avatarPath).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    // After a successful upload the full profile is fetched again.
                    observeGetFullProfile()
                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observeUpdateBackground(backgroundImagePath: Uri) {
        setLoading(true)
        // Same flow as the avatar: preview first, upload, then refetch the full profile on
        // success.
        ViewUtils.load(iv_profile_bg, backgroundImagePath)
        profileViewModel.updateProfileBackground(backgroundImagePath).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    observeGetFullProfile()
                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observeShowSecretNumberDialog() {
        profileViewModel.observeSecretNumberDialog().observe(viewLifecycleOwner, Observer {
            // Only an explicit true opens the dialog; null and false are ignored.
            if (it != null && it) {
                // A missing stored number is shown as an empty string.
                val secretNumberText = profileViewModel.getLastSecretNumber() ?: ""
                val optionsNumberNotifyFragment = SecretAccountNumberNotifyFragment.newInstance(secretNumberText)
                optionsNumberNotifyFragment.setSelector(this)
                optionsNumberNotifyFragment.show(supportFragmentManager, optionsNumberNotifyFragment.tag)
                // Resetting both the stored number and the flag means the dialog opens once per
                // trigger, not again when the view is recreated.
                profileViewModel.setLastSecretNumber("")
                profileViewModel.setShowSecretNumberDialog(false)
            }
        })
    }

    /**
     * Null fields leave the current header text or image as it is.
     */
    private fun setUserInfo(profile: ProfileFull?) {
        profile?.let {
            it.profile?.let { profile ->
                profile.aboutMe?.let { it ->
                    tv_bio.text = it
                }
                profile.username?.let {
                    tv_title_single.text = it
                }
                // Falls back to the username when the name is null or empty; a name of "" shows
                // the username instead.
                if (profile.name.isNullOrEmpty()) {
                    profile.username?.let {
                        tv_profile_name.text = it
                    }
                } else {
                    tv_profile_name.text = profile.name
                }

                profile.backgroundImage?.fileDownloadUri?.let {
                    // Server paths are relative and get FILES_BASE_URL prepended.
                    ViewUtils.load(iv_profile_bg, "${BuildConfig.FILES_BASE_URL}$it")
                }
            }

            it.imagePath?.let {
                // The cast selects the String overload of loadAva, since a Uri overload also
                // exists, so a missing path still calls the loader with null.
                ViewUtils.loadAva(iv_avatar, "${BuildConfig.FILES_BASE_URL}$it")
            } ?: ViewUtils.loadAva(iv_avatar, null as String?)
        }
    }

    private fun initPostsView() {
        // The divider decoration below is given the same column count of 3.
        val mLayoutManager = GridLayoutManager(context, 3)
        rv_posts.layoutManager = mLayoutManager

        val itemDecoration = requireContext().resources.getDimensionPixelSize(R.dimen.dimen_9dp)
        rv_posts.addItemDecoration(DividerItemDecoration(itemDecoration, 3))

        // attach binds the adapter to rv_posts; its result is cast back to the typed adapter.
        postsAdapter = attach(RecyclerViewAdapter<NewsPost>(requireContext()).also {
            it.setFactory(object : LayoutFactory {
                // Every cell uses one layout; the bind listener switches the cell between add tile
                // and post by position.
                override fun getLayoutId(position: Int): Int {
                    return R.layout.layout_profile_post_item
                }
            })
            it.setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(holder: Any?, position: Int, payloads: MutableList<Any>?) {
                    (holder as RecyclerViewHolder).also { it ->
                        val newsPost = postsAdapter.getItem(position) as NewsPost

                        // Position 0 holds the empty NewsPost added with page 0. This only works
                        // if the adapter is cleared before page 0 is requested again.
                        if (position == 0) {
                            it.getView<View>(R.id.rl_add).visibility = View.VISIBLE
                            it.getView<ImageView>(R.id.iv_post_item).visibility = View.GONE
                            it.getView<View>(R.id.ll_root).setOnClickListener {
                                navController.navigate(R.id.action_navigation_profile_to_postAddFragment)
                            }
                        } else {
                            it.getView<View>(R.id.rl_add).visibility = View.GONE
                            val ivPostItem = it.getView<ImageView>(R.id.iv_post_item)
                            ivPostItem.visibility = View.VISIBLE

                            // Only the first content entry's file is used as the thumbnail; with
                            // no content or no url, no image is loaded.
                            kotlin.run {
                                newsPost.contentList?.let {contentList ->
                                    if (contentList.isNotEmpty()) {
                                        contentList[0].file?.url?.let { contentUrl ->
                                            run {
                                                ViewUtils.load(ivPostItem, "${BuildConfig.FILES_BASE_URL}$contentUrl")
                                            }
                                            return@run
                                        }
                                    }
                                }
                            }

                            it.getView<View>(R.id.ll_root).setOnClickListener {
                                // Opens the post detail with the post id under "postId"; a post
                                // without an id does nothing.
                                newsPost.id?.let { id ->
                                    navController.navigate(R.id.action_navigation_profile_to_myPostDetailFragment, bundleOf("postId" to id))
                                }
                            }
                        }
                    }
                }
            })
        }, rv_posts) as RecyclerViewAdapter<NewsPost>

        rv_posts.addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Both guards must pass, so no overlapping requests are made and no requests go
                // past the last short page.
                if (!isPostsLoading && !isPostsLastPage) {
                    observeGetMyPosts(page)
                }
            }
        })

        ll_subs.setOnClickListener {
            navController.navigate(R.id.action_navigation_profile_to_mySubscriptionsFragment)
        }

        ll_sub.setOnClickListener {
            navController.navigate(R.id.action_navigation_profile_to_mySubscribersFragment)
        }

        srl_refresh_my_post.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        srl_refresh_my_post.setOnRefreshListener {
            // The grid is cleared before page 0 is requested, so the add tile comes back at
            // position 0 and posts are not duplicated.
            clear(postsAdapter)
            // The swipe spinner stops at once; progress is shown by setLoading during the request.
            srl_refresh_my_post.isRefreshing = false
            observeGetMyPosts(0)
        }
    }

    /**
     * White is used while the app bar is expanded or partly collapsed, black once it is fully
     * collapsed.
     */
    private fun resetToolbarColors(isWhite: Boolean) {
        if (isWhite) {
            tv_title_single.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            ViewUtils.setTextViewDrawableColorFilter(tv_title_single, R.color.colorWhite)

            ViewUtils.setColorFilter(editSettingsIcon, ContextCompat.getColor(requireContext(), R.color.colorWhite))
            ViewUtils.setColorFilter(settingsIcon, ContextCompat.getColor(requireContext(), R.color.colorWhite))
        } else {
            tv_title_single.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
            ViewUtils.setTextViewDrawableColorFilter(tv_title_single, R.color.colorBlack)

            ViewUtils.setColorFilter(editSettingsIcon, ContextCompat.getColor(requireContext(), R.color.colorBlack))
            ViewUtils.setColorFilter(settingsIcon, ContextCompat.getColor(requireContext(), R.color.colorBlack))
        }
    }

    /**
     * Each count is converted to Int and passed through AppUtils.compressCounts; a null count
     * leaves its text unchanged.
     */
    private fun initCountViews(profileByIdResponse: ProfileByIdResponse) {
        profileByIdResponse.postCount?.let {
            tv_pub_count.text = AppUtils.compressCounts(it.toInt())
        }

        profileByIdResponse.subscribersCount?.let {
            tv_sub_count.text = AppUtils.compressCounts(it.toInt())
        }

        profileByIdResponse.subscriptionsCount?.let {
            tv_subs_count.text = AppUtils.compressCounts(it.toInt())
        }
    }

    /**
     * Maps the flag onto showProgress and hideProgress.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * The synthetic view properties used throughout come from this layout.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_profile
    }
}
