/*
 * Declares the commands callers use to control an implementer's playback, with no resume command.
 */
package com.zalnetra.social.ui.main.news

interface CanManagePlayback {
    fun pausePlayback()
    fun startPlayback()
    fun stopPlayback()
}
