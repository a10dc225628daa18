package com.zalnetra.social.core

import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** A StackNavigator over this fragment's child fragments in containerId, made on first use. */
fun Fragment.childStackNavigationController(@IdRes containerId: Int): Lazy<StackNavigator> =
    lazy(LazyThreadSafetyMode.NONE) { StackNavigator(childFragmentManager, containerId) }

/** Tag that tells this fragment instance from others of its class. */
fun Fragment.getNavigatorTag(): String = "${javaClass.name}@${System.identityHashCode(this)}"

/** Runs action once, the next time this fragment's lifecycle emits event. */
fun Fragment.doOnLifecycleEvent(event: Lifecycle.Event, action: () -> Unit) {
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, emitted: Lifecycle.Event) {
            if (emitted == event) {
                source.lifecycle.removeObserver(this)
                action()
            }
        }
    })
}

fun <T> resumeIfActive(continuation: CancellableContinuation<T>, value: T) {
    if (continuation.isActive) continuation.resume(value)
}

/** Handles back presses while this fragment's activity lives; the callback is passed to the block. */
fun Fragment.addOnBackPressedCallback(onBackPressed: (OnBackPressedCallback) -> Unit): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed(this)
    }
    requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    return callback
}
