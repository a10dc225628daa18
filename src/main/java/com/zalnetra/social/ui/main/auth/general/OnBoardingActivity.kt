/*
 * Shows a five-page swipeable introduction with a dot indicator for the current page. The adapter
 * inflates each page from layouts, and the page-change listener redraws the dots and swaps the
 * buttons so only the last page shows btn_start. tv_register jumps to that page and btn_next moves
 * forward one page; btn_start marks the first launch as over in shared preferences, opens
 * AuthActivity and finishes. onCreate fills layouts before anything reads it.
 */
package com.zalnetra.social.ui.main.auth.general

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zalnetra.social.R
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.security.SecurePreferences

import kotlinx.android.synthetic.main.activity_onboarding.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class OnBoardingActivity : AppCompatActivity() {
    /**
     * Page layout ids in display order; its size sets the page count, the number of dots and the
     * last-page index.
     */
    private lateinit var layouts: IntArray
    private var dots: Array<TextView>? = null

    private val sPref: SharedPreferences by inject()
    private val securePreferences: SecurePreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        layouts = intArrayOf(
            R.layout.on_board_screen1,
            R.layout.on_board_screen2,
            R.layout.on_board_screen3,
            R.layout.on_board_screen4,
            R.layout.on_board_screen5
        )


        // The listener fires only when the page changes, so the first page's dots are drawn here
        // with index 0 active.
        addBottomDots(0)

        vp_on_boarding.adapter = MyViewPagerAdapter()
        vp_on_boarding.addOnPageChangeListener(vpOnBoardingPageChangeListener)

        tv_register.setOnClickListener {
            // Setting the last index triggers onPageSelected, which shows btn_start and hides the
            // other controls.
            vp_on_boarding.currentItem = layouts.size - 1
        }

        btn_next.setOnClickListener {
            // checking for last page
            // if last page finished then this button should be invisible
            val current = getItem(1)
            // getItem(1) is the next index; with five pages on index 4 it gives 5, which fails
            // this check, so the click does nothing.
            if (current < layouts.size) {
                vp_on_boarding.currentItem = current
            }
        }

        btn_start.setOnClickListener {
            // apply saves in the background; the flag is stored as false before AuthActivity
            // starts.
            sPref.edit().putBoolean("is_first_launch", false).apply()
            startActivity<AuthActivity>()
            finish()
        }
    }

    /**
     * Rebuilds the indicator from scratch on each call: a new array of layouts.size TextViews, the
     * old dots removed, each new dot added in the inactive colour, and then the currentPage dot
     * recoloured active.
     */
    private fun addBottomDots(currentPage: Int) {
        dots = Array(layouts.size, { i -> TextView(this@OnBoardingActivity) })

        val colorsActive = ContextCompat.getColor(this@OnBoardingActivity, R.color.colorActive)
        val colorsInactive = ContextCompat.getColor(this@OnBoardingActivity, R.color.colorInActive)

        dots_layout.removeAllViews()
        for (element in dots!!.indices) {

            dots!![element] = TextView(this@OnBoardingActivity)
            dots!![element].text = AppUtils.returnSpanned("&#8226;")
            dots!![element].textSize = 40f
            dots!![element].setTextColor(colorsInactive)
            dots_layout.addView(dots!![element])
        }

        if (dots!!.isNotEmpty())
            dots!![currentPage].setTextColor(colorsActive)
    }

    private fun getItem(i: Int): Int {
        return vp_on_boarding.currentItem + i
    }

    private var vpOnBoardingPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                addBottomDots(position)

                // Only the last index shows btn_start; every other page shows btn_next and
                // tv_register instead.
                if (position == layouts.size - 1) {
                    btn_start.visibility = View.VISIBLE
                    btn_next.visibility = View.GONE
                    tv_register.visibility = View.GONE
                } else {
                    btn_start.visibility = View.GONE
                    btn_next.visibility = View.VISIBLE
                    tv_register.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        }

    inner class MyViewPagerAdapter() : PagerAdapter() {

        private var layoutInflater: LayoutInflater? = null

        /**
         * Inflates without attaching and then adds the view itself; the returned view is the key
         * that isViewFromObject and destroyItem compare against.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val view = layoutInflater!!.inflate(layouts[position], container, false)
            container.addView(view)

            return view
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }
}
