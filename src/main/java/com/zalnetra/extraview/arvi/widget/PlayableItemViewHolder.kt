/*
 * Base row for autoplaying video lists. The list calls start, pause and stop; the row builds an
 * ExoPlayer on start, frees it on stop, and passes simplified PlaybackState changes to subclasses
 * through onStateChanged. The mute flag and the state outlive the player, so a new player takes
 * the current volume. wantsToPlay needs a non-empty URL and at least half the row's area inside
 * parentView's bounds.
 */
package com.zalnetra.extraview.arvi.widget

import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.zalnetra.extraview.R
import com.zalnetra.extraview.arvi.Config

/**
 * A row that plays the video at [getUrl] in its `player_view` (an ExoPlayer PlayerView) while a
 * PlayableItemsRecyclerView says so. Its player exists only while it plays or is paused.
 */
abstract class PlayableItemViewHolder(
    protected val parentView: ViewGroup,
    itemView: View,
    private val config: Config
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null while stopped. It is cleared before release, so listener callbacks that arrive
     * afterwards return early in report.
     */
    private var player: SimpleExoPlayer? = null
    private var muted = false
    var playbackState = PlaybackState.STOPPED
        private set

    abstract fun getUrl(): String

    open fun onStateChanged(playbackState: PlaybackState) {}

    fun setMuted(muted: Boolean) {
        this.muted = muted
        // Applies at once to a live player; otherwise createPlayer reads the flag.
        player?.volume = if (muted) 0f else 1f
    }

    fun isMuted() = muted

    fun isPlaying() = player?.playWhenReady == true

    /** The share (0 to 1) of the row inside its list's bounds. */
    fun visibleAreaOffset(): Float {
        val area = itemView.width.toFloat() * itemView.height
        // A row that is not laid out yet has zero area and counts as hidden, which also avoids
        // dividing by zero.
        if (area <= 0f) return 0f
        // intersect shrinks r to the overlap. For example, a 100×200 row with its top 50 px above
        // the parent keeps 100×150, giving 15000 / 20000 = 0.75.
        val r = Rect(itemView.left, itemView.top, itemView.right, itemView.bottom)
        if (!r.intersect(0, 0, parentView.width, parentView.height)) return 0f
        return r.width() * r.height() / area
    }

    /**
     * Open so subclasses can change when a row asks to play; PlayableItemsRecyclerView relies on
     * it to choose rows.
     */
    open fun wantsToPlay() = getUrl().isNotEmpty() && visibleAreaOffset() >= 0.5f

    fun start() {
        // Reuses a paused player, so playback resumes where it stopped. The state moves to
        // BUFFERING or READY through the listener, not here.
        val player = player ?: createPlayer()
        player.playWhenReady = true
    }

    fun pause() {
        // Without a player there is nothing to pause, and the state is left as it is.
        if (player == null) return
        player?.playWhenReady = false
        setState(PlaybackState.PAUSED)
    }

    /** Stops and frees the player. */
    fun stop() {
        val player = player ?: return
        // The field is cleared before release so report ignores late callbacks, and the PlayerView
        // is detached so it does not keep the released player.
        this.player = null
        itemView.findViewById<PlayerView>(R.id.player_view)?.player = null
        player.release()
        setState(PlaybackState.STOPPED)
    }

    private fun createPlayer(): SimpleExoPlayer {
        val context = itemView.context
        // Video bytes pass through the shared cache when Config has one; otherwise the player
        // reads straight from DefaultDataSourceFactory.
        val dataSource = CacheDataSource.Factory().setUpstreamDataSourceFactory(DefaultDataSourceFactory(context))
        config.cache?.let { dataSource.setCache(it) }
        val player = SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(if (config.cache != null) dataSource else DefaultDataSourceFactory(context)))
            .build()
        // Loops the single item, so the row keeps playing for as long as it stays in view.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = if (muted) 0f else 1f
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) = report()
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = report()
            // ERROR is set directly, without asking the player for its state.
            override fun onPlayerError(error: ExoPlaybackException) = setState(PlaybackState.ERROR)
        })
        itemView.findViewById<PlayerView>(R.id.player_view)?.player = player
        player.setMediaItem(MediaItem.fromUri(Uri.parse(getUrl())))
        player.prepare()
        this.player = player
        return player
    }

    private fun report() {
        val player = player ?: return
        setState(
            when (player.playbackState) {
                Player.STATE_BUFFERING -> PlaybackState.BUFFERING
                Player.STATE_READY -> if (player.playWhenReady) PlaybackState.READY else PlaybackState.PAUSED
                else -> PlaybackState.STOPPED
            }
        )
    }

    private fun setState(state: PlaybackState) {
        // Repeated states are dropped, so onStateChanged fires once per real change, for example
        // once for several buffering reports in a row.
        if (state == playbackState) return
        playbackState = state
        onStateChanged(state)
    }
}
