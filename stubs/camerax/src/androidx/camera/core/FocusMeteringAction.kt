// Stand-in for CameraX 1.0 (androidx.camera:camera-core) FocusMeteringAction, MeteringPoint, MeteringPointFactory.
package androidx.camera.core

/** A point of the camera frame, x and y from 0 to 1, with a region size as a fraction of the frame. */
class MeteringPoint internal constructor(val x: Float, val y: Float, val size: Float)

abstract class MeteringPointFactory {
    protected abstract fun convertPoint(x: Float, y: Float): android.graphics.PointF

    fun createPoint(x: Float, y: Float, size: Float): MeteringPoint =
        convertPoint(x, y).let { MeteringPoint(it.x, it.y, size) }
}

class FocusMeteringAction private constructor(
    val meteringPointsAf: List<MeteringPoint>,
    val meteringPointsAe: List<MeteringPoint>,
    val meteringPointsAwb: List<MeteringPoint>
) {
    /**
     * This Builder has no auto-cancel setting, and the action never cancels itself; in CameraX an
     * action is cancelled after 5 seconds by default.
     */
    class Builder(point: MeteringPoint, meteringMode: Int) {
        private val af = ArrayList<MeteringPoint>()
        private val ae = ArrayList<MeteringPoint>()
        private val awb = ArrayList<MeteringPoint>()

        init {
            addPoint(point, meteringMode)
        }

        fun addPoint(point: MeteringPoint, meteringMode: Int): Builder = apply {
            if (meteringMode and FLAG_AF != 0) af += point
            if (meteringMode and FLAG_AE != 0) ae += point
            if (meteringMode and FLAG_AWB != 0) awb += point
        }

        fun build(): FocusMeteringAction = FocusMeteringAction(af, ae, awb)
    }

    companion object {
        const val FLAG_AF = 1
        const val FLAG_AE = 2
        const val FLAG_AWB = 4
    }
}
