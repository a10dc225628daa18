/*
 * Feeds a RecyclerView with chat contacts, one row per contact, and forwards row taps to a
 * NewChatContactsAdapterEvent callback. The list can be replaced by reference with updateList or
 * refilled in place with putItems, and both redraw every row through notifyDataSetChanged. Each
 * bind fills the name, an avatar URL made from FILES_BASE_URL plus the contact's image path, and a
 * last-seen line.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

class NewChatContactsAdapter(private val context: Context, items: ArrayList<ChatContact>, private var onNewChatContactsAdapterEvent: NewChatContactsAdapterEvent) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<ChatContact> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChatContactViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_profile_new_message_item, parent, false))
    }

    /**
     * onCreateViewHolder always returns a ChatContactViewHolder, so the type check passes for
     * every row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].let {
            if (holder is ChatContactViewHolder) {
                holder.bind(it,position)
            }
        }
    }

    fun updateList(items: ArrayList<ChatContact>) {
        // The caller's list is kept by reference, so later putItems calls and getItems work on
        // that same object.
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onNewChatContactsAdapterEvent: NewChatContactsAdapterEvent) {
        this.onNewChatContactsAdapterEvent = onNewChatContactsAdapterEvent
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The first row gets type 0 and every other row type 1, but onCreateViewHolder ignores
     * viewType, so all rows use the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    inner class ChatContactViewHolder(itemView: View) : BaseViewHolder<ChatContact>(itemView) {
        override fun bind(item: ChatContact, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_profile_name).text = item.username
            ViewUtils.loadAva(context, itemView.findViewById(R.id.iv_avatar), BuildConfig.FILES_BASE_URL + item.image)

            // A non-null last_seen is formatted first. An empty string is formatted too, then
            // overwritten by the fallback below.
            item.last_seen?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text = DateUtil.generateUserData(context, it)
            }
            // Covers both null and empty, so a row never keeps the last-seen text of a recycled
            // contact.
            if (item.last_seen.isNullOrEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text = context.getString(R.string.last_seen_recently)
            }

            // The callback field is read when the tap happens, so a listener set later through
            // setOnItemClickListener also applies to rows that are already bound.
            itemView.findViewById<View>(R.id.v_mask).setOnClickListener {
                onNewChatContactsAdapterEvent.onContactClicked(
                    item
                )
            }
        }

    }

    fun getItems(): ArrayList<ChatContact> = items

    fun putItems(items: ArrayList<ChatContact>)
    {
        // The list is changed in place, so anyone holding the list from getItems or the
        // constructor sees the new contents.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    interface NewChatContactsAdapterEvent {
        fun onContactClicked(chatContact: ChatContact)
    }

}
