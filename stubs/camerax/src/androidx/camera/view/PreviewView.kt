// Stand-in for CameraX 1.0 (androidx.camera:camera-view) PreviewView: shows the frames of the camera
// a Preview streams to it, and maps touches to metering points.
package androidx.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.impl.StandInCamera

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var camera: StandInCamera? = null

    init {
        setWillNotDraw(false)
    }

    fun createSurfaceProvider(): Preview.SurfaceProvider = Preview.SurfaceProvider { request ->
        post {
            camera = request.camera
            invalidate()
        }
    }

    /** Points from view coordinates, mirrored for the front lens as its preview is. */
    fun createMeteringPointFactory(cameraSelector: CameraSelector): MeteringPointFactory = object : MeteringPointFactory() {
        // A point here is the touch divided by the view size; CameraX also maps it through the
        // preview's scaling, crop and rotation.
        override fun convertPoint(x: Float, y: Float): PointF {
            val nx = if (width > 0) x / width else 0.5f
            val ny = if (height > 0) y / height else 0.5f
            return PointF(if (cameraSelector.lensFacing == CameraSelector.LENS_FACING_FRONT) 1f - nx else nx, ny)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val camera = camera
        if (camera == null || !camera.isOpen) {
            canvas.drawColor(Color.BLACK)
            return
        }
        val mirror = camera.lensFacing == CameraSelector.LENS_FACING_FRONT
        if (mirror) canvas.save().also { canvas.scale(-1f, 1f, width / 2f, 0f) }
        camera.drawFrame(canvas, width, height, System.currentTimeMillis(), false)
        if (mirror) canvas.restore()
        postInvalidateDelayed(FRAME_MS)
    }

    private companion object {
        const val FRAME_MS = 33L
    }
}
