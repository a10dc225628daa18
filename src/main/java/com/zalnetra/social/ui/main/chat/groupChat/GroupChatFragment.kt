/*
 * Runs one group chat screen: it loads and pages messages, renders them in a reversed list that
 * can play media, and sends or uploads what the user writes. Text and attachments are first stored
 * locally through the view model. The observer on that local list then sends each message or
 * starts its upload according to its state, and after an upload the message is stored again with
 * its new fileId so that it is sent. Paging requests move older messages into view, and reversed
 * requests keep the list filled toward the newest. A long press switches into a multi-select mode,
 * whose toolbar copies or deletes the picked messages.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import com.zalnetra.social.BuildConfig
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.util.misc.ExoPlayerUtils
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.chat.RepliedMessage
import com.zalnetra.social.models.requests.DeleteMessagesRequest
import com.zalnetra.social.ui.adapter.chats.GroupMessagesAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.main.chat.GroupChatUiEventViewModel
import com.zalnetra.social.ui.main.chat.dialogs.DeleteGroupMessagesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.ImageFullScreenDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentFilesDialogFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.OnAttachmentEvent
import com.zalnetra.social.ui.secondary.VideoFullScreenDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.model.MediaFile
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_chat_group.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Serves as the message adapter's event listener and as Paginate's callbacks, so list taps, swipes
 * and selections and load-more requests all arrive here and are passed to GroupChatViewModel.
 */
class GroupChatFragment : BaseFragment(),
    GroupMessagesAdapter.OnGroupMessagesAdapterEvents, Paginate.Callbacks {

    /**
     * Created in initView and null before it, so callbacks reach it through safe calls.
     */
    private var messagesAdapter: GroupMessagesAdapter? = null
    /**
     * Fragment-scoped view model that holds chatId, the picked messages, reply state and paging
     * flags used across this class; the lazy has no locking because it is only read from
     * main-thread lifecycle and UI callbacks.
     */
    private val groupChatViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<GroupChatViewModel>()
    }
    /**
     * Obtained with Koin's getSharedViewModel, so it is shared with other screens in the same
     * activity; here it only delivers the leave-group event.
     */
    private val groupChatUiViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<GroupChatUiEventViewModel>()
    }
    /**
     * Passed to rv_messages in initView, so several visible media items may play at the same time.
     */
    private var autoPlayMode: PlayableItemsContainer.AutoplayMode =
        PlayableItemsContainer.AutoplayMode.MULTIPLE_SIMULTANEOUSLY
    /**
     * Holds the most recently launched delayed-scroll job; each launch overwrites it, and
     * onDestroy cancels whatever job it holds.
     */
    private var viewAwaitJob: Job? = null

    override fun layoutId(): Int {
        return R.layout.fragment_chat_group
    }

    /**
     * The bottom bar is hidden here and shown again in onDestroy, so the two calls bracket the
     * fragment's whole lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        bottomBarVisibility(false)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // chatId must be set before initView and the observers run, because each of them reads
        // groupChatViewModel.chatId; with no arguments it keeps the view model's prior value.
        arguments?.apply {
            groupChatViewModel.chatId = getLong("chatId")

            // A leave flag pops the screen, but setup below still runs for the view being
            // destroyed.
            if (getBoolean("isLeave")) {
                onBackPressed()
            }

        }

        initView()
        listenEvents()
        observeViewModels()
        getMessagesCmd(groupChatViewModel.chatId)

    }

    /**
     * Playback in the list resumes only when the fragment is visible, and the chat is joined on
     * every resume; onPause leaves it again, so the two calls stay paired.
     */
    override fun onResume() {
        super.onResume()

        if (isVisible) rv_messages.onResume()

        joinChat()

    }



    override fun onPause() {
        leaveChat()

        rv_messages?.onPause()

        super.onPause()
    }



    override fun onDestroyView() {
        rv_messages?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        rv_messages?.onDestroy()

        viewAwaitJob?.cancel()

        AppUtils.hideKeyBoard(requireActivity())
        bottomBarVisibility(true)
        super.onDestroy()
    }
    /**
     * group message adapter callback(s)
     */
    override fun onAttachDownloadClicked(message: Message, position: Int) {

        // Besides storing the message, addNewMessageLocally collapses the reply field and clears
        // replyMessageId before the download starts.
        addNewMessageLocally(message)
        groupChatViewModel.downloadChatFile(message)
    }

    override fun onVideoClicked(message: Message, position: Int) {

        // A message with no server path is opened from its local fileUri. Otherwise the server
        // path is appended to FILES_BASE_URL with no separator added, so a fileUrl of "a/b.mp4"
        // becomes FILES_BASE_URL followed directly by "a/b.mp4".
        val fragment = if (message.fileUrl.isNullOrEmpty()) {
            VideoFullScreenDialogFragment.newInstance(
                message.fileUri
            )
        } else {
            VideoFullScreenDialogFragment.newInstance(
                "${BuildConfig.FILES_BASE_URL}${message.fileUrl}"
            )
        }

        fragment.show(supportFragmentManager, fragment.tag)

    }

    override fun onImageClicked(message: Message, position: Int) {
        // Chooses between the local URI and the server URL in the same way as onVideoClicked, but
        // opens the image viewer.
        val fragment = if (message.fileUrl.isNullOrEmpty()) {
            ImageFullScreenDialogFragment.newInstance(
                message.fileUri
            )
        } else {
            ImageFullScreenDialogFragment.newInstance(
                "${BuildConfig.FILES_BASE_URL}${message.fileUrl}"
            )
        }

        fragment.show(supportFragmentManager, fragment.tag)
    }

    override fun onFileClicked(message: Message, position: Int) {
        // Only the local fileUri is opened; fileUrl plays no part here.
        val cR = requireContext().contentResolver


        val intent = Intent(Intent.ACTION_VIEW)

        val fileUri = message.fileUri
        // MIME type resolution: a null fileUri gives an empty type, and a URI that the content
        // resolver cannot type falls back to "application/pdf".
        val type = if (fileUri != null) {
            val res = cR.getType(fileUri)
            res ?: "application/pdf"
        } else {
            ""
        }

        intent.setDataAndType(message.fileUri, type)

        // NEW_TASK allows the start, and the read grant lets the receiving app open the content
        // URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION

        // When no installed app handles the intent, the user gets a common "cannot open file"
        // message and nothing else happens.
        try {
            requireContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val errText = getString(R.string.error_common_open_file)
            notify(errText)
        }
    }

    override fun onTextCopyClicked(message: Message, position: Int) {

        TODO("Not yet implemented")
    }

    /**
     * Entering multi-select always starts from an empty pick set; the control toolbar is shown
     * only when it is currently gone.
     */
    override fun onLongPressedClicked(message: Message, position: Int) {
        groupChatViewModel.clearPickedMessages()

        messagesAdapter?.turnMultiSelect(true)
        if (toolbar_messages_control?.isGone == true) {
            showToolbarMessagesControls()
        }
    }

    override fun onSelected(message: Message, position: Int) {

        // The counter shows the pick-set size after the add.
        groupChatViewModel.addPickedMessage(message)
        tv_pick_count?.text =
            groupChatViewModel.pickedMessageItems.size.toString()
    }

    override fun onUnSelected(message: Message, position: Int) {

        // The size is checked before removal, so unselecting the last picked message (size 1)
        // leaves multi-select and restores the input field, and the removal then brings the size
        // to 0.
        if (groupChatViewModel.pickedMessageItems.size == 1) {
            hideToolbarMessagesControls()
            messagesAdapter?.turnMultiSelect(false)
        }

        groupChatViewModel.removePickedItem(message)
        tv_pick_count?.text =
            groupChatViewModel.pickedMessageItems.size.toString()
    }

    override fun onReplySwiped(message: Message, position: Int) {

        // A null creatorTitle is shown as the current user's own label.
        tv_replier_name.text = message.creatorTitle ?: getString(R.string.you)

        // Messages without text are previewed by file type, and any fileType outside the four
        // known types is shown as an unknown message.
        tv_replier_msg.text = message.message ?: when (message.fileType) {

            ChatFileType.FILE.type -> {
                getString(R.string.file)
            }
            ChatFileType.VIDEO.type -> {
                getString(R.string.video)
            }
            ChatFileType.IMAGE.type -> {
                getString(R.string.image)
            }
            ChatFileType.AUDIO.type -> {
                getString(R.string.audio)
            }
            else -> {
                getString(R.string.unknown_message)
            }
        }
        // replyMessageId is what the send and attachment handlers read to attach a RepliedMessage;
        // it stays set until a send, close or selection clears it.
        groupChatViewModel.replyMessageId = message.id
        ViewUtils.expand(cv_reply_field)

    }

    /**
     * private methods
     */
    private fun joinChat() {
        groupChatViewModel.joinChat(
            chatId = groupChatViewModel.chatId
        )
    }

    private fun leaveChat() {
        groupChatViewModel.leaveChat(
            chatId = groupChatViewModel.chatId
        )
    }

    /**
     * Asks the view model to start its incoming-event handling for single messages, pages,
     * reversed pages and typing; observeViewModels attaches the UI side afterwards.
     */
    private fun listenEvents() {
        groupChatViewModel.onNewMessage()
        groupChatViewModel.onNewMessages()
        groupChatViewModel.onNewMessagesReversed()
        groupChatViewModel.typing()
        groupChatViewModel.onTyping()
    }

    /**
     * Both chat-info observers receive chatId, which onViewCreated has already set.
     */
    private fun observeViewModels() {
        observeComingMessage()
        observeComingMessages()
        observeComingMessagesReversed()
        observeMessagesLocally()
        observeUserTyping()
        observeGroupUiEvent()
        observeChatInfo(groupChatViewModel.chatId)
        observeChatInfoLocally(groupChatViewModel.chatId)
    }

    private fun observeMessagesLocally() {

        // Created once per call, so it lives as long as this view's observer. It remembers which
        // uid and upload-state pairs have already started an upload, keyed as "uid:state".
        val dispatchedStates = mutableSetOf<String>()
        groupChatViewModel.getMessagesLocally(chatId = groupChatViewModel.chatId)
            .observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { messages ->

                    if (messages == null) return@Observer

                    // An empty list returns before submitItems, so the adapter keeps showing its
                    // previous items.
                    if (messages.size <= 0) return@Observer

                    for (message in messages) {

                        // Messages without a uid are neither sent nor uploaded, but they are still
                        // passed to the adapter at the end.
                        if (message.uid?.isNotEmpty() != true) continue

                        // add returns false for a key already in the set, so a repeated emission
                        // skips the message. A move from UPLOADING to UPLOAD_ERROR makes a new key
                        // and starts one more upload.
                        if ((message.myState == MessageState.UPLOADING.type || message.myState == MessageState.UPLOAD_ERROR.type) &&
                            !dispatchedStates.add("${message.uid}:${message.myState}")) continue

                        // Every emission of the local list re-dispatches each message by state:
                        // SENDING is sent as text, UPLOADING and UPLOAD_ERROR start an upload, and
                        // UPLOADED is sent with its fileId. A message still SENDING or UPLOADED is
                        // sent again on each emission (the server drops a repeated uid); an upload
                        // starts only once per message and state.
                        when (message.myState) {
                            MessageState.SENDING.type -> {

                                // A message with a replied message goes out through the reply call
                                // with the user's name and avatar path; a missing replied id is
                                // sent as 0.
                                if (message.repliedMessage != null) {
                                    sendRepliedMessage(
                                        message = message.message ?: "",
                                        chatId = message.chatId,
                                        messageId = message.uid ?: UUID.randomUUID().toString(),
                                        username = groupChatViewModel.myUserName,
                                        imgPath = groupChatViewModel.myImagePath,
                                        repliedMessageId = message.repliedMessage?.id ?: 0,
                                        fileId = null

                                    )
                                } else {
                                    sendMessage(
                                        message = message.message ?: "",
                                        chatId = message.chatId,
                                        messageId = message.uid ?: UUID.randomUUID().toString()
                                    )
                                }
                            }

                            MessageState.UPLOADING.type -> {
                                observeFileUploading(message)
                            }

                            MessageState.UPLOAD_ERROR.type -> {
                                observeFileUploading(message)

                            }
                            MessageState.UPLOADED.type -> {

                                if (message.repliedMessage != null) {
                                    sendRepliedMessage(
                                        message = message.message ?: "",
                                        chatId = message.chatId,
                                        messageId = message.uid ?: UUID.randomUUID().toString(),
                                        fileId = message.fileId,
                                        username = groupChatViewModel.myUserName,
                                        imgPath = groupChatViewModel.myImagePath,
                                        repliedMessageId = message.repliedMessage?.id ?: 0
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

                        }

                    }
                    // The adapter gets the whole list after dispatching, including messages that
                    // were skipped above.
                    messagesAdapter?.submitItems(messages)
                })
    }



    /**
     * Every local insert also collapses the reply field and clears replyMessageId, so a reply
     * target applies to one message only.
     */
    private fun addNewMessageLocally(message: Message) {
        ViewUtils.collapse(cv_reply_field)
        groupChatViewModel.replyMessageId = null

        groupChatViewModel.attachNewMessageLocally(message)
    }

    /**
     * Starts the upload and observes its result. On success the message is given the server file
     * id, marked UPLOADED and stored again, so that once the stored state shows UPLOADED the
     * local-list observer sends it with that fileId.
     */
    private fun observeFileUploading(message: Message) {
        groupChatViewModel.uploadChatFile(message)
            .observe(viewLifecycleOwner, Observer { response ->

                if (response.fetchStatus.isOnSuccess) {
                    // A success response with null data leaves the message in its upload state.
                    response?.data?.apply {
                        message.fileId = this.id
                        message.myState = MessageState.UPLOADED.type
                        addNewMessageLocally(message)

                    }
                } else if (response.fetchStatus.isOnError || response.fetchStatus.isOnLoading) {
                } else if (response.fetchStatus.isOnLast) {
                }
            })
    }

    /**
     * Receives the result of each paged request.
     */
    private fun observeComingMessages() {
        groupChatViewModel.observeGetMessages().observe(viewLifecycleOwner, Observer {

            if (it != null) {

                groupChatViewModel.isLoading = false
                // A page shorter than messageLimit marks the end: for example, if messageLimit
                // were 30 and 12 messages arrived, isLastPage becomes true and Paginate stops
                // asking for more.
                groupChatViewModel.isLastPage = it.size < groupChatViewModel.messageLimit

                // isFirstLoad is false until the first page arrives, so only that first page
                // scrolls the list to the newest message.
                if (!groupChatViewModel.isFirstLoad) {
                    scrollToBottom()
                    groupChatViewModel.isFirstLoad = true
                }

            }

        })

    }

    private fun observeComingMessagesReversed() {
        groupChatViewModel.observeGetMessagesReversed().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // A reversed page of at least messageLimit messages triggers another reversed request
                // starting at the current bottom item. When there is no bottom item, the id string
                // sent is "null".
                if (it.size >= groupChatViewModel.messageLimit) {

                    getMessagesReversedCmd(groupChatViewModel.chatId, messagesAdapter?.getBottomItem()?.id.toString())

                }

                // Each reversed page, whatever its size, schedules a scroll to the newest message.
                scrollToBottom()


            }

        })
    }

    private fun observeUserTyping() {
        groupChatViewModel.observeUserTyping().observe(viewLifecycleOwner, Observer { typingUser ->
            if (typingUser != null) {
                // The current user's own typing events are ignored.
                if (typingUser.profileId != groupChatViewModel.userId) {
                    //typing...
                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_member_cnt)?.text =
                        getString(R.string.typing) + " " + typingUser.name

                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_member_cnt)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )

                    // The header text is set back to the member count, using groupMembersCnt from
                    // the chat info, through RunOnUiThread.safelyWithDelay with a delay argument
                    // of 2500; the accent color set above is left unchanged.
                    CoroutineScope(Dispatchers.Main).launch {
                        RunOnUiThread(context).safelyWithDelay(
                            {
                                requireView().findViewById<AppCompatTextView>(R.id.tv_group_member_cnt)?.text =
                                    AppUtils.compressCounts(groupChatViewModel.groupMembersCnt) + " " + getString(
                                        R.string.members
                                    )
                            },
                            2500
                        )
                    }

                }
            }
        })
    }

    private fun observeComingMessage() {
        groupChatViewModel.observeNewMessage().observe(viewLifecycleOwner, Observer {
            if (it != null) {

                // The 200 ms wait comes before scrollToBottom, which adds its own 150 ms, so a new
                // message is scrolled into view about 350 ms after it arrives; viewAwaitJob ends
                // up holding the inner scroll job.
                viewAwaitJob = CoroutineScope(Dispatchers.Main).launch {

                    delay(200)

                    scrollToBottom()
                }

                // Records that the list was sent to the bottom for this message.
                groupChatViewModel.isScrollBottom = true

            }

        })
    }

    private fun observeChatInfoLocally(chatId: Long) {
        // The local source may be null, and then nothing is observed.
        groupChatViewModel.getChatProfilesInfoLocally(chatId)?.observe(viewLifecycleOwner,

            Observer { infoList ->
                if (infoList?.isNotEmpty() == true) {
                    // Only the first entry is read. Its chat is posted to chatItem, whose observer
                    // in initView sets the avatar and title.
                    infoList[0].chat?.apply {

                        groupChatViewModel.chatItem.postValue(this)
                    }
                    // chat members count

                    val membersCnt = infoList[0].membersCnt

                    requireView().findViewById<AppCompatTextView?>(R.id.tv_group_member_cnt)?.apply {
                        visibility = View.VISIBLE
                        // The member count is stored in the view model so that the typing
                        // indicator can restore this same text later.
                        groupChatViewModel.groupMembersCnt = membersCnt
                        this.text = AppUtils.compressCounts(membersCnt) + " " + getString(R.string.members)
                    }

                }
            })


    }

    private fun observeChatInfo(chatId: Long) {

        setLoading(true)
        // Requests chat info from the server with a second argument of 0. The progress indicator
        // shown before the request is hidden once the response reports success, error or loading.
        groupChatViewModel.getChatProfilesInfo(chatId, 0)
            .observe(viewLifecycleOwner, Observer { response ->

                if (response.fetchStatus.isOnSuccess) {
                    setLoading(false)
                } else if (response.fetchStatus.isOnError) {
                    setLoading(false)
                } else if (response.fetchStatus.isOnLoading) {
                    setLoading(false)
                } else if (response.fetchStatus.isOnLast) {
                }
            })

    }

    private fun observeGroupUiEvent() {

        // A true value from the shared view model, which any screen in the activity can set,
        // closes this chat.
        groupChatUiViewModel.isLeaveGroupChat.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                onBackPressed()
            }
        })
    }

    /**
     * Deletes the picked messages on the server and, when that succeeds, from local storage too.
     */
    private fun observeDeleteMessages(messages: DeleteMessagesRequest) {

        setLoading(true)
        groupChatViewModel.deleteMessages(messages)
            .observe(viewLifecycleOwner, Observer { response ->

                if (response.fetchStatus.isOnSuccess) {
                    // The local delete reads the picked ids, so it has to run before
                    // clearPickedMessages empties the set.
                    groupChatViewModel.deleteMessagesLocally(
                        messageIds = groupChatViewModel.getPickedMessageIds(),
                        chatId = groupChatViewModel.chatId
                    )

                    // After a successful delete the screen leaves multi-select and goes back to
                    // the input field.
                    groupChatViewModel.clearPickedMessages()
                    messagesAdapter?.turnMultiSelect(false)
                    hideToolbarMessagesControls()
                    setLoading(false)
                } else if (response.fetchStatus.isOnError) {
                    setLoading(false)
                    notify("Error while delete messages")
                } else if (response.fetchStatus.isOnLoading) {

                } else if (response.fetchStatus.isOnLast) {
                }
            })

    }

    /**
     * Text-only send; the uid is sent as well.
     */
    private fun sendMessage(message: String, chatId: Long, messageId: String) {

        groupChatViewModel.sendMessage(
            message = message,
            chatId = chatId,
            uid = messageId
        )

    }

    /**
     * Send used for uploaded attachments, which adds the server fileId.
     */
    private fun sendMessage(message: String, chatId: Long, messageId: String, fileId: Long) {

        groupChatViewModel.sendMessage(
            message = message,
            chatId = chatId,
            uid = messageId,
            fileId = fileId
        )

    }

    /**
     * Forwards a reply, with an optional fileId and the sender's name and avatar path, to the view
     * model.
     */
    private fun sendRepliedMessage(
        message: String,
        chatId: Long,
        messageId: String,
        fileId: Long?,
        username: String,
        imgPath: String,
        repliedMessageId: Long
    ) {
        groupChatViewModel.sendRepliedMessage(
            message = message,
            chatId = chatId,
            uid = messageId,
            fileId = fileId,
            username = username,
            imgPath = imgPath,
            repliedMessageId = repliedMessageId
        )

    }

    /**
     * First page request. It does not set isLoading, unlike the paging overload below.
     */
    private fun getMessagesCmd(chatId: Long) {
        groupChatViewModel.getMessagesCmd(chatId = chatId)
    }


    private fun getMessagesCmd(chatId: Long, lastMessagesId: String) {

        // isLoading is set before the request so that Paginate does not fire again until
        // observeComingMessages clears it.
        groupChatViewModel.isLoading = true
        groupChatViewModel.getMessagesCmd(
            chatId = chatId, lastMessageId = lastMessagesId
        )

    }

    private fun getMessagesReversedCmd(chatId: Long, lastMessagesId: String) {

        // Reversed pages ask for 30 messages, while the continuation check in
        // observeComingMessagesReversed compares against messageLimit.
        groupChatViewModel.getMessagesReversedCmd(
            chatId = chatId
            , lastMessageId = lastMessagesId
            , limit = 30
        )

    }

    /**
     * init views
     */
    private fun initView() {

        // The adapter shares ExoPlayer's cache through the arvi Config and uses currentUserId to
        // tell the user's own messages from others.
        messagesAdapter = GroupMessagesAdapter(
            context = requireContext(),
            arviConfig = Config.Builder()
                .cache(
                    ExoPlayerUtils.getCache(
                        requireContext()
                    )
                ).build(),
            currentUserId = groupChatViewModel.userId,
            onSelectAction = false,
            onGroupMessagesAdapterEvents = this
        )

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        /** message input: send button is enabled only for non-empty text */
        iv_send.isEnabled = false

        edt_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or whitespace-only text disables sending. Other text is sent
                // trimmed.
                iv_send.isEnabled = !s.isNullOrBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Renders the header from chatItem: the avatar URL is FILES_BASE_URL plus imagePath, and a
        // null name or path leaves that view unchanged.
        groupChatViewModel.chatItem.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.imagePath?.apply {
                    ViewUtils.loadAva(
                        iv = requireView().findViewById<AppCompatImageView>(R.id.iv_avatar)!!,
                        url = "${BuildConfig.FILES_BASE_URL}$this"
                    )
                }

                it.name?.apply {

                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_info_title)?.text = this

                }
            }

        })

        // Tapping the header opens the group info screen for this chatId.
        v_mask_header.setOnClickListener {

            findNavController().navigate(

                R.id.action_navigation_group_chat_fragment_to_navigation_group_chat_info,
                bundleOf("chatId" to groupChatViewModel.chatId)
            )
        }


        // This handler only warns when there is no network connection.
        iv_smile.setOnClickListener {
            if (!AppUtils.isNetworkConnected(requireContext())) {
                notify(R.string.no_network_connection)
            }

        }


        // This handler and iv_reply_close both drop the pending reply in the same way.
        iv_reply.setOnClickListener {


            /**
             * remove replied message (hide reply input field)
             */

            groupChatViewModel.replyMessageId = null
            ViewUtils.collapse(cv_reply_field)

        }

        iv_reply_close.setOnClickListener {

            /**
             * remove replied message (hide reply input field)
             */

            groupChatViewModel.replyMessageId = null
            ViewUtils.collapse(cv_reply_field)

        }

        iv_send.setOnClickListener {
            // A new text message gets a random uid and the SENDING state. The observer in
            // observeMessagesLocally performs the actual send once the message is stored.
            val sendingMessage = Message().apply {

                this.uid = UUID.randomUUID().toString()
                this.creatorId = groupChatViewModel.userId
                this.chatId = groupChatViewModel.chatId
                this.myState = MessageState.SENDING.type
                // The text is trimmed before it is stored, so leading and trailing spaces are
                // never sent.
                this.message = edt_message.text.toString().trim()
                this.createdAt = DateUtil.getCurrentServerDate()
                this.date = DateUtil.getCurrentServerAsDate()

                // The reply is attached by id only; the replied message's other fields stay empty.
                val repliedId = groupChatViewModel.replyMessageId

                if (repliedId != null) {

                    this.repliedMessage = RepliedMessage()
                    this.repliedMessage?.id = repliedId
                }

            }

            // Storing the message clears replyMessageId, so the next message is not sent as a
            // reply.
            addNewMessageLocally(sendingMessage)

            // Clearing the field makes the text watcher disable iv_send again.
            edt_message.setText("")
        }

        iv_attachment.setOnClickListener {

            val attachmentFragment = AttachmentFilesDialogFragment(object : OnAttachmentEvent {
                override fun onAttachmentChosen(mediaFile: MediaFile) {

                    // An attachment message has no text, carries the picked file's local URI and
                    // type, and starts as UPLOADING, which makes the local-list observer begin its
                    // upload.
                    val sendingMessage = Message().apply {

                        this.uid = UUID.randomUUID().toString()
                        this.creatorId = groupChatViewModel.userId
                        this.fileUri = mediaFile.uri
                        this.chatId = groupChatViewModel.chatId
                        this.myState = MessageState.UPLOADING.type
                        this.createdAt = DateUtil.getCurrentServerDate()
                        this.date = DateUtil.getCurrentServerAsDate()
                        this.fileType = AppUtils.getChatFileTypes(mediaFile)

                        val repliedId = groupChatViewModel.replyMessageId

                        if (repliedId != null) {

                            this.repliedMessage = RepliedMessage()
                            this.repliedMessage?.id = repliedId
                        }
                    }

                    addNewMessageLocally(sendingMessage)
                }
            })
            attachmentFragment.show(supportFragmentManager, attachmentFragment.tag)

        }



        // Media playback is triggered while the list is idle or being dragged.
        rv_messages.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
        )
        rv_messages.setAutoplayMode(autoPlayMode)

        // reverseLayout places adapter position 0 at the bottom, so the newest message sits at
        // position 0 and older messages are reached by scrolling up; the constructor already sets
        // reverseLayout, and the apply block sets it again along with stackFromEnd.
        rv_messages.layoutManager =
            PreCacheLinearLayoutManager(

                requireContext()

                , RecyclerView.VERTICAL,

                true

            ).apply {
                isItemPrefetchEnabled = true

                initialPrefetchItemCount = 4

                reverseLayout = true

                stackFromEnd = true
            }
        rv_messages.adapter = messagesAdapter


        // Paginate calls onLoadMore when the user scrolls within 4 items of the end of the list,
        // which is the top in this reversed layout, and it asks isLoading and hasLoadedAllItems
        // before each call; no loading row is added.
        Paginate.with(rv_messages, this)
            .setLoadingTriggerThreshold(4)
            .addLoadingListItem(false)
            .build()

        // The control toolbar's navigation button leaves multi-select without acting on the picked
        // messages.
        toolbar_messages_control.setNavigationOnClickListener {

            groupChatViewModel.clearPickedMessages()
            messagesAdapter?.turnMultiSelect(false)
            hideToolbarMessagesControls()
        }

        toolbar_messages_control.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(p0: MenuItem?): Boolean {

                return when (p0?.itemId) {
                    R.id.action_copy_paste -> {

                        // The clipboard text is built from the picked messages, then the selection
                        // is cleared. A null ClipboardManager skips the copy, but the confirmation
                        // is still shown.
                        val copyText = groupChatViewModel.generateCopyText(
                            requireContext()
                        )
                        val clipboard =
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip = ClipData.newPlainText(getString(R.string.app_name), copyText)

                        clipboard?.setPrimaryClip(clip)
                        groupChatViewModel.clearPickedMessages()
                        messagesAdapter?.turnMultiSelect(false)
                        hideToolbarMessagesControls()
                        notify(getString(R.string.messages_have_beend_copied))
                        true

                    }
                    R.id.action_delete -> {
                        // The request captures the picked ids when the menu item is tapped; each
                        // id is force-unwrapped, and ids are added only when messageIds is not
                        // null.
                        val deleteRequest = DeleteMessagesRequest().apply {
                            this.chatId = groupChatViewModel.chatId
                            groupChatViewModel.pickedMessageItems.map {
                                this.messageIds?.add(it.id!!)
                            }
                        }

                        // The group title from the header is passed to the confirmation dialog.
                        val title = requireView().findViewById<AppCompatTextView?>(R.id.tv_group_info_title)?.text.toString()

                        val deleteFragment = DeleteGroupMessagesDialogFragment.newInstance(
                            title,
                            object : DeleteGroupMessagesDialogFragment.OnButtonsClickedListener{
                                override fun onClick(isPositiveClicked: Boolean, isForMe: Boolean) {
                                    /** positive button clicked(DELETE)*/

                                    if (isPositiveClicked) {
                                        // The request's forMe flag is set to the opposite of the
                                        // dialog's isForMe value; a negative answer sends nothing
                                        // and keeps the selection.
                                        deleteRequest.forMe = !isForMe
                                        observeDeleteMessages(deleteRequest)
                                    }
                                }

                            })
                        deleteFragment.show(supportFragmentManager, deleteFragment.tag)
                        true
                    }

                    // Forwarding only shows a notice.
                    R.id.action_forward -> {
                        notify(getString(R.string.coming_soon))
                        true
                    }
                    else -> false
                }

            }
        })


    }

    /**
     * message control toolbar show/hide methods
     */
    private fun hideToolbarMessagesControls() {

        // Hiding the control toolbar brings back the input field if it was collapsed; the null
        // check covers callbacks that run after the view is gone.
        if (cv_input_field.isGone) {
            ViewUtils.expand(cv_input_field)
        }

        if (toolbar_messages_control != null)
            ViewUtils.collapse(toolbar_messages_control)
    }

    /**
     * Showing the controls drops any pending reply and collapses the input field, so replying and
     * selecting never happen at once.
     */
    private fun showToolbarMessagesControls() {
        groupChatViewModel.replyMessageId = null
        ViewUtils.collapse(cv_reply_field)

        if (cv_input_field.isVisible) {
            ViewUtils.collapse(cv_input_field)
        }

        if (toolbar_messages_control != null)
            ViewUtils.expand(toolbar_messages_control)
    }

    /**
     * pagination
     */
    override fun onLoadMore() {

        // In the reversed layout the top item is the oldest one loaded, and its id is the cursor
        // for the next older page; with no items, Kotlin's toString on null gives the text "null".
        val lastId = messagesAdapter?.getTopItem()?.id.toString()


        getMessagesCmd(groupChatViewModel.chatId, lastId)
    }

    override fun isLoading(): Boolean {

        // Reads the flag that getMessagesCmd sets and observeComingMessages clears.
        return groupChatViewModel.isLoading
    }

    override fun hasLoadedAllItems(): Boolean {

        // Set from page size in observeComingMessages.
        return groupChatViewModel.isLastPage
    }

    private fun scrollToBottom() {

        // Replaces viewAwaitJob, so a job that is still waiting from an earlier call is no longer
        // tracked.
        viewAwaitJob = CoroutineScope(Dispatchers.Main).launch {

            delay(150)

            // Position 0 is the newest message because of reverseLayout; the safe call skips the
            // scroll if the view is gone when the delay ends.
            rv_messages?.scrollToPosition(0)
        }

    }

    /**
     * Maps the loading flag to BaseFragment's progress indicator.
     */
    private fun setLoading(isLoading: Boolean) {

        if (isLoading) {
            showProgress()

        } else {
            hideProgress()
        }

    }

}
