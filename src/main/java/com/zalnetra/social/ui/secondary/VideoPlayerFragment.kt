package com.zalnetra.social.ui.secondary

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class VideoPlayerFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(url: String): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                this.url = url
            }
        }
    }

    private var isExpand: Boolean = false
    /**
     * Stays empty unless set through newInstance; an empty string parses to an empty Uri. It is
     * kept in the arguments, so a recreated fragment plays the same video.
     */
    private var url: String
        get() = arguments?.getString("url") ?: ""
        set(value) { arguments = bundleOf("url" to value) }
    private var player: SimpleExoPlayer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    /**
     * The last player is released here and then nulled, so later pause or resume calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    /**
     * A new player is built on every view creation and prepared from url. The one built for an
     * earlier view is released first.
     */
    private fun initPlayer() {
        player?.release()
        player = SimpleExoPlayer.Builder(requireContext()).build()
        requireView().findViewById<PlayerView>(R.id.player_view).player = player

        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(
                requireContext(), Util.getUserAgent(
                    requireContext(),
                    requireContext().applicationInfo.packageName
                )
            )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url))
        player?.prepare(mediaSource)
        // Starts playback immediately, before onResume sets playWhenReady again.
        requireView().findViewById<PlayerView>(R.id.player_view).player?.playWhenReady = true
    }

    override fun layoutId() = R.layout.fragment_video_player
}
