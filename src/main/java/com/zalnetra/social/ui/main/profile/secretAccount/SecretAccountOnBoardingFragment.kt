/*
 * Runs a swipeable three-page tutorial. A ViewPager inflates one layout per page from layouts, and
 * the row of bullet dots below it is rebuilt whenever a page is selected, so that only the current
 * page's dot uses the active color. The confirm button and the about link each navigate by action
 * id through the NavController. layouts must be filled before addBottomDots runs and before the
 * adapter is set, because both take their page count from its size.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils

class SecretAccountOnBoardingFragment : BaseFragment() {

    private var dots: Array<TextView>? = null
    /**
     * Starts as three zeros and is replaced in onViewCreated; both the dot count and the pager's
     * page count equal its size.
     */
    private var layouts: IntArray = IntArray(3)
    private var secretAuthPerson: SecretAuthPerson = SecretAuthPerson()
    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }

        // All three pages inflate the same layout, so they differ only by position.
        layouts = intArrayOf(
                R.layout.on_board_screen_secret_tutorial,
                R.layout.on_board_screen_secret_tutorial,
                R.layout.on_board_screen_secret_tutorial
        )

        // The page listener is attached only after this call, so the first page's dots are drawn
        // here.
        addBottomDots(0)
        requireView().findViewById<ViewPager>(R.id.vp_on_boarding).adapter = MyViewPagerAdapter()
        requireView().findViewById<ViewPager>(R.id.vp_on_boarding)?.addOnPageChangeListener(vpOnBoardingPageChangeListener)
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            navController.navigate(R.id.action_secretAccountOnBoardingFragment_to_registerSecretAccountFragment)
        }
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener {
            navController.navigate(R.id.action_secretAccountOnBoardingFragment_to_secretAccountAboutPassFragment)
        }
    }

    private fun addBottomDots(currentPage: Int) {
        // Every dot is recreated on each call; the placeholder TextViews made here are replaced
        // inside the loop below.
        dots = Array(layouts.size) { TextView(context) }
        val colorsActive = ContextCompat.getColor(requireContext(), R.color.colorActive)
        val colorsInactive = ContextCompat.getColor(requireContext(), R.color.colorInActive)
        // Clearing first keeps the row at layouts.size dots, instead of adding another full row on
        // each page change.
        requireView().findViewById<LinearLayout>(R.id.dots_layout).removeAllViews()

        dots?.forEachIndexed { index, _ ->
            dots!![index] = TextView(requireContext())
            // "&#8226;" is the HTML entity for a bullet.
            dots!![index].text = AppUtils.returnSpanned("&#8226;")
            dots!![index].textSize = 40f
            dots!![index].setTextColor(colorsInactive)
            requireView().findViewById<LinearLayout>(R.id.dots_layout)?.addView(dots!![index])
        }
        // currentPage must lie in 0 until layouts.size; for position 2 of 3, the third dot turns
        // active and the other two stay inactive.
        if (dots!!.isNotEmpty()) dots!![currentPage].setTextColor(colorsActive)
    }

    private fun getItem(i: Int): Int {
        return requireView().findViewById<ViewPager>(R.id.vp_on_boarding).currentItem + i
    }

    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The inflater is looked up again for every page. attachToRoot is false, so the view
            // is added to the container here and returned as the page key.
            layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val view = layoutInflater!!.inflate(layouts[position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int = layouts.size

        /**
         * Each page is keyed by its own view, which is the object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
        }
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onViewCreated
     * registers it; only page selection does any work.
     */
    private val vpOnBoardingPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            addBottomDots(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun layoutId(): Int = R.layout.fragment_secret_acc_onboarding

    companion object {
        @JvmStatic
        fun newInstance(): SecretAccountOnBoardingFragment = SecretAccountOnBoardingFragment()
    }
}
