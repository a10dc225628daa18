/*
 * Plays one video from url in a full-screen dialog with a transparent window, using ExoPlayer with
 * a progressive media source. onViewCreated wires up the toolbar and the rotate button, hides the
 * options bottom sheet, and then builds the player. After that, playback follows the lifecycle: it
 * plays on resume, pauses on pause, and is released in onDestroy. The settings menu item slides
 * the options sheet up. The screen button swaps the player's rotation between 0 and 90 degrees.
 */
package com.zalnetra.social.ui.secondary

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalnetra.extraview.rotatelayout.RotateLayout
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class VideoFullScreenDialogFragment : BaseDialogFragment() {

    /**
     * True while the player layout is turned 90 degrees. It is not saved, so a recreated dialog
     * starts at 0 again.
     */
    private var isExpand: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(uri: Uri?): VideoFullScreenDialogFragment {
            return VideoFullScreenDialogFragment().apply {
                this.url = uri.toString()
            }
        }

        @JvmStatic
        fun newInstance(url: String?): VideoFullScreenDialogFragment {
            return VideoFullScreenDialogFragment().apply {
                this.url = url
            }
        }
    }

    /**
     * Must be set before the view is created; initPlayer reads it once. It is kept in the
     * arguments, so a dialog the system recreates plays the same video.
     */
    var url: String?
        get() = arguments?.getString("url")
        set(value) { arguments = bundleOf("url" to value) }
    /**
     * Stays null until initPlayer runs and goes back to null after release, so the safe calls in
     * onResume and onPause do nothing without a player.
     */
    private var player: SimpleExoPlayer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window is assumed to exist. The transparent background and no-title feature are
        // applied before the dialog's content is set.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Both sizes are MATCH_PARENT, so the dialog fills the whole screen instead of wrapping
        // its content.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet has to be hideable before it can be set to STATE_HIDDEN, which keeps it off
        // screen until settings is chosen.
        val bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.rl_bottom_sheet_options))
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        // Settings expands the sheet and consumes the click. Any other item is handed to the
        // fragment's onOptionsItemSelected, and that result is returned.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.action_settings -> {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    true
                }
                else -> {
                    super.onOptionsItemSelected(it)
                }
            }
        }

        // Trace: the first tap sees false, so it sets true and angle 90. The next tap sees true,
        // so it sets false and angle 0.
        requireView().findViewById<AppCompatImageButton>(R.id.ib_screen).setOnClickListener {
            if(!isExpand) {
                isExpand = true
                requireView().findViewById<RotateLayout>(R.id.cl_player).angle = 90
            } else {
                isExpand = false
                requireView().findViewById<RotateLayout>(R.id.cl_player).angle = 0
            }
        }

        // Must run last in onViewCreated because it looks up player_view from the created view.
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

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    private fun initPlayer() {
        // The new player is attached to the PlayerView straight away, so its frames show once it
        // is prepared.
        player = SimpleExoPlayer.Builder(requireContext()).build()
        requireView().findViewById<PlayerView>(R.id.player_view).player = player

        // The user agent is built from the app's package name and sent with every media request.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(
                requireContext(), Util.getUserAgent(
                    requireContext(),
                    requireContext().applicationInfo.packageName
                )
            )
        // The url argument is read once here, so changing url after this has no effect on the
        // current playback.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url))
        player?.prepare(mediaSource)
        // The view's player is the same object built above, so this starts playback as soon as it
        // is ready.
        requireView().findViewById<PlayerView>(R.id.player_view).player?.playWhenReady = true
    }

    override fun layoutId() = R.layout.dialog_video_player_fragment
}
