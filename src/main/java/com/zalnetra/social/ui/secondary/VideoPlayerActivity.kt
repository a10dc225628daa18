package com.zalnetra.social.ui.secondary

import com.zalnetra.social.ui.base.BasicActivity

/**
 * Plays the "url" extra full screen in a VideoPlayerFragment.
 */
class VideoPlayerActivity : BasicActivity() {

    override fun fragment() = VideoPlayerFragment.newInstance(intent.getStringExtra("url") ?: "")

}
