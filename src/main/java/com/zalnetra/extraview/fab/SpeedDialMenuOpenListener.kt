/*
 * Single-method callback that receives the FloatingActionButton passed to onOpen.
 */
package com.zalnetra.extraview.fab

interface SpeedDialMenuOpenListener {
    fun onOpen(floatingActionButton: FloatingActionButton)
}
