/*
 * Lets the user change their birth date. The locally stored profile fills the date label and
 * records the server-format value. Picking a date in the picker calls onSelected, which compares
 * it with that stored value and either switches the toolbar into edit mode (close icon plus a done
 * action) or restores it. Done sends an update holding only bornAt. Success triggers a full
 * profile fetch, which shows an "updated" dialog whose positive button leaves the screen.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.zalnetra.social.R
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.DatePickerDialogFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.DateUtil

import kotlinx.android.synthetic.main.fragment_account_edt_age.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountEditAgeFragment : BaseFragment(),
    DatePickerDialogFragment.OnDialogSelector,
    OptionsDialogFragment.OptionsDialogSelector {

    private val accountEditAgeViewModel: AccountEditAgeViewModel by viewModel()
    /**
     * Holds the server-format date from bornAt, not the display text.
     * It stays empty until the local profile supplies bornAt.
     */
    private var profileAge = ""

    override fun layoutId(): Int = R.layout.fragment_account_edt_age

    companion object {
        @JvmStatic
        fun newInstance(): AccountEditAgeFragment {
            return AccountEditAgeFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Each tap creates a new picker and registers this fragment as its selector, so the chosen
        // date comes back through onSelected.
        tv_new_age.setOnClickListener {
            val datePickerDialogFragment = DatePickerDialogFragment.newInstance()
            datePickerDialogFragment.show(getSupportFragmentManager(), datePickerDialogFragment.tag)
            datePickerDialogFragment.setSelector(this@AccountEditAgeFragment)

        }
        // Passing false means this first remote fetch only toggles the progress indicator and
        // never shows the "updated" dialog.
        observeGetFullProfile(false)
        observeGetFullProfileLocally()
    }

    /**
     * The date argument is only displayed, while serverDate is compared with profileAge. Picking
     * the date already stored restores the plain back toolbar; picking any other date enables
     * editing.
     */
    override fun onSelected(date: String, serverDate: String) {
        tv_new_age.text = date

        if (serverDate != profileAge) {

            toolbar.setNavigationIcon(R.drawable.ic_close)
            // The menu is cleared before inflating so that repeated selections do not stack
            // duplicate done items.
            toolbar.menu.clear()
            toolbar.inflateMenu(R.menu.menu_done_max)
            // While a change is pending, closing asks for confirmation instead of leaving, and
            // onClick leaves only on the positive answer.
            toolbar.setNavigationOnClickListener {
                showDialog()
            }

            // The listener is replaced on every differing selection, so done always sends the most
            // recently picked serverDate.
            toolbar.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_done -> {
                        observeUpdateAge(serverDate)
                        return@setOnMenuItemClickListener true
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }
        } else {
            resetToolbar()
        }
    }

    /**
     * Both option dialogs report here, and the positive button leaves the screen. After the "updated"
     * dialog this means returning as soon as it is confirmed.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) onBackPressed()
    }


    /**
     * The request User carries only bornAt. Success chains into observeGetFullProfile(true), and
     * every outcome hides the progress indicator.
     */
    private fun observeUpdateAge(date: String) {
        setLoading(true)

        val user = User()
        user.bornAt = date

        accountEditAgeViewModel.updateProfile(user).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    observeGetFullProfile(true)
                    setLoading(false)
                }

                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }

                else -> {
                    setLoading(false)
                }
            }
        })
    }

    /**
     * The isAfterUpdate flag decides whether a successful fetch is followed by the single-button
     * "updated" dialog.
     */
    private fun observeGetFullProfile(isAfterUpdate: Boolean) {
        setLoading(true)
        accountEditAgeViewModel.getProfileFull().observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    if (isAfterUpdate) showDialogSingle()
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }

                else -> {
                    setLoading(false)
                }
            }

        })
    }

    /**
     * A null emission or a profile without bornAt leaves both the label and profileAge unchanged.
     * Otherwise the label gets the converted user-format date, and profileAge keeps the raw server
     * value for comparison in onSelected.
     */
    private fun observeGetFullProfileLocally() {
        accountEditAgeViewModel.getProfileLocally().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.profile?.bornAt?.let { bornAt ->
                    tv_new_age.text = DateUtil.convertServerToUserDate(bornAt)
                    profileAge = bornAt
                }
            }
        })
    }

    /**
     * Double-button confirmation about losing the pending change, reported back through onClick.
     */
    private fun showDialog() {
        val dialogMaterial = OptionsDialogFragment.newInstance(
            getString(R.string.update_change_losing_desc),
            "",
            OptionsDialogEnum.DOUBLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialogMaterial.show(requireActivity().supportFragmentManager, dialogMaterial.tag)
        dialogMaterial.setSelector(this@AccountEditAgeFragment)
    }

    /**
     * A negative label is passed even though the dialog is created with SINGLE_BUTTON.
     */
    private fun showDialogSingle() {
        val dialogMaterial = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialogMaterial.show(requireActivity().supportFragmentManager, dialogMaterial.tag)
        dialogMaterial.setSelector(this@AccountEditAgeFragment)
    }

    /**
     * Maps the flag onto the BaseFragment progress helpers.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) showProgress()
        else hideProgress()
    }


    /**
     * Restores direct back navigation and empties the menu. The done click listener stays
     * attached, but with no items it has nothing to receive.
     */
    private fun resetToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back)

        toolbar.menu.clear()
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
