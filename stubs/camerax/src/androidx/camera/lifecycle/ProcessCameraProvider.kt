// Stand-in for CameraX 1.0 (androidx.camera:camera-lifecycle) ProcessCameraProvider: binds use cases to
// a camera that is open while the lifecycle is started and released when it is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.core.impl.StandInCamera
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private class Binding(val owner: LifecycleOwner, val camera: StandInCamera, val observer: LifecycleEventObserver) {
        val useCases = LinkedHashSet<UseCase>()
    }

    private val bindings = ArrayList<Binding>()

    /**
     * CameraX requires the main thread here and in unbindAll, and throws IllegalArgumentException
     * when no camera matches the selector; this stub checks neither and gives any lens value a new
     * StandInCamera.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        require(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            "Trying to create use case mediator with destroyed lifecycle."
        }
        val lensFacing = cameraSelector.lensFacing ?: CameraSelector.LENS_FACING_BACK
        val binding = bindings.firstOrNull { it.owner === lifecycleOwner && it.camera.lensFacing == lensFacing }
            ?: newBinding(lifecycleOwner, StandInCamera(lensFacing))
        for (useCase in useCases.filterNotNull()) {
            check(useCase.camera == null || useCase.camera === binding.camera) {
                "Use case $useCase already bound to a different lifecycle."
            }
            if (binding.useCases.add(useCase)) useCase.onBind(binding.camera)
        }
        return binding.camera
    }

    fun unbindAll() {
        bindings.toList().forEach { release(it) }
    }

    private fun newBinding(owner: LifecycleOwner, camera: StandInCamera): Binding {
        lateinit var binding: Binding
        val observer = LifecycleEventObserver { _, _ ->
            val state = owner.lifecycle.currentState
            camera.isOpen = state.isAtLeast(Lifecycle.State.STARTED)
            if (state == Lifecycle.State.DESTROYED) release(binding)
            binding.useCases.forEach { it.onBind(camera) }
        }
        binding = Binding(owner, camera, observer)
        bindings += binding
        owner.lifecycle.addObserver(observer)
        return binding
    }

    private fun release(binding: Binding) {
        binding.camera.isOpen = false
        bindings -= binding
        binding.owner.lifecycle.removeObserver(binding.observer)
        binding.useCases.toList().also { binding.useCases.clear() }.forEach { it.onBind(null) }
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        /**
         * The context is ignored and the future is already complete, while CameraX initialises
         * itself with the context before completing it.
         */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
