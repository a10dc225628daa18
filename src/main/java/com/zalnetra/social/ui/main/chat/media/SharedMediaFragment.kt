/*
 * Fragment that only gives BaseFragment the chat shared-media layout.
 */
package com.zalnetra.social.ui.main.chat.media

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class SharedMediaFragment : BaseFragment() {
    override fun layoutId(): Int = R.layout.fragment_chat_shared_media
}
