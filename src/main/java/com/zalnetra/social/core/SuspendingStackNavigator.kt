/*
 * Wraps a StackNavigator so that clearing the back stack suspends until the fragment left on top
 * has resumed; every other SuspendingNavigator member is delegated to a CommonSuspendingNavigator
 * over the same StackNavigator.
 */
package com.zalnetra.social.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspending fragments stack navigator
 * Suspendable functions has less detection in timings - it's wait until something configured then return back control
 */
class SuspendingStackNavigator(private val navigator: StackNavigator) : SuspendingNavigator by CommonSuspendingNavigator(navigator) {
    override suspend fun clear(upToTag: String?, includeMatch: Boolean): Fragment? {
        // The target fragment is looked up before navigator.clear runs, because clearing changes
        // fragmentTags.
        return suspendCancellableCoroutine { continuation ->
                val tag = upToTag ?: navigator.fragmentTags.firstOrNull() ?: ""
                val matchIndex = navigator.fragmentTags.indexOf(tag)
                // With tags [A, B, C], clear("B", true) targets index 0 and waits for A's resume.
                // A tag not in the list, or includeMatch on index 0, gives a negative index, and
                // null goes to resumeIfActive without waiting.
                val indexToChange = if (includeMatch) {
                    matchIndex - 1
                } else matchIndex
                val fragment: Fragment? = if (indexToChange < 0) {
                    null
                } else {
                    val position = navigator.fragmentTags[indexToChange]
                    navigator.find(position.orEmpty())
                }
                navigator.clear(upToTag, includeMatch)
                if (fragment != null) {
                    fragment.doOnLifecycleEvent(Lifecycle.Event.ON_RESUME) {
                        resumeIfActive(continuation, fragment)
                    }
                } else resumeIfActive(continuation, null)
            }
    }
}
