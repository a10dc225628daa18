/*
 * Runs a one-to-one chat screen: it loads the chat's messages into a reversed list, sends typed
 * text and picked attachments, and lets the user reply to, copy or delete selected messages.
 * Outgoing messages are not sent directly; they are first stored through the view model's local
 * store, and the observer of that local list sends, uploads or retries each one depending on its
 * state. Older pages load through the Paginate callbacks, which use the view model's isLoading and
 * isLastPage flags, while onResume catches up on newer messages after the bottom item.
 * onViewCreated must set chatId before it wires listeners and observers, because they all read it.
 */
package com.zalnetra.social.ui.main.chat.directChat

import com.zalnetra.social.BuildConfig
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.models.chat.ChatLocale
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.chat.RepliedMessage
import com.zalnetra.social.models.requests.DeleteMessagesRequest
import com.zalnetra.social.ui.adapter.chats.DirectMessagesAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.main.chat.dialogs.DeleteMessagesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.ImageFullScreenDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.PickLocalesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentFilesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.OnAttachmentEvent
import com.zalnetra.social.ui.secondary.VideoFullScreenDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.model.MediaFile
import kotlinx.android.synthetic.main.fragment_chat_direct.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.UUID

/**
 * Acts as the adapter's event listener for message taps, selection and reply swipes, and as the
 * paging source for Paginate; all chat state it reads or writes beyond the fields below lives in
 * directChatViewModel.
 */
class DirectChatFragment : BaseFragment(), DirectMessagesAdapter.OnDirectMessagesAdapterEvents, Paginate.Callbacks {

    private var messagesAdapter: DirectMessagesAdapter? = null
    private var isFirstLoaded = false
    /**
     * Holds the delayed scroll job launched by scrollToBottom; each call replaces it, and
     * onDestroy cancels whichever job it holds.
     */
    private var viewAwaitJob: Job? = null
    /**
     * Uids of UPLOADING messages whose upload observer has already started, so repeated emissions
     * of the local list do not start the same upload twice; an upload error removes the uid, and
     * onDestroyView clears the set.
     */
    private val uploadingUids = mutableSetOf<String>()
    private var autoPlayMode = PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME
    /**
     * Created through Koin's viewModel delegate, so it is scoped to this fragment and keeps its
     * fields (chatId, isFirstLoad, picked items) while the view is recreated.
     */
    private val directChatViewModel: DirectChatViewModel by viewModel()

    override fun layoutId() = R.layout.fragment_chat_direct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The order matters: chatId is read from the arguments first, because initView, listenEvents,
     * observeViewModels and the first fetch all pass directChatViewModel.chatId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomBarVisibility(false)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is missing; with no arguments at all, chatId
            // keeps whatever value the view model already holds.
            directChatViewModel.chatId = it.getLong("chatId")
        }
        isFirstLoaded = false
        initView()
        listenEvents()
        observeViewModels()

        // Requests the newest page with no cursor; its result only updates the paging flags, and
        // the messages themselves reach the adapter through observeMessagesLocally.
        getMessagesCmd(directChatViewModel.chatId)
    }

    /**
     * Joins the chat on every resume, and when the adapter already shows messages it asks for
     * those newer than the bottom item, so messages that arrived while the screen was paused get
     * fetched.
     */
    override fun onResume() {
        super.onResume()

        // Playback in the list resumes only if the fragment is visible.
        if (isVisible) {
            rv_messages.onResume()
        }
        joinChat()
        if (messagesAdapter != null && messagesAdapter?.items != null && messagesAdapter!!.items!!.size > 0) {
            getMessagesReversedCmd(directChatViewModel.chatId, messagesAdapter?.getBottomItem()?.id.toString())
        }
    }

    /**
     * Leaving here pairs with joinChat in onResume, so the chat is joined only between resume and
     * pause.
     */
    override fun onPause() {
        leaveChat()
        rv_messages?.onPause()
        super.onPause()
    }

    /**
     * Clearing uploadingUids lets the observers of a recreated view start observing uploads again
     * for messages that are still UPLOADING.
     */
    override fun onDestroyView() {
        messagesAdapter?.clearItems()
        uploadingUids.clear()
        rv_messages?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Uses safe calls on the view because onDestroyView has already run; the bottom bar hidden in
     * onViewCreated is shown again here.
     */
    override fun onDestroy() {
        rv_messages?.onDestroy()
        viewAwaitJob?.cancel()
        AppUtils.hideKeyBoard(requireActivity())
        bottomBarVisibility(true)
        super.onDestroy()
    }

    /**
     * Builds the adapter and list, and wires every button and toolbar listener; called once for
     * each created view.
     */
    private fun initView() {

        val context = requireContext()
        // The adapter's media config is built around the shared cache that ExoPlayerUtils returns
        // for this context.
        val conf = Config.Builder().cache(
            ExoPlayerUtils.getCache(requireContext())
        ).build()
        messagesAdapter = DirectMessagesAdapter(
            context = context,
            arviConfig = conf,
            currentUserId = directChatViewModel.userId,
            onSelectAction = false,
            onDirectMessagesAdapterEvents = this
        )

        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Stays disabled until the text watcher sees non-blank text.
        iv_send.isEnabled = false

        edt_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Fires on every change, including the edt_message.setText("") after a send, so
                // clearing the field also reports typing.
                directChatViewModel.typing(
                    directChatViewModel.myUserName,
                    directChatViewModel.chatId
                )
                // Any non-blank text enables sending. The text is trimmed only when the message is
                // built.
                iv_send.isEnabled = !(editable == null || editable.isBlank())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Fed by observeChatInfoLocally, which posts the other participant's profile.
        directChatViewModel.profileInfo.observe(viewLifecycleOwner, {
            it?.let { profile ->
                profile.image?.let {
                    ViewUtils.loadAva(iv_avatar, "${BuildConfig.FILES_BASE_URL}$it")
                }

                // An empty last_seen string still passes this let, but the isNullOrEmpty check
                // below then replaces the text with the "recently" string.
                profile.last_seen?.let {
                    tv_user_status.text = DateUtil.generateUserData(requireContext(), it)
                    tv_user_status.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorSilverChalice
                        )
                    )
                }

                if (profile.last_seen.isNullOrEmpty()) {
                    tv_user_status.text = getString(R.string.last_seen_recently)
                    tv_user_status.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorSilverChalice
                        )
                    )
                }

                profile.username?.let {
                    tv_user_info_title.text = it
                }
            }
        })

        // The transparent header mask opens the chat info screen for the same chatId.
        v_mask_header.setOnClickListener {
            findNavController().navigate(
                R.id.action_navigation_direct_chat_fragment_to_navigatio_direct_chat_info,
                bundleOf(
                    "chatId" to directChatViewModel.chatId
                )
            )
        }

        // Locales are fetched only while a network connection is reported; otherwise the user gets
        // a notice and nothing is requested.
        iv_globus.setOnClickListener {
            if (AppUtils.isNetworkConnected(requireContext())) {
                observeChatLocales()
            } else {
                this.notify(R.string.no_network_connection)
            }
        }

        iv_smile.setOnClickListener {
            if (!AppUtils.isNetworkConnected(requireContext())) {
                this.notify(R.string.no_network_connection)
            }
        }

        // Dropping replyMessageId cancels the pending reply, so the next message is sent without a
        // RepliedMessage.
        iv_reply_close.setOnClickListener {
            directChatViewModel.replyMessageId = null
            ViewUtils.collapse(cv_reply_field)
        }

        // Builds the outgoing message with a random UUID as its client-side uid and SENDING as its
        // state; the observer of the local list then sends it.
        iv_send.setOnClickListener {
            val message = Message()
            message.uid = UUID.randomUUID().toString()
            message.creatorId = directChatViewModel.userId
            message.chatId = directChatViewModel.chatId
            message.myState = MessageState.SENDING.type
            message.message = edt_message.text.toString().trim()
            message.createdAt = DateUtil.currentServerDate
            message.date = DateUtil.currentServerAsDate


            // The reply target is attached as a RepliedMessage that carries only the id of the
            // replied message.
            directChatViewModel.replyMessageId?.let {
                val messageIdAsLong = it.toLong()
                message.repliedMessage = RepliedMessage()
                message.repliedMessage?.id = messageIdAsLong
            }

            // addNewMessageLocally clears replyMessageId, but only after the id has been copied
            // into the message above.
            addNewMessageLocally(message)
            // Clearing the field fires the text watcher, which disables the send button again.
            edt_message.setText("")
        }

        iv_attachment.setOnClickListener {
            // A picked attachment becomes a message with no text in UPLOADING state; the local
            // observer starts its upload, and the upload result later moves it to UPLOADED so it
            // gets sent with its file id.
            val dialog = AttachmentFilesDialogFragment(object : OnAttachmentEvent {
                override fun onAttachmentChosen(mediaFile: MediaFile) {
                    val message = Message()
                    message.uid = UUID.randomUUID().toString()
                    message.creatorId = directChatViewModel.userId
                    message.fileUri = mediaFile.uri
                    message.chatId = directChatViewModel.chatId
                    message.myState = MessageState.UPLOADING.type
                    message.createdAt = DateUtil.currentServerDate
                    message.date = DateUtil.currentServerAsDate
                    message.fileType = AppUtils.getChatFileTypes(mediaFile)
                    directChatViewModel.replyMessageId?.let {
                        val messageIdAsLong = it.toLong()
                        message.repliedMessage = RepliedMessage()
                        message.repliedMessage?.id = messageIdAsLong
                    }
                    addNewMessageLocally(message)
                }
            })
            dialog.show(getSupportFragmentManager(), dialog.tag)
        }

        // Video playback may start while the list is idle or being dragged.
        rv_messages.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
        )
        rv_messages.setAutoplayMode(autoPlayMode)

        // With reverseLayout, adapter position 0 sits at the bottom of the screen, which is why
        // scrollToBottom scrolls to position 0 to show the newest message.
        val lm = PreCacheLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
        lm.also {
            it.itemPrefetchEnabled = true
            it.initialPrefetchItemCount = 4
            it.reverseLayout = true
            it.stackFromEnd = true
        }

        with(rv_messages) {
            layoutManager = lm
            adapter = messagesAdapter
        }

        // With a threshold of 4, onLoadMore is called once the list end, which is the top on
        // screen here, comes within 4 items; no loading row is added.
        Paginate.with(rv_messages, this)
            .setLoadingTriggerThreshold(4)
            .addLoadingListItem(false)
            .build()

        // Leaving selection mode clears the picks, turns multi-select off in the adapter and
        // brings the input field back.
        toolbar_messages_control.setNavigationOnClickListener {
            directChatViewModel.clearPickedMessages()
            messagesAdapter?.turnMultiSelect(false)
            hideToolbarMessagesControls()
        }

        toolbar_messages_control.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_copy_paste -> {
                    // The picked messages are turned into one text by the view model and put on
                    // the clipboard as a plain-text clip labelled with the app name.
                    val textMessages = directChatViewModel.generateCopyText(requireContext())
                    val clipboard: ClipboardManager? =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip: ClipData = ClipData.newPlainText(
                        getString(R.string.app_name),
                        textMessages
                    )
                    clipboard?.setPrimaryClip(clip)
                    directChatViewModel.clearPickedMessages()
                    messagesAdapter?.turnMultiSelect(false)
                    hideToolbarMessagesControls()
                    this.notify(getString(R.string.messages_have_beend_copied))
                    true
                }
                R.id.action_forward -> {
                    this.notify(getString(R.string.coming_soon))
                    true
                }
                R.id.action_delete -> {
                    // Every picked message must carry an id, because a null id throws at it.id!!;
                    // if messageIds is null, no ids are added.
                    val deleteMessageRequest = DeleteMessagesRequest()
                    deleteMessageRequest.chatId = directChatViewModel.chatId
                    directChatViewModel.pickedMessageItems.forEach {
                        deleteMessageRequest.messageIds?.add(it.id!!)
                    }

                    // The dialog is given the other participant's name as shown in the toolbar
                    // title.
                    val dialog = DeleteMessagesDialogFragment.newInstance(
                        tv_user_info_title.text.toString(),
                        object : DeleteMessagesDialogFragment.OnButtonsClickedListener {
                            override fun onClick(isPositiveClicked: Boolean, isForMe: Boolean) {
                                if (isPositiveClicked) {
                                    deleteMessageRequest.forMe = !isForMe
                                    observeDeleteMessages(deleteMessageRequest)
                                }
                            }
                        }
                    )
                    dialog.show(getSupportFragmentManager(), dialog.tag)
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Expands the input field only if it is gone, so calling this while it is visible does not
     * animate it again.
     */
    private fun hideToolbarMessagesControls() {
        if (cv_input_field.visibility == View.GONE) {
            ViewUtils.expand(cv_input_field)
        }
        toolbar_messages_control?.let { ViewUtils.collapse(it) }
    }

    /**
     * Entering selection mode drops any pending reply and hides the input field so the selection
     * toolbar takes its place.
     */
    private fun showToolbarMessagesControls() {
        directChatViewModel.replyMessageId = null
        ViewUtils.collapse(cv_reply_field)
        if (cv_input_field.visibility == View.VISIBLE) {
            ViewUtils.collapse(cv_input_field)
        }
        toolbar_messages_control?.let { ViewUtils.expand(it) }
    }

    /**
     * Asks for the page older than the top item, using its id as the cursor; the overload it calls
     * sets isLoading first, so Paginate does not trigger again until the page arrives.
     */
    override fun onLoadMore() {
        getMessagesCmd(directChatViewModel.chatId, messagesAdapter?.topItem?.id.toString())
    }

    /**
     * Paginate checks this before calling onLoadMore; observeComingMessages sets it back to false.
     */
    override fun isLoading(): Boolean {
        return directChatViewModel.isLoading
    }

    /**
     * Set by observeComingMessages when a page comes back shorter than the limit.
     */
    override fun hasLoadedAllItems(): Boolean {
        return directChatViewModel.isLastPage
    }

    /**
     * Scrolls after a 150 ms delay on the main dispatcher; the safe call lets the scroll be
     * skipped if the view is gone by then.
     */
    private fun scrollToBottom() {
        viewAwaitJob = CoroutineScope(Dispatchers.Main).launch {
            delay(150L)
            rv_messages?.scrollToPosition(0)
        }
    }

    // region MESSAGE CLICKS
    override fun onAttachDownloadClicked(message: Message, position: Int) {
        // Stores the message again through the local path before the download starts, so the list
        // shows its current state.
        addNewMessageLocally(message)
        directChatViewModel.downloadChatFile(message)
    }

    override fun onVideoClicked(message: Message, position: Int) {
        val dialog: VideoFullScreenDialogFragment
        // A message with no server fileUrl yet is played from its local fileUri; otherwise the
        // relative fileUrl is prefixed with FILES_BASE_URL.
        if (message.fileUrl.isNullOrEmpty()) {
            dialog = VideoFullScreenDialogFragment.newInstance(message.fileUri)
        } else {
            dialog = VideoFullScreenDialogFragment.newInstance("${BuildConfig.FILES_BASE_URL}${message.fileUrl}")
        }
        dialog.show(getSupportFragmentManager(), dialog.tag)
    }

    /**
     * Chooses the source the same way as onVideoClicked: local uri first, server url once it
     * exists.
     */
    override fun onImageClicked(message: Message, position: Int) {
        val dialog: ImageFullScreenDialogFragment
        if (message.fileUrl.isNullOrEmpty()) {
            dialog = ImageFullScreenDialogFragment.newInstance(message.fileUri)
        } else {
            dialog = ImageFullScreenDialogFragment.newInstance("${BuildConfig.FILES_BASE_URL}${message.fileUrl}")
        }
        dialog.show(getSupportFragmentManager(), dialog.tag)
    }

    /**
     * Opens the local file in whatever app handles its type; when no app does, a common error is
     * shown instead.
     */
    override fun onFileClicked(message: Message, position: Int) {
        val cR = requireContext().contentResolver
        val mime = MimeTypeMap.getSingleton()


        // For a URI the resolver cannot type whose path ends in a known extension, the type comes
        // from that extension; when neither gives a type, application/pdf is used, and a message
        // with no fileUri gets an empty type and null data.
        val intent = Intent(Intent.ACTION_VIEW)

        // The resolver already reports a MIME type; the URI's extension is only a fallback
        val type = message.fileUri?.let {
            cR.getType(it)
                ?: mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(it.toString()))
                ?: "application/pdf"
        } ?: ""

        intent.setDataAndType(message.fileUri, type)
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read a content URI owned by this app.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            requireContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            this.notify(getString(R.string.error_common_open_file))
        }
    }

    override fun onTextCopyClicked(message: Message, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Each long press clears earlier picks before entering multi-select, and the toolbar is shown
     * only if it is hidden.
     */
    override fun onLongPressedClicked(message: Message, position: Int) {
        directChatViewModel.clearPickedMessages()
        messagesAdapter?.turnMultiSelect(true)
        toolbar_messages_control?.let {
            if (it.visibility == View.GONE) {
                showToolbarMessagesControls()
            }
        }
    }

    /**
     * The count shown is the size of the view model's pick list after adding.
     */
    override fun onSelected(message: Message, position: Int) {
        directChatViewModel.addPickedMessage(message)
        tv_pick_count?.text = directChatViewModel.pickedMessageItems.size.toString()
    }

    /**
     * Checked before removal, so a size of 1 means the last picked message is being unselected,
     * and selection mode ends; for example, with 2 picks the toolbar stays and the count drops to
     * 1.
     */
    override fun onUnSelected(message: Message, position: Int) {
        if (directChatViewModel.pickedMessageItems.size == 1) {
            hideToolbarMessagesControls()
            messagesAdapter?.turnMultiSelect(false)
        }
        directChatViewModel.removePickedItem(message)
        tv_pick_count?.text = directChatViewModel.pickedMessageItems.size.toString()
    }

    /**
     * The preview uses the message text when present, otherwise a label for its file type; a null
     * creatorTitle shows the "you" string.
     */
    override fun onReplySwiped(message: Message, position: Int) {
        tv_replier_name.text = message.creatorTitle ?: getString(R.string.you)
        tv_replier_msg.text = when {
            message.message != null -> message.message!!
            message.fileType == ChatFileType.FILE.type -> getString(R.string.file)
            message.fileType == ChatFileType.VIDEO.type -> getString(R.string.video)
            message.fileType == ChatFileType.IMAGE.type -> getString(R.string.image)
            message.fileType == ChatFileType.AUDIO.type -> getString(R.string.audio)
            else -> getString(R.string.unknown_message)
        }
        // Stored so the next message built by send or attachment carries this id as its reply
        // target.
        directChatViewModel.replyMessageId = message.id
        ViewUtils.expand(cv_reply_field)
    }
    // endregion

    // region OBSERVERS
    private fun joinChat() {
        directChatViewModel.joinChat(directChatViewModel.chatId)
    }

    private fun leaveChat() {
        directChatViewModel.leaveChat(directChatViewModel.chatId)
    }

    /**
     * Registers the view model's listeners for incoming events, separate from observeViewModels,
     * which subscribes the UI to their results.
     */
    private fun listenEvents() {
        directChatViewModel.onNewMessage()
        directChatViewModel.onNewMessages()
        directChatViewModel.onNewMessagesReversed()
        directChatViewModel.typing()
        directChatViewModel.onTyping()
        directChatViewModel.getOnlineUsers()
    }

    private fun observeViewModels() {
        observeComingMessage()
        observeComingMessages()
        observeComingMessagesReversed()
        observeMessagesLocally()
        observeUserTyping()
        observeUserOnline()
        observeChatInfo(directChatViewModel.chatId)
        observeChatInfoLocally(directChatViewModel.chatId)
    }

    /**
     * Every new or updated message goes through here, so any pending reply is always cleared and
     * the reply field collapsed, even for an upload result or a download.
     */
    private fun addNewMessageLocally(message: Message) {
        ViewUtils.collapse(cv_reply_field)
        directChatViewModel.replyMessageId = null
        directChatViewModel.attachNewMessageLocally(message)
    }

    /**
     * Drives all outgoing traffic: every emission of the chat's local message list is scanned, and
     * each message with a uid is acted on by its state before the whole list is submitted to the
     * adapter.
     */
    private fun observeMessagesLocally() {
        directChatViewModel
            .getMessagesLocally(directChatViewModel.chatId)
            .observe(viewLifecycleOwner) {
                if (it?.isNotEmpty() == true) {
                    for (message in it) {
                        if (message.uid?.isNotEmpty() == true) {
                            when (message.myState) {
                                // SENDING text goes out as a plain or replied message; a replied
                                // one also carries the user's own name and image path collected in
                                // observeChatInfoLocally.
                                MessageState.SENDING.type -> {
                                    if (message.repliedMessage != null) {
                                        sendRepliedMessage(
                                            message = message.message ?: "",
                                            chatId = message.chatId,
                                            messageId = message.uid ?: UUID.randomUUID().toString(),
                                            username = directChatViewModel.myUserName,
                                            imgPath = directChatViewModel.myImagePath,
                                            repliedMessageId = message?.repliedMessage?.id ?: 0
                                        )
                                    } else {
                                        sendMessage(
                                            message = message.message ?: "",
                                            chatId = message.chatId,
                                            messageId = message.uid ?: UUID.randomUUID().toString()
                                        )
                                    }
                                }
                                // UPLOADED means the file already has a server id, so the message
                                // is sent with that fileId; a missing fileId becomes 0 for a plain
                                // send.
                                MessageState.UPLOADED.type -> {
                                    if (message.repliedMessage != null) {
                                        sendRepliedMessage(
                                            message = message.message ?: "",
                                            chatId = message.chatId,
                                            messageId = message.uid ?: UUID.randomUUID().toString(),
                                            username = directChatViewModel.myUserName,
                                            imgPath = directChatViewModel.myImagePath,
                                            fileId = message.fileId,
                                            repliedMessageId = message?.repliedMessage?.id ?: 0
                                        )
                                    } else {
                                        sendMessage(
                                            message = message.message ?: "",
                                            chatId = message.chatId,
                                            messageId = message.uid ?: UUID.randomUUID().toString(),
                                            fileId = message.fileId ?: 0
                                        )
                                    }
                                }
                                MessageState.UPLOADING.type -> {
                                    // add returns false for a uid already in the set, so an upload
                                    // starts only on the first emission that shows the message as
                                    // UPLOADING.
                                    if (uploadingUids.add(message.uid ?: "")) {
                                        observeFileUploading(message)
                                    }
                                }
                                MessageState.UPLOAD_ERROR.type -> {
                                    // Unlike UPLOADING, this retries on each emission without
                                    // consulting uploadingUids.
                                    observeFileUploading(message)
                                }
                            }
                        }
                    }
                    // An empty or null emission leaves the adapter's current items unchanged.
                    messagesAdapter?.submitItems(it)
                }
            }
    }

    /**
     * Fetches participant profiles (page 0) and only toggles the progress indicator; the profiles
     * reach the screen through observeChatInfoLocally.
     */
    private fun observeChatInfo(chatId: Long) {
        setLoading(true)
        directChatViewModel.getChatProfilesInfo(chatId, 0).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> setLoading(false)
                it.fetchStatus.isOnError ->  setLoading(false)
            }
        }
    }


    /**
     * Splits stored participants into the current user, whose name and image are kept for replied
     * messages, and everyone else, whose profile is posted to profileInfo and whose online status
     * is requested.
     */
    private fun observeChatInfoLocally(chatId: Long) {
        directChatViewModel.getChatProfilesInfoLocally(chatId)?.observe(viewLifecycleOwner) { chatProfiles ->
            if (chatProfiles.isNullOrEmpty()) return@observe

            for (profile in chatProfiles) {
                if (profile.profileId == directChatViewModel.userId) {
                    profile.profile?.let {
                        directChatViewModel.myUserName = it.username ?: ""
                        directChatViewModel.myImagePath = it.image ?: ""
                    }
                } else {
                    profile.profile?.let {
                        directChatViewModel.profileInfo.postValue(it)
                    }
                    directChatViewModel.checkOnlineUsers(arrayListOf(profile.profileId ?: 0L))
                }
            }

            // The profile and notification controls are enabled only after a non-empty list of
            // participants arrives.
            cl_go_to_social_profile?.isEnabled = true
            cl_notification?.isEnabled = true
        }

    }

    /**
     * On success the server file id is stored, the state moves to UPLOADED and the message is
     * saved again, which makes observeMessagesLocally send it; on error the uid is removed so a
     * later UPLOADING emission can start the upload again.
     */
    private fun observeFileUploading(message: Message) {
        directChatViewModel.uploadChatFile(message).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {
                    it?.data?.let { uploadedFile ->
                        message.fileId = uploadedFile.id
                        message.myState = MessageState.UPLOADED.type
                        addNewMessageLocally(message)
                    }
                }
                it.fetchStatus.isOnError -> {
                    uploadingUids.remove(message.uid ?: "")
                }
                it.fetchStatus.isOnLoading || it.fetchStatus.isOnLast -> {
                }
            }
        }
    }

    /**
     * Only the paging flags change here; for example, with a messageLimit of 20, a page of 12 sets
     * isLastPage and stops further onLoadMore calls.
     */
    private fun observeComingMessages() {

        directChatViewModel.observeGetMessages().observe(viewLifecycleOwner) {
            when {
                it == null -> {
                }
                it != null -> {
                    directChatViewModel.isLoading = false
                    directChatViewModel.isLastPage = it.size < directChatViewModel.messageLimit
                    // isFirstLoad lives in the view model, so the scroll to the newest message
                    // happens once, not again after the view is recreated.
                    if (!directChatViewModel.isFirstLoad) {
                        scrollToBottom()
                        directChatViewModel.isFirstLoad = true
                    }
                }
            }
        }
    }

    /**
     * A full page (size at least messageLimit) may mean more newer messages remain, so another
     * request is chained from the new bottom item until a shorter page arrives; each result
     * scrolls to the bottom.
     */
    private fun observeComingMessagesReversed() {
        directChatViewModel.observeGetMessagesReversed().observe(viewLifecycleOwner) {
            when {
                it == null -> {
                }
                it != null -> {
                    if (it.size >= directChatViewModel.messageLimit) {
                        getMessagesReversedCmd(
                            directChatViewModel.chatId,
                            messagesAdapter?.getBottomItem()?.id.toString()
                        )
                    }
                    scrollToBottom()
                }
            }
        }
    }

    private fun observeUserTyping() {
        directChatViewModel.observeUserTyping().observe(viewLifecycleOwner) {
            if (it != null) {
                // The user's own typing events are ignored.
                if (it.profileId == directChatViewModel.userId) return@observe

                tv_user_status.text = getString(R.string.typing) + " " + it.name
                tv_user_status.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorAccent
                    )
                )
                // Each typing event schedules its own reset to the online text after 2500 ms
                // through RunOnUiThread; the accent colour set above is kept.
                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(context).safelyWithDelay({
                        tv_user_status.text = getString(R.string.online)
                    }, 2500L)
                }
            }
        }
    }

    /**
     * Both the online and the offline status are shown in the accent colour.
     */
    private fun observeUserOnline() {
        directChatViewModel.observeOnlineUsers().observe(viewLifecycleOwner) {
            when {
                it == null -> {
                }
                it.status -> {
                    tv_user_status.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                    tv_user_status.text = getString(R.string.online)
                }
                !it.status -> {
                    tv_user_status.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                    tv_user_status.text = getString(R.string.offline)
                }
            }
        }
    }

    /**
     * Any new incoming message scrolls the list to the newest item.
     */
    private fun observeComingMessage() {
        directChatViewModel.observeNewMessage().observe(viewLifecycleOwner) {
            if (it != null) {
                scrollToBottom()
            }
        }
    }

    private fun sendMessage(
        message: String,
        chatId: Long,
        messageId: String
    ) {
        directChatViewModel.sendMessage(message, chatId, messageId)
    }

    /**
     * Overload for messages that carry an uploaded file's id.
     */
    private fun sendMessage(
        message: String,
        chatId: Long,
        messageId: String,
        fileId: Long
    ) {
        directChatViewModel.sendMessage(message, chatId, messageId, fileId)
    }

    /**
     * fileId defaults to null, so text replies omit it and file replies pass it.
     */
    private fun sendRepliedMessage(
        message: String,
        chatId: Long,
        messageId: String,
        fileId: Long? = null,
        username: String,
        imgPath: String,
        repliedMessageId: Long
    ) {
        directChatViewModel.sendRepliedMessage(
            message,
            chatId,
            messageId,
            fileId,
            username,
            imgPath,
            repliedMessageId
        )

    }

    /**
     * The first page does not set isLoading, so Paginate may still call onLoadMore before it
     * arrives.
     */
    private fun getMessagesCmd(chatId: Long) {
        directChatViewModel.getMessagesCmd(chatId)
    }

    /**
     * Sets isLoading before the request; observeComingMessages clears it when the page comes back.
     */
    private fun getMessagesCmd(chatId: Long, lastMessagesId: String) {
        directChatViewModel.isLoading = true
        directChatViewModel.getMessagesCmd(chatId, lastMessagesId)
    }

    private fun getMessagesReversedCmd(
        chatId: Long,
        lastMessagesId: String
    ) {
        // Newer messages are always requested 30 at a time, independent of messageLimit.
        directChatViewModel.getMessagesReversedCmd(chatId, lastMessagesId, 30)
    }

    /**
     * On success, shows a dialog over the returned locales; picking a pair sends the sender and
     * receiver locales as two separate requests.
     */
    private fun observeChatLocales() {
        setLoading(true)
        directChatViewModel.getChatLocales(directChatViewModel.chatId).observe(viewLifecycleOwner) { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    resource?.let { listResource ->
                        listResource.data?.let {
                            val dialog = PickLocalesDialogFragment.newInstance(object : PickLocalesDialogFragment.OnPickLocalesEvent {
                                override fun onLocalesPicked(senderChatLocale: ChatLocale, receiverChatLocale: ChatLocale) {
                                    // A locale without a type id is sent as 0.
                                    observeSetSenderLocale(directChatViewModel.chatId, senderChatLocale.localeTypeId ?: 0)
                                    observeSetReceiverLocale(directChatViewModel.chatId, receiverChatLocale.localeTypeId ?: 0)
                                }
                            }, chatLocales = it as ArrayList<ChatLocale>)
                            dialog.show(getSupportFragmentManager(), dialog.tag)
                        }
                    }
                }
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Only failures are reported; success and loading states leave the screen unchanged.
     */
    private fun observeSetSenderLocale(chatId: Long, localeTypeId: Long) {
        directChatViewModel.setSenderLocale(chatId, localeTypeId).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {

                }
                it.fetchStatus.isOnLoading -> {}
                it.fetchStatus.isOnLast -> {}
                it.fetchStatus.isOnError -> {
                    this.notify("Error while set sender locale")
                }
            }
        }
    }

    /**
     * Mirrors observeSetSenderLocale for the receiver side.
     */
    private fun observeSetReceiverLocale(chatId: Long, localeTypeId: Long) {
        directChatViewModel.setReceiverLocale(chatId, localeTypeId).observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess -> {

                }
                it.fetchStatus.isOnLoading -> {}
                it.fetchStatus.isOnLast -> {}
                it.fetchStatus.isOnError -> {
                    this.notify("Error while set receiver locale")
                }
            }
        }
    }


    /**
     * The order on success matters: the picked ids are read for the local delete before
     * clearPickedMessages empties the list, and selection mode ends only after that.
     */
    private fun observeDeleteMessages(deleteMessagesRequest: DeleteMessagesRequest) {
        setLoading(true)
        directChatViewModel.deleteMessages(deleteMessagesRequest).observe(viewLifecycleOwner) { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    directChatViewModel.deleteMessagesLocally(directChatViewModel.getPickedMessageIds(), directChatViewModel.chatId)
                    directChatViewModel.clearPickedMessages()
                    messagesAdapter?.turnMultiSelect(false)
                    hideToolbarMessagesControls()
                    setLoading(false)
                }
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                    this.notify("Error while delete messages")
                }
                resource.fetchStatus.isOnLast -> {}
                resource.fetchStatus.isOnLoading -> {}
            }
        }
    }

    /**
     * Maps the flag to the base fragment's progress indicator.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) showProgress() else hideProgress()
    }

}
