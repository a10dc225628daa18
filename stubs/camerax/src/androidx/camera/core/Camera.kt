// Stand-in for CameraX 1.0 (androidx.camera:camera-core) Camera, CameraControl, CameraInfo, FocusMeteringResult.
package androidx.camera.core

import com.google.common.util.concurrent.ListenableFuture

/** A camera bound by ProcessCameraProvider.bindToLifecycle. */
interface Camera {
    val cameraControl: CameraControl
    val cameraInfo: CameraInfo
}

interface CameraControl {
    fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult>
}

interface CameraInfo {
    fun hasFlashUnit(): Boolean
}

class FocusMeteringResult(val isFocusSuccessful: Boolean)
