package com.zalnetra.social.core

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A stack of fragments in one container of a FragmentManager. Each push is a back stack entry
 * named by the fragment's tag; transactions run asynchronously like any commit().
 */
class StackNavigator(private val fragmentManager: FragmentManager, @IdRes val containerId: Int) {

    /** Tags of the pushed fragments, bottom first. */
    val fragmentTags: List<String?>
        get() = (0 until fragmentManager.backStackEntryCount).map { fragmentManager.getBackStackEntryAt(it).name }

    val current: Fragment?
        get() = fragmentManager.findFragmentById(containerId)

    val previous: Fragment?
        get() = fragmentTags.let { tags -> tags.getOrNull(tags.size - 2)?.let { find(it) } }

    fun <T : Fragment> push(fragment: T, tag: String = fragment.getNavigatorTag()): T {
        fragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(containerId, fragment, tag)
            .addToBackStack(tag)
            .commit()
        return fragment
    }

    /** Removes the top fragment and returns the one that comes back on top, if any. */
    fun pop(): Fragment? {
        val fragment = previous
        fragmentManager.popBackStack()
        return fragment
    }

    fun find(tag: String): Fragment? = fragmentManager.findFragmentByTag(tag)

    /**
     * Removes every fragment above the one tagged upToTag (the bottom one when null), and that one
     * too when includeMatch is set. An unknown tag removes nothing.
     */
    fun clear(upToTag: String? = null, includeMatch: Boolean = false) {
        val tag = upToTag ?: fragmentTags.firstOrNull() ?: return
        fragmentManager.popBackStack(tag, if (includeMatch) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
    }
}
