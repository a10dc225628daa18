/*
 * Lets coroutines await fragment changes made through a StackNavigator. Each change is handed to
 * the navigator first. awaitResumed then suspends on a one-shot lifecycle observer of the fragment
 * expected on top until that fragment's ON_RESUME. The read-only members pass straight through
 * without waiting.
 */
package com.zalnetra.social.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * SuspendingNavigator over a StackNavigator: each change returns once the fragment that ends up
 * on top has been resumed.
 */
class CommonSuspendingNavigator(private val navigator: StackNavigator) : SuspendingNavigator {

    override val current: Fragment? get() = navigator.current

    override val previous: Fragment? get() = navigator.previous

    override val containerId: Int get() = navigator.containerId

    override suspend fun <T : Fragment> push(fragment: T, tag: String): T {
        navigator.push(fragment, tag)
        return awaitResumed(fragment)
    }

    override suspend fun pop(): Fragment? = navigator.pop()?.let { awaitResumed(it) }

    override suspend fun clear(upToTag: String?, includeMatch: Boolean): Fragment? {
        val tags = navigator.fragmentTags
        // Picks the fragment left on top before popping. With tags [A, B, C], clear(B) picks B and
        // clear(B, true) picks A. An unknown tag gives null, so nothing is awaited.
        val index = tags.indexOf(upToTag ?: tags.firstOrNull()) - if (includeMatch) 1 else 0
        val fragment = tags.getOrNull(index)?.let { navigator.find(it) }
        navigator.clear(upToTag, includeMatch)
        return fragment?.let { awaitResumed(it) }
    }

    override suspend fun find(tag: String): Fragment? = navigator.find(tag)

    private suspend fun <T : Fragment> awaitResumed(fragment: T): T = suspendCancellableCoroutine { continuation ->
        fragment.doOnLifecycleEvent(Lifecycle.Event.ON_RESUME) { resumeIfActive(continuation, fragment) }
    }
}
