/*
 * Runs a group chat's info screen: title, avatar, member count, a notification switch and a paged
 * member list, plus actions to edit, add members, remove a member and leave. The RecyclerView
 * drives paging through the Paginate callbacks, which request pages from the view model. A second
 * list observed from the view model fills the header, the switch and the adapter. State that
 * several handlers read (chatId, page counter, loading flag, admin flag, the caller's own row and
 * the reused request objects) lives on the view model, and chatId must be set from the arguments
 * before initView and observeViewModels capture it.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatUiEvent
import com.zalnetra.social.models.requests.ChatToggleNotificationRequest
import com.zalnetra.social.models.requests.RemoveMemberFromGroupRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.chats.GroupChatInfoMembersAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.chat.GroupChatUiEventViewModel
import com.zalnetra.social.ui.main.chat.dialogs.RemoveFromGroupDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Paginate asks isLoading and hasLoadedAllItems before each onLoadMore, so those two view model
 * flags are what stop duplicate or endless page requests.
 */
class GroupChatInfoFragment : BaseFragment(), Paginate.Callbacks {

    /**
     * Fragment-scoped view model from Koin; it holds the paging counters and the reusable request
     * objects that the handlers below mutate.
     */
    private val groupChatInfoViewModel: GroupChatInfoViewModel by viewModel()
    /**
     * Shared with the host's scope, so the leave flag posted here can be read by the screen this
     * fragment returns to.
     */
    private val groupChatUiEventViewModel: GroupChatUiEventViewModel by sharedViewModel()
    /**
     * Built in initView; later calls use ?. so nothing is submitted before it exists.
     */
    private var groupMemberAdapter: GroupChatInfoMembersAdapter? = null
    override fun layoutId(): Int = R.layout.fragment_chat_group_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing chatId argument falls back to 0, and with no arguments at all the view model
        // keeps whatever id it already had.
        arguments?.let { args ->
            groupChatInfoViewModel.chatId = args.getLong("chatId", 0L)
        }
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                onBackPressed()
            }

        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.action_settings -> {
                        // The anchor is the toolbar's rendered view for the menu item, so the
                        // popup opens under the settings icon.
                        showSettingsMenu(view.findViewById<View>(R.id.action_settings))
                        true
                    }
                    R.id.action_edit -> {
                        findNavController().navigate(
                            R.id.action_navigation_group_chat_info_to_navigation_group_chat_edt,
                            bundleOf("chatId" to groupChatInfoViewModel.chatId)
                        )
                        true
                    }
                    else -> false
                }
            }

        // initView runs before observeViewModels so that the adapter, listeners and hidden edit
        // item exist before any observer writes to them.
        initView()
        observeViewModels()
    }

    private fun initView() {
        val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val action_edit = toolbar.menu.findItem(R.id.action_edit)
        // Hidden until the local list shows that the caller's row has creatorAdmin == 1.
        action_edit.isVisible = false
        // The caller's user id is passed to the adapter along with the callbacks.
        groupMemberAdapter = GroupChatInfoMembersAdapter(
            requireContext(),
            object : GroupChatInfoMembersAdapter.GroupMemberAdapterEvents {
                override fun onClickItem(chatInfo: ChatInfo) {
                    val profileId = chatInfo.profileId
                    val userId = groupChatInfoViewModel.getUserId()
                    // Tapping your own row does nothing; a row with a null profileId still
                    // navigates, carrying a null userId.
                    if (profileId != null && profileId == userId ) return
                    findNavController().navigate(
                        R.id.action_navigation_group_chat_info_to_nested_users_profile_nav_graph,
                        bundleOf("userId" to chatInfo.profileId)
                    )
                }

                override fun onChatDeleteSwiped(chatInfo: ChatInfo) {
                    // Swipe-to-remove only opens the dialog for admins, and for anyone else the
                    // swipe is ignored here.
                    if (groupChatInfoViewModel.isMeAdmin) {
                        val removeFromGroupDialogFragment = RemoveFromGroupDialogFragment.newInstance(object :
                            RemoveFromGroupDialogFragment.OnButtonsClickedListener {
                            override fun onClick(isPositiveClicked: Boolean) {
                                if (isPositiveClicked) {
                                    // The request object is reused, so its chatId is set again
                                    // before each removal.
                                    groupChatInfoViewModel.removeMemberFromGroupRequest.chatId =
                                        groupChatInfoViewModel.chatId
                                    // The id is added to the request held by the view model, and
                                    // that list is cleared after each answer, so a failed removal
                                    // is not sent again with the next one. A null profileId is
                                    // sent as 0.
                                    groupChatInfoViewModel.removeMemberFromGroupRequest.profileIds.add(
                                        chatInfo.profileId ?: 0L
                                    )
                                    observeRemoveMemberFromGroup(groupChatInfoViewModel.removeMemberFromGroupRequest)
                                }
                            }
                        })
                        removeFromGroupDialogFragment.show(
                            getSupportFragmentManager(this@GroupChatInfoFragment),
                            removeFromGroupDialogFragment.tag
                        )
                    }
                }
            }, groupChatInfoViewModel.getUserId()
        )
        requireView().findViewById<View>(R.id.v_mask_add_members).setOnClickListener {
            // chatTitle stays at its view model value until the local list sets it from the first
            // row.
            findNavController().navigate(
                R.id.action_navigation_group_chat_info_to_navigation_group_chat_add_member,
                bundleOf(
                    "chatId" to groupChatInfoViewModel.chatId,
                    "chatTitle" to groupChatInfoViewModel.chatTitle
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rv_members).apply {
            this.adapter = groupMemberAdapter
            // Loading is triggered when the list scrolls within 4 items of its end, and no loading
            // row is added to the adapter.
            Paginate.with(this, this@GroupChatInfoFragment)
                .setLoadingTriggerThreshold(4)
                .addLoadingListItem(false)
                .build()
        }
        // Disabled until the local list confirms the caller's own row, which also guarantees
        // chatInfo is set before any click reaches the handler below.
        requireView().findViewById<ConstraintLayout>(R.id.cl_notification_switch).isEnabled =
            false

        requireView().findViewById<ConstraintLayout>(R.id.ll_shared_media).setOnClickListener {
            notify(R.string.coming_soon)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_notification_switch)
            .setOnClickListener {
                // The switch flips chatInfo and the UI before the request is sent. For example,
                // userNotificationBlocked 1 becomes 0, the switch turns on and block=false is
                // sent, while any other value becomes 1 with block=true.
                val chatInfo = groupChatInfoViewModel.chatInfo
                if (chatInfo != null && chatInfo.userNotificationBlocked == 1) {
                    chatInfo.userNotificationBlocked = 0
                    requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked =
                        true
                    groupChatInfoViewModel.chatToggleNotificationRequest.block = false
                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_chat_notif_state).text =
                        getString(R.string.on)
                    // The request's chatId was set from the first local row in
                    // observeChatInfoLocally.
                    observeToggleNotification(groupChatInfoViewModel.chatToggleNotificationRequest)
                } else {
                    chatInfo?.userNotificationBlocked = 1
                    requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked =
                        false
                    groupChatInfoViewModel.chatToggleNotificationRequest.block = true
                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_chat_notif_state).text =
                        getString(R.string.Off)
                    observeToggleNotification(groupChatInfoViewModel.chatToggleNotificationRequest)
                }
            }
    }

    override fun onLoadMore() {
        // Each call fetches currentPage, which is advanced only after a successful answer.
        observeChatInfo(groupChatInfoViewModel.chatId)
    }

    override fun isLoading(): Boolean {
        return groupChatInfoViewModel.isLoading
    }

    override fun hasLoadedAllItems(): Boolean {
        return groupChatInfoViewModel.isLastPage
    }

    /**
     * The remote page fetch and the local list are observed separately: the first only moves the
     * paging flags, and the second is what fills the views.
     */
    private fun observeViewModels() {
        observeUiEvent()
        observeChatInfo(groupChatInfoViewModel.chatId)
        observeChatInfoLocally(groupChatInfoViewModel.chatId)
    }

    private fun observeUiEvent() {
        groupChatInfoViewModel.getChatUiEvent().observe(
            viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(uiEvent: Int?) {
                    // Only UPDATE_CHAT_INFO is handled, and every other event value is ignored.
                    if (uiEvent != null && uiEvent == ChatUiEvent.UPDATE_CHAT_INFO.type) {
                        // The info changed: it is fetched again from the first page.
                        groupChatInfoViewModel.currentPage = 0
                        observeChatInfo(groupChatInfoViewModel.chatId)
                    }
                }
            }
        )
    }

    /**
     * Each call starts a new observation for one page. Its result only updates isLastPage,
     * currentPage and isLoading; the rows shown come from observeChatInfoLocally.
     */
    private fun observeChatInfo(chatId: Long) {
        setLoading(true)
        groupChatInfoViewModel.isLoading = true
        groupChatInfoViewModel.getChatProfilesInfo(chatId, groupChatInfoViewModel.currentPage)
            .observe(
                viewLifecycleOwner,
                object : Observer<Resource<ChatInfoResponse>> {
                    override fun onChanged(resource: Resource<ChatInfoResponse>) {
                        if (resource.fetchStatus.isOnSuccess) {
                            resource.data?.content?.let {
                                // A full page is 20 rows, so 20 rows means more may follow and 13
                                // rows marks the last page. Null content leaves isLastPage as it
                                // was, but the page still advances.
                                groupChatInfoViewModel.isLastPage = it.size < 20
                            }
                            // Because the page only advances on success, an error leaves
                            // currentPage unchanged and the next scroll retries the same page.
                            groupChatInfoViewModel.currentPage++
                            groupChatInfoViewModel.isLoading = false
                            setLoading(false)
                        } else if (resource.fetchStatus.isOnError) {
                            setLoading(false)
                            groupChatInfoViewModel.isLoading = false
                            notify(R.string.error_common_try_again_later)
                        }
                    }
                }
            )
    }

    private fun observeChatInfoLocally(chatId: Long) {
        groupChatInfoViewModel.getChatProfilesInfoLocally(chatId)
            ?.observe(viewLifecycleOwner, object : Observer<List<ChatInfo>> {
                override fun onChanged(list: List<ChatInfo>?) {

                    // A null or empty list leaves every view as it was.
                    if (!list.isNullOrEmpty()) {
                        for (chatInfo in list) {
                            // Every row is scanned, and the last row matching the caller's user id
                            // becomes chatInfo and decides isMeAdmin.
                            if (chatInfo.profileId != null && chatInfo.profileId == groupChatInfoViewModel.getUserId()) {
                                groupChatInfoViewModel.chatInfo = chatInfo
                                groupChatInfoViewModel.isMeAdmin = chatInfo.creatorAdmin == 1
                            }
                        }
                        // Chat-level values are read from the first row only: the chat id for the
                        // toggle request, the title and the avatar. The member count is the number of rows.
                        val firstChatInfo = list[0]
                        // A null chat id in the first row is sent as 0.
                        groupChatInfoViewModel.chatToggleNotificationRequest.chatId = firstChatInfo.chatId ?: 0L
                        firstChatInfo.chat?.let { chat ->
                           requireView().findViewById<AppCompatTextView>(R.id.tv_group_info_title).text =
                                chat.name?:""
                            groupChatInfoViewModel.chatTitle =  chat.name?:""
                            ViewUtils.loadAva(
                                requireView().findViewById<AppCompatImageView>(R.id.iv_avatar),
                                BuildConfig.FILES_BASE_URL + chat.imagePath
                            )
                        }

                        // Kept on the view model so a removal can decrement it without waiting for
                        // a new list.
                        groupChatInfoViewModel.memberCount = list.size
                       requireView().findViewById<AppCompatTextView>(R.id.tv_group_member_cnt).text =
                            AppUtils.compressCounts(list.size) + " " + getString(R.string.members)
                        // The switch and edit item are only set up when the caller's own row was
                        // found above.
                        if (groupChatInfoViewModel.chatInfo != null && groupChatInfoViewModel.chatInfo?.profileId != null
                            && groupChatInfoViewModel.chatInfo?.profileId == groupChatInfoViewModel.getUserId()
                        ) {

                            val userNotificationBlocked =
                                groupChatInfoViewModel.chatInfo?.userNotificationBlocked

                            // Only an explicit 1 counts as blocked, so 0 or null shows the switch
                            // on and the label "on", while 1 shows it off.
                            requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked =
                                !(userNotificationBlocked != null && userNotificationBlocked == 1)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_group_chat_notif_state).text =
                                if (userNotificationBlocked == null || userNotificationBlocked != 1) getString(
                                    R.string.on
                                ) else getString(
                                    R.string.Off
                                )


                            requireView().findViewById<ConstraintLayout>(R.id.cl_notification_switch).isEnabled =
                                true

                            groupChatInfoViewModel.chatInfo?.let { chatInfo ->
                                val isAdmin = chatInfo.creatorAdmin
                                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                                val action_edit = toolbar.menu.findItem(R.id.action_edit)
                                // The edit action is shown only when the caller's row has
                                // creatorAdmin == 1, and it is hidden again otherwise.
                                action_edit.isVisible = isAdmin == 1
                            }
                        }

                        // A fresh mutable copy of the list is handed to the adapter each time.
                        groupMemberAdapter?.submitList(list.toMutableList())
                    }
                }
            })
    }

    /**
     * On success the already flipped chatInfo is saved through the view model. On error only the
     * status label is rewritten from request.block, and chatInfo and the switch keep the flipped
     * state.
     */
    private fun observeToggleNotification(chatToggleNotificationRequest: ChatToggleNotificationRequest) {
        setLoading(true)
        groupChatInfoViewModel.toggleNotification(chatToggleNotificationRequest).observe(
            viewLifecycleOwner,
            object : Observer<Resource<out BaseResponse>> {
                override fun onChanged(resource: Resource<out BaseResponse>) {
                    if (resource.fetchStatus.isOnSuccess) {
                        setLoading(false)
                        groupChatInfoViewModel.chatInfo?.let {
                            // Stores the chatInfo whose userNotificationBlocked was changed in the
                            // click handler.
                            groupChatInfoViewModel.updateChatProfileInfo(chatInfo = it)
                        }
                    } else if (resource.fetchStatus.isOnError) {
                        setLoading(false)
                        if (chatToggleNotificationRequest.block)
                            requireView().findViewById<AppCompatTextView>(R.id.tv_group_chat_notif_state).text =
                                getString(R.string.Off)
                        else requireView().findViewById<AppCompatTextView>(R.id.tv_group_chat_notif_state).text =
                            getString(R.string.on)
                    } else if (resource.fetchStatus.isOnLoading) {

                    } else if (resource.fetchStatus.isOnLast) {

                    }
                }
            }
        )
    }

    /**
     * Starts on the menu tap with no confirmation. On success the progress is left showing because
     * the fragment is popped right away, and on error it is hidden and the screen stays.
     */
    private fun observeLeaveGroupChat() {
        setLoading(true)
        groupChatInfoViewModel.leaveGroupChat(groupChatInfoViewModel.chatId).observe(
            viewLifecycleOwner, object : Observer<Resource<out BaseResponse>> {
                override fun onChanged(resource: Resource<out BaseResponse>) {
                    if (resource.fetchStatus.isOnSuccess) {
                        // Posted through the shared view model so the previous screen learns of
                        // the leave after this fragment is gone.
                        groupChatUiEventViewModel.isLeaveGroupChat.postValue(true)
                        onBackPressed()
                    } else if (resource.fetchStatus.isOnError) {
                        setLoading(false)
                    } else if (resource.fetchStatus.isOnLoading) {

                    } else if (resource.fetchStatus.isOnLast) {

                    }

                }
            }
        )
    }

    /**
     * A successful answer removes the member's row through the view model and lowers the shown
     * count. The request's id list is cleared on success or error, so the next removal starts from
     * an empty list.
     */
    private fun observeRemoveMemberFromGroup(removeMemberFromGroup: RemoveMemberFromGroupRequest) {
        setLoading(true)
        groupChatInfoViewModel.removeMembersFromGroup(removeMemberFromGroup)
            .observe(
            viewLifecycleOwner, object : Observer<Resource<out BaseResponse>> {
                override fun onChanged(resource: Resource<out BaseResponse>) {

                    if (resource.fetchStatus.isOnSuccess) {
                        setLoading(false)
                        // Only the first id in the request is removed locally.
                        groupChatInfoViewModel.removeChatInfoProfilesLocally(
                            removeMemberFromGroup.profileIds[0]
                        )
                        // The count never drops below 1, so 5 becomes 4 but 1 stays 1.
                        if (groupChatInfoViewModel.memberCount > 1) {
                            groupChatInfoViewModel.memberCount--
                            requireView().findViewById<AppCompatTextView>(R.id.tv_group_member_cnt).text =
                                AppUtils.compressCounts(groupChatInfoViewModel.memberCount) + " " + getString(
                                    R.string.members
                                )
                        }

                        groupChatInfoViewModel.removeMemberFromGroupRequest.profileIds.clear()
                    } else if (resource.fetchStatus.isOnError) {
                        setLoading(false)
                        groupChatInfoViewModel.removeMemberFromGroupRequest.profileIds.clear()
                    } else if (resource.fetchStatus.isOnLast) {

                    } else if (resource.fetchStatus.isOnLoading) {

                    }
                }

            }
        )
    }


    private fun showSettingsMenu(v: View) {

        val wrapper: Context = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        // The popup uses a themed context so the RoundedPopUpMenu style applies to it.
        val popup = PopupMenu(wrapper, v)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_leave_group) {
                // Any menu item except leave is consumed without doing anything.
                observeLeaveGroupChat()
            }
            true
        }
        popup.inflate(R.menu.menu_chat_group_info_settings)
        // Force the popup's internal helper to show menu item icons
        try {
            val fields = popup.javaClass.declaredFields
            for (field in fields) {
                // Finds the popup's private field named mPopup and calls setForceShowIcon(true) on
                // its value by reflection. If this throws, the trace is printed and the menu still
                // shows, just without icons.
                if ("mPopup" == field.getName()) {
                    field.isAccessible = true
                    Class.forName(field.get(popup).javaClass.name).getMethod(
                        "setForceShowIcon", Boolean::class.javaPrimitiveType
                    ).invoke(field.get(popup), true)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }


    /**
     * Maps the flag onto BaseFragment's showProgress and hideProgress.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) showProgress() else hideProgress()
    }
}
