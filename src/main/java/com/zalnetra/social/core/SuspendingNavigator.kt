package com.zalnetra.social.core

import androidx.fragment.app.Fragment

/**
 * Suspending navigator
 * Contains only suspending functions to change fragments
 */
interface SuspendingNavigator {
    /**
     * Push new fragment with transaction
     */
    suspend fun <T: Fragment> push(fragment: T, tag: String): T

    /**
     * Push new fragment with transaction and auto tag
     */
    suspend fun <T: Fragment> push(fragment: T): T = push(fragment, fragment.getNavigatorTag())

    /**
     * Return back to previous fragment
     */
    suspend fun pop(): Fragment?

    /**
     * Remove fragments from backstack
     */
    suspend fun clear(upToTag: String? = null, includeMatch: Boolean = false): Fragment?

    /**
     * Return current active shown fragment
     */
    val current: Fragment?

    /**
     * Return previous fragment
     */
    val previous: Fragment?

    /**
     * Find fragment by tag
     */
    suspend fun find(tag: String): Fragment?

    /**
     * Parent container where fragments hosted
     */
    val containerId: Int
}
