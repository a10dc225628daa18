package com.zalnetra.extraview.loadmoretextview

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Cuts a text longer than [textLength] characters to that length with a "more" label that shows it
 * all, followed then by a "less" label that cuts it again.
 */
class ReadMoreOption private constructor(
    private val textLength: Int,
    private val moreLabel: String,
    private val lessLabel: String,
    private val moreLabelColor: Int,
    private val lessLabelColor: Int,
    private val expandAnimation: Boolean
) {
    fun addReadMoreTo(textView: TextView, text: CharSequence) {
        if (text.length <= textLength) {
            textView.text = text
            return
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = collapsed(text) { expand(textView, text) }
    }

    /** The text cut to its first characters, then "... " and the more label. */
    fun collapsed(text: CharSequence, onMore: () -> Unit): CharSequence =
        SpannableStringBuilder(text.subSequence(0, textLength)).append("... ").also {
            appendLabel(it, moreLabel, moreLabelColor, onMore)
        }

    private fun expand(textView: TextView, text: CharSequence) {
        val full = SpannableStringBuilder(text).append(" ")
        appendLabel(full, lessLabel, lessLabelColor) { addReadMoreTo(textView, text) }
        textView.text = full
        if (expandAnimation) ObjectAnimator.ofFloat(textView, View.ALPHA, 0.4f, 1f).setDuration(200).start()
    }

    private fun appendLabel(builder: SpannableStringBuilder, label: String, colour: Int, onClick: () -> Unit) {
        val start = builder.length
        builder.append(label)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = colour
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private val textLength = 100
        private var moreLabel = "read more"
        private var lessLabel = "read less"
        private var moreLabelColor = Color.BLUE
        private var lessLabelColor = Color.BLUE
        private var expandAnimation = false

        fun moreLabel(label: String) = apply { moreLabel = label }
        fun lessLabel(label: String) = apply { lessLabel = label }
        fun moreLabelColor(colour: Int) = apply { moreLabelColor = colour }
        fun lessLabelColor(colour: Int) = apply { lessLabelColor = colour }
        fun expandAnimation(animate: Boolean) = apply { expandAnimation = animate }
        fun build() = ReadMoreOption(textLength, moreLabel, lessLabel, moreLabelColor, lessLabelColor, expandAnimation)
    }
}
