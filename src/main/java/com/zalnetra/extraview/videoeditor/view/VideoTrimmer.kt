/*
 * The setters configure the view and return it for chaining. setVideoURI hands the source to the
 * player, and the player's prepared callback records the duration that turns the range bar's
 * shares into milliseconds. Dragging a handle seeks playback to the start and refreshes the time
 * text. onSaveClicked reads both times on the calling thread, then runs the static trim on a new
 * thread. trim feeds samples from a MediaExtractor into a MediaMuxer, and the result or error goes
 * to the trim listener from that thread.
 */
package com.zalnetra.extraview.videoeditor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.zalnetra.extraview.videoeditor.interfaces.OnTrimVideoListener
import com.zalnetra.extraview.videoeditor.interfaces.OnVideoListener
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Plays a video over a range bar whose two handles choose the part to keep; saving copies that
 * part (without re-encoding) to the destination path and reports the new file.
 */
class VideoTrimmer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val videoView = VideoView(context)
    private val rangeBar = RangeBar(context)
    private val info = TextView(context)
    private var uri: Uri? = null
    private var destinationPath: String? = null
    /**
     * Set by the prepared callback and 0 until then, which makes startMs and endMs 0.
     */
    private var durationMs = 0L
    private var trimListener: OnTrimVideoListener? = null
    private var videoListener: OnVideoListener? = null

    init {
        orientation = VERTICAL
        // The player's frame has height 0 with weight 1, so it fills whatever the 48 dp bar and
        // the info text leave; -2 is WRAP_CONTENT, so the video keeps its own size, centred.
        addView(FrameLayout(context).apply { addView(videoView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)) },
            LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val density = resources.displayMetrics.density
        addView(rangeBar, LayoutParams(LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        info.gravity = Gravity.CENTER
        info.visibility = GONE
        addView(info, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The duration is known only once the player is prepared; from here on the bar's shares
        // map to real times.
        videoView.setOnPreparedListener { player ->
            durationMs = player.duration.toLong()
            // Looping keeps the preview playing while the range is adjusted.
            player.isLooping = true
            updateInfo()
            videoView.start()
            videoListener?.onVideoPrepared()
        }
        videoView.setOnErrorListener { _, what, _ ->
            trimListener?.onError("Cannot play the video ($what)")
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
        // Each handle move seeks to the start time, so the frame shown is where the kept part
        // begins.
        rangeBar.onChange = {
            videoView.seekTo(startMs().toInt())
            updateInfo()
        }
    }

    /**
     * Each setter returns the trimmer itself, so calls can be chained.
     */
    fun setOnTrimVideoListener(listener: OnTrimVideoListener) = apply { trimListener = listener }

    fun setOnVideoListener(listener: OnVideoListener) = apply { videoListener = listener }

    fun setVideoURI(uri: Uri) = apply {
        this.uri = uri
        videoView.setVideoURI(uri)
        videoView.requestFocus()
    }

    fun setVideoInformationVisibility(visible: Boolean) = apply { info.visibility = if (visible) VISIBLE else GONE }

    /** The file the trimmed video is written to. */
    fun setDestinationPath_2(path: String) = apply { destinationPath = path }

    /**
     * Share times duration, truncated: with 90,000 ms and a start of 0.25 this is 22,500.
     */
    private fun startMs() = (durationMs * rangeBar.start).toLong()

    private fun endMs() = (durationMs * rangeBar.end).toLong()

    private fun updateInfo() {
        info.text = String.format(Locale.US, "%s - %s (%s)", time(startMs()), time(endMs()), time(endMs() - startMs()))
    }

    /**
     * Minutes and seconds only, with no upper limit on minutes: 125,000 ms gives 2:05 and
     * 3,725,000 ms gives 62:05.
     */
    private fun time(ms: Long) = String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60)

    fun onSaveClicked() {
        // Without a trim listener the call returns at once, before any check or work.
        val listener = trimListener ?: return
        val source = uri
        val destination = destinationPath
        if (source == null || destination == null) {
            listener.onError("No video or destination")
            return
        }
        // Playback pauses before the copy, and nothing here resumes it.
        videoView.pause()
        listener.onTrimStarted()
        // Both times are read here, on the calling thread, so handle moves made later do not
        // change the copied range. If the player was never prepared, both are 0, and trim then
        // copies the whole video because an end of 0 sets no limit.
        val start = startMs()
        val end = endMs()
        // getResult and onError reach the listener on this new thread, not on the UI thread.
        thread {
            try {
                val file = File(destination)
                // Milliseconds become microseconds, the unit MediaExtractor uses.
                trim(context, source, file, start * 1000, end * 1000)
                listener.getResult(Uri.fromFile(file))
            } catch (e: Exception) {
                // Any failure, including one during setup, is reported with its message, or with
                // the exception's text when it has no message.
                listener.onError(e.message ?: e.toString())
            }
        }
    }

    fun onCancelClicked() {
        // Playback stops before the listener is told; the URI and the range stay as they were.
        videoView.stopPlayback()
        trimListener?.cancelAction()
    }

    fun destroy() {
        videoView.stopPlayback()
    }

    companion object {
        /** Copies the samples between the two times (microseconds) of every track into an MP4 file. */
        @JvmStatic
        fun trim(context: Context, source: Uri, destination: File, startUs: Long, endUs: Long) {
            val extractor = MediaExtractor()
            // If reading the source or creating the output fails, the extractor is released here,
            // because the finally below covers only the work after the muxer exists.
            val muxer = try {
                extractor.setDataSource(context, source, null)
                destination.parentFile?.mkdirs()
                MediaMuxer(destination.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            } catch (e: Exception) {
                extractor.release()
                throw e
            }
            try {
                // Maps each extractor track index to its muxer track index; only the tracks in
                // this map are selected and written.
                val tracks = HashMap<Int, Int>()
                // Sample buffer size: 1 MiB, raised to the largest KEY_MAX_INPUT_SIZE that any
                // kept track declares.
                var bufferSize = 1 shl 20
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    // A track with no MIME type, or one that is neither video nor audio, stays
                    // unselected, so the extractor never returns its samples.
                    if (!mime.startsWith("video/") && !mime.startsWith("audio/")) continue
                    extractor.selectTrack(i)
                    tracks[i] = muxer.addTrack(format)
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = maxOf(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                    }
                }
                // The source's rotation is copied as an orientation hint, which MediaMuxer accepts
                // only before start().
                MediaMetadataRetriever().run {
                    try {
                        setDataSource(context, source)
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull()?.let { muxer.setOrientationHint(it) }
                    } finally {
                        release()
                    }
                }
                muxer.start()
                // Seeking to the previous sync sample starts the video on a key frame, so the copy
                // can begin slightly before startUs.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                val buffer = ByteBuffer.allocate(bufferSize)
                val info = MediaCodec.BufferInfo()
                // Time of the first copied sample; every written timestamp is shifted by it so the
                // output starts at 0. A first sample at 1,960,000 µs is written at 0, and one at
                // 2,000,000 at 40,000.
                var firstUs = -1L
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    // A negative size means no samples are left.
                    if (size < 0) break
                    val time = extractor.sampleTime
                    // Samples of all selected tracks arrive interleaved, so the first sample of
                    // any track past endUs ends the copy; an endUs of 0 or less sets no end.
                    if (endUs > 0 && time > endUs) break
                    if (firstUs < 0) firstUs = time
                    info.set(0, size, time - firstUs, extractor.sampleFlags)
                    // Each sample goes to the muxer track mapped from its own extractor track.
                    tracks[extractor.sampleTrackIndex]?.let { muxer.writeSampleData(it, buffer, info) }
                    extractor.advance()
                }
                // stop() runs only after the loop finishes; after an exception the muxer and
                // extractor are only released.
                muxer.stop()
            } finally {
                muxer.release()
                extractor.release()
            }
        }
    }

    /** A bar with two handles; [start] and [end] are shares (0 to 1) of the video's length. */
    private class RangeBar(context: Context) : View(context) {
        var start = 0f
        var end = 1f
        /**
         * Called after every move or release of a handle.
         */
        var onChange: (() -> Unit)? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Handle radius, 10 dp.
         */
        private val radius = 10 * resources.displayMetrics.density
        /**
         * Which handle the current gesture moves, chosen on touch down.
         */
        private var draggingStart = true

        /**
         * Maps a share to an x position that keeps the handles inside the view: 0 is at the radius
         * and 1 is at width minus radius.
         */
        private fun x(share: Float) = radius + share * (width - 2 * radius)

        override fun onDraw(canvas: Canvas) {
            val cy = height / 2f
            paint.strokeWidth = radius / 2
            paint.color = Color.LTGRAY
            canvas.drawLine(radius, cy, width - radius, cy, paint)
            paint.color = Color.WHITE
            // The chosen range is drawn in white over the grey full-length line.
            canvas.drawLine(x(start), cy, x(end), cy, paint)
            canvas.drawCircle(x(start), cy, radius, paint)
            canvas.drawCircle(x(end), cy, radius, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The inverse of x(), clamped, so touches beyond either end count as 0 or 1.
            val share = ((event.x - radius) / (width - 2 * radius)).coerceIn(0f, 1f)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a scrolling parent from taking over the drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // The nearer handle is picked: with start at 0.2 and end at 0.8, a touch at
                    // 0.3 picks start. When the handles coincide, a touch left of them picks start
                    // and any other touch picks end, so they can be pulled apart either way. An
                    // exact midpoint also picks end.
                    draggingStart = Math.abs(share - start) < Math.abs(share - end) || (start == end && share < start)
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    // Neither handle can pass the other: dragging start to 0.9 with end at 0.8
                    // leaves start at 0.8.
                    if (draggingStart) start = minOf(share, end) else end = maxOf(share, start)
                    invalidate()
                    onChange?.invoke()
                }
            }
            return true
        }
    }
}
