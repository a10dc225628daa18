/*
 * Keeps a single video SimpleCache, built on first use in the app's cache folder under
 * video-cache, that evicts least recently used data beyond its size limit. The getter is
 * synchronized, so concurrent first calls build only one cache.
 */
package com.zalnetra.extraview.arvi.util.misc

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object ExoPlayerUtils {
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private const val CACHE_SIZE = 100L * 1024 * 1024
    private var cache: Cache? = null

    /** The one video cache of the app (a cache folder may have only one SimpleCache). */
    @JvmStatic
    @Synchronized
    fun getCache(context: Context): Cache = cache ?: SimpleCache(
        File(context.applicationContext.cacheDir, "video-cache"),
        LeastRecentlyUsedCacheEvictor(CACHE_SIZE),
        ExoDatabaseProvider(context.applicationContext)
    ).also { cache = it }
}
