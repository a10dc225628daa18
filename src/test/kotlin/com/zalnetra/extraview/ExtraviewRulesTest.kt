/*
 * Checks extraview widgets under Robolectric by driving them with synthetic touches and stepped
 * main-looper time, then reading positions and listener calls. host attaches a view to the shared
 * activity once and forces an exact measure and layout, and each test calls it before touching or
 * reading geometry. The swipe row, date picker, paginator and sticky-header manager each get one
 * test. The last two also call the pure helpers shouldLoad and headerPositionFor directly.
 */
package com.zalnetra.extraview

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.paginate.Paginate
import com.zalnetra.extraview.stickyheadrecyclerview.StickyLayoutManager
import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeader
import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeaderHandler
import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.extraview.wheelPicker.WheelPicker
import com.zalnetra.extraview.wheelPicker.pickers.WheelDatePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

/** The rules of the extraview library that screens rely on but screen tests do not reach. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtraviewRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun host(view: View, width: Int = 1000, height: Int = 1000): View {
        // Only a view with no parent is set as content, so calling host again after a change just
        // re-measures and re-lays out the view in place.
        if (view.parent == null) activity.setContentView(FrameLayout(activity).apply { addView(view, ViewGroup.LayoutParams(width, height)) })
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return view
    }

    @Test
    fun swipeRowReportsOpenOnceAndCloses() {
        val row = SwipeRevealLayout(activity, null)
        val secondary = View(activity)
        val main = View(activity)
        row.addView(secondary, ViewGroup.LayoutParams(300, 100))
        row.addView(main, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100))
        val events = mutableListOf<String>()
        var lastOffset = 0f
        row.setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {
            override fun onOpened(view: SwipeRevealLayout?) { events += "opened" }
            override fun onClosed(view: SwipeRevealLayout?) { events += "closed" }
            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) { lastOffset = slideOffset }
        })
        host(row, 1000, 100)

        // drag the main view 250 px right, slowly, and let go: past half of the 300 px it settles open
        var t = SystemClock.uptimeMillis()
        // Each event is stamped 100 ms after the one before, so the 26 events of the drag below
        // span 2.5 s, a slow drag rather than a fling.
        fun touch(action: Int, x: Float) = row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50f, 0)).also { t += 100 }
        touch(MotionEvent.ACTION_DOWN, 100f)
        for (x in 120..350 step 10) touch(MotionEvent.ACTION_MOVE, x.toFloat())
        touch(MotionEvent.ACTION_UP, 350f)
        // Settling is animated: each round moves the main looper on 50 ms and calls computeScroll
        // to step the scroller, 1 s in all.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            row.computeScroll()
        }
        assertEquals(300, main.left)
        assertEquals(1f, lastOffset, 0.001f)
        assertEquals(listOf("opened"), events)

        // close(false) snaps shut with no animation, so onClosed and the zero offset are seen at
        // once.
        row.close(false)
        assertEquals(0, main.left)
        assertEquals(0f, lastOffset, 0.001f)
        assertEquals(listOf("opened", "closed"), events)

        // a locked row does not move
        row.setLockDrag(true)
        // This gesture reuses touch, so its times keep rising from where the first gesture
        // stopped.
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 350f)
        touch(MotionEvent.ACTION_UP, 350f)
        assertEquals(0, main.left)
    }

    @Test
    fun datePickerReportsDisplayAndServerDates() {
        // The default locale is set first so the month names come out in English.
        Locale.setDefault(Locale.US)
        assertEquals(listOf("5 March 1990", "1990-03-05T00:00:00"), WheelDatePicker.dateStrings(1990, 3, 5).toList())
        assertEquals(listOf("29 February 2024", "2024-02-29T00:00:00"), WheelDatePicker.dateStrings(2024, 2, 29).toList())

        val picker = WheelDatePicker(activity, null)
        val reported = mutableListOf<String>()
        picker.setOnDateSelectedListener(object : WheelDatePicker.OnDateSelectedListener {
            override fun onDateSelected(picker: WheelDatePicker, date: String, serverDate: String) { reported += "$date|$serverDate" }
        })
        picker.setYearAndMonth(2023, 1)
        picker.setSelectedDay(31)
        picker.setMonth(2) // February 2023 has 28 days: the day follows
        assertEquals(28, picker.selectedDay)
        // Day 5 is picked after the month change, so the tap below should move it to 6.
        picker.setSelectedDay(5)
        host(picker, 600, 180)

        // a tap one row below the middle of the day wheel turns it to the next day, then reports
        val dayWheel = picker.getChildAt(0) as WheelPicker
        // The offset is one fifth of the wheel's height below its middle, so the tap lands on the
        // row after the selected one.
        val y = dayWheel.height / 2f + dayWheel.height / 5f
        val t = SystemClock.uptimeMillis()
        dayWheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        dayWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        // Ten 50 ms steps let the turn finish before the one report is checked.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            dayWheel.computeScroll()
        }
        assertEquals(listOf("6 February 2023|2023-02-06T00:00:00"), reported)
    }

    @Test
    fun paginationTriggersNearTheEndOnlyWhenIdle() {
        assertEquals(true, Paginate.shouldLoad(0, 0, 0, 3))
        // These two calls differ only in the third argument, 12 against 11, and that is where
        // loading switches on for the other values held.
        assertEquals(true, Paginate.shouldLoad(20, 5, 12, 3))
        assertEquals(false, Paginate.shouldLoad(20, 5, 11, 3))

        // Rows are 100 px high in a 500 px list, so about five show at once and position 29 is far
        // past the first screen.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            var count = 0
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 100 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = count
        }
        list.adapter = adapter
        host(list, 500, 500)
        var loads = 0
        var loading = false
        var all = false
        val callbacks = object : Paginate.Callbacks {
            override fun onLoadMore() { loads++ }
            override fun isLoading() = loading
            override fun hasLoadedAllItems() = all
        }
        Paginate.with(list, callbacks).setLoadingTriggerThreshold(2).addLoadingListItem(false).build()
        assertEquals(1, loads) // empty list: the first page is asked for at once

        loading = true
        adapter.count = 30
        adapter.notifyDataSetChanged()
        // Each scroll is followed by host so layout runs and the pagination sees the new position.
        host(list, 500, 500)
        list.scrollToPosition(29)
        host(list, 500, 500)
        assertEquals(1, loads) // a load is running
        loading = false
        list.scrollToPosition(0)
        host(list, 500, 500)
        assertEquals(1, loads) // far from the end
        list.scrollToPosition(29)
        host(list, 500, 500)
        assertEquals(2, loads)
        all = true
        list.scrollToPosition(0); host(list, 500, 500)
        list.scrollToPosition(29); host(list, 500, 500)
        assertEquals(2, loads) // everything loaded
    }

    @Test
    fun stickyHeaderIsTheLastHeaderAtOrAbove() {
        class Head : StickyHeader
        // The headers sit at 0 and 3, and each string takes the nearest header above it.
        val data = listOf(Head(), "a", "b", Head(), "c")
        val manager = StickyLayoutManager(activity, object : StickyHeaderHandler {
            override fun getAdapterData(): List<*> = data
        })
        assertEquals(listOf(0, 0, 0, 3, 3), data.indices.map { manager.headerPositionFor(it) })
        val noHeaders = StickyLayoutManager(activity, object : StickyHeaderHandler {
            override fun getAdapterData(): List<*> = listOf("a", "b")
        })
        // With no header at or above the item, the result is NO_POSITION rather than 0.
        assertEquals(RecyclerView.NO_POSITION, noHeaders.headerPositionFor(1))
    }
}
