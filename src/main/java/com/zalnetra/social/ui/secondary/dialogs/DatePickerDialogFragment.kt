/*
 * Shows a bottom sheet holding a wheel date picker and passes every date the wheel reports to a
 * caller-supplied OnDialogSelector. The listener supplies two strings for the same date, one for
 * display and one for the server, and both pass through unchanged; choosing a date does not close
 * the sheet.
 */
package com.zalnetra.social.ui.secondary.dialogs

import android.os.Bundle
import android.view.View

import com.zalnetra.extraview.wheelPicker.pickers.WheelDatePicker
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseBottomSheetDialogFragment

class DatePickerDialogFragment : BaseBottomSheetDialogFragment() {

    private var onDateClickSelector: OnDialogSelector? = null
    private var defaultDate: String? = null

    companion object {
        @JvmStatic
        fun newInstance() = DatePickerDialogFragment()

        @JvmStatic
        fun newInstance(date: String) = DatePickerDialogFragment().apply {
            defaultDate = date
        }

    }

    fun setSelector(onDateClickSelector: OnDialogSelector) {
        this.onDateClickSelector = onDateClickSelector
    }

    override fun layoutId() = R.layout.bottom_sheet_date_picker

    interface OnDialogSelector {
        fun onSelected(date: String, serverDate: String)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The selector field is read each time a selection fires, so setSelector may be called
        // before or after the view exists; selections made while it is null are dropped.
        requireView().findViewById<WheelDatePicker>(R.id.wp_date).setOnDateSelectedListener(object : WheelDatePicker.OnDateSelectedListener {
            override fun onDateSelected(picker: WheelDatePicker, date: String, serverDate: String) {
                onDateClickSelector?.onSelected(date, serverDate)
            }
        })

    }

}
