/*
 * Builds the info screen for a direct chat: it takes the chat id from the fragment arguments, then
 * fills the header, name, avatar and notification switch from several view model streams. The chat
 * item gives a first title, avatar and last-seen text. The locally stored profile list picks out
 * the companion's entry, which starts a profile fetch whose name and images overwrite the first
 * ones. The notification row changes the local state first and then sends a request, saving the
 * changed entry when it succeeds. The chat id must be set before observeViewModels runs, and
 * editSettingsIcon must be assigned before any call to resetToolbarColors.
 */
package com.zalnetra.social.ui.main.chat.directChat

import com.zalnetra.social.BuildConfig
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.android.material.appbar.AppBarLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.requests.ChatToggleNotificationRequest
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class DirectChatInfoFragment : BaseFragment() {

    override fun layoutId() = R.layout.fragment_chat_direct_info
    private val directChatInfoViewModel: DirectChatInfoViewModel by viewModel()
    /**
     * Mutated copy of the first toolbar menu icon, so that tinting it in resetToolbarColors does
     * not change other users of the same drawable; it is assigned before initView, which is the
     * first caller.
     */
    private lateinit var editSettingsIcon: Drawable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // getLong gives 0 when the key is absent, and every later request uses this value.
            directChatInfoViewModel.chatId = getLong("chatId")
        }

        editSettingsIcon = requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).icon.mutate()
        requireView().findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset: 0 - fully expanded, -scrollRange - fully collapsed
            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The range is read on the first callback and reused for every later offset.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // Example: with a total scroll range of 300, an offset of -300 sums to 0 and gives
                // dark colours; -299 or 0 keeps the white ones.
                if (scrollRange + verticalOffset == 0) {
                    resetToolbarColors(isWhite = false)
                } else {
                    resetToolbarColors(isWhite = true)
                }
            }
        })

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.action_show_menu -> {
                    // The menu item's own view is looked up so the popup is anchored under the
                    // icon.
                    showSettingsMenu(view.findViewById(R.id.action_show_menu)); true
                }
                else -> super.onOptionsItemSelected(it)
            }
        }

        initView()
        observeViewModels()
    }

    private fun initView() {
        resetToolbarColors(isWhite = true)
        // Both rows stay disabled until observeChatInfoLocally receives a non-empty list.
        requireView().findViewById<ConstraintLayout>(R.id.cl_notification).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.cl_go_to_social_profile).isEnabled = false

        requireView().findViewById<ConstraintLayout>(R.id.cl_notification).setOnClickListener {
            // Only a stored value of exactly 1 unblocks; 0, null or a missing chatInfo all take
            // the block branch. The switch is updated before the request returns, and the shared
            // request object in the view model is overwritten on every click.
            if (directChatInfoViewModel.chatInfo != null && directChatInfoViewModel.chatInfo?.userNotificationBlocked == 1) {
                directChatInfoViewModel.chatInfo?.userNotificationBlocked = 0
                requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked = true
                directChatInfoViewModel.chatToggleNotificationRequest.block = false
                directChatInfoViewModel.chatToggleNotificationRequest.chatId = directChatInfoViewModel.chatId
                observeToggleNotification(directChatInfoViewModel.chatToggleNotificationRequest)
            } else {
                directChatInfoViewModel.chatInfo?.userNotificationBlocked = 1
                requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked = false
                directChatInfoViewModel.chatToggleNotificationRequest.block = true
                directChatInfoViewModel.chatToggleNotificationRequest.chatId = directChatInfoViewModel.chatId
                observeToggleNotification(directChatInfoViewModel.chatToggleNotificationRequest)
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_shared_media).setOnClickListener {
            notify(R.string.coming_soon)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_go_to_social_profile).setOnClickListener {
            // The id stays at its view model default until the local list supplies the companion's
            // profile id.
            this.findNavController().navigate(R.id.action_navigatio_direct_chat_info_to_nested_users_profile_nav_graph, bundleOf("userId" to directChatInfoViewModel.directCompanionChatProfileId))
        }
    }

    private fun observeViewModels() {
        // Starts the chat item stream, the remote fetch and the local list observation, in that
        // order.
        observeChat()
        observeChatInfo(directChatInfoViewModel.chatId)
        observeChatInfoLocally(directChatInfoViewModel.chatId)
    }

    private fun observeChat() {
        directChatInfoViewModel.chatItem.observe(viewLifecycleOwner, Observer {
            it?.let { item ->
                item.lastSeen?.let { lastSeen ->
                    requireView().findViewById<TextView>(R.id.tv_profile_status).text = DateUtil.generateUserData(requireContext(), lastSeen)
                }
                // When lastSeen is null or empty, the generic "recently" text replaces any
                // formatted value.
                if (item.lastSeen.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_profile_status).text = getString(R.string.last_seen_recently)
                }

                item.title?.let { title ->
                    requireView().findViewById<TextView>(R.id.tv_profile_name).text = title
                }
                item.imageLink?.let { imageLink ->
                    ViewUtils.loadAva(requireView().findViewById<ImageView>(R.id.iv_avatar), "${BuildConfig.FILES_BASE_URL}$imageLink")
                }
            }
        })
    }

    //Chat Data
    private fun observeChatInfo(chatId: Long) {
        // Progress stays visible until the fetch reports success or error; other statuses leave it
        // on.
        setLoading(true)
        // Only the status is read here; the fetched profiles reach the screen through the local
        // list in observeChatInfoLocally.
        directChatInfoViewModel.getChatProfilesInfo(chatId, 0).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_common_try_again_later)
                }
            }
        })
    }

    private fun observeChatInfoLocally(chatId: Long) {
        // A null result skips observation entirely, so the rows stay disabled.
        directChatInfoViewModel.getChatProfilesInfoLocally(chatId)?.observe(viewLifecycleOwner, Observer { chatInfoList ->
            chatInfoList?.let { list ->
                if (list.isNotEmpty()) {
                    list.forEach { chatInfo ->
                        if (chatInfo.profileId == null || (directChatInfoViewModel.getUserId() != chatInfo.profileId)) {
                            directChatInfoViewModel.directCompanionChatProfileId = chatInfo.profileId ?: 0L
                            directChatInfoViewModel.chatInfo = chatInfo
                            directChatInfoViewModel.chatInfo?.profileId?.let {
                                // Each emission of the local list starts another observation of
                                // the profile request.
                                observeProfileById(it)
                            }

                            val notificationEnabled = directChatInfoViewModel.chatInfo?.userNotificationBlocked
                            // Checked unless the stored value is 1: null or 0 give checked, 1
                            // gives unchecked.
                            requireView().findViewById<SwitchCompat>(R.id.sw_chat_notification).isChecked = (notificationEnabled == null || notificationEnabled != 1)
                        }
                    }
                    // Rows are enabled for any non-empty list, even when no entry matched.
                    requireView().findViewById<ConstraintLayout>(R.id.cl_go_to_social_profile).isEnabled = true
                    requireView().findViewById<ConstraintLayout>(R.id.cl_notification).isEnabled = true
                }
            }
        })
    }

    private fun observeProfileById(profileId: Long) {
        directChatInfoViewModel.getUserProfileInfo(profileId).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    // Only a successful result with data changes the views; the other statuses do
                    // nothing.
                    it.data?.apply {
                        setUserViews(this)
                    }
                }
                it.fetchStatus.isOnError() -> {
                }
                it.fetchStatus.isOnLast() -> {
                }
                it.fetchStatus.isOnLoading() -> {
                }
            }
        })
    }

    private fun observeToggleNotification(chatToggleNotificationRequest: ChatToggleNotificationRequest) {
        setLoading(true)
        directChatInfoViewModel.toggleNotification(chatToggleNotificationRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    // On success the locally changed chatInfo is written back; on error only the
                    // progress is hidden, and the switch keeps its new state.
                    directChatInfoViewModel.chatInfo?.let {
                        directChatInfoViewModel.updateChatProfileInfo(it)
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
     * A non-empty name wins. Otherwise the username is used when present, else the title from
     * observeChat remains. Images are loaded from FILES_BASE_URL plus the returned path, and this
     * avatar replaces the one set from the chat item.
     */
    private fun setUserViews(profileIdResponse: ProfileByIdResponse?) {
        profileIdResponse?.apply {
            if (name.isNullOrEmpty()) {
                username?.also {
                    requireView().findViewById<TextView>(R.id.tv_profile_name).text = it
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_profile_name).text = name
            }

            backgroundImage?.also {
                ViewUtils.load(requireContext(), requireView().findViewById<ImageView>(R.id.iv_profile_bg), "${BuildConfig.FILES_BASE_URL}$it")
            }
            image?.also {
                ViewUtils.load(requireContext(), requireView().findViewById<ImageView>(R.id.iv_avatar), "${BuildConfig.FILES_BASE_URL}$it")
            }
        }
    }

    private fun showSettingsMenu(view: View) {
        // The wrapper applies the rounded popup style to the menu.
        val wrapper = ContextThemeWrapper(requireContext(), R.style.RoundedPopUpMenu)
        val menu = PopupMenu(wrapper, view)

        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_block_user -> {

                }
                else -> {


                }
            }
            // Returning true marks every item click as handled.
            true
        }

        menu.inflate(R.menu.menu_chat_user_settings)
        // Force the popup to show item icons via the internal helper
        try {
            // Searches the popup's declared fields for mPopup, opens it by reflection and calls
            // setForceShowIcon(true) on the helper it holds. Any exception is printed and the menu
            // is still shown, without forced icons.
            val fields = menu.javaClass.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field.get(menu)
                    // Looking up the class by the object's own name yields that object's runtime
                    // class, on which the public method is found.
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        "setForceShowIcon", Boolean::class.javaPrimitiveType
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
     * White is used while the bar is expanded or partly collapsed, and dark only when fully
     * collapsed. Each call sets the title colour, the back icon and the tint of the settings icon.
     */
    private fun resetToolbarColors(isWhite: Boolean) {
        if (isWhite) {
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back_white)
            ViewUtils.setColorFilter(editSettingsIcon, ContextCompat.getColor(requireContext(), R.color.colorWhite))
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.parseColor("#202020"))
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
            ViewUtils.setColorFilter(editSettingsIcon, ContextCompat.getColor(requireContext(), R.color.colorBlack))
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // Delegates to the progress handling inherited from BaseFragment.
        if (isLoading) showProgress() else hideProgress()
    }
}
