/*
 * Single-method callback that receives the FloatingActionButton passed to onClose.
 */
package com.zalnetra.extraview.fab

interface SpeedDialMenuCloseListener {
    fun onClose(floatingActionButton: FloatingActionButton)
}
