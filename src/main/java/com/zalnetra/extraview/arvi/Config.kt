package com.zalnetra.extraview.arvi

import com.google.android.exoplayer2.upstream.cache.Cache

/** What the playable rows share: the cache their video data passes through. */
class Config private constructor(val cache: Cache?) {
    class Builder {
        private var cache: Cache? = null

        fun cache(cache: Cache) = apply { this.cache = cache }

        fun build() = Config(cache)
    }
}
