// Stand-in for the camera device behind CameraX 1.0 (this machine has none): a lens whose "sensor"
// draws a moving scene (sky, ground, a sun crossing it, the lens name and the time).
package androidx.camera.core.impl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.SystemClock
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.MeteringPoint
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class StandInCamera(val lensFacing: Int) : Camera, CameraControl, CameraInfo {
    /** Open while the lifecycle it is bound to is started. */
    @Volatile
    var isOpen = false

    @Volatile
    private var focus: MeteringPoint? = null
    private var focusAt = 0L

    override val cameraControl: CameraControl get() = this
    override val cameraInfo: CameraInfo get() = this

    override fun hasFlashUnit(): Boolean = lensFacing == CameraSelector.LENS_FACING_BACK

    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> {
        focusAt = SystemClock.uptimeMillis()
        focus = action.meteringPointsAf.firstOrNull()
        return Futures.immediateFuture(FocusMeteringResult(focus != null))
    }

    /** Draws the frame this lens sees at [timeMs] into a [w] x [h] canvas; [flash] lights it up. */
    fun drawFrame(canvas: Canvas, w: Int, h: Int, timeMs: Long, flash: Boolean) {
        val back = lensFacing == CameraSelector.LENS_FACING_BACK
        val horizon = h * 0.65f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = LinearGradient(0f, 0f, 0f, horizon,
            if (back) 0xFF4A90D9.toInt() else 0xFFFFB74D.toInt(), if (back) 0xFFD6EEFF.toInt() else 0xFFFFE0B2.toInt(),
            Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, w.toFloat(), horizon, paint)
        paint.shader = null
        paint.color = if (back) 0xFF4C8C3C.toInt() else 0xFF8D6E63.toInt()
        canvas.drawRect(0f, horizon, w.toFloat(), h.toFloat(), paint)
        val unit = minOf(w, h).toFloat()
        paint.color = 0xFFFFD54F.toInt()
        canvas.drawCircle(w * ((timeMs % 20000L) / 20000f), h * 0.25f, unit * 0.08f, paint)
        paint.color = Color.WHITE
        paint.textSize = unit / 14f
        val label = (if (back) "back camera  " else "front camera  ") +
            SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(timeMs))
        canvas.drawText(label, unit * 0.05f, h - unit * 0.06f, paint)
        focus?.takeIf { SystemClock.uptimeMillis() - focusAt < 1500L }?.let {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = unit / 120f
            canvas.drawCircle(it.x * w, it.y * h, unit * it.size / 2f, paint)
            paint.style = Paint.Style.FILL
        }
        if (flash) canvas.drawColor(Color.argb(70, 255, 255, 255))
    }

    /** One still frame of [w] x [h]. */
    fun capture(w: Int, h: Int, flash: Boolean): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
            drawFrame(Canvas(it), w, h, System.currentTimeMillis(), flash)
        }
}
