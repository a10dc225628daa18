/*
 * Shows another user's profile: the header data, a three-column grid of their posts loaded page by
 * page, a follow toggle, a message or reply button, links to their subscribers and subscriptions,
 * and a toolbar that changes colour as the app bar collapses. onViewCreated reads the arguments
 * and wires the toolbar and app bar. It then calls initViews before observeViewModels, and that
 * order matters because the first post results go into postsAdapter, which initViews creates. The
 * fields isPostPageCnt, isPostsLoading and isPostsLastPage are shared between the posts observer
 * and the Paginate callbacks, and together they decide when the next page is requested. The last
 * profile received is kept in the ViewModel, so an error can redraw the header from it.
 */
package com.zalnetra.social.ui.main.users

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration
import org.koin.android.ext.android.inject

class UserProfileFragment : BaseFragment(), Paginate.Callbacks {
    private val userProfileViewModel by inject<UserProfileViewModel>()
    /**
     * Stays 0 when the fragment has no arguments, and 0 is then the id used for the profile and
     * post requests.
     */
    private var userId: Long = 0L
    /**
     * Zero-based index of the next post page to request. It only advances when a page arrives with
     * non-null content.
     */
    private var isPostPageCnt = 0
    private lateinit var postsAdapter: RecyclerViewAdapter<NewsPost>
    /**
     * Starts as true so that Paginate asks for nothing until observeGetUserPosts has been called
     * and its first response has arrived.
     */
    private var isPostsLoading = true
    private var isPostsLastPage: Boolean = false
    private lateinit var navController: NavController
    /**
     * When true, the command button reads as a reply and its click does nothing in this fragment.
     */
    private var isReply: Boolean = false
    /**
     * Set in onViewCreated; resetToolbarColors tints this same drawable as the app bar scrolls.
     */
    private lateinit var settingsIcon: Drawable

    override fun layoutId(): Int = R.layout.fragment_user_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        // Reset here so a recreated view starts paging again from the first page, because the
        // fragment instance and its fields can outlive the view.
        isPostPageCnt = 0
        arguments?.let {
            userId = it.getLong("userId", 0)
            isReply = it.getBoolean("isReply", false)
            // The ViewModel keeps its own copy of the id, and the chat, subscribe and navigation
            // calls below read it from there rather than from the fragment field.
            userProfileViewModel.userId = userId
        }

        // Takes the icon of the first toolbar menu item; the !! throws if that item has no icon.
        // mutate() gives the drawable its own state, so tinting it does not change other places
        // that use the same icon resource.
        settingsIcon = view.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).icon!!.mutate()
        view.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object :
            Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.action_show_menu -> {
                        showSettingsMenu(view.findViewById(R.id.action_show_menu))
                        true
                    }
                    else -> {
                        // Any other menu item goes to the fragment's normal options handling, and
                        // its result becomes this listener's return value.
                        super@UserProfileFragment.onOptionsItemSelected(item)
                    }
                }
            }
        })
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        view.findViewById<AppBarLayout>(R.id.appBar)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // Cached on the first callback and never read again, so a later change in the app
                // bar's total scroll range is not picked up.
                private var scrollRange = -1
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.totalScrollRange
                    }
                    // The offset runs from 0 (expanded) down to minus the scroll range
                    // (collapsed). With a range of 400, an offset of -400 gives 0, so the toolbar
                    // turns dark; at -100 the sum is 300 and it stays white.
                    if (scrollRange + verticalOffset == 0) {
                        resetToolbarColors(false)
                    } else {
                        resetToolbarColors(true)
                    }
                }
            })

        initViews()
        observeViewModels()
    }

    private fun observeViewModels() {
        observeUserProfileInfo()
        observeGetUserPosts()
    }

    private fun observeUserProfileInfo() {
        // The profile and the posts responses both call setLoading(false), so the progress is
        // hidden as soon as either one finishes.
        setLoading(true)
        userProfileViewModel.getUserProfileInfo(userId).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    // The command button and the follow box are only enabled after a successful
                    // profile load. An error leaves them in whatever state the layout gives them.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_user_cmd).isEnabled = true
                    requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).isEnabled =
                        true
                    it.data?.let {
                        userProfileViewModel.userProfileByIdResponse = it
                        setUserViews(it)
                    }
                    setLoading(false)
                }
                it.fetchStatus.isOnError() -> {
                    // On error the header is redrawn from the last profile stored in the
                    // ViewModel, if there is one.
                    userProfileViewModel.userProfileByIdResponse?.let {
                        setUserViews(it)
                    }
                    setLoading(false)
                }
                it.fetchStatus.isOnLast() -> {

                }
                it.fetchStatus.isOnLoading() -> {

                }
            }
        })
    }

    private fun observeGetUserPosts() {
        isPostsLoading = true
        // Each call observes a new LiveData for the current page index, so one page is requested
        // per call.
        userProfileViewModel.getUserPosts(userId, isPostPageCnt)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess() -> {
                        // isAlreadyDataLoaded is inherited and is set on any successful posts
                        // response, even an empty one.
                        isAlreadyDataLoaded = true
                        it.data?.let {
                            it.content?.let {
                                // With 20 posts the index moves from 0 to 1 and paging goes on. A
                                // following page of 7 then sets isPostsLastPage, and after that
                                // onLoadMore requests nothing more.
                                isPostPageCnt++
                                // A page with fewer than 20 posts is the last one
                                isPostsLastPage = it.size < 20
                                postsAdapter.addItems(it)
                            }

                        }
                        setLoading(false)
                        isPostsLoading = false
                    }
                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                        // On error the page index is left unchanged, so the next onLoadMore asks
                        // for the same page again.
                        isPostsLoading = false
                    }
                    it.fetchStatus.isOnLast() -> {

                    }
                    it.fetchStatus.isOnLoading() -> {

                    }
                }
            })
    }

    private fun initViews() {
        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_user_posts).layoutManager = layoutManager
        // The divider is built with the span count of 3, matching the grid's three columns.
        requireView().findViewById<RecyclerView>(R.id.rv_user_posts).addItemDecoration(
            DividerItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.dimen_9dp
                ), 3
            )
        )
        postsAdapter = RecyclerViewAdapter(requireContext())
        postsAdapter.setFactory(object : LayoutFactory {
            // Every position uses the same item layout.
            override fun getLayoutId(position: Int): Int = R.layout.layout_profile_post_item
        })
        postsAdapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(viewHolder: Any?, position: Int, payloads: List<*>?) {
                (viewHolder as RecyclerViewHolder).let { holder ->
                    val item = postsAdapter.getItem(position) as NewsPost
                    // The add tile in the item layout is always hidden here, and the post image is
                    // always shown.
                    holder.getView<View>(R.id.rl_add).visibility = View.GONE
                    holder.getView<View>(R.id.iv_post_item).visibility = View.VISIBLE
                    holder.getView<View>(R.id.iv_post_item).let { postImage ->
                        item.contentList?.let {
                            // Only the first content entry's file is shown, with its relative url
                            // joined onto the files base url. When the list is null or empty, or
                            // the url is null, no image load is made.
                            if (it.isNotEmpty()) {
                                it[0].file?.url?.let { url ->
                                    ViewUtils.load(
                                        postImage as ImageView,
                                        BuildConfig.FILES_BASE_URL + url
                                    )
                                }
                            }
                        }
                    }
                    // Opens the post detail screen, passing this item's id as postId.
                    holder.getView<View>(R.id.ll_post_item).setOnClickListener {
                        navController.navigate(
                            R.id.action_newsUserProfileFragment_to_usersPostDetailFragment,
                            bundleOf("postId" to item.id)
                        )
                    }
                }
            }
        })
        postsAdapter.attach(requireView().findViewById<RecyclerView>(R.id.rv_user_posts))
        // Paginate calls onLoadMore when the user scrolls within 3 items of the end. It consults
        // isLoading and hasLoadedAllItems, and it adds no loading row.
        Paginate.with(requireView().findViewById<RecyclerView>(R.id.rv_user_posts), this)
            .setLoadingTriggerThreshold(3)
            .addLoadingListItem(false)
            .build()

        requireView().findViewById<AppCompatTextView>(R.id.tv_user_cmd).text =
            getString(if (!isReply) R.string.send_message else R.string.reply_to_request)
        requireView().findViewById<AppCompatTextView>(R.id.tv_user_cmd).setOnClickListener {
            // A chat is only created or retrieved for the message case. In reply mode the text
            // changes, but the click does nothing here.
            if (!isReply) {
                val request: CreateOrRetrieveChatRequest = CreateOrRetrieveChatRequest()
                request.companionProfileId = userProfileViewModel.userId
                createOrRetrieveChat(request)
            }
        }
        // The subscribers and subscriptions screens both receive the profile's user id under
        // userId.
        requireView().findViewById<LinearLayout>(R.id.ll_sub).setOnClickListener {
            navController.navigate(
                R.id.action_newsUserProfileFragment_to_usersSubscribersFragment,
                bundleOf("userId" to userProfileViewModel.userId)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_subs).setOnClickListener {
            navController.navigate(
                R.id.action_newsUserProfileFragment_to_usersSubsriptionsFragment,
                bundleOf("userId" to userProfileViewModel.userId)
            )
        }

    }

    private fun setUserViews(profileByIdResponse: ProfileByIdResponse?) {
        // A null profile skips the whole block, so only the follow listener below is installed.
        // restoreSubscribeState relies on this.
        profileByIdResponse?.let {
            it.aboutMe?.let {
                requireView().findViewById<TextView>(R.id.tv_bio).text = it
            }
            // The display name falls back to the username when the name is null or empty. If both
            // are missing, the previous text stays.
            if (it.name.isNullOrEmpty()) {
                it.username?.let {
                    requireView().findViewById<TextView>(R.id.tv_profile_name).text = it
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_profile_name).text = it.name
            }
            it.backgroundImage?.let {
                ViewUtils.load(
                    requireContext(),
                    requireView().findViewById<ImageView>(R.id.iv_profile_bg),
                    BuildConfig.FILES_BASE_URL + it
                )
            }
            it.image?.let {
                ViewUtils.load(
                    requireContext(),
                    requireView().findViewById<ImageView>(R.id.iv_avatar),
                    BuildConfig.FILES_BASE_URL + it
                )
            }
            // The counts arrive as numbers that are converted with toInt before
            // AppUtils.compressCounts formats them. A null count leaves the old text in place.
            it.postCount?.let {
                requireView().findViewById<TextView>(R.id.tv_pub_count).text =
                    AppUtils.compressCounts(it.toInt())
            }
            it.subscribersCount?.let {
                requireView().findViewById<TextView>(R.id.tv_sub_count).text =
                    AppUtils.compressCounts(it.toInt())
            }
            it.subscriptionsCount?.let {
                requireView().findViewById<TextView>(R.id.tv_subs_count).text =
                    AppUtils.compressCounts(it.toInt())
            }
            it.username?.let {
                requireView().findViewById<Toolbar>(R.id.toolbar).title = it
            }
            // The checkbox and its label mirror isMySubscription: checked means "unfollow" is
            // shown, and unchecked means "follow".
            if (it.isMySubscription) {
                requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).isChecked =
                    true
                requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).text =
                    getString(R.string.unfollow)
            } else {
                requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).isChecked =
                    false
                requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).text =
                    getString(R.string.follow)
            }
        }
        // The listener is installed again on every call, even when the profile is null. The label
        // flips as soon as the box is toggled. If the request then fails, the box and label are
        // set back to the earlier state.
        requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state)
            .setOnCheckedChangeListener { buttonView, state ->
                if (state) {
                    // The request starts before the label changes. Its failure is handled in
                    // subscribeToUser.
                    subscribeToUser()
                    requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).text =
                        getString(R.string.unfollow)
                } else {
                    unsubscribeToUser()
                    requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state).text =
                        getString(R.string.follow)
                }
            }

    }

    override fun onLoadMore() {
        // Ignores a call while a page is in flight or once the last page has arrived. This keeps
        // two requests from asking for the same page index.
        if (!isPostsLoading && !isPostsLastPage) {
            observeGetUserPosts()
        }
    }

    /**
     * Read by Paginate to decide whether a scroll near the end may trigger onLoadMore.
     */
    override fun isLoading(): Boolean = isPostsLoading

    override fun hasLoadedAllItems(): Boolean = isPostsLastPage

    private fun subscribeToUser() {
        // Success and loading do nothing, because the checkbox has already moved to the subscribed
        // state. Only an error changes the UI.
        userProfileViewModel.subscribeToUser(userProfileViewModel.userId)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess() -> {

                    }
                    it.fetchStatus.isOnLoading() -> {

                    }
                    it.fetchStatus.isOnLast() -> {

                    }
                    it.fetchStatus.isOnError() -> {
                        // A failed follow puts the box back to unchecked, with the "follow" label.
                        restoreSubscribeState(false)
                    }
                }
            })

    }

    private fun unsubscribeToUser() {
        // The mirror of subscribeToUser: only an error changes the UI.
        userProfileViewModel.unSubscribeFromUser(userProfileViewModel.userId)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess() -> {

                    }
                    it.fetchStatus.isOnLoading() -> {

                    }
                    it.fetchStatus.isOnLast() -> {

                    }
                    it.fetchStatus.isOnError() -> {
                        // A failed unfollow puts the box back to checked, with the "unfollow"
                        // label.
                        restoreSubscribeState(true)
                    }
                }
            })

    }

    private fun restoreSubscribeState(isSubscribed: Boolean) {
        val checkBox = requireView().findViewById<AppCompatCheckBox>(R.id.btn_subscribe_state)
        // The listener is removed first; otherwise setting isChecked would fire it and send the
        // opposite request again.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = isSubscribed
        checkBox.text = getString(if (isSubscribed) R.string.unfollow else R.string.follow)
        // Passing null skips the profile fields and only installs the checked-change listener
        // again, which restores normal toggling.
        setUserViews(null)
    }

    private fun createOrRetrieveChat(createOrRetrieveChatRequest: CreateOrRetrieveChatRequest) {
        // Progress is shown again on the loading status and hidden on success or error.
        setLoading(true)
        userProfileViewModel.createOrRetrieve(createOrRetrieveChatRequest)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess() -> {
                        it.data?.let {
                            // Navigates only when the response has data; it passes that chat's id
                            // as chatId into the nested chat graph.
                            navController.navigate(R.id.action_global_nested_chat_nav_graph,
                                bundleOf("chatId" to it.id))
                        }
                        setLoading(false)
                    }
                    it.fetchStatus.isOnLoading() -> {
                        setLoading(true)
                    }
                    it.fetchStatus.isOnLast() -> {

                    }
                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                    }
                }
            })
    }

    private fun resetToolbarColors(isWhite: Boolean) {
        // The white branch is used while the app bar is not fully collapsed, and the dark branch
        // once it is. Each branch sets the title colour, the back icon and the tint on the shared
        // settings icon.
        if (isWhite) {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setTitleTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_back_white)
            ViewUtils.setColorFilter(settingsIcon, ContextCompat.getColor(requireContext(), R.color.colorWhite))
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setTitleTextColor(Color.parseColor("#202020"))
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_back)
            ViewUtils.setColorFilter(settingsIcon, ContextCompat.getColor(requireContext(), R.color.colorBlack))
        }
    }

    private fun showSettingsMenu(view: View) {
        // The popup is themed through this wrapper context. Item clicks are consumed and do
        // nothing.
        val wrapper: Context =
            ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        val menu = PopupMenu(wrapper, view)
        menu.setOnMenuItemClickListener { true }
        menu.inflate(R.menu.menu_pop_up_user_profile)
        // Force the popup to show item icons through its internal helper
        try {
            // Reflection looks up the popup's private mPopup field and calls
            // setForceShowIcon(true) on it, so the inflated items show their icons.
            val fields = menu.javaClass.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field[menu]
                    val classPopupHelper = Class.forName(
                        menuPopupHelper.javaClass.name
                    )
                    val setForceIcons = classPopupHelper.getMethod(
                        "setForceShowIcon", *arrayOf<Class<*>>(
                            java.lang.Boolean.TYPE
                        )
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        menu.show()
    }

    /**
     * Maps onto the showProgress and hideProgress provided by BaseFragment.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()

        } else {
            hideProgress()

        }
    }
}
