/*
 * Lets the user pick an incoming and an outgoing chat locale on two wheels that share one list of
 * names. newInstance builds that list with a leading "no selection" entry, finds each side's
 * preselected index and stores the listener. initView then fills the wheels, tracks the picks
 * through wheel listeners and hands both picks to the listener on confirm. The list and listener
 * live only in fields, so the dialog must be created through newInstance.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zalnetra.extraview.wheelPicker.WheelPicker
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatLocale
import com.zalnetra.social.ui.base.BaseDialogFragment

class PickLocalesDialogFragment : BaseDialogFragment() {
  /**
   * The placeholder sits at index 0, followed by the caller's locales, so every wheel position is
   * also an index into this list.
   */
  private var chatLocales = ArrayList<ChatLocale>()
  /**
   * Holds the label for the entry of chatLocales at the same index; a null name becomes an empty
   * label.
   */
  private var chatLocaleStr = ArrayList<String>()
  /**
   * These start from the wheels' start positions in initView and change through its wheel
   * listeners.
   */
  private var pickedInComingLocale = ChatLocale()
  private var pickedOutGoingLocale = ChatLocale()
  private var onPickLocalesEvent: OnPickLocalesEvent? = null
  /**
   * Both stay 0, the placeholder, when no locale carries the matching flag.
   */
  private var inComingLocalePosition = 0
  private var outGoingLocalePosition = 0

  fun interface OnPickLocalesEvent {
    fun onLocalesPicked(senderChatLocale: ChatLocale, receiverChatLocale: ChatLocale)
  }

  companion object {
    @JvmStatic
    fun newInstance(onPickLocalesEvent: OnPickLocalesEvent, chatLocales: ArrayList<ChatLocale>): PickLocalesDialogFragment {
      val pickLocalesDialogFragment = PickLocalesDialogFragment()
      pickLocalesDialogFragment.onPickLocalesEvent = onPickLocalesEvent
      pickLocalesDialogFragment.chatLocales.clear()
      // First entry stands for "no selection"; its label is localized in initView
      pickLocalesDialogFragment.chatLocales.add(ChatLocale().apply { name = "Not chosen" })
      pickLocalesDialogFragment.chatLocales.addAll(chatLocales)

      // Indices count the placeholder, so they are one past the caller's list. Given [en, fr] with
      // fr selectedBySender, the list is [Not chosen, en, fr] and inComingLocalePosition becomes
      // 2. If several entries carry a flag, the last one wins.
      for (it in pickLocalesDialogFragment.chatLocales.indices) {
        if (pickLocalesDialogFragment.chatLocales[it].selectedBySender == true) {
          pickLocalesDialogFragment.inComingLocalePosition = it
        }
        if (pickLocalesDialogFragment.chatLocales[it].selectedByReceiver == true) {
          pickLocalesDialogFragment.outGoingLocalePosition = it
        }
        pickLocalesDialogFragment.chatLocaleStr.add(pickLocalesDialogFragment.chatLocales[it].name ?: "")
      }

      return pickLocalesDialogFragment
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A dialog the system recreates has lost the locales and the listener that newInstance set,
    // so it closes instead of showing empty wheels.
    if (chatLocaleStr.isEmpty()) { dismiss(); return }
    initView()
  }

  private fun initView() {
    // Only the placeholder at index 0 gets the localized label; the other names are shown as
    // given.
    chatLocaleStr[0] = getString(R.string.not_chosen)
    requireView().findViewById<WheelPicker>(R.id.wheel_picker_incoming).data = chatLocaleStr
    requireView().findViewById<WheelPicker>(R.id.wheel_picker_outgoing).data = chatLocaleStr

    requireView().findViewById<WheelPicker>(R.id.wheel_picker_incoming).setSelectedItemPosition(inComingLocalePosition)
    requireView().findViewById<WheelPicker>(R.id.wheel_picker_outgoing).setSelectedItemPosition(outGoingLocalePosition)
    // Confirming without turning a wheel therefore reports the preselected locales, or the
    // placeholder ChatLocale when none was flagged.
    pickedInComingLocale = chatLocales[inComingLocalePosition]
    pickedOutGoingLocale = chatLocales[outGoingLocalePosition]

    requireView().findViewById<WheelPicker>(R.id.wheel_picker_incoming).setOnItemSelectedListener { picker, data, position -> pickedInComingLocale = chatLocales[position] }
    requireView().findViewById<WheelPicker>(R.id.wheel_picker_outgoing).setOnItemSelectedListener { picker, data, position -> pickedOutGoingLocale = chatLocales[position] }


    requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
      // The incoming pick goes out as the sender locale and the outgoing pick as the receiver
      // locale, matching how newInstance read selectedBySender and selectedByReceiver.
      onPickLocalesEvent?.onLocalesPicked(pickedInComingLocale, pickedOutGoingLocale)
      dismiss()
    }
  }

  override fun layoutId(): Int {
    return R.layout.dialog_pick_chat_lang_locale
  }

}
