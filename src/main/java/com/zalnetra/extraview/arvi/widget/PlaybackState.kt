/*
 * Simplified player states that PlayableItemViewHolder reports to its subclasses.
 */
package com.zalnetra.extraview.arvi.widget

enum class PlaybackState { BUFFERING, READY, PAUSED, STOPPED, ERROR }
