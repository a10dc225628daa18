package com.zalnetra.extraview.hideableEditText

import android.content.Context
import android.view.inputmethod.InputMethodManager

object Utils {
    /** Opens the soft keyboard for the view that has focus. */
    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
