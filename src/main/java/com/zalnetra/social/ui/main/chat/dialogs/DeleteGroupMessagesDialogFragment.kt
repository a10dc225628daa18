/*
 * Confirms deleting group messages and shows a prompt built from a string resource and the given
 * name, with the name in bold. The positive button reports true and the checkbox state as isForMe,
 * then dismisses. onDismiss reports false, false on every dismissal, so a confirmed choice is
 * followed by that second call. The name and the listener are plain fields filled by newInstance
 * or setSelector before the view is built.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class DeleteGroupMessagesDialogFragment : BaseDialogFragment() {

    private var onButtonClickSelector: OnButtonsClickedListener? = null
    /**
     * Stays empty unless newInstance sets it; with an empty name the span search below looks for
     * "?" alone.
     */
    private var name: String =""

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    companion object {

        @JvmStatic
        fun newInstance(
            name: String,
            onButtonClickSelector: OnButtonsClickedListener
        ): DeleteGroupMessagesDialogFragment {

            return DeleteGroupMessagesDialogFragment().apply {
                this.onButtonClickSelector = onButtonClickSelector
                this.name = name
            }
        }
    }

    override fun layoutId(): Int = R.layout.dialog_delete_message

    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(isPositiveClicked = false, isForMe = false)
        super.onDismiss(dialog)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: a 15-character prefix and the name Ann give a 20-character text;
        // indexOf("Ann?") is 16 and the end is 19, so characters 16 to 18 are bold.
        val text = getString(R.string.also_delete_for)+" $name?"
        val spannableText = SpannableString(text)

        // Bold the name, leaving the trailing question mark plain
        spannableText.setSpan(
            StyleSpan(Typeface.BOLD),
            text.indexOf("$name?"),
            spannableText.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<AppCompatTextView>(R.id.tv_delete_for).apply {
            setText(spannableText)
        }

        requireView().findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            // This fragment does not set the check row's visibility or give the row a click
            // handler, so the value read here is the layout's default unless the checkbox itself
            // was tapped.
            onButtonClickSelector?.onClick(isPositiveClicked = true, isForMe = requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked)
            dismiss()
        }
    }

    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean, isForMe: Boolean)
    }
}
