/*
 * Bitmap helpers for views.
 */
package com.zalnetra.extraview.videoeditor.utils

import android.graphics.Bitmap

object ViewUtils {
    /** The largest centred square of the bitmap. */
    @JvmStatic
    fun getCenterCroppedBitmap(bitmap: Bitmap): Bitmap {
        val side = minOf(bitmap.width, bitmap.height)
        // For 1920×1080 the square is 1080 wide, starting 420 pixels in.
        return Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
    }
}
