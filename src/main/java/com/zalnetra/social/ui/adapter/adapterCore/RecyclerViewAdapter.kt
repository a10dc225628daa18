/*
 * Adds a list store and a small builder DSL to the base adapter. getItemCount and getItem read
 * data directly, while the extension functions change data and notify. layoutFactory runs a
 * LayoutFactoryScope block and wraps the chosen position-to-layout function. initComponent runs a
 * block with the context. Within listeners, onCreate and onBind register create and bind listeners
 * through setListener, so each call replaces the earlier one of its kind.
 */
package com.zalnetra.social.ui.adapter.adapterCore

import android.content.Context
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener

/**
 * AbsRecyclerViewAdapter over a list of T. The list is changed through the functions of the
 * extension package, which also notify the RecyclerView.
 */
open class RecyclerViewAdapter<T>(context: Context) : AbsRecyclerViewAdapter(context) {

    val data: MutableList<T> = ArrayList()

    /**
     * Throws IndexOutOfBoundsException for a position outside data.
     */
    fun getItem(position: Int): T = data[position]

    override fun getItemCount(): Int = data.size

    /**
     * These overrides only narrow the return type, so chained calls stay on
     * RecyclerViewAdapter<T>.
     */
    override fun setFactory(factory: LayoutFactory): RecyclerViewAdapter<T> {
        super.setFactory(factory)
        return this
    }

    override fun setListener(listener: Listener<*>): RecyclerViewAdapter<T> {
        super.setListener(listener)
        return this
    }

    /** `layoutFactory { layoutId { position -> R.layout.x } }` */
    fun layoutFactory(block: LayoutFactoryScope.() -> Unit): RecyclerViewAdapter<T> {
        val scope = LayoutFactoryScope().apply(block)
        // Each position goes to the function set in the block; for example, layoutId { if (it ==
        // 0) A else B } gives A for row 0.
        return setFactory(LayoutFactory { scope.layoutOf(it) })
    }

    /** `initComponent { context -> listeners { onCreate { holder -> }; onBind { holder, position, payloads -> } } }` */
    fun initComponent(block: RecyclerViewAdapter<T>.(Context) -> Unit): RecyclerViewAdapter<T> {
        block(context)
        return this
    }

    fun listeners(block: ListenersScope.() -> Unit) {
        ListenersScope().block()
    }

    class LayoutFactoryScope {
        /**
         * If the block never calls layoutId, the first getItemViewType throws.
         */
        internal var layoutOf: (Int) -> Int = { throw IllegalStateException("No layoutId given") }

        fun layoutId(block: (position: Int) -> Int) {
            layoutOf = block
        }
    }

    /**
     * Declared inner so it can reach this adapter's setListener.
     */
    inner class ListenersScope {
        fun onCreate(block: (RecyclerViewHolder) -> Unit) {
            // The cast matches what AbsRecyclerViewAdapter always creates in onCreateViewHolder.
            setListener(ViewHolderCreateListener { block(it as RecyclerViewHolder) })
        }

        fun onBind(block: (holder: RecyclerViewHolder, position: Int, payloads: MutableList<Any>) -> Unit) {
            setListener(ViewHolderBindListener { holder, position, payloads -> block(holder as RecyclerViewHolder, position, payloads) })
        }
    }
}
