/*
 * Clips its children to an oval outline the size of the view, taken from the view's current width
 * and height each time the outline is requested.
 */
package com.zalnetra.extraview.cornered

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** FrameLayout clipped to a circle (an oval when not square). */
class CircleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Without this the outline only shapes shadows and does not clip drawing.
        clipToOutline = true
    }
}
