/*
 * Provides an in-app camera screen that takes photos or videos with CameraX and hands each saved
 * file to a view model as a gallery item. onViewCreated wires the buttons, the preview touch
 * handler and the orientation listener, resolves the output folders, then calls bindCamera.
 * bindCamera obtains the camera provider asynchronously and binds preview, image and video use
 * cases to the view lifecycle. Lens facing and flash mode live in fields that every bind reads, so
 * switching cameras rebuilds the use cases but keeps the chosen flash mode. Capture callbacks run
 * on the main thread, insert the result through the view model and notify the listener from
 * newInstance, while isRecording and isRecordEnabled coordinate starting, stopping and externally
 * stopped recordings.
 */
package com.zalnetra.social.ui.main.addPost

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.core.impl.VideoCaptureConfig
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.zalnetra.extraview.cameraKit.view.CameraButton
import com.zalnetra.extraview.cameraKit.view.VideoButton
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFolderFragment
import com.zalnetra.social.utils.files.MediaType
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddPostCameraFragment : BaseFolderFragment() {
    /**
     * Set only by a successful bindToLifecycle; focusing and flash toggling do nothing while it is
     * null.
     */
    private var camera: Camera? = null
    /**
     * Assigned only in newInstance; the capture callbacks read it, and lateinit has no default to
     * fall back on.
     */
    private lateinit var onMediaTakenListener: AddPostFragment.OnMediaTakenListener
    /**
     * Read by createCameraSelector on every bind, so a switched lens stays in effect across
     * rebinding.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    private lateinit var imageOutputDirectory: File
    private lateinit var videoOutputDirectory: File
    /**
     * Recreated on each bind; captureImage, startRecording and the orientation listener use
     * whichever instance is current and do nothing while it is null.
     */
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private val addPostCameraViewModel: AddPostCameraViewModel by viewModel()
    /**
     * Treats a touch as a tap only when the finger lifts before the long-press timeout, then
     * focuses at that point; returning true for every event makes the preview consume the whole
     * gesture.
     */
    private val onPreviewTouchListener = object : View.OnTouchListener {
        private var actionDownTimestamp = 0L

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                actionDownTimestamp = System.currentTimeMillis()
            } else if (event.action == MotionEvent.ACTION_UP && isInLongPressDuration()) {

                // Handle click event
                view.performClick()
                performFocus(event.x, event.y)
            }
            return true
        }

        // True while less than the long-press timeout has passed since the last ACTION_DOWN; for
        // example, lifting 100 ms after touching counts as a tap whenever the timeout exceeds 100
        // ms.
        private fun isInLongPressDuration(): Boolean {
            return System.currentTimeMillis() - actionDownTimestamp < ViewConfiguration.getLongPressTimeout()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(onMediaTakenListener: AddPostFragment.OnMediaTakenListener): AddPostCameraFragment {
            // The listener is set directly on the new instance before it is returned, with no
            // argument bundle involved.
            return AddPostCameraFragment().apply {
                this.onMediaTakenListener = onMediaTakenListener
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_camera_photo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the listener for take photo button
        requireView().findViewById<CameraButton>(R.id.camera_btn)
            .setActionListener(object : CameraButton.ActionListener {
                override fun onSingleTap() {
                    captureImage()
                }
            })
        requireView().findViewById<VideoButton>(R.id.video_btn)
            .setActionListener(object : VideoButton.ActionListener {
                override fun onSingleTap() {
                    if (!isRecording) {
                        startRecording()
                    } else {
                        stopRecording()
                    }
                }
            })
        requireView().findViewById<AppCompatImageView>(R.id.iv_flip).setOnClickListener {
            switchCamera()
        }

        requireView().findViewById<PreviewView>(R.id.preview_image)
            .setOnTouchListener(onPreviewTouchListener)

        // Resolved before the camera is bound because captureImage and startRecording read these
        // lateinit fields without checks.
        imageOutputDirectory = getImageOutputDirectory()
        videoOutputDirectory = getVideoOutputDirectory()

        requireView().findViewById<AppCompatImageView>(R.id.iv_flash).setOnClickListener {
            changeFlashMode()
        }

        // Enabled here and disabled in onDestroyView, so rotation updates follow the view's
        // lifetime.
        orientationEventListener.enable()

        // Initial start camera
        bindCamera()
    }

    override fun onDestroyView() {
        orientationEventListener.disable()
        super.onDestroyView()
    }

    /**
     * Maps a preview coordinate into sensor space for the current lens, then requests autofocus on
     * a region one sixth of the preview size and auto-exposure on a wider region one quarter of
     * it.
     */
    private fun performFocus(x: Float, y: Float) {
        camera?.let {
            val factory = requireView().findViewById<PreviewView>(R.id.preview_image)
                .createMeteringPointFactory(createCameraSelector())
            val autoFocus =
                factory.createPoint(x, y, 1.0f / 6.0f)
            val antiBrightness = factory.createPoint(x, y, 1.0f / 4.0f)
            val action = FocusMeteringAction.Builder(
                autoFocus,
                FocusMeteringAction.FLAG_AF
            ).addPoint(antiBrightness, FocusMeteringAction.FLAG_AE).build()

            val future = it.cameraControl.startFocusAndMetering(action)
            future.addListener(
                {
                },
                ContextCompat.getMainExecutor(
                    requireContext()
                )
            )
        }
    }

    /**
     * Enables the flash button according to the bound camera's hardware and redraws its icon from
     * the current flashMode.
     */
    private fun updateFlashAvailable(isEnabled: Boolean) {
        val button = requireView().findViewById<AppCompatImageView>(R.id.iv_flash)
        button.isEnabled = isEnabled
        updateFlashModeButton()
    }

    /**
     * Forwards device orientation changes to the image capture use case.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                updateImageCaptureRotation(orientation)
            }
        }
    }

    /** Cycles the flash mode off -> on -> auto -> off when the camera has a flash unit */
    private fun changeFlashMode() {
        // Ignored when no camera is bound or the lens has no flash unit; any value other than ON
        // or OFF falls through to OFF.
        camera?.cameraInfo?.let {
            if (it.hasFlashUnit()) {
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_ON) ImageCapture.FLASH_MODE_AUTO
                else if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON
                else ImageCapture.FLASH_MODE_OFF
                // Applied to the live ImageCapture at once; the field also makes the next bind's
                // ImageCapture start in the same mode.
                imageCapture?.flashMode = flashMode
                updateFlashModeButton()
            }
        }
    }

    /**
     * Switches between photo and video mode by showing one capture button and hiding the other;
     * entering video mode first stops a running recording through stopRecording, so the usual save
     * callback handling applies.
     */
    fun isVideoRecording(isVideo: Boolean) {
        if (isVideo) {
            if (isRecording) {
                stopRecording()
            }

            requireView().findViewById<CameraButton>(R.id.camera_btn)?.visibility = View.GONE
            requireView().findViewById<VideoButton>(R.id.video_btn)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<CameraButton>(R.id.camera_btn)?.visibility = View.VISIBLE
            requireView().findViewById<VideoButton>(R.id.video_btn)?.visibility = View.GONE
        }
    }

    /**
     * The provider future completes later, and its listener runs on the main thread, where fresh
     * use cases are built from the current fields and bound to viewLifecycleOwner. Binding
     * failures are only logged.
     */
    private fun bindCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener(Runnable {
            // get() does not block here because the listener runs only after the future has
            // completed.
            cameraProvider = cameraProviderFuture.get()

            val cameraSelector = createCameraSelector()
            val preview = createPreview()
            imageCapture = createImageCapture()
            videoCapture = createVideoCapture()
            try {
                // Must unbind the use-cases before rebinding them
                cameraProvider?.unbindAll()

                // A variable number of use-cases can be passed here - camera provides access to CameraControl & CameraInfo
                preview.setSurfaceProvider(
                    requireView().findViewById<PreviewView>(R.id.preview_image).createSurfaceProvider()
                )
                // The returned Camera supplies CameraControl for focusing and CameraInfo for the
                // flash check.
                camera = cameraProvider?.bindToLifecycle(
                    viewLifecycleOwner,
                    cameraSelector,
                    preview,
                    imageCapture,
                    videoCapture
                )

                // Initialize UI updates
                camera?.let { updateFlashAvailable(it.cameraInfo.hasFlashUnit()) }
            } catch (exc: Exception) {
                Log.e("PostImageCameraFragment", "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }

    private fun createPreview(): Preview {
        return Preview.Builder().build()
    }

    private fun createCameraSelector(): CameraSelector {
        val selector =
            CameraSelector.Builder().requireLensFacing(lensFacing).build()
        return selector
    }

    private fun createImageCapture(): ImageCapture {
        // The resolution is a target; CameraX picks the closest size the camera supports.
        val builder = ImageCapture.Builder().setFlashMode(flashMode)
            .setTargetResolution(Size(1280, 720))

        return builder.build()
    }

    /**
     * Unlike image capture, the rotation is fixed at bind time from the preview's display, falling
     * back to 0 (ROTATION_0) when the view has no display; the orientation listener never changes
     * it.
     */
    private fun createVideoCapture(): VideoCapture {
        val videoCaptureConfig = VideoCaptureConfig.Builder().apply {
            setVideoFrameRate(30)
            setTargetResolution(Size(1280, 720))
            val rotation = requireView().findViewById<PreviewView>(R.id.preview_image)?.display?.rotation ?: 0
            setTargetRotation(rotation)
        }.build()

        return videoCaptureConfig
    }

    /**
     * Any flashMode other than AUTO or ON shows the off icon.
     */
    private fun updateFlashModeButton() {
        val id = if (flashMode == ImageCapture.FLASH_MODE_AUTO) {
            R.drawable.ic_flash_auto
        } else if (flashMode == ImageCapture.FLASH_MODE_ON) {
            R.drawable.ic_flash_on
        } else {
            R.drawable.ic_flash_off
        }
        val flashIcon = AppCompatResources.getDrawable(requireContext(), id)
        requireView().findViewById<AppCompatImageView>(R.id.iv_flash).setImageDrawable(flashIcon)
    }

    /**
     * Prefers an app-named folder under the first external media directory, creating it if needed.
     * It falls back to internal filesDir when no such directory exists or the folder could not be
     * created.
     */
    private fun getImageOutputDirectory(): File {
        val mediaDir = requireContext().externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else requireContext().filesDir
    }

    /**
     * Resolves the same folder as getImageOutputDirectory, so photos and videos end up side by
     * side.
     */
    private fun getVideoOutputDirectory(): File {
        val mediaDir = requireContext().externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else requireContext().filesDir
    }

    /**
     * Names the file from the current time, to the second, in the default locale, then saves it
     * through the current ImageCapture.
     */
    private fun captureImage() {
        val photoFile = File(
            imageOutputDirectory,
            "${SimpleDateFormat("yyyyMM_dd-HHmmss", Locale.getDefault()).format(Date())}socialImage.jpg"
        )

        // Setup image capture listener which is triggered after photo has been taken
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture?.takePicture(
            outputFileOptions,
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                // A failure only shows a message; no item reaches the view model.
                override fun onError(exc: ImageCaptureException) {
                    val message = getString(R.string.error_photo_common)
                    notify(message)
                }

                // Runs on the main thread after the JPEG is written. Width and height repeat the
                // requested target resolution rather than values read from the file, and the item
                // reaches the view model before the listener is notified.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = Uri.fromFile(photoFile)

                    val postInsertionGalleryItem = PostInsertionGalleryItem().apply {
                        id = 321L
                        path = savedUri
                        mediaType = MediaType.IMAGE.ordinal
                        width = 1280L
                        height = 720L
                    }
                    insertPostPickedMedia(postInsertionGalleryItem)
                    onMediaTakenListener.onMediaTaken()

                }
            })

    }

    /**
     * The video button reads this to choose between start and stop.
     */
    private var isRecording: Boolean = false
    /**
     * False only between stopRecordFunction and the next save or error callback; while it is
     * false, a finished video is still stored but the listener is not notified.
     */
    private var isRecordEnabled: Boolean = true
    private fun startRecording() {
        val videoFile = File(
            videoOutputDirectory,
            "${SimpleDateFormat("yyyyMM_dd-HHmmss", Locale.getDefault()).format(Date())}socialVideo.mp4"
        )

        // Raised before recording starts, so a quick second tap already goes to stopRecording.
        isRecording = true
        // Setup video capture listener which is triggered after the video has been saved
        videoCapture?.startRecording(
            videoFile,
            ContextCompat.getMainExecutor(requireContext()),
            object : VideoCapture.OnVideoSavedCallback {
                override fun onError(
                    videoCaptureError: Int,
                    message: String,
                    cause: Throwable?
                ) {
                    Log.d("Social record video:", "Video Error: $message")
                    // Both flags reset, so the next tap starts a fresh recording and later saves
                    // notify the listener again.
                    isRecording = false
                    isRecordEnabled = true
                    notify(getString(R.string.error_common))
                }

                // Duration comes from the file metadata in milliseconds, or null when that key is
                // missing; the retriever is released in finally.
                override fun onVideoSaved(file: File) {
                    val savedUri = Uri.fromFile(videoFile)
                    val retriever = MediaMetadataRetriever()
                    val postInsertionGalleryItem = PostInsertionGalleryItem().apply {
                        id = 123L
                        path = savedUri
                        mediaType = MediaType.VIDEO.ordinal
                        width = 1280L
                        height = 720L
                        // The review screen checks every video's duration; gallery videos bring theirs.
                        duration = try {
                            retriever.setDataSource(videoFile.path)
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                        } finally {
                            retriever.release()
                        }
                    }
                    insertPostPickedMedia(postInsertionGalleryItem)
                    // Skipped after stopRecordFunction, so an externally stopped video is kept
                    // without advancing the flow; the flag is then restored for the next
                    // recording.
                    if(isRecordEnabled) {
                        onMediaTakenListener.onMediaTaken()
                    }
                    isRecordEnabled = true


                    Log.d("Social record video:", "Video File : $file")
                }
            })
    }

    /**
     * Only requests the stop; the file is finished later through onVideoSaved or onError.
     */
    private fun stopRecording() {
        isRecording = false
        videoCapture?.stopRecording()
    }

    /**
     * Stop entry point for callers outside this fragment, which keeps the resulting video from
     * triggering onMediaTaken.
     */
    fun stopRecordFunction() {
        isRecordEnabled = false
        stopRecording()
    }

    /** Toggles between the back and front camera and rebinds the use cases */
    private fun switchCamera() {
        // A rebind is needed because the selector and all use cases are built inside bindCamera;
        // the flash button is then re-enabled for the new lens.
        lensFacing = if (CameraSelector.LENS_FACING_FRONT == lensFacing) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        bindCamera()
    }

    /** Internal method used to update image capture use case based on the current device orientation */
    internal fun updateImageCaptureRotation(orientation: Int) {
        // Maps sensor degrees to the opposite Surface rotation in 90-degree bands: for example 100
        // becomes ROTATION_270 and 260 becomes ROTATION_90. Values from 315 through 44, and
        // ORIENTATION_UNKNOWN (-1), give ROTATION_0.
        val rotation: Int = if (45 <= orientation && orientation <= 134) {
            Surface.ROTATION_270
        } else if (135 <= orientation && orientation <= 224) {
            Surface.ROTATION_180
        } else if (225 <= orientation && orientation <= 314) {
            Surface.ROTATION_90
        } else {
            Surface.ROTATION_0
        }
        imageCapture?.targetRotation = rotation
    }

    /**
     * Single route by which captured photos and videos reach the view model.
     */
    private fun insertPostPickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        addPostCameraViewModel.postInsertPostGalleryItem(postInsertionGalleryItem)
    }
}
