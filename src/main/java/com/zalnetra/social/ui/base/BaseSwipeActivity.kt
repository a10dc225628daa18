/*
 * Hosts a single BaseFragment, supplied by the subclass through fragment(), inside a
 * swipe-to-go-back container layout. The fragment is added only on first creation, and isSwipeable
 * lets callers turn edge swiping on or off.
 */
package com.zalnetra.social.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalnetra.extraview.swipeable.SwipeBackLayout
import com.zalnetra.social.R

abstract class BaseSwipeActivity : AppCompatActivity() {

    internal abstract fun fragment(): BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swipeable_container)
        addFragment(savedInstanceState)
    }

    /**
     * On restore the fragment manager has already re-created the fragment, so the replace runs
     * only when savedInstanceState is null, avoiding a second copy; the container id comes from
     * the navigation UI library's R and must exist in activity_swipeable_container.
     */
    private fun addFragment(savedInstanceState: Bundle?) = savedInstanceState
        ?: supportFragmentManager.beginTransaction()
            .replace(androidx.navigation.ui.R.id.container, fragment())
            .commit()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun isSwipeable(isSwipeable: Boolean) {
        // Requires swipe_layout in the container layout; passing false disables swiping from the
        // screen edge.
        findViewById<SwipeBackLayout>(R.id.swipe_layout).setSwipeFromEdge(isSwipeable)
    }
}
