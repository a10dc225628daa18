/*
 * Drives StackNavigator over a real fragment container in a Robolectric activity and checks the
 * tag list and the current and previous fragments after push, pop and clear. Fragment transactions
 * run on the main looper, so idle() is called after each change and before state is read.
 */
package com.zalnetra.social.core

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StackNavigatorTest {

    @Test
    fun pushPopAndClearKeepTheStackInOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val containerId = View.generateViewId()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        val navigator = StackNavigator(activity.supportFragmentManager, containerId)
        val idle = { shadowOf(Looper.getMainLooper()).idle() }

        val first = navigator.push(Fragment(), "first")
        val second = navigator.push(Fragment(), "second")
        // Pushed without a tag, the fragment is recorded under its own getNavigatorTag value.
        val third = navigator.push(Fragment())
        idle()
        assertEquals(listOf("first", "second", third.getNavigatorTag()), navigator.fragmentTags)
        assertSame(third, navigator.current)
        assertSame(second, navigator.previous)

        assertSame(second, navigator.pop())
        idle()
        assertSame(second, navigator.current)
        assertSame(first, navigator.find("first"))

        navigator.push(Fragment(), "fourth")
        idle()
        // clear() with no tag keeps the first fragment. Clearing with includeMatch also removes
        // the fragment that matches, which empties the stack.
        navigator.clear()
        idle()
        assertEquals(listOf<String?>("first"), navigator.fragmentTags)
        assertSame(first, navigator.current)

        navigator.clear("first", includeMatch = true)
        idle()
        assertEquals(emptyList<String?>(), navigator.fragmentTags)
        assertNull(navigator.current)
    }
}
