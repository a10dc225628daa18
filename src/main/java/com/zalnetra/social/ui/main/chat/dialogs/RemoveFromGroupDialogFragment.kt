/*
 * Shows a single "Remove from group" action and reports the outcome through a listener set by
 * newInstance or setSelector.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class RemoveFromGroupDialogFragment : BaseDialogFragment() {
  /**
   * The listener is kept only in a field, so a dialog the system recreates has none and its calls
   * are skipped.
   */
  private var onButtonClickSelector: OnButtonsClickedListener? = null

  /**
   * Replaces any listener passed to newInstance.
   */
  fun setSelector(onButtonClickSelector: OnButtonsClickedListener) {
    this.onButtonClickSelector = onButtonClickSelector
  }

  interface OnButtonsClickedListener {
    fun onClick(isPositiveClicked: Boolean)
  }

  companion object {
    @JvmStatic
    fun newInstance(onButtonClickSelector: OnButtonsClickedListener): RemoveFromGroupDialogFragment {
      val dialog = RemoveFromGroupDialogFragment()
      dialog.onButtonClickSelector = onButtonClickSelector
      return dialog
    }
  }

  /**
   * Every dismissal reports false, so after a Remove tap the listener receives true and then false
   * once dismiss() runs.
   */
  override fun onDismiss(dialog: DialogInterface) {
    onButtonClickSelector?.onClick(false)
    super.onDismiss(dialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<TextView>(R.id.tv_remove).text = getString(R.string.remove_from_group)
    requireView().findViewById<TextView>(R.id.tv_remove).setOnClickListener {
      onButtonClickSelector?.onClick(true)
      dismiss()
    }
  }

  override fun layoutId(): Int {
    return R.layout.dialog_remove_button
  }

}
