/*
 * Shows a group chat's messages in a RecyclerView, using one of eight row layouts chosen by
 * whether the current user wrote the message and by its file type: text, image, video or file.
 * Messages live in an AsyncListDiffer that submitItems, removeItem and clearItems feed.
 * getItemViewType classifies each row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the message to that holder's bind. Shared helpers fill the author
 * header, the reply preview and the selection checkmark. The onSelectAction flag is shared by
 * every holder: it locks swiping, shows checkmarks and turns taps into selection toggles, and
 * every user action is reported through OnGroupMessagesAdapterEvents together with the row
 * position from the last bind.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.widget.PlaybackState
import com.zalnetra.extraview.cornered.CircleLayout
import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatFileType
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.models.chat.MessageType
import com.zalnetra.social.ui.adapter.adapterCore.BaseVideoViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

/**
 * context inflates rows and resolves strings, colours and drawables. arviConfig is handed to both
 * video holders. currentUserId is compared with each message's creatorId to choose sender or
 * receiver layouts. onSelectAction is the multi-select flag, which only turnMultiSelect changes
 * after construction. The events listener receives every tap, long press, swipe and selection
 * change.
 */
class GroupMessagesAdapter(
    private val context: Context,
    private val arviConfig: Config,
    val currentUserId: Long,
    private var onSelectAction: Boolean,
    internal val onGroupMessagesAdapterEvents: OnGroupMessagesAdapterEvents
) : PagedListAdapter<Message, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Holds the list every method reads: getItemCount, getItemViewType, onBindViewHolder and the
     * item accessors all use differ.currentList. submitList diffs the old and new lists on a
     * background thread and then posts the row changes to this adapter.
     */
    private val differ: AsyncListDiffer<Message> = AsyncListDiffer(this, DIFF_CALLBACK)

    companion object {
        // Shared by the PagedListAdapter superclass and by the differ above, so both decide
        // identity and content changes with the same rules.
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Message> = object : DiffUtil.ItemCallback<Message>() {

            // Two messages count as the same row when their ids match or their uids are equal. A
            // message whose id changes but whose uid stays the same is therefore updated in place
            // rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                return oldItem.id == newItem.id || oldItem.uid.equals(newItem.uid)
            }

            // Relies on Message's equals. Any field that equals compares, such as myState or
            // isSelected if included, causes the row to be rebound when it changes.
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * viewType is one of the MessageType codes returned by getItemViewType. Each code gets its own
     * layout and holder class, so a recycled view is only ever reused for the same kind of
     * message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == MessageType.FILE_SENDER.type -> {
                FileSenderViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_sender_doc_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.IMAGE_SENDER.type -> {
                ImageSenderViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_sender_image_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.VIDEO_SENDER.type -> {
                // Both video holders also receive the parent ViewGroup, which they pass on to
                // BaseVideoViewHolder together with arviConfig.
                VideoSenderViewHolder(
                    parent,
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_sender_video_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.TEXT_SENDER.type -> {
                TextSenderViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_sender_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.FILE_RECEIVER.type -> {
                FileReceiverViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_receiver_doc_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.VIDEO_RECEIVER.type -> {
                VideoReceiverViewHolder(
                    parent,
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_receiver_video_item, parent,
                        false
                    )
                )
            }
            viewType == MessageType.IMAGE_RECEIVER.type -> {
                ImageReceiverViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_receiver_image_item, parent,
                        false
                    )
                )
            }
            else -> {
                // Covers TEXT_RECEIVER and any other code, so an unexpected view type still gets a
                // plain received-text row.
                TextReceiverViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_group_message_receiver_item,
                        parent, false
                    )
                )
            }
        }
    }

    /**
     * Counts the differ's list. Until the first submitList finishes, the count is zero and nothing
     * is bound.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Picks one of eight codes in two steps. First the author: a creatorId different from
     * currentUserId selects the receiver family. Then the file type: IMAGE, VIDEO and FILE map to
     * their own layouts, and anything else, including AUDIO or no type, falls back to text.
     * Example: creatorId 7, currentUserId 7 and fileType IMAGE give IMAGE_SENDER.
     */
    override fun getItemViewType(position: Int): Int {
        return if (differ.currentList[position].creatorId != currentUserId) {
            when {
                differ.currentList[position].fileType == ChatFileType.IMAGE.type -> {
                    MessageType.IMAGE_RECEIVER.type
                }
                differ.currentList[position].fileType == ChatFileType.VIDEO.type -> {
                    MessageType.VIDEO_RECEIVER.type
                }
                differ.currentList[position].fileType == ChatFileType.FILE.type -> {
                    MessageType.FILE_RECEIVER.type
                }
                else -> MessageType.TEXT_RECEIVER.type
            }
        } else {
            // Reached only when the message's creatorId equals currentUserId, meaning the current
            // user wrote it.
            when {
                differ.currentList[position].fileType == ChatFileType.IMAGE.type -> {
                    MessageType.IMAGE_SENDER.type
                }
                differ.currentList[position].fileType == ChatFileType.VIDEO.type -> {
                    MessageType.VIDEO_SENDER.type
                }
                differ.currentList[position].fileType == ChatFileType.FILE.type -> {
                    MessageType.FILE_SENDER.type
                }
                else -> MessageType.TEXT_SENDER.type
            }
        }
    }

    /**
     * Lets callers read the current multi-select flag without changing it.
     */
    fun getSelectionState(): Boolean {
        return onSelectAction
    }

    /**
     * Enters or leaves multi-select mode. Every message's selection is cleared in both directions,
     * so a new selection always starts empty.
     */
    fun turnMultiSelect(onSelectAction: Boolean) {
        this.onSelectAction = onSelectAction
        // Changes the Message objects in place inside the differ's list. No new list is submitted,
        // so the differ sees no change.
        differ.currentList.onEach { it.isSelected = 0 }
        // A full rebind is needed because nothing was submitted. It redraws every visible
        // checkmark, swipe lock and click behaviour to match the new flag.
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list. The visible update happens after the asynchronous diff, so getItems
     * may still return the old list right after this call.
     */
    fun submitItems(messages: List<Message>) {
        differ.submitList(messages)
    }

    /**
     * Returns the differ's current list, which is read-only. Callers that want to edit it must
     * make a copy, as removeItem does.
     */
    fun getItems(): List<Message> = differ.currentList

    /**
     * Index 0 is the bottom row and the last index is the top. Null when the list is empty.
     */
    fun getBottomItem(): Message? = differ.currentList.firstOrNull()

    /**
     * Like getBottomItem, this returns null for an empty list.
     */
    fun getTopItem(): Message? {
        return if (differ.currentList.isNotEmpty()) {
            differ.currentList[differ.currentList.size - 1]
        } else null
    }

    /**
     * Submitting an empty list lets the differ animate every row out. Afterwards getTopItem and
     * getBottomItem return null.
     */
    fun clearItems() {
        differ.submitList(emptyList())
    }

    /**
     * Removes one message by resubmitting the list without it, so the row disappears through the
     * normal diff rather than a direct notify call.
     */
    fun removeItem(message: Message) {
        // The differ's current list is read-only, so work on a copy
        val tmp = ArrayList(differ.currentList)
        // Removes only the first element equal to message under Message's equals. If none matches,
        // the same contents are resubmitted and the diff finds nothing to change.
        tmp.remove(message)
        submitItems(tmp)
    }

    /**
     * Looks up the message at this position and hands it, with the position, to the holder's own
     * bind. The when covers all eight holder classes that onCreateViewHolder can create.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = differ.currentList[position]
        when (holder) {
            is TextReceiverViewHolder -> holder.bind(item, position)
            is TextSenderViewHolder -> holder.bind(item, position)
            is ImageReceiverViewHolder -> holder.bind(item, position)
            is ImageSenderViewHolder -> holder.bind(item, position)
            is VideoReceiverViewHolder -> holder.bind(item, position)
            is VideoSenderViewHolder -> holder.bind(item, position)
            is FileReceiverViewHolder -> holder.bind(item, position)
            is FileSenderViewHolder -> holder.bind(item, position)
        }
    }


    /**
     * Draws the checkmark for one row. Its visibility and its picked or unpicked icon are both set
     * on every bind, because recycled rows keep whatever an earlier message left in them.
     */
    private fun View.bindSelection(
        item: Message,
        position: Int
    ) {
        // The checkmark appears only while multi-select mode is on. Otherwise it is removed from
        // layout entirely (GONE).
        if (onSelectAction) {
            this.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
        } else {
            this.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.GONE
        }
        // isSelected is used as an integer flag: 1 draws the picked icon and any other value draws
        // the unpicked one.
        if (item.isSelected == 1) {
            this.findViewById<AppCompatImageView>(R.id.iv_check).apply {
                this.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@GroupMessagesAdapter.context,
                        R.drawable.ic_msg_picked
                    )
                )
            }
        } else this.findViewById<AppCompatImageView>(R.id.iv_check).apply {
            this.setImageDrawable(
                ContextCompat.getDrawable(
                    this@GroupMessagesAdapter.context,
                    R.drawable.ic_msg_unpicked
                )
            )
        }
    }

    /**
     * Toggles one row's selection when the user taps or long-presses in selection mode. It updates
     * the icon directly instead of rebinding. Because the flag is kept on the message object, a
     * later bindSelection draws the same icon.
     */
    private fun View.bindSelectionEvent(
        item: Message,
        position: Int
    ) {
        // Only 0 counts as unselected here, so the flag moves 0→1 on the first tap and 1→0 on the
        // next.
        if (item.isSelected == 0) {
            this.findViewById<AppCompatImageView>(R.id.iv_check).apply {
                this.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@GroupMessagesAdapter.context,
                        R.drawable.ic_msg_picked
                    )
                )
            }
            // Animates the checkmark on each toggle so the change is visible even though the row
            // is not rebound.
            ViewUtils.bounceInAnimation(this.findViewById<AppCompatImageView>(R.id.iv_check))
            // The flag is written to the message that was bound to this row.
            item.isSelected = 1
            // The position passed here is the one captured when the row was last bound.
            onGroupMessagesAdapterEvents.onSelected(item, position)
        } else {
            this.findViewById<AppCompatImageView>(R.id.iv_check).apply {
                this.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@GroupMessagesAdapter.context,
                        R.drawable.ic_msg_unpicked
                    )
                )
            }
            ViewUtils.bounceInAnimation(this.findViewById<AppCompatImageView>(R.id.iv_check))
            // Clearing the flag mirrors the selecting branch: new icon, same bounce, then the
            // unselected event.
            item.isSelected = 0
            onGroupMessagesAdapterEvents.onUnSelected(item, position)
        }
    }

    /**
     * Fills the quoted-reply strip above a message, or hides it when the message is not a reply.
     * isSender switches the quote's name, text and outline to white, which sender rows use.
     * Receiver rows never set these colours; each view type has its own layout, so receiver rows
     * keep their layout colours.
     */
    private fun bindReplyViews(
        itemView: View,
        item: Message,
        position: Int,
        isSender: Boolean = false
    ) {
        // The strip is shown only when the message carries a repliedMessage. The else branch hides
        // it, so a recycled row does not keep an earlier message's quote.
        if (item.repliedMessage != null) {
            itemView.findViewById<LinearLayout>(R.id.cl_reply)?.visibility = View.VISIBLE

            // Only sender rows repaint the quote. Each view type has its own recycled views, so
            // the white colour never reaches a receiver row.
            if (isSender) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_reply_name)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorWhite
                        )
                    )

                itemView.findViewById<AppCompatTextView>(R.id.tv_reply_message)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorWhite
                    )
                )
                itemView.findViewById<View>(R.id.reply_outline)?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorWhite
                    )
                )
            }
            // let runs even when the title is null (no ?. before let), and the elvis turns a
            // missing title into an empty name.
            item.repliedMessage?.title.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_reply_name)?.text = it ?: ""
            }
            // The replied message's file type is read once, so the text fallback below can name
            // the kind of attachment.
            val fileType = item.repliedMessage?.fileType
            // A quote without text shows a label for its attachment instead. Example: message null
            // and fileType VIDEO shows the video string. An unrecognised type shows the
            // unknown-message string.
            item.repliedMessage?.message.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_reply_message)?.text =
                    it ?: when {
                        fileType == ChatFileType.FILE.type -> context.getString(R.string.file)
                        fileType == ChatFileType.VIDEO.type -> context.getString(R.string.video)
                        fileType == ChatFileType.IMAGE.type -> context.getString(R.string.image)
                        fileType == ChatFileType.AUDIO.type -> context.getString(R.string.audio)
                        else -> context.getString(R.string.unknown_message)
                    }
            }
        } else {
            // Non-replies hide the strip entirely so it takes no space in the row.
            itemView.findViewById<LinearLayout>(R.id.cl_reply)?.visibility = View.GONE
        }
    }

    /**
     * Fills the author header used by receiver rows: avatar and display name. Sender rows do not
     * call it.
     */
    private fun bindHead(
            itemView: View,
            item: Message,
            position: Int
    ) {
        // The avatar is loaded only when the message has a creator image path, which is appended
        // to the build-configured files base URL.
        item.creatorImageUrl?.let { ViewUtils.loadAva(itemView.findViewById<AppCompatImageView>(R.id.iv_avatar), "${BuildConfig.FILES_BASE_URL}${it}") }
        // A null or empty creator title shows the placeholder name string, so the name field is
        // never left blank.
        if (item.creatorTitle.isNullOrEmpty()) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_username)
                ?.text = context.getString(R.string.dummy_name)
        } else {
            item.creatorTitle?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_username)?.text =
                    it
            }
        }
    }

    private fun bindForwardViews(
        itemView: View,
        item: Message,
        position: Int
    ) {}

    /**
     * The item id is the row position, not anything taken from the message, so a message's id
     * changes whenever rows above it are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Binds a text message from another user: the text, an optional translation, the time, the
     * author header, the checkmark, touch handling and the reply quote.
     */
    inner class TextReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        override fun bind(item: Message, position: Int) {
            // The original text is written first and a senderTranslatedMessage, when present,
            // overwrites it. Example: message "hi" with a sender translation "salut" shows
            // "salut".
            item.message?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_receiver_msg)?.text = it
            }
            item.senderTranslatedMessage?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_receiver_msg)?.text = it
            }
            // Only a non-null receiverTranslatedMessage touches the translation box: an empty
            // string hides it, and any other text shows it with that text.
            item.receiverTranslatedMessage?.let {
                if (it.isEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.ll_receiver_translation)?.visibility =
                            View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_receiver_translation)?.visibility =
                            View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_msg_translate_receiver)?.text =
                            it
                }
            }
            // The server timestamp is converted to milliseconds and then formatted as hours and
            // minutes. The grey colour is set along with it; the sender layout keeps its own
            // colour.
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorSilverChalice
                    )
                )
            }
            bindHead(itemView, item, position)
            itemView.bindSelection(item, position)
            // Swipe-to-reply is locked while selecting, so a swipe cannot start a reply in the
            // middle of a selection.
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver).setLockDrag(
                onSelectAction
            )
            // In selection mode a tap toggles the row. Otherwise a tap on a text does nothing.
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_receiver).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
            }
            // In selection mode a long press toggles the row; otherwise it starts selection.
            // Returning true consumes the press so the click listener does not also fire.
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_receiver).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            // Opening the swipe panel reports a reply request for this message. Closing it does
            // nothing beyond the base behaviour.
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }

                    override fun onClosed(view: SwipeRevealLayout?) {
                        super.onClosed(view)
                    }
                })
            // The reply quote is bound last, in receiver colours.
            bindReplyViews(itemView, item, position, false)
        }
    }


    /**
     * Binds a text message written by the current user. The text and translation handling match
     * the receiver holder, and this holder also shows the delivery state. It has no author header.
     */
    inner class TextSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        override fun bind(item: Message, position: Int) {
            item.message?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_msg)?.text = it
            }
            item.senderTranslatedMessage?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_msg)?.text = it
            }
            // Uses ll_translation and tv_msg_translate, the sender layout's own ids. An empty
            // translation hides the box and any other text shows it.
            item.receiverTranslatedMessage?.let {
                if (it.isEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.ll_translation)?.visibility =
                            View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_translation)?.visibility =
                            View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_msg_translate)?.text =
                            it
                }
            }
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }

            // Maps myState to the status icon or spinner. A null state or an unlisted value leaves
            // both views as an earlier bind left them.
            item.myState?.let { myState ->
                when (myState) {
                    // While sending, the spinner replaces the status icon.
                    MessageState.SENDING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    // SENT and DELIVERED share the same white sent icon, so the two states look
                    // the same in this row.
                    MessageState.SENT.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    // Drawn exactly like SENT.
                    MessageState.DELIVERED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    // READ is the only state with the read icon.
                    MessageState.READ.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_read_default)
                    }
                    // UPLOADING and UPLOADED both keep the spinner showing and the status icon
                    // hidden.
                    MessageState.UPLOADING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.UPLOADED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            // Selection, swipe lock and touch handling follow the same pattern as the receiver
            // text row, using the sender layout's ids.
            itemView.bindSelection(item, position)
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_sender).setLockDrag(onSelectAction)
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_sender).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_sender).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_sender)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }

                    override fun onClosed(view: SwipeRevealLayout?) {
                        super.onClosed(view)
                    }
                })
            // Reply quotes on sender rows are drawn in white.
            bindReplyViews(itemView, item, position, true)

        }
    }


    /**
     * Binds an image from another user. The image is loaded from the server when a remote path
     * exists, otherwise from a local uri. A transparent mask view over the image takes all taps
     * and long presses.
     */
    inner class ImageReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        override fun bind(item: Message, position: Int) {
            // A non-empty fileUrl wins over fileUri. The relative path is appended to the
            // build-configured files base URL.
            if(!item.fileUrl.isNullOrEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_image_receiver)?.apply {
                    ViewUtils.load(this, "${BuildConfig.FILES_BASE_URL}${item.fileUrl}")
                }
            }else if (item.fileUri != null) {
                // Falls back to a local uri when there is no remote path. With neither, the image
                // frame is only made visible and nothing is loaded.
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_image_receiver)?.apply {
                    ViewUtils.load(this, item.fileUri)
                }
            } else itemView.findViewById<FrameLayout>(R.id.fl_msg_image)?.visibility =
                View.VISIBLE
            // Swiping to reply is disabled while selection mode is on.
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_image_receiver).setLockDrag(onSelectAction)
            bindHead(itemView, item, position)
            itemView.bindSelection(item, position)
            // Outside selection mode a tap opens the image through onImageClicked; inside it, the
            // tap toggles the row's selection.
            itemView.findViewById<View>(R.id.v_mask_image_receiver).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onImageClicked(item , position)
            }
            itemView.findViewById<View>(R.id.v_mask_image_receiver).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_image_receiver)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }
                })
            bindReplyViews(itemView, item, position, false)

        }
    }

    /**
     * Binds an image sent by the current user. It loads the image in the same way as the receiver
     * row, then adds the time and the same delivery-state mapping as TextSenderViewHolder. There
     * is no author header.
     */
    inner class ImageSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        override fun bind(item: Message, position: Int) {
            if(!item.fileUrl.isNullOrEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_image_sender)?.apply {
                    ViewUtils.load(this, "${BuildConfig.FILES_BASE_URL}${item.fileUrl}")
                }
            }else if (item.fileUri != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_image_sender)?.apply {
                    ViewUtils.load(this, item.fileUri)
                }
            } else itemView.findViewById<FrameLayout>(R.id.fl_msg_image)?.visibility =
                View.VISIBLE

            // Sender rows set only the time text and keep the layout's colour.
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }
            // Same mapping as the text sender: spinner while sending or uploading, the sent icon
            // for SENT and DELIVERED, and the read icon for READ.
            item.myState?.let { myState ->
                when (myState) {
                    MessageState.SENDING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.SENT.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.DELIVERED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.READ.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_read_default)
                    }
                    MessageState.UPLOADING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.UPLOADED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_image_sender).setLockDrag(onSelectAction)
            itemView.bindSelection(item, position)
            itemView.findViewById<View>(R.id.v_mask_image_sender).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onImageClicked(item , position)
            }
            itemView.findViewById<View>(R.id.v_mask_image_sender).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            // The swipe listener reports replies. This holder's onClosed override does nothing at
            // all.
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_image_sender)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }

                    override fun onClosed(view: SwipeRevealLayout?) {}
                })
            // The reply quote is drawn in sender colours.
            bindReplyViews(itemView, item, position, true)
        }
    }


    /**
     * Binds a document from another user. The row switches between a download button and an
     * open-file icon depending on whether a local uri exists. The name and info lines always show
     * fixed strings rather than anything from the message.
     */
    inner class FileReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        /**
         * Gives code holding this view holder a way to reach the adapter that owns it.
         */
        val adapter get() = this@GroupMessagesAdapter
        override fun bind(item: Message, position: Int) {
            // The download spinner is shown while downloading and hidden otherwise, so a recycled
            // row does not keep an earlier state.
            if (item.myState != null && item.myState == MessageState.DOWNLOADING.type) {
                itemView.findViewById<ProgressBar>(R.id.pb_file_download)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ProgressBar>(R.id.pb_file_download)?.visibility = View.GONE
            }
            // A local fileUri means the document is available: the file icon is shown and the
            // download circle hidden. Without it, the reverse.
            if (item.fileUri != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc)?.visibility =
                    View.VISIBLE
                itemView.findViewById<CircleLayout>(R.id.fl_download_doc)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc)?.visibility =
                    View.GONE
                itemView.findViewById<CircleLayout>(R.id.fl_download_doc)?.visibility =
                    View.VISIBLE
            }
            // Both labels use fixed resource strings, so every document row reads the same
            // regardless of the file.
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_name)
                ?.text = context.getString(R.string.document_file)
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_info)
                ?.text = context.getString(R.string.nothing_specified)
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_doc_receiver).setLockDrag(onSelectAction)
            bindHead(itemView, item, position)
            itemView.bindSelection(item, position)
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_doc_receiver).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onFileClicked(item , position)
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_doc_receiver).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            // The download control always reports onAttachDownloadClicked, whether or not
            // selection mode is on.
            itemView.findViewById<View>(R.id.v_download_doc).setOnClickListener {
               onGroupMessagesAdapterEvents.onAttachDownloadClicked(item, position)
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_doc_receiver)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }

                    override fun onClosed(view: SwipeRevealLayout?) {
                        super.onClosed(view)
                    }
                })
            // Tapping the document icon always opens the file; only the surrounding card's click
            // checks selection mode.
            itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc).setOnClickListener {
                onGroupMessagesAdapterEvents.onFileClicked(item, position)
            }
            // The time is shown in grey, like the other receiver rows.
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorSilverChalice
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }
            bindReplyViews(itemView, item, position, false)

        }
    }

    /**
     * Binds a document sent by the current user. It uses the same download-spinner and local-uri
     * switch as the receiver, white labels, the shared delivery-state mapping and a white reply
     * quote, but no author header.
     */
    inner class FileSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@GroupMessagesAdapter
        override fun bind(item: Message, position: Int) {

            // The download spinner shows only while myState is DOWNLOADING. Every other state,
            // including null, hides it.
            if (item.myState != null && item.myState == MessageState.DOWNLOADING.type) {
                itemView.findViewById<ProgressBar>(R.id.pb_file_download)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ProgressBar>(R.id.pb_file_download)?.visibility = View.GONE
            }
            // A local uri shows the open-file icon. Without one, the download circle is shown
            // instead.
            if (item.fileUri != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc)?.visibility =
                    View.VISIBLE
                itemView.findViewById<CircleLayout>(R.id.fl_download_doc)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc)?.visibility =
                    View.GONE
                itemView.findViewById<CircleLayout>(R.id.fl_download_doc)?.visibility =
                    View.VISIBLE
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_doc_sender).setLockDrag(onSelectAction)
            itemView.bindSelection(item, position)
            // Name and info are painted white to suit the sender layout, then filled with the same
            // fixed strings as the receiver row.
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_name)
                ?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorWhite
                    )
                )
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_info)
                ?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorWhite
                    )
                )
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_name)
                ?.text = context.getString(R.string.document_file)
            itemView.findViewById<AppCompatTextView>(R.id.tv_msg_doc_info)
                ?.text = context.getString(R.string.nothing_specified)
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_doc_sender).setOnClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onFileClicked(item, position)
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_msg_doc_sender).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                return@setOnLongClickListener true
            }
            // Download and icon taps do not check selection mode; only the card's click and long
            // press do.
            itemView.findViewById<View>(R.id.v_download_doc).setOnClickListener {
                onGroupMessagesAdapterEvents.onAttachDownloadClicked(item, position)
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc).setOnClickListener {
                onGroupMessagesAdapterEvents.onFileClicked(item, position)
            }
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_doc_sender)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)


                    }

                    override fun onClosed(view: SwipeRevealLayout?) {
                        super.onClosed(view)
                    }
                })

            // The delivery state is applied after the swipe listener here, but it still uses the
            // same mapping as the other sender rows.
            item.myState?.let { myState ->
                when (myState) {
                    MessageState.SENDING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.SENT.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.DELIVERED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.READ.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                                ?.setImageResource(R.drawable.ic_message_state_read_default)
                    }
                    MessageState.UPLOADING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.UPLOADED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            bindReplyViews(itemView, item, position, true)
        }
    }

    /**
     * Plays videos from other users through BaseVideoViewHolder. bind stores the URL that getUrl
     * returns and loads a still preview. onStateChanged hides the preview once playback is ready
     * and shows it again while buffering or after an error.
     */
    inner class VideoReceiverViewHolder(
            parent: ViewGroup,
            itemView: View
    ): BaseVideoViewHolder<Message>(parent, itemView, arviConfig) {
        /**
         * Set on every bind and read by getUrl. It stays null until the first bind.
         */
        private var videoUrl: String? = null
        /**
         * Starts true and is applied each time playback becomes READY.
         */
        private var isMute = true

        override fun bind(item: Message, position: Int) {
            // A remote path, prefixed with the files base URL, is preferred; otherwise the local
            // uri's string form is used.
            videoUrl = if (!item.fileUrl.isNullOrEmpty()) {
                "${BuildConfig.FILES_BASE_URL}${item.fileUrl}"
            } else {
                item.fileUri.toString()
            }

            // The preview comes from the local uri when there is one, otherwise from the remote
            // file URL. With neither, no image is loaded.
            if (item.fileUri != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview)?.apply {
                    ViewUtils.load(this, item.fileUri)
                }
            } else {
                if (!item.fileUrl.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview)?.apply {
                        ViewUtils.load(this, "${BuildConfig.FILES_BASE_URL}${item.fileUrl}")
                    }
                }
            }
            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                        DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }

            bindHead(itemView, item, position)
            itemView.bindSelection(item, position)
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_video_receiver).setLockDrag(onSelectAction)
            bindReplyViews(itemView, item, position, false)
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_video_receiver)
                    .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                        override fun onOpened(view: SwipeRevealLayout?) {
                            super.onOpened(view)
                            onGroupMessagesAdapterEvents.onReplySwiped(item, position)


                        }

                        override fun onClosed(view: SwipeRevealLayout?) {
                            super.onClosed(view)
                        }
                    })
            // A tap always reports onVideoClicked, whatever the selection mode; here only a long
            // press toggles selection.
            itemView.findViewById<View>(R.id.v_mask_video_receiver_group).setOnClickListener {
                onGroupMessagesAdapterEvents.onVideoClicked(item, position)
            }
            // Returning true consumes the long press so the click listener does not also fire.
            itemView.findViewById<View>(R.id.v_mask_video_receiver_group).setOnLongClickListener {
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                true
            }
        }

        /**
         * The base class's handling runs first, then the preview image's visibility is adjusted
         * for the new playback state.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            // BUFFERING and ERROR show the still preview over the player, and READY hides it.
            // Other states leave the preview as it is.
            when (playbackState) {
                PlaybackState.BUFFERING -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.VISIBLE
                }
                PlaybackState.READY -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.GONE
                    // Playback is muted each time it becomes ready, because isMute starts true and
                    // nothing in this holder sets it to false.
                    setMuted(isMute)
                }
                PlaybackState.ERROR -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.VISIBLE
                }
                else -> Unit
            }
        }

        /**
         * An empty string stands in for a URL when bind has not run yet.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }

    /**
     * Plays videos sent by the current user. It uses the same URL, preview and playback-state
     * logic as the receiver video holder, and adds the delivery-state mapping shared by the other
     * sender rows.
     */
    inner class VideoSenderViewHolder(
        parent: ViewGroup,
        itemView: View
    ) : BaseVideoViewHolder<Message>(parent, itemView, arviConfig) {
        private var videoUrl: String? = null
        private var isMute = true
        /**
         * Same as the receiver holder: the preview covers the player while buffering or after an
         * error, and is hidden and muted once ready.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.BUFFERING -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.VISIBLE
                }
                PlaybackState.READY -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.GONE
                    setMuted(isMute)
                }
                PlaybackState.ERROR -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview).visibility = View.VISIBLE
                }
                else -> Unit
            }
        }

        /**
         * Resolves the playback URL, the preview, the time, the delivery state, selection, the
         * reply quote and touch handling for an outgoing video.
         */
        override fun bind(item: Message, position: Int) {

            videoUrl = if (!item.fileUrl.isNullOrEmpty()) {
                "${BuildConfig.FILES_BASE_URL}${item.fileUrl}"
            } else {
                item.fileUri.toString()
            }

            // A local uri is loaded as the preview. Otherwise, when fileUrl is set, the preview is
            // loaded from the message's videoPreviewImageUrl path appended to the files base URL.
            if (item.fileUri != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview)?.apply {
                    ViewUtils.load(this, item.fileUri)
                }
            } else {
                if (!item.fileUrl.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_msg_video_preview)?.apply {
                        ViewUtils.load(this, "${BuildConfig.FILES_BASE_URL}${item.videoPreviewImageUrl}")
                    }
                }
            }

            item.createdAt?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_created_at)?.text =
                    DateUtil.getTimeHoursMinutes(DateUtil.getMillisFromServerDate(context, it))
            }

            // Spinner while sending or uploading, the sent icon for SENT and DELIVERED, and the
            // read icon for READ. Any other state leaves the views as they were.
            item.myState?.let { myState ->
                when (myState) {
                    MessageState.SENDING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.SENT.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                            ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.DELIVERED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                            ?.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.READ.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)
                            ?.setImageResource(R.drawable.ic_message_state_read_default)
                    }
                    MessageState.UPLOADING.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    MessageState.UPLOADED.type -> {
                        itemView.findViewById<AppCompatImageView>(R.id.tv_msg_status)?.visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.progress_msg_loading)?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
            // Locks swiping during selection, then draws the checkmark and a white reply quote.
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_video_sender).setLockDrag(onSelectAction)
            itemView.bindSelection(item, position)
            bindReplyViews(itemView, item, position, true)
            itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_video_sender)
                .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                    override fun onOpened(view: SwipeRevealLayout?) {
                        super.onOpened(view)
                        onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                    }

                    override fun onClosed(view: SwipeRevealLayout?) {
                        super.onClosed(view)
                    }
                })
            // As in the receiver row, a tap always opens the video and only a long press checks
            // selection mode.
            itemView.findViewById<View>(R.id.v_mask_video_sender_group).setOnClickListener{
                onGroupMessagesAdapterEvents.onVideoClicked(item, position)
            }
            itemView.findViewById<View>(R.id.v_mask_video_sender_group).setOnLongClickListener{
                if (onSelectAction) itemView.bindSelectionEvent(item, position)
                else onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                true
            }
        }

        /**
         * Returns the URL from the last bind, or an empty string before the first bind.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }

    /**
     * Callbacks the host implements. Each receives the message and the row position captured at
     * bind time.
     */
    interface OnGroupMessagesAdapterEvents {
        /**
         * Fired by bindSelectionEvent after a row's flag is set to 1.
         */
        fun onSelected(message: Message, position: Int)
        /**
         * Fired by bindSelectionEvent after a row's flag is set back to 0.
         */
        fun onUnSelected(message: Message, position: Int)
        /**
         * Fired by the download control on either document row.
         */
        fun onAttachDownloadClicked(message: Message, position: Int)
        fun onTextCopyClicked(message: Message, position: Int)
        /**
         * Fired by a tap on an image row's mask outside selection mode.
         */
        fun onImageClicked(message: Message, position: Int)
        /**
         * Fired by a tap on either video row's mask, in any mode.
         */
        fun onVideoClicked(message: Message, position: Int)
        /**
         * Fired by a document card tap outside selection mode, or by a tap on the document icon in
         * any mode.
         */
        fun onFileClicked(message: Message, position: Int)
        /**
         * Fired by a long press on any row when selection mode is off; with it on, the long press
         * toggles selection instead.
         */
        fun onLongPressedClicked(message: Message, position: Int)
        /**
         * Fired when a row's swipe panel opens, which cannot happen while selection mode locks
         * dragging.
         */
        fun onReplySwiped(message: Message, position: Int)
    }
}
