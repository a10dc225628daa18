/*
 * Screen for editing the profile name. It takes the stored name from the locally held profile and
 * compares every edit against it. While the text differs, the toolbar switches from back mode to a
 * close icon with a done action. Done sends a User carrying only the trimmed name; on success the
 * toolbar resets and a confirmation dialog opens. Close opens a discard dialog instead, and the
 * fragment is the selector for both dialogs.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import kotlinx.android.synthetic.main.fragment_account_edt_name.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountEditNameFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val accountEditNameViewModel by viewModel<AccountEditNameViewModel>()

    /**
     * Baseline that the text watcher compares against; empty until the local profile emits.
     */
    var name = ""

    companion object {
        @JvmStatic
        fun newInstance() = AccountEditNameFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_account_edt_name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Writes whatever name holds at this point, empty unless it was set beforehand;
        // observeFullProfileLocally overwrites it later.
        et_name.setText(name)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        et_name.addTextChangedListener(watcher)
        observeGetFullProfile()
        // The watcher is attached before this observer, so its setText fires afterTextChanged;
        // name is already assigned by then, the texts match, and the toolbar stays in back mode.
        observeFullProfileLocally()
    }

    private fun observeGetFullProfile() {
        // Every branch below hides the progress, so the first emission of any status ends it; the
        // fetched data itself is not read here.
        setLoading(true)
        accountEditNameViewModel.getFullProfile().observe(viewLifecycleOwner) {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                else -> setLoading(false)
            }
        }
    }

    // Shows the save/discard toolbar while the entered name differs from the stored one
    var watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Both sides are trimmed, so typing " Ann " when the stored name is "Ann" counts as
            // unchanged and restores back mode.
            if (s.toString().trim() == name.trim()) {
                resetToolbar()
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_close)
                toolbar.menu.clear()
                toolbar.inflateMenu(R.menu.menu_done_max)
                // Replaces the plain back action so that leaving with unsaved text asks for
                // confirmation first.
                toolbar.setNavigationOnClickListener {
                    showDialog()
                }

                toolbar.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.action_done -> {
                            observerUpdateFullProfile(et_name.text.toString().trim())
                            return@setOnMenuItemClickListener true
                        }
                    }
                    // Reports any other menu item as not handled.
                    false
                }
            }
        }

    }

    fun observerUpdateFullProfile(name: String) {
        // A fresh User carries only the name, so the other fields keep their User() defaults.
        val user = User()
        user.name = name
        accountEditNameViewModel.updateProfile(user).observe(
            viewLifecycleOwner
        ) {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    resetToolbar()
                    showDialogSingle()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                else -> setLoading(false)
            }
        }
    }

    private fun observeFullProfileLocally() {
        accountEditNameViewModel.getFullProfileLocally().observe(viewLifecycleOwner) {
            // Null or empty profile names become "" so the watcher compares against an empty
            // string rather than null.
            name = if (it.profile?.name.isNullOrEmpty()) {
                ""
            } else {
                it.profile?.name!!
            }
            et_name.setText(it.profile?.name)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    fun resetToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.menu.clear()
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun showDialog() {
        val optionsDialog =
            OptionsDialogFragment.newInstance(
                getString(R.string.update_change_losing_desc),
                "",
                OptionsDialogEnum.DOUBLE_BUTTON,
                getString(R.string.positive), getString(R.string.negative)
            )
        optionsDialog.show(requireActivity().supportFragmentManager, optionsDialog.tag)
        optionsDialog.setSelector(this)
    }

    /**
     * Uses the same factory as the discard dialog but with SINGLE_BUTTON, even though both labels
     * are still passed.
     */
    private fun showDialogSingle() {
        val optionsDialog =
            OptionsDialogFragment.newInstance(
                getString(R.string.profile_data_updated_title),
                "",
                OptionsDialogEnum.SINGLE_BUTTON,
                getString(R.string.positive), getString(R.string.negative)
            )
        optionsDialog.show(requireActivity().supportFragmentManager, optionsDialog.tag)
        optionsDialog.setSelector(this)
    }

    /**
     * Shared by both dialogs. A positive answer leaves the screen, either discarding the edit or
     * returning after a save. A negative answer does nothing.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked)
            onBackPressed()
    }


}
