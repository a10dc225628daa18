/*
 * Shows a dialog asking the user to choose phone or email verification and reports the choice
 * through a caller-supplied OptionsDialogSelector. Each of the three buttons sends its
 * VerifyChooseDialogEnum value and then dismisses; there is no onDismiss hook, so closing the
 * dialog without a button reports nothing.
 */
package com.zalnetra.social.ui.secondary.dialogs

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class VerifyChooseDialogFragment() : BaseDialogFragment() {

    private var title: String = ""
    private var description: String = ""

    /**
     * Read at click time, so a selector set after the view exists still gets the choice; with none
     * set, the buttons only dismiss.
     */
    private var onButtonClickSelector: OptionsDialogSelector? = null


    companion object {
        @JvmStatic
        fun newInstance(
            title: String, description: String,
        ) = VerifyChooseDialogFragment().apply {
            this.title = title
            this.description = description
        }

    }

    fun setSelector(onButtonClickSelector: OptionsDialogSelector) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    override fun layoutId(): Int {
        return R.layout.dialog_choose_verify
    }

    interface OptionsDialogSelector {
        fun onClick(verifyType: VerifyChooseDialogEnum)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.tv_title)!!.text = title.trim()
        // The emptiness check runs before trimming, so a whitespace-only description still
        // replaces the layout text with an empty string, while an empty one leaves the layout text
        // in place.
        if (description.isNotEmpty())
            requireView().findViewById<TextView>(R.id.tv_description_single)!!.text = description.trim()
        requireView().findViewById<TextView>(R.id.tv_phone_number)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onButtonClickSelector?.onClick(VerifyChooseDialogEnum.PHONE)
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.tv_email)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onButtonClickSelector?.onClick(VerifyChooseDialogEnum.EMAIL)
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onButtonClickSelector?.onClick(VerifyChooseDialogEnum.CANCEL)
                    dismiss()
                }
            })

    }

}
