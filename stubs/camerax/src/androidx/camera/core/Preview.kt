// Stand-in for CameraX 1.0 (androidx.camera:camera-core) Preview: streams the bound camera to a SurfaceProvider.
package androidx.camera.core

import androidx.camera.core.impl.StandInCamera

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider?.onSurfaceRequested(SurfaceRequest(null))
        this.surfaceProvider = surfaceProvider
        surfaceProvider?.onSurfaceRequested(SurfaceRequest(camera))
    }

    override fun onBind(camera: StandInCamera?) {
        super.onBind(camera)
        surfaceProvider?.onSurfaceRequested(SurfaceRequest(camera))
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

/** Asks a SurfaceProvider to show the frames of [camera]; a null camera ends the stream. */
class SurfaceRequest internal constructor(internal val camera: StandInCamera?)
