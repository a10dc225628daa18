/*
 * Shows an advertising survey as a dialog. The caller hands in a survey id and a list of items
 * through newInstance. Items of type OPTION become tappable single-choice rows. The item of type
 * TEXT backs a free-text answer, which the user switches to through the optional row. The positive
 * button picks the answer for the current mode, checks that it is filled in, stamps the survey id
 * on it and reports it to the listener as positive. Every dismissal, whatever its cause, reports a
 * negative result with a null item.
 */
package com.zalnetra.social.ui.main.news.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.models.news.AdvertisementSurveyItem
import com.zalnetra.social.models.news.AdvertisementType
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.addItem
import com.zalnetra.social.ui.adapter.adapterCore.extension.clear
import com.zalnetra.social.ui.adapter.adapterCore.extension.items
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.base.BaseDialogFragment
import com.zalnetra.social.utils.ViewUtils

class AdvertisingSurveyDialogFragment : BaseDialogFragment() {

    /**
     * Set by newInstance or setSelector. While it is null, results are dropped without error.
     */
    private var onButtonClickSelector: OnButtonsClickedListener? = null
    private lateinit var surveyAdapter: RecyclerViewAdapter<AdvertisementSurveyItem>
    /**
     * Filled only by newInstance before the view exists, so bindAdapter and returnTextOption see
     * the full list. It holds the caller's item objects, not copies, so changes made here show in
     * the caller's items.
     */
    private var surveyItems: ArrayList<AdvertisementSurveyItem> = ArrayList()
    /**
     * True while the free-text mode is active. It decides which lookup the positive button uses
     * and which views resetView shows.
     */
    private var optionalPicked = false
    private var surveyId: Long? = 0

    fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    override fun layoutId(): Int = R.layout.dialog_advertising_survey_fragment

    interface OnButtonsClickedListener {
        fun onClick(isPositiveClicked: Boolean, surveyItem: AdvertisementSurveyItem?)
    }

    /**
     * Runs on every dismissal of the dialog, so the listener hears onClick(false, null) however
     * the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onButtonClickSelector?.onClick(false, null)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAdapter()

        // Each tap flips the mode, swaps the check icon and then animates the switch between the
        // option list and the text field.
        requireView().findViewById<ConstraintLayout>(R.id.cl_optional).setOnClickListener {
            optionalPicked = !optionalPicked
            requireView().findViewById<AppCompatImageView>(R.id.iv_check).setImageResource(if (optionalPicked) R.drawable.ic_msg_picked else R.drawable.ic_msg_unpicked)
            resetView()
        }

        requireView().findViewById<TextInputEditText>(R.id.edt_expandable).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Shows the warning once text is entered and hides it again when the field is emptied.
            // Expanding only from GONE keeps the animation from replaying on each keystroke.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    ViewUtils.collapse(requireView().findViewById(R.id.tv_user_warning))
                } else if (requireView().findViewById<AppCompatTextView>(R.id.tv_user_warning).visibility == View.GONE) {
                    ViewUtils.expand(requireView().findViewById(R.id.tv_user_warning))
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_negative).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener {

            var item: AdvertisementSurveyItem? = null

            if (optionalPicked) item = returnTextOption() else item = returnPickedOption()

            // In option mode, null means no row is checked. In text mode the check is skipped, so
            // with no TEXT item in the list the listener receives true with a null item.
            if (!optionalPicked && item == null) {
                notify(getString(R.string.please_choose))
            } else {
                if (optionalPicked) {
                    val text = requireView().findViewById<TextInputEditText>(R.id.edt_expandable).text
                    if (text.isNullOrEmpty()) {
                        notify(getString(R.string.fill_survey))
                        return@setOnClickListener
                    }
                }

                // This changes the shared item object in place. For example, with surveyId 7 and
                // the row "Yes" checked, the listener gets that same "Yes" object with surveyId
                // set to 7.
                item?.surveyId = surveyId
                // Read and trimmed only in text mode, so a picked option keeps its own label.
                if (optionalPicked) item?.text = requireView().findViewById<TextInputEditText>(R.id.edt_expandable).text.toString().trim()

                onButtonClickSelector?.onClick(true, item)
                dismiss()
            }
        }
    }

    /**
     * Must run after the view exists, because it attaches to rv_survey through requireView().
     */
    private fun bindAdapter() {
        surveyAdapter = RecyclerViewAdapter<AdvertisementSurveyItem>(requireContext()).apply {
            setFactory(object : LayoutFactory {
                override fun getLayoutId(position: Int) = R.layout.layout_post_survey_item
            })
            setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(viewHolder: Any, position: Int, payloads: MutableList<Any>?) {
                    val holder = viewHolder as RecyclerViewHolder
                    // The !! assumes that every bound position has an item in the adapter.
                    val item = surveyAdapter.getItem(position)!!
                    holder.getView<AppCompatTextView>(R.id.tv_survey_text).text = item.text
                    holder.getView<AppCompatImageView>(R.id.iv_survey_check).setImageResource(if (item.isChecked) R.drawable.ic_msg_picked else R.drawable.ic_msg_unpicked)
                    holder.getView<AppCompatTextView>(R.id.tv_survey_points).text = item.points
                    // This makes the choice single-select. Tapping row 2 of 3 sets isChecked to
                    // false, true, false, then redraws every row.
                    holder.getView<ConstraintLayout>(R.id.cl_survey).setOnClickListener {
                        // only the tapped option stays checked
                        surveyAdapter.items.forEachIndexed { index, it ->
                            it.isChecked = index == position
                        }
                        surveyAdapter.notifyDataSetChanged()
                    }
                }
            })
        }.attach(requireView().findViewById(R.id.rv_survey))

        // Clearing first keeps rows from being added twice if the view is created again. Rows keep
        // the order of surveyItems.
        surveyAdapter.clear()
        surveyItems.filter { it.type == AdvertisementType.OPTION.name }
                .forEach {
                    surveyAdapter.addItem(it)
                }
    }

    private fun resetView() {
        if (optionalPicked) {
            ViewUtils.collapse(requireView().findViewById(R.id.rv_survey))
            ViewUtils.expand(requireView().findViewById(R.id.edt_expandable))
        } else {
            // The warning is collapsed only when it is visible, so no collapse animation runs on a
            // view that is already hidden.
            if (requireView().findViewById<AppCompatTextView>(R.id.tv_user_warning).visibility == View.VISIBLE)
                ViewUtils.collapse(requireView().findViewById(R.id.tv_user_warning))
            ViewUtils.collapse(requireView().findViewById(R.id.edt_expandable))
            ViewUtils.expand(requireView().findViewById(R.id.rv_survey))
        }
    }

    /**
     * Scans every row, so if more than one is checked, the last checked row wins. Returns null
     * when no row is checked.
     */
    private fun returnPickedOption(): AdvertisementSurveyItem? {
        var picked: AdvertisementSurveyItem? = null
        surveyAdapter.items.forEach {
            if (it.isChecked) picked = it
        }
        return picked
    }

    /**
     * If several TEXT items exist, the last one is used. Returns null when there is none.
     */
    private fun returnTextOption(): AdvertisementSurveyItem? {
        var picked: AdvertisementSurveyItem? = null
        surveyItems.forEach {
            if (it.type == AdvertisementType.TEXT.name)
                picked = it
        }
        return picked
    }

    companion object {
        @JvmStatic
        fun newInstance(surveyId: Long?, surveyItems: List<AdvertisementSurveyItem>, onButtonClickSelector: OnButtonsClickedListener) = AdvertisingSurveyDialogFragment().apply {
            this.surveyId = surveyId
            this.onButtonClickSelector = onButtonClickSelector
            this.surveyItems.clear()
            this.surveyItems.addAll(surveyItems)
        }
    }
}
