/*
 * Builds its whole UI in code as three children of a RelativeLayout: a full-size cover, a 56 dp
 * accent circle pinned to the bottom end, and a vertical menu column placed above it. Opening
 * rebuilds the menu rows from the adapter, shows the cover and column, rotates the icon 45 degrees
 * and tells openListener. Closing hides them, rotates back and tells closeListener, and it is
 * skipped when the menu is already closed.
 */
package com.zalnetra.extraview.fab

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalnetra.extraview.R
import com.zalnetra.extraview.fab.extensions.clearParentAlignmentRules

/**
 * A round action button in the bottom end corner that opens a speed-dial menu of the adapter's
 * items above it, over a content cover that closes the menu when tapped. Lay it out match_parent.
 */
class FloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val contentCover = View(context)
    private val button = ImageView(context)
    private val menuLayout = LinearLayout(context)
    private var adapter: SpeedDialMenuAdapter? = null
    var isSpeedDialMenuOpen = false
        private set
    var openListener: SpeedDialMenuOpenListener? = null
    var closeListener: SpeedDialMenuCloseListener? = null

    init {
        // Added first, so it lies beneath the button and menu in drawing and touch order; while
        // visible it takes taps on the rest of the screen and closes the menu.
        contentCover.visibility = GONE
        contentCover.setOnClickListener { closeSpeedDialMenu() }
        addView(contentCover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val size = (56 * density).toInt()
        val margin = (16 * density).toInt()
        // The menu's ABOVE rule refers to this id, so it is generated before the menu is added.
        button.id = View.generateViewId()
        button.background = circle(ContextCompat.getColor(context, R.color.colorAccent))
        button.setImageResource(R.drawable.ic_plus_add)
        button.scaleType = ImageView.ScaleType.CENTER
        button.setOnClickListener { if (isSpeedDialMenuOpen) closeSpeedDialMenu() else openSpeedDialMenu() }
        addView(button, LayoutParams(size, size).apply {
            clearParentAlignmentRules()
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(ALIGN_PARENT_END)
            setMargins(margin, margin, margin, margin)
        })

        menuLayout.orientation = LinearLayout.VERTICAL
        menuLayout.gravity = Gravity.END
        menuLayout.visibility = GONE
        addView(menuLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            clearParentAlignmentRules()
            addRule(ABOVE, button.id)
            addRule(ALIGN_PARENT_END)
            // The column's end edge sits 20 dp from the parent's end, 4 dp further in than the
            // button's 16 dp margin.
            setMargins(0, 0, margin + (4 * density).toInt(), 0)
        })
    }

    private fun circle(colour: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(colour)
    }

    fun setSpeedDialMenuAdapter(adapter: SpeedDialMenuAdapter) {
        this.adapter = adapter
        // Closes an open menu so it never shows rows from the previous adapter; the new items
        // appear on the next open.
        if (isSpeedDialMenuOpen) closeSpeedDialMenu()
    }

    fun setContentCoverColour(colour: Int) {
        contentCover.setBackgroundColor(colour)
    }

    fun show() {
        visibility = VISIBLE
        button.visibility = VISIBLE
        // Cancels a running hide, whose end action would otherwise make the button invisible after
        // show.
        button.animate().cancel()
        button.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start()
    }

    /** Closes the menu and hides the button; [immediate] skips the shrinking animation. */
    fun hide(immediate: Boolean) {
        if (isSpeedDialMenuOpen) closeSpeedDialMenu()
        button.animate().cancel()
        // The previous line cancelled the closing rotation that was just started, so rotation is
        // set to 0 directly.
        button.rotation = 0f
        if (immediate) {
            button.scaleX = 0f
            button.scaleY = 0f
            button.alpha = 0f
            button.visibility = INVISIBLE
        } else {
            // Only the button becomes INVISIBLE and keeps its place in the layout; this view
            // itself stays VISIBLE.
            button.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(200)
                .withEndAction { button.visibility = INVISIBLE }.start()
        }
    }

    fun openSpeedDialMenu() {
        // With no adapter or no items the menu stays closed and no listener is called.
        val adapter = adapter ?: return
        if (adapter.getCount() == 0) return
        // Rows are rebuilt on every open, so adapter changes show up without a refresh call.
        menuLayout.removeAllViews()
        val size = (40 * density).toInt()
        val gap = (12 * density).toInt()
        for (position in 0 until adapter.getCount()) {
            val item = adapter.getMenuItem(context, position)
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, gap / 2, 0, gap / 2)
            }
            val label = TextView(context).apply { text = item.getLabel() }
            // The label reaches the adapter even when it will not be added to the row.
            adapter.onPrepareItemLabel(context, position, label)
            // The check uses the item's label, not the TextView's text, so text set in
            // onPrepareItemLabel for an empty label is not shown.
            if (!item.getLabel().isNullOrEmpty()) {
                row.addView(label, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply { marginEnd = gap })
            }
            val icon = ImageView(context).apply {
                setImageDrawable(item.getIcon())
                scaleType = ImageView.ScaleType.CENTER
                background = circle(ContextCompat.getColor(context, R.color.colorWhite))
            }
            row.addView(icon, LinearLayout.LayoutParams(size, size))
            // The whole row, label and icon, is the tap target; the adapter's return value decides
            // whether the menu closes.
            row.setOnClickListener { if (adapter.onMenuItemClick(position)) closeSpeedDialMenu() }
            menuLayout.addView(row)
        }
        menuLayout.visibility = VISIBLE
        contentCover.visibility = VISIBLE
        button.animate().rotation(45f).setDuration(200).start()
        // Set before openListener runs, so the listener sees the menu open. Calling open while it
        // is already open rebuilds the rows and calls openListener again.
        isSpeedDialMenuOpen = true
        openListener?.onOpen(this)
    }

    fun closeSpeedDialMenu() {
        // Returns early when closed, so closeListener runs once per close.
        if (!isSpeedDialMenuOpen) return
        menuLayout.visibility = GONE
        contentCover.visibility = GONE
        button.animate().rotation(0f).setDuration(200).start()
        isSpeedDialMenuOpen = false
        closeListener?.onClose(this)
    }
}
