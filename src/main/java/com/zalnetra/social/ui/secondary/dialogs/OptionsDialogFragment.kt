/*
 * Shows a confirm dialog in one of two layouts and reports a single yes/no outcome when it closes.
 * dialogType, set by newInstance, drives both layoutId and onViewCreated, so the inflated layout
 * and the view ids looked up in it match. The buttons only record isPositiveClicked and call
 * dismiss; the selector is called from onDismiss, so button presses and every other way of closing
 * go through that one path.
 */
package com.zalnetra.social.ui.secondary.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class OptionsDialogFragment() : BaseDialogFragment() {

    private var dialogType: OptionsDialogEnum = OptionsDialogEnum.SINGLE_BUTTON
    private var title: String = ""
    private var description: String = ""

    private var onButtonClickSelector: OptionsDialogSelector? = null
    /**
     * Stays false unless a positive or confirm button is pressed, so closing the dialog any other
     * way reports false to the selector.
     */
    private var isPositiveClicked: Boolean = false


    companion object {
        @JvmStatic
        fun newInstance(
            title: String, description: String,
            dialogType: OptionsDialogEnum,
            negativeBtnTitle: String,
            positiveBtnTitle: String
        ) = OptionsDialogFragment().apply {
            this.title = title
            this.description = description
            this.dialogType = dialogType
        }

    }

    fun setSelector(onButtonClickSelector: OptionsDialogSelector) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    override fun layoutId(): Int {
        return when (dialogType) {
            OptionsDialogEnum.SINGLE_BUTTON -> R.layout.dialog_single_button
            OptionsDialogEnum.DOUBLE_BUTTON -> R.layout.dialog_double_button
        }
    }

    /**
     * The flag is read here rather than in the click handlers because onDismiss also runs for back
     * presses and outside touches; the handlers set the flag before calling dismiss so this read
     * sees the pressed button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(isPositiveClicked)
        super.onDismiss(dialog)
    }

    interface OptionsDialogSelector {
        fun onClick(isPositiveClicked: Boolean)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (dialogType) {
            OptionsDialogEnum.DOUBLE_BUTTON -> {
                initDoubleButton()
            }

            OptionsDialogEnum.SINGLE_BUTTON -> {
                initSingleButton()
            }
        }
    }

    private fun initSingleButton() {
        requireView().findViewById<TextView>(R.id.tv_title_single)!!.text = title.trim()
        // Only a non-empty description is filled in and made visible; otherwise the view keeps the
        // visibility the layout gives it, and the double-button path never uses the description at
        // all.
        if (description.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_description_single).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_description_single).text =
                description
        }
        requireView().findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    isPositiveClicked = true
                    dismiss()
                }
            })
    }

    private fun initDoubleButton() {
        requireView().findViewById<TextView>(R.id.tv_title)!!.text = title.trim()

        requireView().findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    isPositiveClicked = false
                    dismiss()
                }

            })
        requireView().findViewById<TextView>(R.id.tv_positive)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    isPositiveClicked = true
                    dismiss()
                }

            })
    }

}
