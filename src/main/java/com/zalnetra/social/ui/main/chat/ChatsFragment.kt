/*
 * Chat-list screen: it shows the user's chats in a RecyclerView fed by view-model LiveData,
 * filters them by title from the toolbar search, opens a chat on tap, and lets several chats be
 * picked for bulk delete, mute, mark-as-read and history clearing. Adapter callbacks for click,
 * select, unselect, long-click and swipe update the picked set held in
 * ChatsViewModel.pickedChatItems. The collapsible control toolbar reads that set to build request
 * objects. Each bulk action clears the picks and collapses the toolbar first, then observes the
 * view model's result and reloads chats on success.
 */
package com.zalnetra.social.ui.main.chat

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.fab.FloatingActionButton
import com.zalnetra.extraview.fab.SpeedDialMenuAdapter
import com.zalnetra.extraview.fab.SpeedDialMenuItem
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEvent
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEventListener
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.ChatType
import com.zalnetra.social.models.chat.ChatMessage
import com.zalnetra.social.models.requests.ClearChatsHistoryRequest
import com.zalnetra.social.models.requests.DeleteChatsRequest
import com.zalnetra.social.models.requests.MarkChatsAsReadRequest
import com.zalnetra.social.models.requests.ToggleNotificationForChatsRequest
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.chats.ChatsAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.chat.dialogs.DeleteChatDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.DeleteDirectChatDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.DeleteSingleChatDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import java.lang.reflect.Method
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the adapter's event interface, so the adapter passed `this` calls back into the
 * click, selection and swipe handlers below.
 */
class ChatsFragment : BaseFragment(), ChatsAdapter.OnChatsAdapterEvent {

    /**
     * Assigned in onViewCreated; every navigate call in listeners and adapter callbacks depends on
     * that having run first.
     */
    private lateinit var navController: NavController

    private var tracker: SelectionTracker<ChatItem>? = null

    /**
     * Lazy because requireContext() throws until the fragment is attached; the first access is in
     * initView, after the view exists.
     */
    private val chatListAdapter by lazy { ChatsAdapter(requireContext(), this) }

    /**
     * Resolved through Koin's viewModel delegate, so the picked chats and cached chat list live in
     * the view model rather than in this fragment.
     */
    private val chatsViewModel: ChatsViewModel by viewModel()

    companion object {
        @JvmStatic
        fun newInstance() = ChatsFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_chats

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        // Hides the bottom bar while the soft keyboard is open (for example during search) and
        // shows it again when the keyboard closes; the listener is tied to the view lifecycle.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    bottomBarVisibility(!isOpen)
                }
            })

        val ovalView = requireView().findViewById<AppCompatImageView>(R.id.iv_oval)
        // Starts an endless pulse animation on the oval image next to the start-chat button.
        ViewUtils.animateInfinitePulse(ovalView)

        requireView().findViewById<AppCompatImageButton>(R.id.ib_start_chat).setOnClickListener {
            navController.navigate(R.id.action_navigation_chat_to_navigation_new_direct_chat)
        }

        // The action button starts hidden and is shown only once a non-empty chat list arrives in
        // observeChats or observeChatsLocally.
        requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat).hide(true)
        // A transparent cover colour means no visible tint over the screen while the speed-dial
        // menu is open.
        requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat)
            .setContentCoverColour(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorTransparent
                )
            )
        requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat)
            .setSpeedDialMenuAdapter(object : SpeedDialMenuAdapter() {
                // Must match the number of branches in getMenuItem: any position at or above this
                // count reaches the else branch, which throws.
                override fun getCount(): Int {
                    return 3
                }

                // Positions 0 to 2 map to the add, group and direct icons, each with an empty
                // label.
                override fun getMenuItem(context: Context, position: Int): SpeedDialMenuItem {
                    return when (position) {
                        0 -> SpeedDialMenuItem(context, R.drawable.ic_plus_add, "")
                        1 -> SpeedDialMenuItem(context, R.drawable.ic_chat_users, "")
                        2 -> SpeedDialMenuItem(context, R.drawable.ic_chat_user, "")
                        else -> throw IllegalArgumentException("No menu item: $position")
                    }
                }

                override fun onPrepareItemLabel(context: Context, position: Int, label: TextView) {
                    label.setTypeface(label.typeface, Typeface.BOLD)
                }

                // Position 1 opens new group chat and position 2 opens new direct chat; returning
                // true reports the click as handled in every case.
                override fun onMenuItemClick(position: Int): Boolean {
                    when (position) {
                        1 -> navController.navigate(R.id.action_navigation_chat_to_navigation_new_group_chat)
                        2 -> navController.navigate(R.id.action_navigation_chat_to_navigation_new_direct_chat)
                    }
                    return true
                }
            })

        initView()

        // The missing-network notice is informational only: the observers below are still
        // registered, so locally stored chats can still fill the screen.
        if (!AppUtils.isNetworkConnected(requireContext())) {
            notify(R.string.no_network_connection)
        }

        // Order matters a little: observeChats asks for the remote list before observeChatsLocally
        // attaches to the stored list, and both toggle the same empty-state view and action
        // button.
        observeFullProfile()
        observeChats()
        observeChatsLocally()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_chats).apply {
            adapter = chatListAdapter
        }

        // Collapses the pick-controls toolbar so it starts hidden until a long-press turns on
        // multi-select.
        hideToolbarChatControls()

        // The search view is the action view of the main toolbar's search item; the cast fails if
        // the menu item holds a different view type.
        val search =
            requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
                .actionView as SearchView

        val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        search.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
        // Without an unlimited max width, the expanded SearchView would stop at its default width
        // instead of filling the toolbar.
        search.maxWidth = Integer.MAX_VALUE

        searching(search)

        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control).setOnMenuItemClickListener {
            false
        }

        requireView().findViewById<LinearLayout>(R.id.fl_requests).setOnClickListener {
        }

        // The toolbar's navigation (back) icon ends multi-select mode and collapses the controls;
        // the picked items in the view model are not cleared here.
        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)
            .setNavigationOnClickListener {
                chatListAdapter.turnMultiSelect(false)

                ViewUtils.collapse(requireView().findViewById<Toolbar>(R.id.toolbar_chats_control))
            }

        // This listener replaces the one set a few lines above, because a Toolbar holds only one
        // menu-item click listener.
        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)
            .setOnMenuItemClickListener {
                return@setOnMenuItemClickListener when (it.itemId) {
                    R.id.action_delete -> {
                        // Chat ids are copied from the picks now, before observeChatsDelete runs
                        // hideAndClearPicks, so clearing the picks does not empty the request.
                        val deleteChatsRequest = DeleteChatsRequest()
                        deleteChatsRequest.chatIds = ArrayList()
                        chatsViewModel.pickedChatItems.forEach { chat ->
                            deleteChatsRequest.chatIds?.add(chat.chatId)
                        }

                        // When any picked chat is a group, a confirmed delete always sends forMe =
                        // false; for direct-only picks, the dialog's check box chooses the scope.
                        if (chatsViewModel.isPickedChatItemsContainsGroup()) {
                            DeleteChatDialogFragment.newInstance(object :
                                DeleteChatDialogFragment.OnButtonsClickedListener {
                                override fun onClick(isPositiveClicked: Boolean) {
                                    if (isPositiveClicked) {
                                        deleteChatsRequest.forMe = false
                                        observeChatsDelete(deleteChatsRequest)
                                    }
                                }
                            }).let { dialog -> dialog.show(supportFragmentManager, dialog.tag) }
                        } else {
                            DeleteDirectChatDialogFragment.newInstance(object :
                                DeleteDirectChatDialogFragment.OnButtonsClickedListener {
                                override fun onClick(
                                    isPositiveClicked: Boolean,
                                    isWithCheck: Boolean,
                                ) {
                                    if (isPositiveClicked) {
                                        // Checked box gives forMe = false and unchecked gives
                                        // forMe = true; for example, confirming without ticking
                                        // deletes only for the current user.
                                        if (isWithCheck) {
                                            deleteChatsRequest.forMe = false
                                            observeChatsDelete(deleteChatsRequest)
                                        } else {
                                            deleteChatsRequest.forMe = true
                                            observeChatsDelete(deleteChatsRequest)
                                        }
                                    }
                                }
                            }).let { dialog -> dialog.show(supportFragmentManager, dialog.tag) }
                        }

                        true
                    }
                    // Example: if the picks include a chat with userNotificationBlocked = 1, the
                    // icon is the mute drawable, the comparison fails and mute is sent as false;
                    // if none is blocked, mute is sent as true.
                    R.id.action_mute -> {
                        val toggleNotificationForChatsRequest =
                            ToggleNotificationForChatsRequest()
                        toggleNotificationForChatsRequest.chatIds = ArrayList()
                        chatsViewModel.pickedChatItems.forEach { chat ->
                            toggleNotificationForChatsRequest.chatIds?.add(chat.chatId)
                        }
                        // The mute flag comes from the icon currently set on the mute action, not
                        // from the picked chats' own state (compared by the drawables' shared state:
                        // getDrawable makes a new instance every time).
                        toggleNotificationForChatsRequest.mute =
                            requireView().findViewById<Toolbar>(R.id.toolbar_chats_control).menu.findItem(
                                R.id.action_mute
                            ).icon?.constantState == ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_notification_unmute
                            )?.constantState

                        observeChatsToggleNotification(toggleNotificationForChatsRequest)
                        true
                    }
                    R.id.action_settings -> {
                        // The popup is anchored to the settings action's own view, found inside
                        // the control toolbar by its id.
                        showSettingsMenu(
                            requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)
                                .findViewById(R.id.action_settings)
                        )
                        true
                    }
                    else -> false
                }
            }
    }

    /**
     * chatType is a string compared with enum names. GROUP chats open the group graph, while
     * DIRECT chats and any other or null type open the nested chat graph, each with the chat id as
     * the "chatId" argument.
     */
    override fun onChatClicked(chatItem: ChatItem) {
        if (chatItem.chatType == ChatType.DIRECT.name) {
            navController.navigate(
                R.id.action_navigation_chat_to_nested_chat_nav_graph,
                bundleOf(
                    "chatId" to chatItem.chatId,
                )
            )
        } else if (chatItem.chatType == ChatType.GROUP.name) {
            navController.navigate(
                R.id.action_navigation_chat_to_navigation_group_chat_nav_graph,
                bundleOf(
                    "chatId" to chatItem.chatId,
                )
            )
        } else {
            navController.navigate(
                R.id.action_navigation_chat_to_nested_chat_nav_graph,
                bundleOf(
                    "chatId" to chatItem.chatId,
                )
            )
        }
    }

    /**
     * The pick is recorded first so the blocked-notification check and the count below already
     * include the chat just selected.
     */
    override fun onChatSelectedClicked(chatItem: ChatItem) {
        chatsViewModel.addPickedChatItem(chatItem)

        // The mute action icon shows whether any picked chat has notifications blocked. That icon
        // later decides the flag that action_mute sends.
        val muteItem =
            requireView().findViewById<Toolbar>(R.id.toolbar_chats_control).menu.findItem(
                R.id.action_mute
            )
        // Example: picks A (blocked 0) and B (blocked 1) give the mute icon; picks with only 0 or
        // other values give the unmute icon.
        if (chatsViewModel.pickedChatItems.any { it.userNotificationBlocked == 1 }) {
            muteItem.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_mute)
        } else {
            muteItem.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_notification_unmute)
        }

        // The count label shows the size of the picked set, for example "3" after three
        // selections.
        requireView().findViewById<AppCompatTextView>(R.id.tv_pick_count)?.also {
            it.text = chatsViewModel.pickedChatItems.size.toString()
        }
    }

    /**
     * The size check runs before removal, so a size of 1 means the last pick is being removed: the
     * toolbar collapses and multi-select ends, and the count then reads "0".
     */
    override fun onChatUnSelectedClicked(chatItem: ChatItem) {
        if (chatsViewModel.pickedChatItems.size == 1) {
            hideToolbarChatControls()
            chatListAdapter.turnMultiSelect(false)
        }

        chatsViewModel.removePickedItem(chatItem)

        requireView().findViewById<AppCompatTextView>(R.id.tv_pick_count)?.also {
            it.text = chatsViewModel.pickedChatItems.size.toString()
        }
    }

    /**
     * A long-press starts a fresh selection: earlier picks are dropped, the adapter enters
     * multi-select, and the controls expand only if they are currently collapsed (GONE).
     */
    override fun onChatLongClicked(chatItem: ChatItem) {
        chatsViewModel.clearPickedChatItems()

        chatListAdapter.turnMultiSelect(true)

        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)?.also {
            if (it.visibility == View.GONE) showToolbarChatControls()
        }
    }

    /**
     * Swipe delete always targets just this one chat; forMe is set to false here and overwritten
     * only if the dialog is confirmed.
     */
    override fun onChatDeleteSwiped(chatItem: ChatItem) {
        val deleteChatsRequest = DeleteChatsRequest()
        deleteChatsRequest.chatIds = ArrayList()
        deleteChatsRequest.chatIds?.add(chatItem.chatId)
        deleteChatsRequest.forMe = false

        DeleteSingleChatDialogFragment.newInstance(chatItem, object :
            DeleteSingleChatDialogFragment.OnButtonsClickedListener {
            override fun onClick(isPositiveClicked: Boolean, isForMe: Boolean) {
                if (isPositiveClicked) {
                    // The request's forMe is the inverse of the dialog flag: isForMe = true sends
                    // forMe = false, and isForMe = false sends forMe = true.
                    deleteChatsRequest.forMe = !isForMe
                    observeChatsDelete(deleteChatsRequest)
                }
            }
        }).let { dialog -> dialog.show(supportFragmentManager, dialog.tag) }
    }

    private fun searching(search: SearchView) {
        search.setOnCloseListener(object : SearchView.OnCloseListener {

            // Closing the search restores the full cached list from chatItemList; returning false
            // leaves the SearchView's own close behaviour in place.
            override fun onClose(): Boolean {
                chatListAdapter.putItems(chatsViewModel.chatItemList)
                return false
            }
        })
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null submitted query becomes the empty string, which keeps every chat that has
                // a title.
                filter(query ?: "")
                return false
            }

            // Filtering runs on every keystroke, and returning false lets the SearchView continue
            // its default handling.
            override fun onQueryTextChange(newText: String): Boolean {
                filter(newText)
                return false
            }
        })
    }

    /**
     * Case-insensitive substring match by upper-casing both sides in the default locale; chats
     * with a null title never match. Example: query "ann" matches the title "Joanna". Only the
     * adapter's list changes, and the cache stays whole.
     */
    private fun filter(text: String) {
        val filteredList = ArrayList<ChatItem>()
        chatsViewModel.chatItemList.forEach { item ->
            item.title?.let {
                if (it.toUpperCase(Locale.getDefault()).contains(text.toUpperCase(Locale.getDefault()))) {
                    filteredList.add(item)
                }
            }
        }
        chatListAdapter.putItems(filteredList)
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun showSettingsMenu(view: View) {
        // The popup uses the rounded style through a themed context wrapper.
        val wrapper = ContextThemeWrapper(
            requireContext(),
            R.style.RoundedPopUpMenu
        )
        val menu = PopupMenu(wrapper, view)

        // Both actions build their request from the current picks before the observe call clears
        // them; clear history always sends forMe = true.
        menu.setOnMenuItemClickListener { item: MenuItem ->
            return@setOnMenuItemClickListener when (item.itemId) {
                R.id.action_mark_as_read -> {
                    val markChatsAsReadRequest = MarkChatsAsReadRequest()
                    markChatsAsReadRequest.chatIds = ArrayList()
                    chatsViewModel.pickedChatItems.forEach { chat ->
                        markChatsAsReadRequest.chatIds?.add(chat.chatId)
                    }

                    observeMarkAsRead(markChatsAsReadRequest)
                    true
                }
                R.id.action_clear_history -> {
                    val clearChatsHistoryRequest = ClearChatsHistoryRequest()
                    clearChatsHistoryRequest.chatIds = ArrayList()
                    chatsViewModel.pickedChatItems.forEach { chat ->
                        clearChatsHistoryRequest.chatIds?.add(chat.chatId)
                    }
                    clearChatsHistoryRequest.forMe = true
                    observeChatsClearHistory(clearChatsHistoryRequest)
                    true
                }
                else -> false
            }
        }

        menu.inflate(R.menu.menu_chats_control_settings)
        // Reflection finds the PopupMenu's internal "mPopup" helper and calls
        // setForceShowIcon(true) so menu icons are drawn; any failure is only printed, and the
        // menu still shows without icons.
        try {
            val fields =
                menu.javaClass.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper: Any = field.get(menu)
                    val classPopupHelper = Class.forName(
                        menuPopupHelper
                            .javaClass.name
                    )
                    val setForceIcons: Method = classPopupHelper.getMethod(
                        "setForceShowIcon",
                        Boolean::class.javaPrimitiveType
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
     * Runs at the start of every bulk action, so the selection UI resets at once instead of
     * waiting for the server reply.
     */
    private fun hideAndClearPicks() {
        chatsViewModel.clearPickedChatItems()

        chatListAdapter.turnMultiSelect(false)

        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)?.also {
            ViewUtils.collapse(
                it
            )
        }
    }

    private fun hideToolbarChatControls() {
        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)?.also {
            ViewUtils.collapse(
                it
            )
        }
    }

    private fun showToolbarChatControls() {
        requireView().findViewById<Toolbar>(R.id.toolbar_chats_control)?.also {
            ViewUtils.expand(
                it
            )
        }
    }

    private fun observeFullProfile() {
        chatsViewModel.getFullProfile()
    }

    /**
     * Requests the chat list and sets up message handling in the view model before observing; the
     * first observer fills both the adapter and the cache.
     */
    private fun observeChats() {
        chatsViewModel.getChats()

        chatsViewModel.onGetChatList()

        chatsViewModel.onChatMessageComing()

        chatsViewModel.chatList().observe(viewLifecycleOwner) { chatList ->
            chatList?.also {
                // An empty list leaves the adapter and chatItemList untouched and only shows the
                // empty state; a null list is ignored.
                if (it.isNotEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.fl_empty_chats).visibility =
                        View.GONE

                    // While the search view is shown, incoming lists do not replace the filtered
                    // results; they only refresh the cache used when the search closes.
                    if (!(requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).isShown) {
                        chatListAdapter.putItems(it)
                    }

                    // Clearing and refilling the cache keeps the list read by filter and onClose
                    // in step with the latest non-empty list.
                    chatsViewModel.chatItemList.clear()
                    chatsViewModel.chatItemList.addAll(it)

                    requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat).show()
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_empty_chats).visibility =
                        View.VISIBLE
                    requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat).hide(true)
                }
            }
        }

        chatsViewModel.observeChatMessageComing()
            .observe(viewLifecycleOwner) { message: ChatMessage? ->
                if (message != null) {
                    // Any non-null incoming message triggers a full chat-list reload so ordering
                    // and previews change.
                    chatsViewModel.getChats()
                }
            }
    }

    private fun observeChatsLocally() {
        // The safe call means nothing is observed when the view model returns no LiveData; this
        // observer only toggles the empty state and the action button and never fills the adapter.
        chatsViewModel.observeChatsLocally()?.observe(
            viewLifecycleOwner
        ) { chatList ->
            if (chatList != null) {
                if (chatList.isNotEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.fl_empty_chats).visibility =
                        View.GONE

                    requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat).show()
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_empty_chats).visibility =
                        View.VISIBLE

                    requireView().findViewById<FloatingActionButton>(R.id.flb_action_chat).hide(true)
                }
            }
        }
    }

    /**
     * This and the three observers below share one pattern: reset the selection, observe the
     * result, reload chats on success, and show a generic retry notice on error; loading and last
     * states do nothing.
     */
    private fun observeChatsToggleNotification(toggleNotificationForChatsRequest: ToggleNotificationForChatsRequest) {
        hideAndClearPicks()

        chatsViewModel.observeChatsToggleNotification(toggleNotificationForChatsRequest)
            .observe(
                viewLifecycleOwner
            ) { resource: Resource<out BaseResponse?> ->
                if (resource.fetchStatus.isOnSuccess()) {
                    chatsViewModel.getChats()
                } else if (resource.fetchStatus.isOnError()) {
                    notify(R.string.error_common_try_again_later)
                } else if (resource.fetchStatus.isOnLoading()) {
                } else if (resource.fetchStatus.isOnLast()) {
                }
            }
    }

    private fun observeChatsDelete(deleteChatsRequest: DeleteChatsRequest) {
        hideAndClearPicks()

        chatsViewModel.observeChatsDelete(
            deleteChatsRequest
        ).observe(
            viewLifecycleOwner
        ) { resource: Resource<out BaseResponse?> ->
            if (resource.fetchStatus.isOnSuccess()) {
                chatsViewModel.getChats()
            } else if (resource.fetchStatus.isOnError()) {
                notify(R.string.error_common_try_again_later)
            } else if (resource.fetchStatus.isOnLoading()) {
            } else if (resource.fetchStatus.isOnLast()) {
            }
        }
    }

    private fun observeChatsClearHistory(clearChatsHistoryRequest: ClearChatsHistoryRequest) {
        hideAndClearPicks()

        chatsViewModel.observeClearChatsHistory(
            clearChatsHistoryRequest
        ).observe(
            viewLifecycleOwner
        ) { resource: Resource<out BaseResponse?> ->
            if (resource.fetchStatus.isOnSuccess()) {
                chatsViewModel.getChats()
            } else if (resource.fetchStatus.isOnError()) {
                notify(R.string.error_common_try_again_later)
            } else if (resource.fetchStatus.isOnLoading()) {
            } else if (resource.fetchStatus.isOnLast()) {
            }
        }
    }

    private fun observeMarkAsRead(markChatsAsReadRequest: MarkChatsAsReadRequest) {
        hideAndClearPicks()

        chatsViewModel.observeMarkAsRead(
            markChatsAsReadRequest
        ).observe(
            viewLifecycleOwner
        ) { resource: Resource<out BaseResponse?> ->
            if (resource.fetchStatus.isOnSuccess()) {
                chatsViewModel.getChats()
            } else if (resource.fetchStatus.isOnError()) {
                notify(R.string.error_common_try_again_later)
            } else if (resource.fetchStatus.isOnLoading()) {
            } else if (resource.fetchStatus.isOnLast()) {
            }
        }
    }
}
