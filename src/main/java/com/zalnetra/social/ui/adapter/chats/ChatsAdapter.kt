/*
 * Keeps its own list of ChatItem objects and a mode flag, and copies the flag into each item's
 * isMultiSelect so bind() can show or hide the checkbox. Picks are stored on the items themselves
 * as isSelected 0/1. The holder's tap and long-press listeners toggle them and then report to
 * OnChatsAdapterEvent. putItems and turnMultiSelect both redraw the whole list. The swipe helper
 * is attached when the adapter joins a RecyclerView, and it offers no swipe while multi-select is
 * on.
 */
package com.zalnetra.social.ui.adapter.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalnetra.social.BuildConfig
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.ChatType
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.utils.DateUtil

/**
 * Chat list. A tap opens a chat, or in multi-select mode picks/unpicks it; a long press starts
 * multi-select with the pressed chat picked; a sideways swipe asks to delete the chat.
 */
class ChatsAdapter(
    private val context: Context,
    private val onChatsAdapterEvent: OnChatsAdapterEvent
) : RecyclerView.Adapter<ChatsAdapter.ChatViewHolder>() {

    /**
     * The list is a copy, but the ChatItem objects are the caller's, so the flags written here
     * change them too.
     */
    private val items = ArrayList<ChatItem>()
    private var isMultiSelect = false

    interface OnChatsAdapterEvent {
        fun onChatClicked(chatItem: ChatItem)
        fun onChatSelectedClicked(chatItem: ChatItem)
        fun onChatUnSelectedClicked(chatItem: ChatItem)
        fun onChatLongClicked(chatItem: ChatItem)
        fun onChatDeleteSwiped(chatItem: ChatItem)
    }

    /**
     * Drag directions are 0; rows can be swiped both left and right.
     */
    private val swipeHelper = ItemTouchHelper(object :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        // Nothing can be dragged, so no move is ever accepted.
        override fun onMove(
            rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean = false

        // Returning 0 turns swiping off for every row while in multi-select.
        override fun getSwipeDirs(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int =
            if (isMultiSelect) 0 else super.getSwipeDirs(rv, vh)

        override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
            // A row that is being removed has no position; such a swipe is dropped.
            val position = vh.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            // The row comes back; the dialog decides whether the chat goes.
            notifyItemChanged(position)
            // The list is not changed here; the chat stays until the caller replaces the items.
            onChatsAdapterEvent.onChatDeleteSwiped(items[position])
        }
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The helper hooks into whichever RecyclerView this adapter is attached to.
        swipeHelper.attachToRecyclerView(recyclerView)
    }

    fun putItems(chatItems: List<ChatItem>) {
        items.clear()
        items.addAll(chatItems)
        // New items take the current mode, so refreshing the data keeps the checkboxes shown.
        // isSelected is left as the caller set it.
        items.forEach { it.isMultiSelect = if (isMultiSelect) 1 else 0 }
        notifyDataSetChanged()
    }

    fun turnMultiSelect(isMultiSelect: Boolean) {
        this.isMultiSelect = isMultiSelect
        // Both entering and leaving multi-select clear every pick.
        items.forEach {
            it.isMultiSelect = if (isMultiSelect) 1 else 0
            it.isSelected = 0
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
        ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_chat_item, parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) =
        holder.bind(items[position])

    inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // The item currently shown by this holder. The tap listener reads it at tap time; before
        // the first bind it is null and taps are ignored.
        private var boundItem: ChatItem? = null

        // Created once per holder and reused across rebinds; through RepeatedClickListener, a tap
        // within 500 ms of the last accepted one is dropped.
        private val clickListener = object : RepeatedClickListener() {
            override fun onRepeatedClick(view: View?) {
                val item = boundItem ?: return
                // Outside multi-select a tap only opens the chat and changes no state.
                if (!isMultiSelect) return onChatsAdapterEvent.onChatClicked(item)
                if (item.isSelected == 1) {
                    item.isSelected = 0
                    onChatsAdapterEvent.onChatUnSelectedClicked(item)
                } else {
                    item.isSelected = 1
                    onChatsAdapterEvent.onChatSelectedClicked(item)
                }
                // Only this row is redrawn, which is enough to swap its checkbox icon.
                if (adapterPosition != RecyclerView.NO_POSITION) notifyItemChanged(adapterPosition)
            }
        }

        // A new ItemDetails is built on every read. Its key is the item at the holder's current
        // position; when that is NO_POSITION (-1), getOrNull gives null.
        val itemDetails: ItemDetailsLookup.ItemDetails<ChatItem>
            get() = object : ItemDetailsLookup.ItemDetails<ChatItem>() {
                override fun getPosition(): Int = adapterPosition
                override fun getSelectionKey(): ChatItem? = items.getOrNull(adapterPosition)
            }

        fun bind(item: ChatItem) {
            itemView.findViewById<TextView>(R.id.tv_chat_title).text = item.title ?: ""
            // In group chats with a known sender, the text reads "sender: message".
            itemView.findViewById<TextView>(R.id.tv_chat_last_message).text = when {
                item.lastMessage == null -> ""
                item.chatType == ChatType.GROUP.name && item.lastMessageCreatorName != null ->
                    "${item.lastMessageCreatorName}: ${item.lastMessage}"
                else -> item.lastMessage
            }
            itemView.findViewById<TextView>(R.id.tv_chat_time).text =
                item.lastMessageCreatedAt?.let { DateUtil.generateServerToChatDate(context, it) } ?: ""

            // The count is hidden when it is zero or below.
            with(itemView.findViewById<TextView>(R.id.tv_chat_unread_count)) {
                text = item.notReadMessagesCount.toString()
                visibility = if (item.notReadMessagesCount > 0) View.VISIBLE else View.GONE
            }
            // The muted icon shows if either flag is set.
            itemView.findViewById<ImageView>(R.id.iv_chat_muted).visibility =
                if (item.userNotificationBlocked == 1 || item.isNotificationBlocked) View.VISIBLE else View.GONE
            with(itemView.findViewById<ImageView>(R.id.iv_chat_msg_state)) {
                // No state hides the icon. READ gets the read icon, and any other state gets the
                // sent icon.
                visibility = if (item.lastMessageState == null) View.GONE else View.VISIBLE
                setImageResource(
                    if (item.lastMessageState == MessageState.READ.type) R.drawable.ic_message_state_read_default
                    else R.drawable.ic_message_state_sent_white
                )
            }
            // The checkbox follows the item's own flags, which putItems and turnMultiSelect keep
            // in line with the mode.
            with(itemView.findViewById<ImageView>(R.id.iv_check)) {
                visibility = if (item.isMultiSelect == 1) View.VISIBLE else View.GONE
                setImageResource(if (item.isSelected == 1) R.drawable.ic_msg_picked else R.drawable.ic_msg_unpicked)
            }

            // A missing imageLink passes null to Glide, which then shows placeholder_avatar, set
            // as both placeholder and error. Loading into a recycled view replaces its earlier
            // request.
            Glide.with(itemView.context)
                .load(item.imageLink?.let { BuildConfig.IMAGE_BASE_URL + it })
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
                .into(itemView.findViewById(R.id.iv_avatar))

            boundItem = item
            itemView.setOnClickListener(clickListener)
            // Unlike the tap listener, this one is rebuilt on each bind and captures this item
            // directly.
            itemView.setOnLongClickListener(object : RepeatedLongClickListener() {
                override fun onRepeatedLongPressClicked(view: View?): Boolean {
                    // onChatLongClicked runs before the mode check. If that callback turns
                    // multi-select on through turnMultiSelect, the pressed chat is still picked in
                    // the same press, because turnMultiSelect clears picks first.
                    onChatsAdapterEvent.onChatLongClicked(item)
                    if (isMultiSelect && item.isSelected == 0) {
                        item.isSelected = 1
                        onChatsAdapterEvent.onChatSelectedClicked(item)
                        notifyDataSetChanged()
                    }
                    // The press is always consumed, so no tap follows it.
                    return true
                }
            })
        }
    }
}
