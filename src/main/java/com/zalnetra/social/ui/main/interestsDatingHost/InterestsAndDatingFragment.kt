/*
 * Hosts interests and dating as two tabs in a ViewPager2, whose pages are fragment instances
 * injected through Koin. onViewCreated stores the NavController, sets up the pager and its
 * adapter, and then links the TabLayout to the pager so each tab label follows its page position.
 * The state-restore and back-press overrides only call the superclass.
 */
package com.zalnetra.social.ui.main.interestsDatingHost

import android.os.Bundle
import android.view.View

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.interestdating.InterestsDatingHostPagerAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.dating.DatingFragment
import com.zalnetra.social.ui.main.interest.InterestsFragment

import org.koin.android.ext.android.inject

class InterestsAndDatingFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = InterestsAndDatingFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_interest_and_dating

    /**
     * Koin injects this lazily, and the first access happens when onViewCreated builds the
     * adapter.
     */
    private val interestsFragment: InterestsFragment by inject()

    private val datingFragment: DatingFragment by inject()

    private lateinit var navController: NavController

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        requireView().findViewById<ViewPager2>(R.id.vp_interests_dating).apply {
            this.isSaveEnabled = true
            // Swiping is turned off, so the page changes only through the tabs.
            this.isUserInputEnabled = false
            adapter = InterestsDatingHostPagerAdapter(
                childFragmentManager, lifecycle, interestsFragment, datingFragment
            )
            // With two pages, a limit of 2 keeps both laid out whichever page is shown.
            offscreenPageLimit = 2
        }

        TabLayoutMediator(
            requireView().findViewById(R.id.tab_interests_dating_host),
            requireView().findViewById(R.id.vp_interests_dating)
        ) { tab, position ->
            tab.text = if (position == 0)
                getString(R.string.interests) else getString(R.string.dating)
        }.attach()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
