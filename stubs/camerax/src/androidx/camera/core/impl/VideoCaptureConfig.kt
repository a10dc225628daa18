// Stand-in for CameraX 1.0.0-beta (androidx.camera:camera-core) impl.VideoCaptureConfig: its Builder makes a VideoCapture.
package androidx.camera.core.impl

import android.util.Size
import android.view.Surface
import androidx.camera.core.VideoCapture

class VideoCaptureConfig private constructor() {

    class Builder {
        private var frameRate = 30
        private var resolution: Size? = null
        private var rotation = Surface.ROTATION_0

        fun setVideoFrameRate(videoFrameRate: Int): Builder = apply { frameRate = videoFrameRate }

        fun setTargetResolution(resolution: Size): Builder = apply { this.resolution = resolution }

        fun setTargetRotation(rotation: Int): Builder = apply { this.rotation = rotation }

        fun build(): VideoCapture = VideoCapture(frameRate, resolution, rotation)
    }
}
