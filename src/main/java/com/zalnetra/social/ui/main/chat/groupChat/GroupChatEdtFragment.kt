/*
 * Edits a group chat's name and avatar. On start it reads chatId from the arguments, asks the
 * network for chat info, and fills the title and avatar from the locally stored copy. The done
 * action turns on when the title differs from the loaded one or a new photo arrives from the
 * shared gallery ViewModel. Pressing done sends the accumulated update request. On success it
 * shows a one-button dialog whose click posts UPDATE_CHAT_INFO and goes back.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatUiEvent
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_chat_group_info_edt.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GroupChatEdtFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    private val groupChatEdtViewModel: GroupChatEdtViewModel by viewModel()
    private val galleryViewModel: GalleryViewModel by sharedViewModel()

    override fun layoutId(): Int = R.layout.fragment_chat_group_info_edt

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isBottomBarVisible()) {
            bottomBarVisibility(false)
        }

        // The id goes into the request as well as the ViewModel so that the update targets this
        // chat. getLong yields 0 if the key is absent.
        arguments?.let {
            groupChatEdtViewModel.chatId = it.getLong("chatId")
            groupChatEdtViewModel.updateGroupChatRequest.chatId = groupChatEdtViewModel.chatId
        }

        // initView runs first because the observers below touch the toolbar menu and et_title,
        // which must already have their listeners attached.
        initView()
        observeGroupAvatar()
        observeCloseBottomBar()
        observeChatInfo(groupChatEdtViewModel.chatId)
        observeChatInfoLocally(groupChatEdtViewModel.chatId)
        observeChat()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Done stays disabled until the user changes the title or picks a photo.
        toolbar.menu.findItem(R.id.action_done).isEnabled = false
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_done -> {
                    observeUpdateGroupChatInfo()
                    true
                }
                else -> false
            }
        }

        v_mask_choose_photo.setOnClickListener {
            findNavController().navigate(R.id.action_navigation_group_chat_edt_to_navigation_gallery_fragment)
        }

        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                groupChatEdtViewModel.updateGroupChatRequest.name = s.toString().trim()
                // The button state changes only when the trimmed text differs from the loaded
                // title. For example, with the title "Team", typing "Team " trims to "Team" and
                // leaves the button as it was. "Teams" enables it, and clearing the field disables
                // it.
                if (groupChatEdtViewModel.title != s.toString().trim()) {
                    toolbar.menu.findItem(R.id.action_done).isEnabled = !(s == null || s.isEmpty())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
    }

    /**
     * Any button press lands here. The UI event lets other chat screens refresh their info before
     * this one closes.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        groupChatEdtViewModel.postChatInfoUiUpdate(ChatUiEvent.UPDATE_CHAT_INFO.type)
        onBackPressed()
    }

    private fun observeGroupAvatar() {
        // The gallery screen shares this ViewModel, so a photo chosen there arrives here once
        // navigation returns.
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, Observer {
            it?.uri?.let { uri ->
                groupChatEdtViewModel.updateGroupChatRequest.fileUri = uri
                ViewUtils.load(iv_group_avatar, uri)
                toolbar.menu.findItem(R.id.action_done).isEnabled = true
            }
        })
    }

    private fun observeCloseBottomBar() {
        // Hides the bottom bar again whenever the gallery signals true, since that screen may have
        // shown it.
        galleryViewModel.closeBottomBar.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it && isBottomBarVisible()) {
                    bottomBarVisibility(false)
                }
            }
        })
    }

    private fun observeChat() {
        // Filled by observeChatInfoLocally. The title is stored before setText, so the watcher
        // sees equal text and leaves done disabled.
        groupChatEdtViewModel.chatLiveData.observe(viewLifecycleOwner, Observer { chat ->
            chat?.let {
                if (chat.imagePath != null) {
                    // imagePath is relative, so it is prefixed with the files base URL before
                    // loading.
                    ViewUtils.loadAva(iv_group_avatar, BuildConfig.FILES_BASE_URL + it.imagePath)
                }
                chat.name?.let { name ->
                    groupChatEdtViewModel.title = name
                    // The field is filled only when it is empty, so later local emissions never
                    // overwrite what the user has typed.
                    if (et_title.text.isNullOrEmpty()) et_title.setText(name)
                }
            }
        })
    }

    private fun observeUpdateGroupChatInfo() {
        setLoading(true)
        // Every tap on done starts a new request and a new observer. Only the success and error
        // states hide the progress indicator.
        groupChatEdtViewModel.updateGroupChatInfo(groupChatEdtViewModel.updateGroupChatRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    showGroupChatUpdateDialog()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnLast() -> {}
                it.fetchStatus.isOnLoading() -> {}
            }
        })
    }

    private fun observeChatInfo(chatId: Long) {
        setLoading(true)
        // The network result only toggles the progress indicator. Its data reaches the UI through
        // the local store observed in observeChatInfoLocally.
        groupChatEdtViewModel.getChatProfilesInfo(chatId, 0).observe(viewLifecycleOwner, Observer {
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

    private fun observeChatInfoLocally(chatId: Long) {
        // Nothing is observed when the repository returns null. Only the first entry's chat is
        // used.
        groupChatEdtViewModel.getChatProfilesInfoLocally(chatId)?.observe(viewLifecycleOwner, Observer { chatInfoList ->
            chatInfoList?.let {
                if (it.isNotEmpty()) {
                    groupChatEdtViewModel.chatLiveData.postValue(it[0].chat)
                }
            }
        })
    }

    private fun showGroupChatUpdateDialog() {
        // The message is empty. With SINGLE_BUTTON, the negative label is passed but the dialog
        // shows one button.
        val optionsDialogFragment = OptionsDialogFragment.newInstance(
            getString(R.string.group_chat_update_title), "",
            OptionsDialogEnum.SINGLE_BUTTON, getString(R.string.positive), getString(R.string.negative))
        optionsDialogFragment.show(requireActivity().supportFragmentManager, optionsDialogFragment.tag)
        // Registering the selector routes the dialog's click back to onClick above.
        optionsDialogFragment.setSelector(this)
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) showProgress() else hideProgress()
    }
}
