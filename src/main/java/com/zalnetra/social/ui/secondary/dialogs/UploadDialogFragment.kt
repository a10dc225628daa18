/*
 * Shows a full-screen, transparent progress dialog for uploading a known number of items, advanced
 * by one item per setProgress call. Each call adds an equal integer share of 100 to the bar,
 * updates the count text and then checks whether to finish. Finishing calls onFinished and
 * dismisses, while the cancel button calls onCancelClicked and dismisses instead.
 */
package com.zalnetra.social.ui.secondary.dialogs

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Objects

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class UploadDialogFragment() : BaseDialogFragment() {

    private var size: Int = 0
    /**
     * Integer share of 100 per item: size 3 gives 33, so three calls reach 99; size 0 keeps 0 and
     * any size over 100 gives 0, which leaves only the count check to finish the dialog.
     */
    private var percentAppend = 0
    private var cnt = 0

    private var onProgressListener: UploadDialogFragment.OnProgressListener? = null

    companion object {
        @JvmStatic
        fun newInstance(size: Int) = UploadDialogFragment().apply {
            this.size = size
            if (this.size > 0)
                percentAppend = 100 / this.size
        }


    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        Objects.requireNonNull<Window>(dialog.window).setBackgroundDrawable(ColorDrawable(0))
        // The no-title feature is requested here, before the dialog gets its content, and the zero
        // color makes the window background transparent.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Only outside touches are blocked here; back-press handling is left to the dialog's
        // cancelable setting.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    onProgressListener?.onCancelClicked()
                    dismiss()
                }
            })
    }

    override fun layoutId() = R.layout.dialog_progress_upload

    fun setOnProgressListener(onProgressListener: OnProgressListener) {
        this.onProgressListener = onProgressListener
    }

    fun setSize(size: Int) {
        this.size = size
        if (this.size > 0)
            percentAppend = 100 / this.size
    }

    interface OnProgressListener {
        fun onFinished()
        fun onCancelClicked()
    }

    /**
     * Uses requireView, so it must only be called while the dialog's view exists.
     */
    fun setProgress() {
        cnt++
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)!!
        val progress = progressBar.progress + percentAppend
        requireView().findViewById<TextView>(R.id.tv_title_single).text = "${getString(R.string.uploading)} $cnt/$size"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true)
        } else {
            progressBar.setProgress(progress)
        }
        checkProgress()
    }

    private fun checkProgress() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)!!
        // integer division can leave the bar short of 99, so also finish once every item is counted
        if (progressBar.progress >= 99 || (size > 0 && cnt >= size)) {
            onProgressListener?.onFinished()
            dismiss()
        }
    }

}
