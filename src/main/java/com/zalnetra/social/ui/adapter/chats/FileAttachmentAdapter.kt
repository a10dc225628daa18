/*
 * Shows Document attachments in a RecyclerView, one row each with its name, size in megabytes and
 * a type icon. The adapter holds the list and a FileAttachmentEvents callback, and FileViewHolder
 * reports taps on a row's mask view through that callback. updateList swaps in a new list, while
 * putItems refills the one already held; both redraw every row.
 */
package com.zalnetra.social.ui.adapter.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.files.doc.models.Document

class FileAttachmentAdapter(
    private val context: Context,
    private var items: ArrayList<Document>,
    private var onFileAttachmentEvents: FileAttachmentEvents
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_add_file_chat_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = items[position]
        if (holder is FileViewHolder) {
            holder.bind(currentItem, position)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Position 0 gets type 0 and every other row type 1, but onCreateViewHolder ignores the type,
     * so both inflate the same row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    inner class FileViewHolder(itemView: View) : BaseViewHolder<Document>(itemView) {
        override fun bind(item: Document, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_file_name).text = item.name
            val size = item.size
            // For example 1572864 bytes gives 1572864 / 1048576 = 1.50, shown as the
            // file_size_dotted text followed by 1.50Mb; the decimal separator follows the default
            // locale.
            if (size != null) {
                // Size is stored in bytes; shown in megabytes
                itemView.findViewById<AppCompatTextView>(R.id.tv_size).text = "${context.getString(R.string.file_size_dotted)} ${
                    String.format(
                        "%.2f",
                        size.toDouble() / (1024.0 * 1024.0)
                    )
                }Mb"
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_size).text = ""
            }
            // A document with no fileType falls back to the link icon.
            if (item.fileType != null) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_file_preview).setImageResource(item.fileType!!.drawable)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_file_preview).setImageResource(R.drawable.ic_link)
            }
            // The listener is set again on every bind, so a recycled row reports the document it
            // currently shows.
            itemView.findViewById<View>(R.id.v_mask).setOnClickListener {
                onFileAttachmentEvents.onContactClicked(item)
            }
        }
    }

    interface FileAttachmentEvents {
        fun onContactClicked(item: Document)
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it appear after
     * the next notify.
     */
    fun updateList(items: ArrayList<Document>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onFileAttachmentEvents: FileAttachmentEvents) {
        this.onFileAttachmentEvents = onFileAttachmentEvents
    }

    /**
     * Copies into the list already held, so the instance returned by getItems stays the same.
     */
    fun putItems(items: ArrayList<Document>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun getItems() = items
}
