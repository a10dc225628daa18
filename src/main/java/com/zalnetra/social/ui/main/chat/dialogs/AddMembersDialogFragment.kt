/*
 * Shows a confirmation dialog for adding members to a group, with the member and group names in
 * bold and a checkbox whose row toggles it. The user's answer goes to an OnButtonsClickedListener
 * supplied by newInstance or setSelector. members and groupName must be set before onViewCreated
 * builds the text.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

import kotlin.jvm.JvmStatic

class AddMembersDialogFragment : BaseDialogFragment() {

    // region Fields
    private var onButtonClickSelector: OnButtonsClickedListener? = null

    private var members = ""
    private var groupName = ""
    // endregion

    //region Life Cycle
    override fun layoutId(): Int = R.layout.dialog_add_members

    /**
     * Runs on every dismissal, including the dismiss() after a positive click. A confirmed add
     * therefore yields onClick(true, checked) followed by onClick(false, false).
     */
    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(false, false)
        super.onDismiss(dialog)
    }
    // endregion

    // region Setup Views
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The whole row flips the checkbox, so a tap anywhere on it changes the state.
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).setOnClickListener {
            requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for) .isChecked =
                requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked.not()
        }

        val textToBold = "${getString(R.string.add_first_part)} $members ${getString(R.string.to)} $groupName?"
        val spannableStringBuilder = SpannableString(textToBold)

        // Example, assuming the first part is "Add" and the to-string is "to": members "Ann, Bo"
        // and group "Team" give "Add Ann, Bo to Team?". The first span then runs from 4 to 11 and
        // bolds "Ann, Bo". If members is empty, indexOf returns 0, so the bold starts at the
        // beginning of the text.
        val startOfFirstPart = textToBold.indexOf(members)
        val endOfFirstPart = "${getString(R.string.add_first_part)} $members".length

        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            startOfFirstPart,
            endOfFirstPart,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Continuing the example, "Team?" starts at 15 and the end is the length minus one, 19. So
        // "Team" is bold but the question mark is not.
        val startOfSecondPart = textToBold.indexOf("$groupName?")
        val endOfSecondPart = spannableStringBuilder.length - 1

        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            startOfSecondPart,
            endOfSecondPart,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_description_single).text =
            spannableStringBuilder

        requireView().findViewById<TextView>(R.id.tv_negative).setOnClickListener { dismiss() }

        // Reads the checkbox when the button is clicked and passes it as isForMe before
        // dismissing.
        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            onButtonClickSelector?.onClick(
                true,
                requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked
            )
            dismiss()
        }
    }
    // endregion

    // region Click Listener
    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean, isForMe: Boolean)
    }

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }
    // endregion

    companion object {
        @JvmStatic
        fun newInstance(
            members: String,
            groupName: String,
            onButtonClickSelector: OnButtonsClickedListener
        ) = AddMembersDialogFragment().apply {
            this.members = members
            this.groupName = groupName
            this.onButtonClickSelector = onButtonClickSelector
        }
    }
}
