/*
 * Confirms deleting a single chat, using the chat item's title in a bold prompt and its type to
 * decide whether to offer the checkbox row. The row is hidden only when chatType equals the GROUP
 * constant's name, and a tap anywhere on it toggles the box. The positive button reports true and
 * the box's state as isForMe, then dismisses. onDismiss reports false, false on every dismissal,
 * so a positive tap yields two listener calls. The chat item and listener are fields set by
 * newInstance or setSelector.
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
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.ChatType
import com.zalnetra.social.ui.base.BaseDialogFragment

class DeleteSingleChatDialogFragment : BaseDialogFragment() {

    /**
     * Nullable until newInstance sets it; when it is null, the type check below differs from GROUP
     * and the row is shown.
     */
    private var chatItem: ChatItem? = null
    private var onButtonClickSelector: OnButtonsClickedListener? = null

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    companion object {

        @JvmStatic
        fun newInstance(
            chatItem: ChatItem,
            onButtonClickSelector: OnButtonsClickedListener
        ): DeleteSingleChatDialogFragment {

            return DeleteSingleChatDialogFragment().apply {
                this.onButtonClickSelector = onButtonClickSelector
                this.chatItem = chatItem
            }
        }
    }

    override fun layoutId(): Int = R.layout.dialog_delete_chat

    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(isPositiveClicked = false, isForMe = false)
        super.onDismiss(dialog)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Group chats have no "delete for the other side" option
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).apply {
            // chatType is compared with the enum constant's name string, so only an exact match
            // with that name hides the row.
            isVisible = chatItem?.chatType != ChatType.GROUP.name
        }
        requireView().findViewById<LinearLayout>(R.id.ll_delete_check).setOnClickListener {
            requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked =
                !requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked
        }

        // Kotlin renders a null title in the template as the text null. Example: a 15-character
        // prefix and the title Team give 21 characters; the span runs from 16 to 20, bolding
        // "Team".
        val text = getString(R.string.also_delete_for)+" ${chatItem?.title}?"
        val spannableText = SpannableString(text)

        // Bold the title, leaving the trailing question mark plain
        spannableText.setSpan(
            StyleSpan(Typeface.BOLD),
            text.indexOf("${chatItem?.title}?"),
            spannableText.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<AppCompatTextView>(R.id.tv_delete_for).apply {
            setText(spannableText)
        }

        requireView().findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            // Reads the checkbox when tapped; even a hidden row's box is read, and it stays in its
            // layout default state because the hidden row cannot be tapped.
            onButtonClickSelector?.onClick(isPositiveClicked = true, isForMe = requireView().findViewById<AppCompatCheckBox>(R.id.cb_delete_for).isChecked)
            dismiss()
        }
    }

    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean,isForMe: Boolean)
    }
}
