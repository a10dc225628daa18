/*
 * Single callback fired once a video is ready to play.
 */
package com.zalnetra.extraview.videoeditor.interfaces

interface OnVideoListener {
    fun onVideoPrepared()
}
