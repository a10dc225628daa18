/*
 * Exercises RecyclerViewAdapter and its extension functions without a real screen. The first test
 * makes changes through the extensions and through the same-package addItem, removeItemAt and
 * clear. An AdapterDataObserver records each notification, and the test checks every change was
 * announced with the right range. The second test wires a layout factory, a bind listener and a
 * click listener. It creates and binds one holder by hand, and checks the row's layout, its text
 * and the view type the listener sees.
 */
package com.zalnetra.social.ui.adapter.adapterCore

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.clear
import com.zalnetra.social.ui.adapter.adapterCore.extension.items
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItemAt
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdapterCoreTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun itemOperationsChangeTheListAndNotify() {
        // String is the item type; the adapter starts empty.
        val adapter = RecyclerViewAdapter<String>(context)
        val events = ArrayList<String>()
        // Records each notification as "changed", "+start/count" or "-start/count", so the whole
        // sequence can be compared at the end.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { events.add("changed") }
            override fun onItemRangeInserted(start: Int, count: Int) { events.add("+$start/$count") }
            override fun onItemRangeRemoved(start: Int, count: Int) { events.add("-$start/$count") }
        })
        // Filling an empty adapter is announced as one "changed", not as an insert.
        adapter.putItems(listOf("b", "c"))
        // Appended at index 2 after "b","c" gives "+2/1".
        adapter.addItem("d")
        adapter.addItem(0, "a")
        // The list is a,b,c,d, so the two items go in at 4 and give "+4/2".
        adapter.addItems(listOf("e", "f"))
        // Removes "c" at index 2, giving "-2/1" and leaving a,b,d,e,f.
        adapter.removeItemAt(2)
        assertEquals(listOf("a", "b", "d", "e", "f"), adapter.items)
        assertEquals("d", adapter.getItem(2))
        // These three calls resolve to functions in this package, not to the imported extensions:
        // "g" is appended at 5 ("+5/1") and index 0 is removed ("-0/1").
        addItem(adapter, "g")
        removeItemAt(adapter, 0)
        assertEquals(5, adapter.itemCount)
        // Clearing five items is announced as one range removal from 0, "-0/5".
        clear(adapter)
        assertEquals(0, adapter.itemCount)
        assertEquals(listOf("changed", "+2/1", "+0/1", "+4/2", "-2/1", "+5/1", "-0/1", "-0/5"), events)
    }

    @Test
    fun rowsComeFromTheFactoryLayoutAndReachTheListeners() {
        val bound = ArrayList<String>()
        val clicked = ArrayList<Int>()
        // layoutId supplies the row layout, and the bind check below shows that id also becomes
        // the view type.
        val adapter = RecyclerViewAdapter<String>(context)
            .layoutFactory { layoutId { android.R.layout.simple_list_item_1 } }
            .setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(holder: Any?, position: Int, payloads: MutableList<Any>?) {
                    (holder as RecyclerViewHolder).getView<TextView>(android.R.id.text1).text = "row $position"
                    bound.add("$position:${holder.viewType == android.R.layout.simple_list_item_1}")
                }
            })
            .setListener(ClickListener { _, position -> clicked.add(position) })
        adapter.putItems(listOf("x", "y"))
        val recyclerView = RecyclerView(context)
        // attach() sets itself as the RecyclerView's adapter and returns the adapter, so calls can
        // be chained.
        assertSame(adapter, adapter.attach(recyclerView))
        assertSame(adapter, recyclerView.adapter)

        // The holder is created directly with position 1's view type, so no layout pass is needed.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        assertEquals("row 1", holder.getView<TextView>(android.R.id.text1).text.toString())
        // The bind listener ran once, for position 1, and the holder's viewType equalled the
        // layout resource id.
        assertEquals(listOf("1:true"), bound)
    }
}
