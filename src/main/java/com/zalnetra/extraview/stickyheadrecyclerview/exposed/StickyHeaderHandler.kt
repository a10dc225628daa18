package com.zalnetra.extraview.stickyheadrecyclerview.exposed

/** Gives a StickyLayoutManager the adapter's items, in which the headers are StickyHeaders. */
interface StickyHeaderHandler {
    fun getAdapterData(): List<*>
}
