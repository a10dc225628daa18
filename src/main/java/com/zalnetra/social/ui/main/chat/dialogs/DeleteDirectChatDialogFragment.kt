/*
 * Shows a confirmation dialog for deleting chats, with a checkbox row, and reports the choice
 * through OnButtonsClickedListener. The listener comes from newInstance or setSelector and lives
 * only in this instance's field, so each callback uses a safe call and is skipped when the field
 * is null. The positive button reports true plus the checkbox state and then dismisses. Every
 * dismissal, including that one, also reports false, false from onDismiss.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class DeleteDirectChatDialogFragment : BaseDialogFragment() {

    private var onButtonClickSelector: OnButtonsClickedListener? = null

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    companion object {

        @JvmStatic
        fun newInstance(
            onButtonClickSelector: OnButtonsClickedListener
        ): DeleteDirectChatDialogFragment {

            return DeleteDirectChatDialogFragment().apply {
                this.onButtonClickSelector = onButtonClickSelector
            }
        }
    }

    override fun layoutId(): Int = R.layout.dialog_delete_chats_with_pick

    /**
     * Runs after any dismissal, so a positive tap is followed by a second call with false, false;
     * receivers can only tell the two apart by isPositiveClicked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(isPositiveClicked = false, isWithCheck = false)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The whole row flips the checkbox, so a tap anywhere on it changes the value the positive
        // button later reads as isWithCheck.
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).setOnClickListener {
            requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked =
                !requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked
        }

        requireView().findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            onButtonClickSelector?.onClick(
                isPositiveClicked = true,
                isWithCheck = requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked
            )
            dismiss()
        }
    }

    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean, isWithCheck: Boolean)
    }
}
