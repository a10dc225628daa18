/*
 * Shows a CameraX preview and takes still photos, handing each saved photo to a GalleryImagePicked
 * listener as a MediaFile. onViewCreated wires the buttons and preview touch, resolves the output
 * folders, starts orientation tracking and calls bindCamera. bindCamera fetches the camera
 * provider asynchronously, unbinds everything and binds a new preview and image capture to the
 * view lifecycle. lensFacing and flashMode persist across rebinds: switching the lens rebinds,
 * while a flash change is pushed into the live capture use case and the icon. Orientation events
 * keep the capture rotation current, and short taps on the preview start tap-to-focus.
 */
package com.zalnetra.social.ui.secondary.gallery

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration

import androidx.annotation.IntRange
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.zalnetra.extraview.cameraKit.view.CameraButton
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFolderFragment
import com.zalnetra.social.utils.files.model.MediaFile

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GalleryCameraFragment : BaseFolderFragment() {

    /**
     * These three stay null until the bindCamera callback runs, so captureImage, changeFlashMode
     * and performFocus do nothing before binding completes.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    /**
     * Read by createCameraSelector on every bind; switchCamera toggles it between front and back.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Starts off; createImageCapture reads it, so the chosen mode survives a rebind after a lens
     * switch.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF

    private lateinit var imageOutputDirectory: File
    private lateinit var videoOutputDirectory: File
    /**
     * Held as a plain field and not in arguments, so only the one-argument newInstance sets it.
     */
    private var galleryImagePicked: GalleryImagePicked? = null

    override fun layoutId(): Int = R.layout.fragment_gallery_camera

    companion object {
        @JvmStatic
        fun newInstance() = GalleryCameraFragment()

        @JvmStatic
        fun newInstance(galleryImagePicked: GalleryImagePicked): GalleryCameraFragment {
            val fragment = GalleryCameraFragment()
            fragment.galleryImagePicked = galleryImagePicked
            return fragment
        }
    }


    /**
     * Records when the finger goes down; on release, a touch shorter than the system long-press
     * timeout counts as a tap. For example, with a 400 ms timeout, a release 300 ms after the
     * press triggers performClick and focus at the release point, while one at 600 ms does
     * nothing. Returning true consumes every event on the preview.
     */
    private val onPreviewTouchListener = object : View.OnTouchListener {
        private var actionDownTimestamp = 0L
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> actionDownTimestamp = System.currentTimeMillis()
                MotionEvent.ACTION_UP -> {
                    if (isInLongPressDuration()) {
                        view.performClick()
                        performFocus(event.x, event.y)
                    }
                }
            }
            return true
        }

        private fun isInLongPressDuration(): Boolean =
            System.currentTimeMillis() - actionDownTimestamp < ViewConfiguration.getLongPressTimeout()
    }

    /**
     * Lazy because requireContext() only works once the fragment is attached, not while its fields
     * are initialised.
     */
    private val orientationEventListener: OrientationEventListener by lazy {
        object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                updateImageCaptureRotation(orientation)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CameraButton>(R.id.camera_btn)
            .setActionListener(object : CameraButton.ActionListener {
                override fun onSingleTap() {
                    captureImage()
                }
            })
        requireView().findViewById<AppCompatImageView>(R.id.iv_flip)
            .setOnClickListener { switchCamera() }
        requireView().findViewById<PreviewView>(R.id.preview_image)
            .setOnTouchListener(onPreviewTouchListener)
        // Both lateinit folders must be set here before any capture can run.
        imageOutputDirectory = getImageOutputDirectory()
        videoOutputDirectory = getVideoOutputDirectory()

        requireView().findViewById<AppCompatImageView>(R.id.iv_flash).setOnClickListener {
            changeFlashMode()
        }
        // Enabled for the lifetime of the view; onDestroyView disables it again.
        orientationEventListener.enable()
        bindCamera()
    }

    override fun onDestroyView() {
        orientationEventListener.disable()
        super.onDestroyView()
    }

    private fun performFocus(x: Float, y: Float) {
        camera?.let { camera ->
            val factory = requireView().findViewById<PreviewView>(R.id.preview_image)
                .createMeteringPointFactory(createCameraSelector())
            // Focus uses a smaller area (1/6 of the frame) than exposure metering (1/4), both
            // centred on the tap.
            val focusPoint = factory.createPoint(x, y, 1 / 6f)
            val meteringPoint = factory.createPoint(x, y, 1 / 4f)
            val action = FocusMeteringAction.Builder(focusPoint, FocusMeteringAction.FLAG_AF)
                .addPoint(meteringPoint, FocusMeteringAction.FLAG_AE)
                .build()
            val result = camera.cameraControl.startFocusAndMetering(action)
            // The focus result is not inspected; the empty listener just runs on the main thread.
            result.addListener({}, ContextCompat.getMainExecutor(requireContext()))
        }
    }

    private fun updateFlashAvailable(flashAvailable: Boolean) {
        // Greys out the flash button on cameras without a flash unit, then redraws its icon for
        // the current mode.
        requireView().findViewById<AppCompatImageView>(R.id.iv_flash).isEnabled = flashAvailable
        updateFlashModeButton()
    }

    private fun bindCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        // Runs on the main thread once the provider is ready; each switchCamera repeats the whole
        // sequence.
        cameraProviderFuture.addListener(Runnable {
            cameraProvider = cameraProviderFuture.get()
            val cameraSelector = createCameraSelector()
            val preview: Preview = createPreview()
            // A new capture use case is built on every bind so it picks up the current flashMode.
            imageCapture = createImageCapture()
            try {
                // Dropping all earlier use cases first means only the newly selected lens stays
                // bound.
                cameraProvider?.unbindAll()
                preview.setSurfaceProvider(
                    requireView().findViewById<PreviewView>(R.id.preview_image).createSurfaceProvider()
                )
                camera = cameraProvider?.bindToLifecycle(
                    viewLifecycleOwner,
                    cameraSelector,
                    preview,
                    imageCapture
                )


                // Flash support is checked per bound camera, since the front and back lenses can
                // differ.
                camera?.let { updateFlashAvailable(it.cameraInfo.hasFlashUnit()) }
            } catch (exc: Exception) {
                // Binding failures are only logged; the user sees no message.
                Log.e("PostImageCameraFragment", "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }

    private fun createPreview(): Preview {
        val builder = Preview.Builder()
        return builder.build()
    }

    private fun createCameraSelector(): CameraSelector {
        val builder = CameraSelector.Builder()
        builder.requireLensFacing(lensFacing)
        return builder.build()
    }

    private fun createImageCapture(): ImageCapture {
        val builder = ImageCapture.Builder()
        builder.setFlashMode(flashMode)
        // A target, not a guarantee: CameraX picks the closest size the camera supports.
        builder.setTargetResolution(Size(1280, 720))
        return builder.build()
    }

    private fun changeFlashMode() {
        camera?.cameraInfo?.let { cameraInfo ->
            if (cameraInfo.hasFlashUnit()) {
                // Cycles off, then on, then auto, then back to off; any other value resets to off.
                flashMode = when (flashMode) {
                    ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_AUTO
                    ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_ON
                    else -> ImageCapture.FLASH_MODE_OFF
                }
                // Applied to the bound use case directly, so no rebind is needed.
                imageCapture?.flashMode = flashMode
                updateFlashModeButton()
            }
        }
    }

    private fun updateFlashModeButton() {
        val flashIcon = when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> R.drawable.ic_flash_auto
            ImageCapture.FLASH_MODE_ON -> R.drawable.ic_flash_on
            else -> R.drawable.ic_flash_off
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_flash)
            .setImageDrawable(
                AppCompatResources.getDrawable(requireContext(), flashIcon)
            )
    }

    private fun getImageOutputDirectory(): File {
        // Uses an app-named subfolder of the first external media directory, falling back to
        // internal filesDir when there is none or the folder could not be created.
        val outputDirectory = requireContext().externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (outputDirectory != null && outputDirectory.exists()) outputDirectory else requireContext().filesDir
    }

    private fun getVideoOutputDirectory(): File {
        // Same logic and same folder as the image directory.
        val outputDirectory = requireContext().externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (outputDirectory != null && outputDirectory.exists()) outputDirectory else requireContext().filesDir
    }


    private fun captureImage() {
        // The name is a timestamp in the pattern yyyyMM_dd-HHmmss followed directly by
        // socialImage.jpg, so two captures within the same second get the same name.
        val photoFile = File(
            imageOutputDirectory,
            SimpleDateFormat(
                "yyyyMM_dd-HHmmss",
                Locale.getDefault()
            ).format(Date()) + "socialImage.jpg"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture?.let { imageCapture ->
            imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(requireContext()),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        val uri = Uri.fromFile(photoFile)
                        // These metadata are fixed values and are not read from the saved image;
                        // only uri points to the new file.
                        val media = MediaFile()
                        media.name = "profile.png"
                        media.height = 720
                        media.width = 1280
                        media.uri = uri
                        media.mediaType = 1
                        media.id = 454
                        // Without a listener (the no-argument newInstance, or a page restored by
                        // the system) the photo goes to the parent fragment when it takes picks.
                        (galleryImagePicked ?: parentFragment as? GalleryImagePicked)?.onGalleryPicked(media)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        val message = getString(R.string.error_photo_common)
                        // Failures show a generic photo error through notify rather than the
                        // exception text.
                        notify(message)
                    }
                })
        }
    }


    private fun switchCamera() {
        lensFacing =
            if (lensFacing == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK
            else CameraSelector.LENS_FACING_FRONT
        // Rebinding applies the new lens; flash availability is then checked again for that
        // camera.
        bindCamera()
    }

    /**
     * Converts the device angle in degrees to a Surface rotation for saved photos. For example, 90
     * maps to ROTATION_270 and 180 to ROTATION_180, while 0–44 and 315–359 both map to ROTATION_0.
     * Before binding, imageCapture is null and the update is skipped.
     */
    fun updateImageCaptureRotation(@IntRange(from = 0, to = 359) orientation: Int) {
        imageCapture?.targetRotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
    }

}
