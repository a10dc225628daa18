package com.zalnetra.extraview.stickyheadrecyclerview.exposed

/** Marks the items of an adapter's data that are section headers. */
interface StickyHeader
