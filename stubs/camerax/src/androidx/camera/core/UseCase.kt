// Stand-in for CameraX 1.0 (androidx.camera:camera-core) UseCase: what ProcessCameraProvider binds to a camera.
package androidx.camera.core

import androidx.camera.core.impl.StandInCamera

abstract class UseCase {
    /** The camera this use case is bound to, null while unbound. */
    internal var camera: StandInCamera? = null
        private set

    internal open fun onBind(camera: StandInCamera?) {
        this.camera = camera
    }
}
