/*
 * Backs a two-page ViewPager2, where page 0 shows media attachments and page 1 shows file
 * attachments, creating a new fragment whenever FragmentStateAdapter asks for a page.
 */
package com.zalnetra.social.ui.adapter.chats

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentFileFragment
import com.zalnetra.social.ui.main.chat.dialogs.attachments.AttachmentMediaFragment

class AttachmentViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    companion object {
        /**
         * Must match the positions that createFragment handles explicitly.
         */
        private const val ITEM_SIZE = 2
    }

    override fun getItemCount(): Int = ITEM_SIZE

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {  AttachmentMediaFragment.newInstance()  }
            1 -> {  AttachmentFileFragment.newInstance()  }
            else -> {
                // Positions outside 0 and 1 fall back to the media page.
                AttachmentMediaFragment.newInstance()
            }
        }

    }
}
