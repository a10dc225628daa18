// Stand-in for CameraX 1.0.0-beta (androidx.camera:camera-core) VideoCapture: records frames of the
// bound camera into an MP4 file (Motion-JPEG video track, no audio) until stopRecording.
package androidx.camera.core

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Size
import android.view.Surface
import androidx.camera.core.impl.MjpegMp4Writer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executor

class VideoCapture internal constructor(
    private val frameRate: Int,
    private val targetResolution: Size?,
    private val targetRotation: Int
) : UseCase() {
    @Volatile
    private var stopAt = -1L
    private var recording: Thread? = null

    fun startRecording(saveLocation: File, executor: Executor, callback: OnVideoSavedCallback) {
        val camera = camera
        if (camera == null || recording?.isAlive == true) {
            executor.execute {
                if (camera == null) callback.onError(ERROR_INVALID_CAMERA, "Not bound to a Camera", null)
                else callback.onError(ERROR_RECORDING_IN_PROGRESS, "It is still in video recording!", null)
            }
            return
        }
        val size = targetResolution ?: Size(1280, 720)
        val turned = targetRotation == Surface.ROTATION_90 || targetRotation == Surface.ROTATION_270
        val (w, h) = if (turned) size.height to size.width else size.width to size.height
        val interval = 1000L / frameRate.coerceAtLeast(1)
        stopAt = -1L
        recording = Thread({
            try {
                MjpegMp4Writer(saveLocation, w, h).use { writer ->
                    val jpeg = ByteArrayOutputStream()
                    var next = SystemClock.elapsedRealtime()
                    // Frames are taken on the system clock while the camera stays bound and open.
                    while (stopAt < 0 && this.camera === camera && camera.isOpen || writer.frames == 0) {
                        val now = SystemClock.elapsedRealtime()
                        if (now < next) {
                            Thread.sleep(minOf(next - now, 10L))
                            continue
                        }
                        jpeg.reset()
                        camera.capture(w, h, false).compress(Bitmap.CompressFormat.JPEG, 80, jpeg)
                        writer.addFrame(jpeg.toByteArray(), now)
                        next = now + interval
                    }
                    writer.end(if (stopAt >= 0) stopAt else SystemClock.elapsedRealtime())
                }
                executor.execute { callback.onVideoSaved(saveLocation) }
            } catch (e: Exception) {
                // Every failure, including taking or encoding a frame, gives ERROR_FILE_IO here,
                // so ERROR_ENCODER and ERROR_MUXER never occur; CameraX's VideoCapture reports
                // encoder and muxer failures with those codes.
                executor.execute { callback.onError(ERROR_FILE_IO, "Failed to write the video: ${e.message}", e) }
            }
        }, "VideoCapture").apply { isDaemon = true; start() }
    }

    fun stopRecording() {
        if (stopAt < 0) stopAt = SystemClock.elapsedRealtime()
    }

    interface OnVideoSavedCallback {
        fun onVideoSaved(file: File)
        fun onError(videoCaptureError: Int, message: String, cause: Throwable?)
    }

    companion object {
        const val ERROR_UNKNOWN = 0
        const val ERROR_ENCODER = 1
        const val ERROR_MUXER = 2
        const val ERROR_RECORDING_IN_PROGRESS = 3
        const val ERROR_FILE_IO = 4
        const val ERROR_INVALID_CAMERA = 5
    }
}
