/*
 * Shows a list of chat contacts to pick as members of a new group, each row with its username, its
 * avatar and its last-seen text. Each row keeps its own pick state in the contact's isSelected
 * field: 1 means picked and 0 means not picked. A tap flips that field in place, shows or hides
 * the check icon, and reports the change through the event interface. Because the flag lives on
 * the shared ChatContact objects, getItems returns the contacts with their current picks, and a
 * rebind after scrolling shows the same state.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.social.BuildConfig
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

class NewGroupChatContactsAdapter(private val context: Context,
                                  private var items: ArrayList<ChatContact>,
                                  private var onNewGroupChatContactsAdapterEvent: NewGroupChatContactsAdapterEvent) :
    RecyclerView.Adapter<NewGroupChatContactsAdapter.GroupChatContactViewHolder>() {

    /**
     * Called on every tap of a row, with exactly one of these two methods, after the contact's
     * isSelected value has already been changed.
     */
    interface NewGroupChatContactsAdapterEvent{
        fun onContactSelected(chatContact: ChatContact)
        fun onContactUnSelected(chatContact: ChatContact)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatContactViewHolder {
       return GroupChatContactViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_profile_new_group_item,parent,false))
    }

    override fun onBindViewHolder(holder: GroupChatContactViewHolder, position: Int) {
        holder.bind(items[position],position)
    }

    /**
     * Swaps in the caller's list object itself and redraws every row, so later changes to that
     * list show up here.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(items: java.util.ArrayList<ChatContact>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onNewGroupChatContactsAdapterEvent: NewGroupChatContactsAdapterEvent) {
        this.onNewGroupChatContactsAdapterEvent = onNewGroupChatContactsAdapterEvent
    }

    override fun getItemCount(): Int {
       return items.size
    }

    inner class GroupChatContactViewHolder(itemView: View): BaseViewHolder<ChatContact>(itemView){
        override fun bind(item: ChatContact, position: Int) {

            itemView.findViewById<AppCompatTextView>(R.id.tv_profile_name).text = item.username;

            // The avatar URL is the configured files base URL with the contact's image path added
            // to its end.
            ViewUtils.loadAva(context, itemView.findViewById(R.id.iv_avatar), BuildConfig.FILES_BASE_URL + item.image)

            // A non-null last_seen is formatted by DateUtil.
            item.last_seen?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text = DateUtil.generateUserData(context, it)
            }

            // This check runs after the one above and overrides it, so an empty string also shows
            // the "recently" text; one of the two branches always writes the text, so a recycled
            // row never keeps an old value.
            if(item.last_seen.isNullOrEmpty()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text = context.getString(R.string.last_seen_recently)

            }

            // Both branches set the icon's visibility, because a recycled holder may still show
            // the previous contact's state.
            if(item.isSelected ==1){
                itemView.findViewById<AppCompatImageView>(R.id.iv_chat_selected).visibility = View.VISIBLE
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.iv_chat_selected).visibility = View.GONE

            }


            itemView.findViewById<View>(R.id.v_mask).setOnClickListener {
                // Only 0 counts as not picked, so any other value goes to the unselect branch; for
                // example, 1 becomes 0, the icon is hidden and onContactUnSelected is called.
                if(item.isSelected ==0){
                    item.isSelected = 1
                    itemView.findViewById<AppCompatImageView>(R.id.iv_chat_selected).visibility = View.VISIBLE
                    ViewUtils.bounceInAnimation(itemView.findViewById(R.id.iv_chat_selected))
                    onNewGroupChatContactsAdapterEvent.onContactSelected(item)


                }else{
                    item.isSelected = 0
                    itemView.findViewById<AppCompatImageView>(R.id.iv_chat_selected).visibility = View.GONE
                    onNewGroupChatContactsAdapterEvent.onContactUnSelected(item)

                }
            }

        }
    }

    /**
     * Unlike updateList, this keeps the current list object and replaces its contents with copies
     * of the given references.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun putItems(items : ArrayList<ChatContact>){

        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()

    }

    fun getItems() : ArrayList<ChatContact>{
        return items
    }

    /**
     * Position 0 gets type 0 and every other position gets type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position == 0) 0 else 1
    }

}
