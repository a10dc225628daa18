/*
 * A numeric keypad view that inflates its digit and delete layout into itself on construction,
 * finds the ten digit views and the delete button, and forwards taps to one NumPadListener. Click
 * handlers are attached only when setOnNumPadListener is called, so taps before that reach no
 * listener. Each digit view reports its own value from 0 to 9 through onNumPressed, and the delete
 * button calls onDeletePressed.
 */
package com.zalnetra.extraview.numpad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnetra.extraview.R

class NumPad : LinearLayout {
    private lateinit var listener: NumPadListener

    private lateinit var numOne: TextView
    private lateinit var numTwo: TextView
    private lateinit var numThree: TextView
    private lateinit var numFour: TextView
    private lateinit var numFive: TextView
    private lateinit var numSix: TextView
    private lateinit var numSeven: TextView
    private lateinit var numEight: TextView
    private lateinit var numNine: TextView
    private lateinit var numZero: TextView
    private lateinit var deleteBtn: ImageButton

    /**
     * With a null context no layout is inflated and the button fields stay unassigned.
     */
    constructor(context: Context?) : super(context) {
        context?.let { init(it) }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) { init(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) { init(context) }

    private fun init(context: Context) {
        // Passing this as the root attaches the inflated views as children of this layout and
        // returns this layout, so the lookups in initButtons search those children.
        val view = View.inflate(context, R.layout.num_pad, this)
        initButtons(view)
    }

    /**
     * The casts are non-nullable, so a missing id or a view of another type throws here, during
     * construction.
     */
    private fun initButtons(view: View) {
        numOne = view.findViewById(R.id.num_one) as TextView
        numTwo = view.findViewById(R.id.num_two) as TextView
        numThree = view.findViewById(R.id.num_three) as TextView
        numFour = view.findViewById(R.id.num_four) as TextView
        numFive = view.findViewById(R.id.num_five) as TextView
        numSix = view.findViewById(R.id.num_six) as TextView
        numSeven = view.findViewById(R.id.num_seven) as TextView
        numEight = view.findViewById(R.id.num_eight) as TextView
        numNine = view.findViewById(R.id.num_nine) as TextView
        numZero = view.findViewById(R.id.num_zero) as TextView
        deleteBtn = view.findViewById(R.id.num_delete) as ImageButton
    }

    /**
     * Calling this again replaces the stored listener and sets every handler anew; the handlers
     * read the field at tap time, so only the latest listener is notified.
     */
    fun setOnNumPadListener(listener: NumPadListener) {
        this.listener = listener
        initNumPadListeners()
    }

    /**
     * Relies on initButtons having assigned every button field.
     */
    private fun initNumPadListeners() {
        numZero.setOnClickListener { listener.onNumPressed(0) }
        numOne.setOnClickListener { listener.onNumPressed(1) }
        numTwo.setOnClickListener { listener.onNumPressed(2) }
        numThree.setOnClickListener { listener.onNumPressed(3) }
        numFour.setOnClickListener { listener.onNumPressed(4) }
        numFive.setOnClickListener { listener.onNumPressed(5) }
        numSix.setOnClickListener { listener.onNumPressed(6) }
        numSeven.setOnClickListener { listener.onNumPressed(7) }
        numEight.setOnClickListener { listener.onNumPressed(8) }
        numNine.setOnClickListener { listener.onNumPressed(9) }
        deleteBtn.setOnClickListener { listener.onDeletePressed() }
    }
}
