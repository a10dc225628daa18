/*
 * Keyboard helper that opens the soft keyboard for the focused view of an Activity context.
 */
package com.zalnetra.extraview.hideableEditText

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Utils {
    /** Opens the soft keyboard for the view that has focus. */
    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focused = (context as? Activity)?.currentFocus
        // For a non-Activity context, or with nothing focused, it toggles the keyboard instead,
        // which hides it if it is already showing.
        if (focused != null) imm.showSoftInput(focused, InputMethodManager.SHOW_FORCED)
        else imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
