/*
 * Shows the account settings screen as one list of seven rows built from the locally stored
 * profile, and routes taps on them. onViewCreated wires the toolbar and list, creates the adapter,
 * then starts observing the profile. Every emission clears and refills the two row lists and hands
 * their concatenation to the adapter. The click listener maps a row's id to a navigation action.
 * For log out it opens a two-button dialog whose answer returns through onClick, which clears
 * session data in the view model and restarts AuthActivity.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.AccountSettingItem
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.auth.AuthActivity
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.DateUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.jvm.JvmStatic

class AccountSettingsFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {
    /**
     * Resolved lazily by Koin the first time it is read, which happens in
     * observeFullProfileLocally or onClick.
     */
    private val accountSettingsViewModel: AccountSettingsViewModel by viewModel()

    /**
     * Both lists are refilled from scratch on every profile emission; ids 0 to 4 go in the top
     * list and 5 to 6 in the bottom one.
     */
    private val topSettingsList = ArrayList<AccountSettingItem>()
    private val bottomSettingList = ArrayList<AccountSettingItem>()

    /**
     * Despite its name, this adapter holds the rows of both lists; it is assigned only in
     * bindTopAdapter.
     */
    private lateinit var topAdapter: RecyclerViewAdapter<AccountSettingItem>

    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Captured before any row can be tapped, since the click listener navigates through it.
        navController = findNavController()

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_settings_top).layoutManager =
            LinearLayoutManager(context)

        // The adapter must be created first, because every profile emission runs loadSettingList,
        // which writes to the lateinit topAdapter.
        bindTopAdapter()
        observeFullProfileLocally()
    }

    override fun onClick(isPositiveClicked: Boolean) {
        // A negative answer does nothing here.
        if (isPositiveClicked) {
            // LOG OUT
            accountSettingsViewModel.logOut()


            val intent = Intent(requireContext(), AuthActivity::class.java)
            // CLEAR_TASK together with NEW_TASK discards the current task, so going back from the
            // auth screen cannot return to this logged-out settings screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun observeFullProfileLocally() {
        accountSettingsViewModel.getProfileLocally().observe(viewLifecycleOwner, Observer {
            // A null value or a null profile leaves the list as it was.
            it?.profile?.let { profile ->
                if (
                    !profile.bornAt.isNullOrEmpty() &&
                    !profile.name.isNullOrEmpty()
                ) loadSettingList(profile.name!!, profile.bornAt!!)
                else loadSettingList("", "")
            }
        })
    }

    private fun loadSettingList(name: String, age: String) {
        // Clearing first keeps repeated emissions from appending a second copy of the rows.
        topSettingsList.clear()
        bottomSettingList.clear()

        topSettingsList.add(
            AccountSettingItem(
                0, getString(R.string.name), name, R.drawable.ic_font, true
            )
        )

        topSettingsList.add(
            AccountSettingItem(
                1, getString(R.string.phone_number), "", R.drawable.ic_phone, true
            )
        )

        topSettingsList.add(
            AccountSettingItem(
                2, getString(R.string.email), "", R.drawable.ic_envelope, true
            )
        )

        // The value passed in as age is the profile's bornAt in server format, shown after
        // DateUtil converts it for display.
        topSettingsList.add(
            AccountSettingItem(
                3, getString(R.string.age), DateUtil.convertServerToUserDate(age),
                R.drawable.ic_balls, true
            )
        )

        // The last row of each group is built with withDivider false, so no divider is drawn under
        // change password or log out.
        topSettingsList.add(
            AccountSettingItem(
                4, getString(R.string.change_password), "", R.drawable.ic_lock_min, false
            )
        )

        bottomSettingList.add(
            AccountSettingItem(
                5, getString(R.string.delete_my_account), "", R.drawable.ic_trash, true
            )
        )

        bottomSettingList.add(
            AccountSettingItem(
                6, getString(R.string.log_out), "", R.drawable.ic_logout, false
            )
        )

        // The plus creates one combined list, so the seven rows reach the single adapter in
        // top-then-bottom order.
        topAdapter.putItems(topSettingsList + bottomSettingList)
    }

    private fun bindTopAdapter() {
        val adapter = RecyclerViewAdapter<AccountSettingItem>(requireContext()).apply {
            setFactory(object : LayoutFactory {
                // Every position uses the same row layout.
                override fun getLayoutId(position: Int): Int = R.layout.layout_settings_account_item
            })

            setListener(object : ViewHolderCreateListener {
                override fun onCreateViewHolder(holder: Any) {
                    (holder as RecyclerViewHolder).run {

                    }
                }
            })

            setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(holder: Any, position: Int, payloads: List<*>?) {
                    (holder as RecyclerViewHolder).run {
                        // Reads topAdapter when a row binds, which happens only after attach has
                        // assigned it.
                        val item = topAdapter.getItem(position)
                        getView<TextView>(R.id.tv_setting_title).text = item.title
                        getView<TextView>(R.id.tv_setting_desc).text = item.desc
                        getView<ImageView>(R.id.iv_icon_setting).setImageResource(item.imagePath)
                        getView<View>(R.id.divider).visibility =
                            if (!item.withDivider) View.GONE else View.VISIBLE
                    }
                }
            })

            setListener(object : ClickListener {
                override fun onClick(holder: Any, position: Int) {
                    (holder as RecyclerViewHolder).run {
                        // Dispatches on the row's id rather than its position; with the current
                        // list the two coincide, ids 0 to 6 in order.
                        when (topAdapter.getItem(position).id) {
                            0 -> {
                                navController.navigate(
                                    R.id.action_accountSettingsFragment_to_accountEdtNameFragment
                                )
                            }

                            // EDT PHONE
                            1 -> {
                                navController.navigate(
                                    R.id.action_accountSettingsFragment_to_accountEdtPhoneFragment
                                )
                            }

                            // EDT EMAIL
                            2 -> {
                                navController.navigate(
                                    R.id.action_accountSettingsFragment_to_accountEdtEmailFragment
                                )
                            }

                            3 -> {
                                navController.navigate(
                                    R.id.action_accountSettingsFragment_to_accountEdtAgeFragment
                                )
                            }

                            4 -> {
                                navController.navigate(
                                    R.id.action_accountSettingsFragment_to_accountEdtPasswordFragment
                                )
                            }

                            // LOG OUT: asks first; the answer comes back through onClick
                            6 -> OptionsDialogFragment.newInstance(getString(R.string.log_out_description), "",
                                OptionsDialogEnum.DOUBLE_BUTTON, getString(R.string.negative), getString(R.string.positive)
                            ).let { it.setSelector(this@AccountSettingsFragment); it.show(requireActivity().supportFragmentManager, it.tag) }
                        }
                    }
                }
            })
        }

        // The result of attach is cast back to the typed adapter and kept here, and the bind and
        // click listeners above reach rows through this field.
        topAdapter = adapter.attach(
            requireView().findViewById(R.id.rv_settings_top)
        ) as RecyclerViewAdapter<AccountSettingItem>
    }

    /**
     * The layout must contain the toolbar and rv_settings_top ids that onViewCreated looks up.
     */
    override fun layoutId() = R.layout.fragment_settings_account

    companion object {
        @JvmStatic
        fun newInstance() = AccountSettingsFragment()
    }
}
