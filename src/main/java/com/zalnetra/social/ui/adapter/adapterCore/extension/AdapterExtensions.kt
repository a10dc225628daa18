package com.zalnetra.social.ui.adapter.adapterCore.extension

import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter

// List changes of a RecyclerViewAdapter, each followed by the matching notify call; also callable
// as plain functions taking the adapter first.

val <T> RecyclerViewAdapter<T>.items: List<T>
    get() = data

fun <T> RecyclerViewAdapter<T>.addItem(item: T) {
    data.add(item)
    notifyItemInserted(data.size - 1)
}

fun <T> RecyclerViewAdapter<T>.addItem(index: Int, item: T) {
    data.add(index, item)
    notifyItemInserted(index)
}

fun <T> RecyclerViewAdapter<T>.addItems(items: List<T>) {
    val start = data.size
    data.addAll(items)
    notifyItemRangeInserted(start, items.size)
}

/** Replaces the whole list. */
fun <T> RecyclerViewAdapter<T>.putItems(items: List<T>) {
    data.clear()
    data.addAll(items)
    notifyDataSetChanged()
}

fun <T> RecyclerViewAdapter<T>.removeItemAt(index: Int) {
    data.removeAt(index)
    notifyItemRemoved(index)
}

/** Removes [item] itself (the same instance) wherever it now stands; nothing if it is gone. */
fun <T> RecyclerViewAdapter<T>.removeItem(item: T) {
    val index = data.indexOfFirst { it === item }
    if (index >= 0) removeItemAt(index)
}

fun <T> RecyclerViewAdapter<T>.clear() {
    val count = data.size
    data.clear()
    notifyItemRangeRemoved(0, count)
}

/** Sets isSubscribed back on the rows of profile [profileId], as after a failed (un)subscribe request. */
fun RecyclerViewAdapter<ProfileInfo>.restoreSubscription(profileId: Long, subscribed: Boolean) {
    for (position in 0 until itemCount) {
        val item = getItem(position)
        if (item.id == profileId) {
            item.isSubscribed = subscribed
            notifyItemChanged(position)
        }
    }
}

@JvmName("addItemTo")
fun <T> addItem(adapter: RecyclerViewAdapter<T>, item: T) = adapter.addItem(item)

@JvmName("addItemAtTo")
fun <T> addItem(adapter: RecyclerViewAdapter<T>, index: Int, item: T) = adapter.addItem(index, item)

@JvmName("addItemsTo")
fun <T> addItems(adapter: RecyclerViewAdapter<T>, items: List<T>) = adapter.addItems(items)

@JvmName("removeItemAtFrom")
fun <T> removeItemAt(adapter: RecyclerViewAdapter<T>, index: Int) = adapter.removeItemAt(index)

@JvmName("clearAll")
fun <T> clear(adapter: RecyclerViewAdapter<T>) = adapter.clear()
