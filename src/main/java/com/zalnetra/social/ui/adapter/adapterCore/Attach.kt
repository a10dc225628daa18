package com.zalnetra.social.ui.adapter.adapterCore

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory

/** Sets this adapter on recyclerView and returns it. */
fun <A : RecyclerView.Adapter<*>> A.attach(recyclerView: RecyclerView): A {
    recyclerView.adapter = this
    return this
}

@JvmName("attachTo")
fun <A : RecyclerView.Adapter<*>> attach(adapter: A, recyclerView: RecyclerView): A = adapter.attach(recyclerView)

/** A factory giving the same layout for every position. */
fun layoutFactory(@LayoutRes layoutId: Int): LayoutFactory = LayoutFactory { layoutId }
