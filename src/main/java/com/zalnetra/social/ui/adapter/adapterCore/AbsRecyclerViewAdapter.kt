/*
 * A RecyclerView adapter that leaves item count and data to subclasses and routes row creation,
 * binding and clicks to pluggable listeners. getItemViewType asks the LayoutFactory for a layout
 * id. RecyclerView passes that id back as viewType, and onCreateViewHolder inflates it into a
 * RecyclerViewHolder. It then wires click and long click when those listeners are set, and calls
 * the create listener. Binding only forwards to the bind listener. The factory and listeners must
 * be set before rows are created, because existing holders keep the click wiring they got at
 * creation.
 */
package com.zalnetra.social.ui.adapter.adapterCore

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LongClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener

/**
 * Adapter whose rows are inflated from the layout the factory gives for each position; that
 * layout id is also the row's view type. Rows are RecyclerViewHolders handed to the listeners.
 */
abstract class AbsRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {

    var factory: LayoutFactory? = null
        @JvmName("assignFactory") set

    /** The listener set last; setting one registers it in the role its type gives. */
    var listener: Listener<*>? = null
        /**
         * Renamed for the same clash with setListener.
         */
        @JvmName("assignListener") set(value) {
            field = value
            // An object matching none of the four types is stored but takes no role. One
            // implementing several takes only the role of the first matching branch.
            when (value) {
                is ViewHolderCreateListener -> createListener = value
                is ViewHolderBindListener -> bindListener = value
                is ClickListener -> clickListener = value
                is LongClickListener -> longClickListener = value
            }
        }

    /**
     * One per kind: setting a second listener of the same kind drops the first.
     */
    private var createListener: ViewHolderCreateListener? = null
    private var bindListener: ViewHolderBindListener? = null
    private var clickListener: ClickListener? = null
    private var longClickListener: LongClickListener? = null

    /**
     * Returns this so setup calls can be chained.
     */
    open fun setFactory(factory: LayoutFactory): AbsRecyclerViewAdapter {
        this.factory = factory
        return this
    }

    /** Registers a create, bind, click or long click listener; one of each kind is kept. */
    open fun setListener(listener: Listener<*>): AbsRecyclerViewAdapter {
        // Goes through the property setter, which sorts the listener into its role.
        this.listener = listener
        return this
    }

    /**
     * Throws when no factory is set, so setFactory must come before the RecyclerView lays out any
     * items.
     */
    override fun getItemViewType(position: Int): Int =
        factory?.getLayoutId(position) ?: throw IllegalStateException("No layout factory set")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        // viewType is the layout id from getItemViewType, so it goes straight to inflate.
        // attachToRoot false leaves adding the view to RecyclerView.
        val holder = RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)
        clickListener?.let { click ->
            holder.itemView.setOnClickListener {
                // The position is read at click time, since holders are reused. NO_POSITION, which
                // occurs during a removal or a pending layout, is ignored.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) click.onClick(holder, position)
            }
        }
        longClickListener?.let { longClick ->
            holder.itemView.setOnLongClickListener {
                val position = holder.adapterPosition
                // Yields false, leaving the long click unconsumed, when the row has no position.
                position != RecyclerView.NO_POSITION && longClick.onLongClick(holder, position)
            }
        }
        // Runs after the click wiring, so a create listener can replace those handlers.
        createListener?.onCreateViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // An empty payload list tells the bind listener to do a full bind.
        bindListener?.onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads come from notifyItemChanged with a payload. When the list is non-empty, the
        // listener may update only part of the row.
        bindListener?.onBindViewHolder(holder, position, payloads)
    }
}
