/*
 * A RelativeLayout compound view that switches between a tappable label row, which shows a hint
 * and the last committed text, and an editable field. Tapping the label swaps in the field,
 * focuses it and opens the keyboard. Pressing the input method's done action copies the typed text
 * into the label and swaps back. setError and setSuccess recolor the divider, show a status icon
 * and force the field visible. The current mode lives only in the visibility of hintField and
 * edtHideable, which showEditText and hideEditText keep opposite.
 */
package com.zalnetra.extraview.hideableEditText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zalnetra.extraview.R
import kotlinx.android.synthetic.main.hideable_edit_text.view.tv_error

class HideableEditText : RelativeLayout {

    private lateinit var edtHideable: AppCompatEditText
    private lateinit var hintField: LinearLayout
    private lateinit var tvHint: TextView
    private lateinit var tvDefaultText: TextView
    private lateinit var tvError: TextView
    private lateinit var divider: View
    private lateinit var ivState: ImageView
    private var attrHint: String? = null
    private var defaultText: String? = null

    /**
     * Every constructor ends in init; this one passes null attrs, so the hint and default text
     * keep whatever the layout XML sets.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls in initViews resolve against them.
        val view = View.inflate(context, R.layout.hideable_edit_text, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HideableEditText)
        // getString returns null for an absent attribute, which initViews treats like an empty
        // one.
        attrHint = typedArray.getString(R.styleable.HideableEditText_hint)
        defaultText = typedArray.getString(R.styleable.HideableEditText_defaultText)
        initViews(view)

        // Both strings were already copied into fields, so recycling here loses nothing.
        typedArray.recycle()

    }

    private fun initViews(view: View) {
        hintField = view.findViewById(R.id.ll_hint)
        edtHideable = view.findViewById(R.id.edt_hideable)
        tvHint = view.findViewById(R.id.tv_hint)
        tvDefaultText = view.findViewById(R.id.tv_text)
        tvError = view.findViewById(R.id.tv_error)
        ivState = view.findViewById(R.id.iv_error_state)
        divider = view.findViewById(R.id.divider)

        // An absent or empty attribute leaves the label text defined in the layout.
        if (!attrHint.isNullOrEmpty()) {
            tvHint.text = attrHint
        }
        if (!defaultText.isNullOrEmpty()) {
            tvDefaultText.text = defaultText
        }

        hintField.setOnClickListener {
            showEditText()
            // showEditText runs first because a view that is GONE cannot take focus.
            edtHideable.requestFocus()
            Utils.showKeyboard(context)
        }

        // On "done", commit the typed text to the label and collapse the input
        edtHideable.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // A leftover error or success icon is hidden so the committed label returns in the
                // neutral state.
                if (ivState.visibility == VISIBLE) {
                    ivState.visibility = GONE
                    setDefaultColorDivider()
                }
                setDefaultText(edtHideable.text.toString())
                hideEditText()
                setDefaultColorDivider()
            }
            // Returning false leaves the action unconsumed, so the input method's own done
            // handling still runs.
            return@setOnEditorActionListener false
        }
    }

    var hint: String
        get() = tvHint.text.toString()
        set(hint) {
        tvHint.text = hint
    }

    fun setDefaultText(s: String) {
        tvDefaultText.text = s
    }

    /**
     * The label no longer opens the field, but setError and setSuccess still call showEditText and
     * can reveal it.
     */
    fun disableEdit() {
        hintField.setOnClickListener(null)
        hideEditText()
    }

    /**
     * Returns the committed label text, not the field's live text, which is read through
     * textInput.
     */
    fun getDefaultText(): String {
        return tvDefaultText.text.toString()
    }

    fun hideError() {
        tv_error.visibility = GONE
        // The hint row is hidden only while the field shows, so one of the two stays visible.
        if (edtHideable.visibility == VISIBLE) hintField.visibility = GONE
        ivState.visibility = GONE
        setDefaultColorDivider()
    }

    fun setError(error: String) {
        tvError.text = error
        tvError.visibility = VISIBLE
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorError))
        showEditText()
        ivState.visibility = VISIBLE
        ivState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_red))
        // The clear icon empties the field and hides the message, but the icon and red divider
        // stay until hideError or done.
        ivState.setOnClickListener {
            edtHideable.setText("")
            tv_error.visibility = GONE
        }
    }

    val textInput: AppCompatEditText get() {
        return edtHideable
    }

    fun setSuccess() {
        tv_error.visibility = GONE
        hintField.visibility = GONE
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSuccess))
        showEditText()
        ivState.visibility = VISIBLE
        ivState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_green))
        // Drops any clear action that an earlier setError attached, so the check icon does nothing
        // when tapped.
        ivState.setOnClickListener(null)
    }

    private fun setDefaultColorDivider() {
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrey))
    }

    private fun showEditText() {
        hintField.visibility = GONE
        edtHideable.visibility = VISIBLE
    }

    private fun hideEditText() {
        hintField.visibility = VISIBLE
        edtHideable.visibility = GONE
    }

}
