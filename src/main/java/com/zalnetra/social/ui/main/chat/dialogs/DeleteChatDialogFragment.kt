/*
 * Shows a confirm-or-cancel dialog for deleting chats. It sends the result to an
 * OnButtonsClickedListener passed to newInstance or set later with setSelector.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

import kotlin.jvm.JvmStatic

class DeleteChatDialogFragment : BaseDialogFragment() {

    // region Fields
    private var onButtonClickSelector: OnButtonsClickedListener? = null
    // endregion

    //region Life Cycle
    override fun layoutId(): Int = R.layout.dialog_delete_chats

    /**
     * Every way of closing the dialog passes through here, even right after a positive click. The
     * listener can therefore see onClick(true) followed by onClick(false).
     */
    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(false)
        super.onDismiss(dialog)
    }
    // endregion

    // region Setup Views
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancelling sends nothing directly; the false report comes from onDismiss.
        requireView().findViewById<TextView>(R.id.tv_negative).setOnClickListener { dismiss() }

        // True is delivered first, then dismiss() triggers onDismiss, which sends false.
        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            onButtonClickSelector?.onClick(true)
            dismiss()
        }
    }
    // endregion

    // region Click Listener
    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean)
    }

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }
    // endregion

    companion object {
        @JvmStatic
        fun newInstance(
            onButtonClickSelector: OnButtonsClickedListener
        ) = DeleteChatDialogFragment().apply {
            this.onButtonClickSelector = onButtonClickSelector
        }
    }
}
