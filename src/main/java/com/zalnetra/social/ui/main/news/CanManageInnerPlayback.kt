/*
 * Declares lifecycle hooks that an implementer receives to drive its own inner media playback.
 */
package com.zalnetra.social.ui.main.news

interface CanManageInnerPlayback {
    fun onStartPlayback()
    fun onPausePlayback()
    fun onResumePlayback()
    fun onStopPlayback()
    fun onDestroyPlayback()
}
