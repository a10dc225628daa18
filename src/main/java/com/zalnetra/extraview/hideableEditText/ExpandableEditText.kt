/*
 * A RelativeLayout that shows a tappable hint row until the user starts editing, then swaps it for
 * an edit field that grows in through ResizeAnimation. Every constructor funnels into init, which
 * inflates the expandable_edit_text layout into this view, reads the optional hint attribute,
 * binds the child views and only then applies the hint, because the hint setter writes into those
 * children. Tapping the hint row shows the field, focuses it and raises the keyboard. The IME Done
 * action swaps back to the hint row.
 */
package com.zalnetra.extraview.hideableEditText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.zalnetra.extraview.R
import com.zalnetra.extraview.animation.ResizeAnimation

class ExpandableEditText : RelativeLayout {
    private lateinit var hintField: RelativeLayout
    private lateinit var edtHideable: AppCompatEditText
    private lateinit var tvHint: TextView
    private var attrHint: String? = null

    constructor(context: Context) : super(context) {
        this.init(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        this.init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        this.init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyle,
        defStyleRes
    ) {
        this.init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        // With this as the root, the layout's children are attached here and the returned view is
        // this, so initViews searches those children.
        val view = View.inflate(context, R.layout.expandable_edit_text, this)
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.ExpandableEditText)
        attrHint = array.getString(R.styleable.ExpandableEditText_hint)
        array.recycle();
        initViews(view);
        // Applied only when the attribute is present; otherwise both hint texts keep whatever the
        // layout defines.
        attrHint?.let { hint = it }
    }

    private fun initViews(view: View) {
        hintField = view.findViewById(R.id.ll_hint) as RelativeLayout
        edtHideable = view.findViewById(R.id.edt_expandable) as AppCompatEditText
        tvHint = view.findViewById(R.id.tv_hint) as TextView

        hintField.setOnClickListener {
            showEditText()
            edtHideable.requestFocus()
            Utils.showKeyboard(context)
        }

        edtHideable.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideEditText()
            }
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs after the hint row returns.
            return@setOnEditorActionListener false
        }
    }

    fun setText(text: String) {
        // The field is revealed first so programmatically set text is visible, e.g. restoring a
        // saved value.
        showEditText()
        edtHideable.setText(text)
    }

    /**
     * Surrounding whitespace is dropped, so "  abc " reads as "abc".
     */
    val text: String get() = edtHideable.text.toString().trim()
    var hint: String
        get() = tvHint.text.toString()
        set(hint) {
        tvHint.text = hint
        edtHideable.hint = hint
    }

    fun showEditText() {
        hintField.visibility = View.GONE
        edtHideable.visibility = View.VISIBLE
        val anim: Animation = ResizeAnimation(edtHideable, 115)
        edtHideable.startAnimation(anim)
    }

    fun hideEditText() {
        hintField.visibility = View.VISIBLE
        // The field disappears at once with no reverse animation.
        edtHideable.visibility = View.GONE
    }
}
