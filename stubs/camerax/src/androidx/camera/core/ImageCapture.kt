// Stand-in for CameraX 1.0 (androidx.camera:camera-core) ImageCapture: takes a still from the bound
// camera and writes it as a JPEG file, reporting through the callback on the given executor.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import android.view.Surface
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ImageCapture private constructor(var flashMode: Int, private val targetResolution: Size?) : UseCase() {
    /**
     * Rotation starts at ROTATION_0 here, while CameraX starts it at the default display's
     * rotation when the use case is built.
     */
    var targetRotation: Int = Surface.ROTATION_0

    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, imageSavedCallback: OnImageSavedCallback) {
        val camera = camera
        if (camera == null || !camera.isOpen) {
            val error = if (camera == null) ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [$this]", null)
            else ImageCaptureException(ERROR_CAMERA_CLOSED, "Camera is closed", null)
            executor.execute { imageSavedCallback.onError(error) }
            return
        }
        val flash = camera.hasFlashUnit() && flashMode == FLASH_MODE_ON // AUTO: the scene is never dark
        val size = targetResolution ?: Size(1280, 720)
        // A device turned a quarter (ROTATION_90 / 270) gets the target size turned with it.
        val turned = targetRotation == Surface.ROTATION_90 || targetRotation == Surface.ROTATION_270
        val (w, h) = if (turned) size.height to size.width else size.width to size.height
        worker.execute {
            val error = try {
                val bitmap = camera.capture(w, h, flash)
                val written = FileOutputStream(outputFileOptions.file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                if (written) null else ImageCaptureException(ERROR_FILE_IO, "Failed to encode the image", null)
            } catch (e: Exception) {
                // Any failure here gives ERROR_FILE_IO, including one in taking the frame; CameraX
                // reports a failed capture as ERROR_CAPTURE_FAILED.
                ImageCaptureException(ERROR_FILE_IO, "Failed to write the image: ${e.message}", e)
            }
            executor.execute {
                // On success savedUri is the file's Uri here, while CameraX 1.0 sets it only for
                // MediaStore output and gives null when saving to a File.
                if (error == null) imageSavedCallback.onImageSaved(OutputFileResults(Uri.fromFile(outputFileOptions.file)))
                else imageSavedCallback.onError(error)
            }
        }
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults internal constructor(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var targetResolution: Size? = null

        fun setFlashMode(flashMode: Int): Builder = apply { this.flashMode = flashMode }

        fun setTargetResolution(resolution: Size): Builder = apply { targetResolution = resolution }

        fun build(): ImageCapture = ImageCapture(flashMode, targetResolution)
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_UNKNOWN = 0
        const val ERROR_FILE_IO = 1
        const val ERROR_CAPTURE_FAILED = 2
        const val ERROR_CAMERA_CLOSED = 3
        const val ERROR_INVALID_CAMERA = 4
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "ImageCapture").apply { isDaemon = true } }
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)
