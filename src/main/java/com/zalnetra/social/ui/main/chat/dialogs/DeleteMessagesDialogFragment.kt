/*
 * Confirms deleting messages and shows a prompt with the given name in bold. A checkbox row is
 * forced visible, and tapping it anywhere toggles the box. The positive button reports true and
 * the box's state as isForMe, then dismisses. onDismiss reports false, false on every dismissal,
 * including the one after a positive tap, so the listener receives two calls in that case. The
 * name and listener are held in fields set by newInstance or setSelector, and the listener is
 * skipped through a safe call when it is null.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class DeleteMessagesDialogFragment : BaseDialogFragment() {

    private var onButtonClickSelector: OnButtonsClickedListener? = null
    /**
     * Read only when the view is created, so it must be set before then to appear in the prompt.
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
        ): DeleteMessagesDialogFragment {

            return DeleteMessagesDialogFragment().apply {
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

        // Forcing visibility shows the check row whatever the shared layout's default is.
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).apply {
            isVisible = true
        }

        // Flips the checkbox for taps on any part of the row, not just the box itself.
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).setOnClickListener {
            requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked =
                !requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked
        }

        // Example: a 15-character prefix and the name Bo give "… Bo?" of 19 characters;
        // indexOf("Bo?") is 16 and the end is 18, so only "Bo" is bold.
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
            // Reads the checkbox at tap time; the dismiss() that follows triggers onDismiss and
            // its false, false call.
            onButtonClickSelector?.onClick(isPositiveClicked = true, isForMe = requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked)
            dismiss()
        }
    }

    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean, isForMe: Boolean)
    }
}
