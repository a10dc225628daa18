/*
 * Styles the dialog's sheet on each start. It sets a rounded background from the overridable
 * radius and colours, then switches the window's status-bar colour while the sheet is in the
 * expanded state and restores it in any other state.
 */
package com.zalnetra.extraview.expandablebottomsheet

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog with rounded top corners that opens at its peek height and can be dragged
 * open to full height; while it is fully open the status bar takes [getStatusBarColor].
 */
abstract class SuperBottomSheetFragment : BottomSheetDialogFragment() {

    open fun getCornerRadius(): Float = 16f * resources.displayMetrics.density

    open fun getStatusBarColor(): Int = Color.BLACK

    open fun getBackgroundColor(): Int = Color.WHITE

    private var statusBarCallback: BottomSheetBehavior.BottomSheetCallback? = null

    private var originalStatusBarColor: Int? = null

    override fun onStart() {
        super.onStart()
        // Looks up Material's sheet container; if the dialog or container is not there, nothing is
        // styled.
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val radius = getCornerRadius()
        sheet.background = GradientDrawable().apply {
            setColor(getBackgroundColor())
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the top two corners are rounded.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        val window = dialog?.window ?: return
        // The first colour seen is kept across restarts, so a start while the sheet is expanded
        // does not record the swapped colour as the original.
        val originalColor = originalStatusBarColor ?: window.statusBarColor.also { originalStatusBarColor = it }
        val behavior = BottomSheetBehavior.from(sheet)
        // Removes the callback from an earlier start, so callbacks do not pile up over repeated
        // onStart calls.
        statusBarCallback?.let { behavior.removeBottomSheetCallback(it) }
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                window.statusBarColor =
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) getStatusBarColor() else originalColor
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        statusBarCallback = callback
        behavior.addBottomSheetCallback(callback)
    }
}
