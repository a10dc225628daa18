/*
 * Feeds a ViewPager2 exactly two pages, interests at position 0 and dating at 1, handing back the
 * fragment instances given to the constructor instead of creating new ones.
 */
package com.zalnetra.social.ui.adapter.interestdating

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zalnetra.social.ui.main.dating.DatingFragment
import com.zalnetra.social.ui.main.interest.InterestsFragment

class InterestsDatingHostPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val interestsFragment: InterestsFragment,
    private val datingFragment: DatingFragment
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    companion object {
        /**
         * Fixed at two, matching the two named branches of createFragment.
         */
        private const val ITEM_SIZE = 2
    }

    override fun getItemCount(): Int {
        return ITEM_SIZE
    }

    /**
     * Any position other than 0 or 1 falls back to the interests page.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> interestsFragment
            1 -> datingFragment
            else -> interestsFragment
        }
    }
}
