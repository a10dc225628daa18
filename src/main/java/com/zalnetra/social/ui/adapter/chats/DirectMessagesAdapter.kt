/*
 * Binds a chat conversation into a RecyclerView, picking one of eight row layouts from who wrote
 * each message and what file type it carries: image, video, file, or anything else shown as text.
 * Messages come in through submitItems, clearItems or removeItem and go to the differ. The
 * differ's currentList drives counts, view types and binding. Each row holder fills its views from
 * one Message and sends taps, long presses and a reply swipe to the OnDirectMessagesAdapterEvents
 * callback. Selection mode is shared state: onSelectAction decides whether taps toggle a message's
 * isSelected flag and whether row swipes are locked, and turnMultiSelect switches it and rebinds
 * every visible row.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.widget.PlaybackState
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
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.cl_msg_doc_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.fl_download_doc
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.iv_msg_doc
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.pb_file_download
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.swl_chat_doc_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.tv_msg_doc_info
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.tv_msg_doc_name
import kotlinx.android.synthetic.main.layout_direct_message_receiver_doc_item.view.v_download_doc
import kotlinx.android.synthetic.main.layout_direct_message_receiver_image_item.view.fl_msg_image
import kotlinx.android.synthetic.main.layout_direct_message_receiver_image_item.view.iv_msg_image_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_image_item.view.swl_chat_image_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_image_item.view.v_mask_image_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.cl_msg_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.cl_reply
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.iv_check
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.ll_receiver_translation
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.reply_outline
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.swl_chat_msg_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.tv_created_at
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.tv_msg_translate_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.tv_receiver_msg
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.tv_reply_message
import kotlinx.android.synthetic.main.layout_direct_message_receiver_item.view.tv_reply_name
import kotlinx.android.synthetic.main.layout_direct_message_receiver_video_item.view.iv_msg_video_preview
import kotlinx.android.synthetic.main.layout_direct_message_receiver_video_item.view.swl_chat_video_receiver
import kotlinx.android.synthetic.main.layout_direct_message_receiver_video_item.view.v_mask_video_receiver
import kotlinx.android.synthetic.main.layout_direct_message_sender_doc_item.view.cl_msg_doc_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_doc_item.view.swl_chat_doc_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_image_item.view.iv_msg_image_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_image_item.view.swl_chat_image_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_image_item.view.v_mask_image_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.cl_msg_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.ll_translation
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.progress_msg_loading
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.swl_chat_msg_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.tv_msg
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.tv_msg_status
import kotlinx.android.synthetic.main.layout_direct_message_sender_item.view.tv_msg_translate
import kotlinx.android.synthetic.main.layout_direct_message_sender_video_item.view.swl_chat_video_sender
import kotlinx.android.synthetic.main.layout_direct_message_sender_video_item.view.v_mask_video_sender

/**
 * Row adapter for one conversation. currentUserId is compared with each message's creatorId to
 * split sender rows from receiver rows. arviConfig is handed to both video holders. onSelectAction
 * is the live selection-mode flag that every bind reads.
 */
class DirectMessagesAdapter(
    internal val context: Context,
    private val arviConfig: Config,
    val currentUserId: Long,
    internal var onSelectAction: Boolean,
    internal val onDirectMessagesAdapterEvents: OnDirectMessagesAdapterEvents
) : PagedListAdapter<Message, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Read-only view of onSelectAction. The click listeners read it when a tap happens, not when
     * the row is bound, so a listener attached before turnMultiSelect still sees the current mode.
     */
    val selectionState: Boolean
        get() = onSelectAction

    /**
     * Diffs each submitted list off the main thread and sends the resulting insert, remove, move
     * and change notifications to this adapter. currentList only changes once a diff is applied.
     * Every count, view type and bind in this class reads this list.
     */
    internal val differ = AsyncListDiffer(this, DIFF_CALLBACK)

    /**
     * Snapshot of what is on screen now. It is the differ's read-only list, so changes must go
     * through submitItems, clearItems or removeItem.
     */
    val items: List<Message>
        get() = differ.currentList

    /**
     * Index 0 of the current list is treated as the bottom message. Returns null when the list is
     * empty.
     */
    fun getBottomItem(): Message? {
        return differ.currentList.firstOrNull()
    }

    /**
     * The last index is treated as the top message, the opposite end from getBottomItem. For a
     * three-item list this returns currentList[2]; for an empty list it returns null.
     */
    val topItem: Message?
        get() = if (differ.currentList.isNotEmpty()) differ.currentList[differ.currentList.size - 1] else null


    /**
     * Callbacks raised by the row holders. Each one passes the bound Message and the position that
     * was given to bind when the listener was attached.
     */
    interface OnDirectMessagesAdapterEvents {
        /**
         * Raised by bindSelectionEvent after a message's isSelected flips from 0 to 1.
         */
        fun onSelected(message: Message, position: Int)
        /**
         * Raised by bindSelectionEvent after a message's isSelected is reset to 0.
         */
        fun onUnSelected(message: Message, position: Int)
        /**
         * Raised by a row's swipe listener when the slide offset passes 0.65 and the cool-down
         * flag is clear.
         */
        fun onReplySwiped(message: Message, position: Int)
        fun onTextCopyClicked(message: Message, position: Int)
        /**
         * Raised by long presses made while selection mode is off, on every row type.
         */
        fun onLongPressedClicked(message: Message, position: Int)
        /**
         * Raised only by the download button of document rows, whatever the selection mode.
         */
        fun onAttachDownloadClicked(message: Message, position: Int)
        /**
         * Raised by a tap on a document row outside selection mode, and by its document icon in
         * any mode.
         */
        fun onFileClicked(message: Message, position: Int)
        fun onImageClicked(message: Message, position: Int)
        fun onVideoClicked(message: Message, position: Int)
    }

    companion object {

        /**
         * Used both by the constructor's superclass call and by the extra differ, so both diff
         * with the same rules.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Message> = object : DiffUtil.ItemCallback<Message>() {

            // Two messages count as the same row when their ids are equal or their uid strings
            // match exactly, with case respected. So a message whose id changes can still be
            // matched by uid: old id 0 with uid "a1" and new id 57 with uid "a1" count as one row.
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                return oldItem.id == newItem.id || oldItem.uid.equals(newItem.uid, ignoreCase = false)
            }

            // Content equality is whatever Message's equals returns. A false result makes the
            // differ rebind that row in place.
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Inflates the layout that matches the type from getItemViewType, without attaching it to
     * parent. The two video holders also receive parent, which is passed on to BaseVideoViewHolder
     * together with arviConfig.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Compares viewType against each MessageType value in turn. The first match decides the
        // layout.
        return if (viewType == MessageType.FILE_SENDER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_sender_doc_item, parent, false)
            FileSenderViewHolder(view)

        } else if (viewType == MessageType.IMAGE_SENDER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_sender_image_item, parent, false)
            ImageSenderViewHolder(view)

        } else if (viewType == MessageType.VIDEO_SENDER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_sender_video_item, parent, false)
            VideoSenderViewHolder(parent, view)

        } else if (viewType == MessageType.TEXT_SENDER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_sender_item, parent, false)
            TextSenderViewHolder(view)

        } else if (viewType == MessageType.FILE_RECEIVER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_receiver_doc_item, parent, false)
            FileReceiverViewHolder(view)

        } else if (viewType == MessageType.VIDEO_RECEIVER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_receiver_video_item, parent, false)
            VideoReceiverViewHolder(parent, view)

        } else if (viewType == MessageType.IMAGE_RECEIVER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_receiver_image_item, parent, false)
            ImageReceiverViewHolder(view)

        } else {
            // Every type not matched above falls through to the plain receiver text row,
            // TEXT_RECEIVER included.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_direct_message_receiver_item, parent, false)
            TextReceiverViewHolder(view)
        }
    }

    /**
     * Counts the differ's list, so the size follows the last submitted list once its diff has been
     * applied.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Picks a row type in two steps: author first, then fileType. A null creatorId, or one
     * different from currentUserId, gives a receiver type; otherwise a sender type. On each side
     * IMAGE, VIDEO and FILE get their own types, and every other fileType, including AUDIO or
     * none, becomes text. Example: creatorId equals currentUserId and fileType is VIDEO, giving
     * VIDEO_SENDER. Another: creatorId is null and fileType is FILE, giving FILE_RECEIVER.
     */
    override fun getItemViewType(position: Int): Int {

        return if (differ.currentList[position].creatorId == null || differ.currentList[position].creatorId != currentUserId) {
            if (differ.currentList[position].fileType == ChatFileType.IMAGE.type) {
                MessageType.IMAGE_RECEIVER.type

            } else {
                if (differ.currentList[position].fileType == ChatFileType.VIDEO.type) {
                    MessageType.VIDEO_RECEIVER.type

                } else {
                    if (differ.currentList[position].fileType == ChatFileType.FILE.type) {
                        MessageType.FILE_RECEIVER.type

                    } else {
                        MessageType.TEXT_RECEIVER.type
                    }
                }
            }

        } else {
            if (differ.currentList[position].fileType == ChatFileType.IMAGE.type) {
                MessageType.IMAGE_SENDER.type

            } else {
                if (differ.currentList[position].fileType == ChatFileType.VIDEO.type) {
                    MessageType.VIDEO_SENDER.type

                } else {
                    if (differ.currentList[position].fileType == ChatFileType.FILE.type) {
                        MessageType.FILE_SENDER.type

                    } else {
                        MessageType.TEXT_SENDER.type
                    }
                }
            }
        }
    }

    /**
     * Switches selection mode on or off and clears isSelected on every message in the current list
     * either way, so the mode always starts and ends with nothing picked. The flags change on the
     * message objects themselves, not through a new list, so no diff runs. notifyDataSetChanged is
     * what makes every visible row rebind, showing or hiding its check icon and locking or
     * unlocking its swipe.
     */
    fun turnMultiSelect(onSelectAction: Boolean) {
        this.onSelectAction = onSelectAction
        for (messages in differ.currentList) {
            messages.isSelected = 0
        }
        notifyDataSetChanged()
    }


    /**
     * Hands the list to the differ. The update is asynchronous, so currentList and getItemCount
     * reflect it only after the diff finishes.
     */
    fun submitItems(messages: List<Message>) {
        differ.submitList(messages)
    }


    /**
     * Submitting an empty list makes the differ report the removal of every row.
     */
    fun clearItems() {
        val list = emptyList<Message>()
        differ.submitList(list)
    }


    fun removeItem(message: Message) {
        // the differ's list is read-only and a new instance is needed for it to diff
        val list = ArrayList(differ.currentList)
        // Drops only the first element equal to message under Message's equals. If none matches,
        // the unchanged copy is still submitted and the diff finds nothing to do.
        list.remove(message)
        submitItems(list)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The message is read from the differ's list at this position, the same list
        // getItemViewType used to choose the holder.
        val msg = differ.currentList[position]

        // Dispatches to the holder's own bind by its concrete class. Each of the eight holder
        // classes matches one branch; a holder of any other class is left unbound.
        if (holder is TextReceiverViewHolder) {
            holder.bind(msg, position)

        } else if (holder is TextSenderViewHolder) {
            holder.bind(msg, position)

        } else if (holder is ImageReceiverViewHolder) {
            holder.bind(msg, position)

        } else if (holder is ImageSenderViewHolder) {
            holder.bind(msg, position)

        } else if (holder is VideoReceiverViewHolder) {
            holder.bind(msg, position)

        } else if (holder is VideoSenderViewHolder) {
            holder.bind(msg, position)

        } else if (holder is FileReceiverViewHolder) {
            holder.bind(msg, position)

        } else if (holder is FileSenderViewHolder) {
            holder.bind(msg, position)
        }
    }

    /**
     * Sets the check icon from adapter state: it is visible only while onSelectAction is true, and
     * it shows the picked drawable only when isSelected is exactly 1; any other value shows
     * unpicked. Both branches always set the icon, so a recycled row never keeps the previous
     * message's icon.
     */
    private fun bindSelection(itemView: View, item: Message, position: Int) {
        if (onSelectAction) {
            itemView.iv_check.visibility = View.VISIBLE
        } else {
            itemView.iv_check.visibility = View.GONE
        }
        if (item.isSelected == 1) {
            itemView.iv_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_msg_picked))
        } else {
            itemView.iv_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_msg_unpicked))
        }
    }

    /**
     * Toggles one message's selection in place. An isSelected of 0 becomes 1, with the picked icon
     * and onSelected; any other value becomes 0, with the unpicked icon and onUnSelected. Example:
     * a message at 1 is tapped, becomes 0, and onUnSelected fires. The icon is updated directly
     * with a bounce animation rather than by rebinding. The new value lives on the Message object,
     * which bindSelection reads on the next bind.
     */
    internal fun bindSelectionEvent(itemView: View, item: Message, position: Int) {
        if (item.isSelected == 0) {
            itemView.iv_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_msg_picked))
            ViewUtils.bounceInAnimation(itemView.iv_check)

            // Set after the icon change but before the callback, so a listener that reads the
            // message sees the new value.
            item.isSelected = 1

            onDirectMessagesAdapterEvents.onSelected(item, position)
        } else {
            itemView.iv_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_msg_unpicked))
            ViewUtils.bounceInAnimation(itemView.iv_check)

            item.isSelected = 0

            onDirectMessagesAdapterEvents.onUnSelected(item, position)
        }
    }


    /**
     * Shows the quoted-reply block only when repliedMessage is set, and hides it otherwise. Sender
     * rows recolor the name, text and outline white; receiver rows leave those colors as they are.
     */
    private fun bindReplyViews(itemView: View, item: Message, position: Int, isSender: Boolean = false) {
        if (item.repliedMessage != null) {
            itemView.cl_reply.visibility = View.VISIBLE

            if (isSender) {
                itemView.tv_reply_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                itemView.tv_reply_message.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                itemView.reply_outline.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            }


            // A reply without a title shows an empty name instead of null.
            itemView.tv_reply_name.text = item.repliedMessage?.title ?: ""

            // The quoted text is the replied message's own text when present; otherwise it is a
            // label chosen by the reply's fileType. Example: message null with fileType AUDIO
            // gives the audio string. A fileType outside the four listed gives the unknown-message
            // string.
            itemView.tv_reply_message.text = if (item.repliedMessage?.message != null) {
                item.repliedMessage?.message

            } else {
                when (item.repliedMessage?.fileType) {
                    ChatFileType.FILE.type -> context.getString(R.string.file)
                    ChatFileType.VIDEO.type -> context.getString(R.string.video)
                    ChatFileType.IMAGE.type -> context.getString(R.string.image)
                    ChatFileType.AUDIO.type -> context.getString(R.string.audio)
                    else -> context.getString(R.string.unknown_message)
                }
            }
        } else {
            itemView.cl_reply.visibility = View.GONE
        }
    }

    private fun bindForwardViews(itemView: View, item: Message, position: Int) {

    }

    /**
     * Row for a text message written by someone other than the current user.
     */
    inner class TextReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter
        override fun bind(item: Message, position: Int) {


            // The text is set only when present, then replaced by senderTranslatedMessage if that
            // is non-null, so the translation wins. Example: message "hola" with
            // senderTranslatedMessage "hello" shows "hello". When both are null, the text view is
            // not written.
            item.message?.let {
                itemView.tv_receiver_msg.text = item.message
            }

            item.senderTranslatedMessage?.let {
                itemView.tv_receiver_msg.text = item.senderTranslatedMessage ?: ""
            }

            // An empty receiver translation hides the translation row; a non-empty one shows the
            // row with that text. A null value leaves the row's visibility untouched.
            item.receiverTranslatedMessage?.let {
                if (it.isEmpty()) {
                    itemView.ll_receiver_translation.visibility = View.GONE

                } else {
                    itemView.ll_receiver_translation.visibility = View.VISIBLE
                    itemView.tv_msg_translate_receiver.text = it
                }
            }

            // createdAt is a server date string. It is turned into millis with the help of
            // context, then into an hours-and-minutes label shown in a fixed grey. A null
            // createdAt leaves the old text.
            item.createdAt?.let {
                itemView.tv_created_at.text =
                    DateUtil.getTimeHoursMinutes(
                        DateUtil.getMillisFromServerDate(context, it)
                    )
                itemView.tv_created_at.setTextColor(ContextCompat.getColor(context, R.color.colorSilverChalice))
            }

            bindSelection(itemView, item, position)

            // While selection mode is on, dragging is locked, so the reply swipe below cannot
            // fire.
            itemView.swl_chat_msg_receiver.setLockDrag(onSelectAction)


            // In selection mode a tap toggles this message. Outside it, a tap on a text row does
            // nothing, since text rows have no open action.
            itemView.cl_msg_receiver.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    }
                }
            })


            // A long press toggles selection in selection mode and otherwise reports
            // onLongPressedClicked. Returning true consumes the press, so no plain click follows
            // it.
            itemView.cl_msg_receiver.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })



            itemView.swl_chat_msg_receiver.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {

                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                // report the reply once per swipe; re-armed when the row slides back
                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // The two thresholds give hysteresis. A slide past 0.65 reports once and sets
                    // isCoolDown; offsets between 0.3 and 0.65 change nothing; dropping below 0.3
                    // clears the flag. Example: offsets 0.2, 0.7, 0.9, 0.5, 0.25, 0.7 report
                    // twice, once at each 0.7.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Receiver style: the quoted name, text and outline keep their layout colors.
            bindReplyViews(itemView, item, position, isSender = false)
        }
    }

    /**
     * Row for a text message written by the current user. It mirrors the receiver text row but
     * adds the delivery-state indicator and the white reply styling.
     */
    inner class TextSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter

        override fun bind(item: Message, position: Int) {


            // As in the receiver row, senderTranslatedMessage replaces message when it is
            // non-null.
            item.message?.let {
                itemView.tv_msg.text = item.message
            }

            item.senderTranslatedMessage?.let {
                itemView.tv_msg.text = item.senderTranslatedMessage ?: ""
            }

            // Shown in ll_translation here. An empty string hides the row, and null leaves its
            // visibility as it was.
            item.receiverTranslatedMessage?.let {
                if (it.isEmpty()) {
                    itemView.ll_translation.visibility = View.GONE

                } else {
                    itemView.ll_translation.visibility = View.VISIBLE
                    itemView.tv_msg_translate.text = it
                }
            }

            // Unlike the receiver rows, the time color is left as the layout sets it.
            item.createdAt?.let {
                itemView.tv_created_at.text =
                    DateUtil.getTimeHoursMinutes(
                        DateUtil.getMillisFromServerDate(context, it)
                    )
            }

            // Maps the delivery state to either the progress spinner or the status icon. SENDING,
            // UPLOADING and UPLOADED show the spinner and hide the icon. SENT and DELIVERED both
            // show the same sent icon. READ shows the read icon. Any other state, or a null
            // myState, leaves both views as a previous bind left them.
            item.myState?.let {
                when (it) {
                    MessageState.SENDING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    MessageState.SENT.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.DELIVERED.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }
                    MessageState.READ.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_read_default)
                    }
                    MessageState.UPLOADING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    MessageState.UPLOADED.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }


            bindSelection(itemView, item, position)

            // Dragging is locked in selection mode, as on every row type.
            itemView.swl_chat_msg_sender.setLockDrag(onSelectAction)



            // Outside selection mode, a tap on a sender text row is ignored.
            itemView.cl_msg_sender.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    }
                }
            })


            // Same long-press rule as the receiver text row: toggle while selecting, otherwise
            // onLongPressedClicked.
            itemView.cl_msg_sender.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })


            itemView.swl_chat_msg_sender.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                // Same 0.65 report and 0.3 re-arm thresholds as the receiver text row.
                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true

                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Sender style paints the quoted name, text and outline white.
            bindReplyViews(itemView, item, position, isSender = true)
        }
    }

    /**
     * Row for an image sent by another user. It binds no time label.
     */
    inner class ImageReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter
        override fun bind(item: Message, position: Int) {

            // Source order: a non-empty fileUrl is appended to FILES_BASE_URL, for example the
            // base plus "chat/p.jpg". Otherwise fileUri is loaded. With neither, fl_msg_image is
            // made visible and nothing is loaded.
            if (item.fileUrl?.isNotEmpty() == true) {
                ViewUtils.load(itemView.iv_msg_image_receiver, BuildConfig.FILES_BASE_URL + item.fileUrl)

            } else if (item.fileUri != null) {
                ViewUtils.load(itemView.iv_msg_image_receiver, item.fileUri)

            } else {
                itemView.fl_msg_image.visibility = View.VISIBLE
            }

            // The drag lock and check icon follow selection mode, as in the text rows.
            itemView.swl_chat_image_receiver.setLockDrag(onSelectAction)

            bindSelection(itemView, item, position)

            // Taps land on the mask view over the image: toggle in selection mode, otherwise
            // onImageClicked.
            itemView.v_mask_image_receiver.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(itemView, item, position) else
                        onDirectMessagesAdapterEvents.onImageClicked(item, position)
                }
            })


            // Long press on the mask: toggle while selecting, otherwise onLongPressedClicked. The
            // press is always consumed.
            itemView.v_mask_image_receiver.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })


            itemView.swl_chat_image_receiver.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Reports onReplySwiped once the slide passes 0.65, and re-arms only after the
                    // offset falls below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Receiver-style reply block, with layout colors.
            bindReplyViews(itemView, item, position, isSender = false)

        }
    }

    /**
     * Row for an image sent by the current user. It adds the time label and delivery state to what
     * the receiver image row binds.
     */
    inner class ImageSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter
        override fun bind(item: Message, position: Int) {
            // Same source order as the receiver image row: the server path first, then the local
            // fileUri.
            if (item.fileUrl?.isNotEmpty() == true) {
                ViewUtils.load(itemView.iv_msg_image_sender, BuildConfig.FILES_BASE_URL + item.fileUrl)

            } else if (item.fileUri != null) {
                ViewUtils.load(itemView.iv_msg_image_sender, item.fileUri)

            } else {
                // fl_msg_image, tv_created_at, tv_msg_status and progress_msg_loading come from
                // other layouts' synthetic imports. They resolve by id on itemView, so the sender
                // image layout must contain views with those ids.
                itemView.fl_msg_image.visibility = View.VISIBLE

            }


            item.createdAt?.let {
                itemView.tv_created_at.text = DateUtil.getTimeHoursMinutes(
                    DateUtil.getMillisFromServerDate(context, it)
                )
            }

            // Same state-to-indicator mapping as the sender text row.
            item.myState?.let {
                when (it) {
                    MessageState.SENDING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.SENT.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.DELIVERED.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.READ.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_read_default)
                    }

                    MessageState.UPLOADING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.UPLOADED.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            itemView.swl_chat_image_sender.setLockDrag(onSelectAction)

            bindSelection(itemView, item, position)

            // Tap on the mask: toggle while selecting, otherwise onImageClicked.
            itemView.v_mask_image_sender.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(
                        itemView,
                        item,
                        position
                    ) else onDirectMessagesAdapterEvents.onImageClicked(item, position)
                }
            })


            // Long press: toggle while selecting, otherwise onLongPressedClicked. The press is
            // consumed.
            itemView.v_mask_image_sender.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })


            itemView.swl_chat_image_sender.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Same hysteresis: report above 0.65, re-arm below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Sender-style white reply block.
            bindReplyViews(itemView, item, position, isSender = true)
        }
    }

    /**
     * Row for a document sent by another user.
     */
    inner class FileReceiverViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter
        override fun bind(item: Message, position: Int) {
            // The progress bar is shown only in the DOWNLOADING state.
            if (item.myState == MessageState.DOWNLOADING.type) {
                itemView.pb_file_download.visibility = View.VISIBLE
            } else {
                itemView.pb_file_download.visibility = View.GONE
            }

            // A non-null fileUri shows the document icon and hides the download frame. Without
            // one, the frame is shown, so v_download_doc can be tapped.
            if (item.fileUri != null) {
                itemView.iv_msg_doc.visibility = View.VISIBLE
                itemView.fl_download_doc.visibility = View.GONE
            } else {
                itemView.iv_msg_doc.visibility = View.GONE
                itemView.fl_download_doc.visibility = View.VISIBLE
            }


            // The name and info lines are fixed resource strings; no field of the message is read
            // for them.
            itemView.tv_msg_doc_name.text = context.getString(R.string.document_file)

            itemView.tv_msg_doc_info.text = context.getString(R.string.nothing_specified)

            // Dragging is locked while selecting.
            itemView.swl_chat_doc_receiver.setLockDrag(onSelectAction)

            bindSelection(itemView, item, position)

            // Tap: toggle while selecting, otherwise onFileClicked.
            itemView.cl_msg_doc_receiver.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(
                        itemView,
                        item,
                        position
                    ) else onDirectMessagesAdapterEvents.onFileClicked(item, position)
                }
            })

            // Long press: toggle while selecting, otherwise onLongPressedClicked.
            itemView.cl_msg_doc_receiver.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })

            // The download button reports onAttachDownloadClicked without checking selection mode,
            // so it also fires while selecting.
            itemView.v_download_doc.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    onDirectMessagesAdapterEvents.onAttachDownloadClicked(item, position)
                }
            })



            itemView.swl_chat_doc_receiver.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Reply swipe: report above 0.65, re-arm below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })



            // Like the download button, the document icon skips the selection-mode check and
            // always reports onFileClicked.
            itemView.iv_msg_doc.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    onDirectMessagesAdapterEvents.onFileClicked(item, position)
                }
            })

            // The grey color and the time text are set only when createdAt exists.
            item.createdAt?.let {
                itemView.tv_created_at.setTextColor(ContextCompat.getColor(context, R.color.colorSilverChalice))
                itemView.tv_created_at.text =
                    DateUtil.getTimeHoursMinutes(
                        DateUtil.getMillisFromServerDate(context, it)
                    )
            }

            // Receiver-style reply block.
            bindReplyViews(itemView, item, position, isSender = false)

        }
    }

    /**
     * Row for a document sent by the current user. It combines the document views with the
     * delivery-state indicator.
     */
    inner class FileSenderViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {
        val adapter get() = this@DirectMessagesAdapter

        override fun bind(item: Message, position: Int) {

            // The download bar appears only while myState is DOWNLOADING. It is independent of the
            // send-state spinner bound further down.
            if (item.myState == MessageState.DOWNLOADING.type) {
                itemView.pb_file_download.visibility = View.VISIBLE
            } else {
                itemView.pb_file_download.visibility = View.GONE
            }

            // Same fileUri rule as the receiver document row: icon when a uri exists, download
            // frame otherwise.
            if (item.fileUri != null) {
                itemView.iv_msg_doc.visibility = View.VISIBLE
                itemView.fl_download_doc.visibility = View.GONE

            } else {
                itemView.iv_msg_doc.visibility = View.GONE
                itemView.fl_download_doc.visibility = View.VISIBLE
            }


            itemView.swl_chat_doc_sender.setLockDrag(onSelectAction)

            bindSelection(itemView, item, position)

            // White text for the name and info lines, reapplied on every bind.
            itemView.tv_msg_doc_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            itemView.tv_msg_doc_info.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            itemView.tv_msg_doc_name.text = context.getString(R.string.document_file)
            itemView.tv_msg_doc_info.text = context.getString(R.string.nothing_specified)


            // Tap: toggle while selecting, otherwise onFileClicked.
            itemView.cl_msg_doc_sender.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(
                        itemView,
                        item,
                        position
                    ) else onDirectMessagesAdapterEvents.onFileClicked(item, position)
                }
            })

            // Long press: toggle while selecting, otherwise onLongPressedClicked.
            itemView.cl_msg_doc_sender.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })


            // Reports a download request whatever the selection mode.
            itemView.v_download_doc.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    onDirectMessagesAdapterEvents.onAttachDownloadClicked(item, position)
                }
            })


            // Opens the file through onFileClicked whatever the selection mode.
            itemView.iv_msg_doc.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    onDirectMessagesAdapterEvents.onFileClicked(item, position)
                }
            })

            item.createdAt?.let {
                itemView.tv_created_at.text =
                    DateUtil.getTimeHoursMinutes(
                        DateUtil.getMillisFromServerDate(context, it)
                    )
            }


            itemView.swl_chat_doc_sender.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Reply swipe: report above 0.65, re-arm below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Uses the same mapping as the other sender rows. DOWNLOADING is not one of its cases,
            // so in that state the spinner and icon stay as they were while pb_file_download
            // shows.
            item.myState?.let {
                when (it) {
                    MessageState.SENDING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.SENT.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.DELIVERED.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.READ.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_read_default)
                    }

                    MessageState.UPLOADING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.UPLOADED.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            // Sender-style white reply block.
            bindReplyViews(itemView, item, position, isSender = true)

        }
    }

    /**
     * Video row for another user's message. It overrides getUrl and onStateChanged from
     * BaseVideoViewHolder, which receives parent, itemView and arviConfig.
     */
    inner class VideoReceiverViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<Message>(parent, itemView, arviConfig) {
        val adapter get() = this@DirectMessagesAdapter

        /**
         * The URL handed to the player. It is recomputed on every bind and is null before the
         * first bind.
         */
        private var videoUrl: String? = null

        /**
         * Starts true, and nothing in this class changes it, so the player is muted each time
         * playback becomes READY.
         */
        private var isMute = true


        override fun bind(item: Message, position: Int) {
            // A non-empty fileUrl gives FILES_BASE_URL plus that path; otherwise the string form
            // of fileUri is used.
            videoUrl = if (item.fileUrl?.isNotEmpty() == true) {
                BuildConfig.FILES_BASE_URL + item.fileUrl

            } else {
                item.fileUri.toString()
            }

            // The preview image prefers the local fileUri and falls back to the server path, the
            // reverse of the playback URL order. With neither, no preview is loaded.
            if (item.fileUri != null) {
                ViewUtils.load(itemView.iv_msg_video_preview, item.fileUri)

            } else if (item.fileUrl?.isNotEmpty() == true) {
                ViewUtils.load(itemView.iv_msg_video_preview, BuildConfig.FILES_BASE_URL + item.fileUrl)
            }



            item.createdAt?.let {
                itemView.tv_created_at.text = DateUtil.getTimeHoursMinutes(
                    DateUtil.getMillisFromServerDate(context, it)
                )
            }

            bindSelection(itemView, item, position)

            // Dragging is locked while selecting.
            itemView.swl_chat_video_receiver.setLockDrag(onSelectAction)


            bindReplyViews(itemView, item, position, isSender = false)

            itemView.swl_chat_video_receiver.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Reply swipe: report above 0.65, re-arm below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Tap on the mask: toggle while selecting, otherwise onVideoClicked.
            itemView.v_mask_video_receiver.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(
                        itemView,
                        item,
                        position
                    ) else onDirectMessagesAdapterEvents.onVideoClicked(item, position)
                }
            })


            // Long press: toggle while selecting, otherwise onLongPressedClicked.
            itemView.v_mask_video_receiver.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })

        }

        /**
         * Returns an empty string until bind has set videoUrl.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }

        /**
         * The base handling runs first. Then the preview image covers the player while buffering
         * or after an error, and is hidden once playback is ready, at which point mute is applied.
         * Other states leave the preview as it is.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.BUFFERING -> {
                    itemView.iv_msg_video_preview.visibility = View.VISIBLE
                }
                PlaybackState.READY -> {
                    itemView.iv_msg_video_preview.visibility = View.GONE
                    setMuted(isMute)
                }
                PlaybackState.ERROR -> {
                    itemView.iv_msg_video_preview.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }
    }

    /**
     * Video row for the current user's message. It adds the delivery-state indicator to what the
     * receiver video row binds.
     */
    inner class VideoSenderViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<Message>(parent, itemView, arviConfig) {
        val adapter get() = this@DirectMessagesAdapter

        private var videoUrl: String? = null

        /**
         * As in the receiver video row, this starts true and stays true.
         */
        private var isMute = true


        override fun bind(item: Message, position: Int) {
            // Same playback URL rule as the receiver video row: the server path first, then the
            // fileUri string.
            videoUrl = if (item.fileUrl?.isNotEmpty() == true) {
                BuildConfig.FILES_BASE_URL + item.fileUrl

            } else {
                item.fileUri.toString()
            }


            // A local fileUri is loaded as the preview. Otherwise, when fileUrl is non-empty, the
            // preview comes from FILES_BASE_URL plus videoPreviewImageUrl, not from the video
            // path.
            if (item.fileUri != null) {
                ViewUtils.load(itemView.iv_msg_video_preview, item.fileUri)

            } else if (item.fileUrl?.isNotEmpty() == true) {
                ViewUtils.load(itemView.iv_msg_video_preview, BuildConfig.FILES_BASE_URL + item.videoPreviewImageUrl)
            }



            item.createdAt?.let {
                itemView.tv_created_at.text = DateUtil.getTimeHoursMinutes(
                    DateUtil.getMillisFromServerDate(context, it)
                )
            }

            // Same state-to-indicator mapping as the sender text row.
            item.myState?.let {
                when (it) {
                    MessageState.SENDING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.SENT.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.DELIVERED.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_sent_white)
                    }

                    MessageState.READ.type -> {
                        itemView.tv_msg_status.visibility = View.VISIBLE
                        itemView.progress_msg_loading.visibility = View.GONE

                        itemView.tv_msg_status.setImageResource(R.drawable.ic_message_state_read_default)
                    }

                    MessageState.UPLOADING.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }

                    MessageState.UPLOADED.type -> {
                        itemView.tv_msg_status.visibility = View.GONE
                        itemView.progress_msg_loading.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }

            // Dragging is locked while selecting.
            itemView.swl_chat_video_sender.setLockDrag(onSelectAction)

            bindSelection(itemView, item, position)

            bindReplyViews(itemView, item, position, isSender = true)

            itemView.swl_chat_video_sender.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
                override fun onClosed(view: SwipeRevealLayout?) {
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // Reply swipe: report above 0.65, re-arm below 0.3.
                    if (slideOffset > 0.65f && !isCoolDown) {
                        onDirectMessagesAdapterEvents.onReplySwiped(item, position)
                        isCoolDown = true
                    } else {
                        if (slideOffset < 0.3f) {
                            isCoolDown = false
                        }
                    }
                }
            })

            // Tap on the mask: toggle while selecting, otherwise onVideoClicked.
            itemView.v_mask_video_sender.setOnClickListener(object : RepeatedClickListener() {
                override fun onRepeatedClick(view: View?) {
                    if (selectionState) bindSelectionEvent(
                        itemView,
                        item,
                        position
                    ) else onDirectMessagesAdapterEvents.onVideoClicked(item, position)
                }
            })


            // Long press: toggle while selecting, otherwise onLongPressedClicked. The press is
            // consumed.
            itemView.v_mask_video_sender.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    if (selectionState) {
                        bindSelectionEvent(itemView, item, position)
                    } else {
                        onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
                    }
                    return true
                }
            })
        }

        /**
         * Returns an empty string until bind has set videoUrl.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }

        /**
         * Same preview and mute handling as the receiver video row.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.BUFFERING -> {
                    itemView.iv_msg_video_preview.visibility = View.VISIBLE
                }
                PlaybackState.READY -> {
                    itemView.iv_msg_video_preview.visibility = View.GONE
                    setMuted(isMute)
                }
                PlaybackState.ERROR -> {
                    itemView.iv_msg_video_preview.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }
    }
}
