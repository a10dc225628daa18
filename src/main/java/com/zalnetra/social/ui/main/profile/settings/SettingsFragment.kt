/*
 * Shows the settings screen as a list that mixes section headers with tappable rows, and sends
 * each tap to a navigation action, a share intent or a log-out confirmation. onViewCreated wires
 * the toolbar, builds the adapter and only then fills settingsList, so the adapter field exists
 * before any layout or bind call reads it. The adapter picks a layout for each item, bindItem
 * fills the views for that layout, and clickEvent reacts to row taps by item id. A confirmed
 * log-out dialog comes back through onClick, which clears repository data through the view model
 * and opens the auth screen in a fresh task.
 */
package com.zalnetra.social.ui.main.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.SettingItem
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
import com.zalnetra.social.utils.AppUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Holds String section headers and SettingItem rows in display order; each element's runtime
     * type is what later selects its row layout.
     */
    private var settingsList = arrayListOf<Any>()
    /**
     * Assigned in bindSettingsAdapter; the layout factory, bindItem and clickEvent all read items
     * through this field, so it must be set before loadSettingsList puts items in.
     */
    private lateinit var adapter: RecyclerViewAdapter<Any>
    private val settingsViewModel: SettingsViewModel by viewModel()
    /**
     * Captured in onViewCreated and used by the tap handlers to follow actions out of this
     * destination.
     */
    private lateinit var navController: NavController

    companion object {
        @JvmStatic
        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_settings

    /**
     * Hides the bottom bar before the view is inflated; onDestroy shows it again, so the bar comes
     * back only when the fragment itself is destroyed, not when just its view is.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        val rvSettings = requireView().findViewById(R.id.rv_settings) as RecyclerView
        rvSettings.layoutManager = LinearLayoutManager(context)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Order matters: loadSettingsList calls putItems on the adapter field, which only
        // bindSettingsAdapter initialises.
        bindSettingsAdapter()
        loadSettingsList()
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun bindSettingsAdapter() {
        // Builds the adapter with a layout factory and bind and click listeners, then attaches it
        // to rv_settings; the result of attach is cast back so the field keeps the typed adapter.
        adapter = RecyclerViewAdapter<Any>(requireContext()).apply {
            setFactory(object : LayoutFactory {
                // Maps a position to a layout resource from the item's type, and that resource id
                // comes back as holder.viewType in bindItem and clickEvent. For example, position
                // 0 holds the account header String and gets layout_settings_title, while the
                // feedback row has viewType WITH_SPACE.ordinal = 2 and gets
                // layout_settings_spaced_item. An item that matches neither branch yields 0.
                override fun getLayoutId(position: Int): Int {
                    var layout = 0

                    if (adapter.getItem(position) is String) {
                        layout = R.layout.layout_settings_title
                    } else if (adapter.getItem(position) is SettingItem) {
                        // viewType is compared with enum ordinals, so WITHOUT_SPACE matches 1 and
                        // WITH_SPACE matches 2.
                        val type = (adapter.getItem(position) as SettingItem).viewType
                        if (type == SettingsViewEnum.WITHOUT_SPACE.ordinal) {
                            layout = R.layout.layout_settings_item
                        } else if (type == SettingsViewEnum.WITH_SPACE.ordinal) {
                            layout = R.layout.layout_settings_spaced_item
                        }
                    }

                    return layout
                }
            })
            setListener(object : ViewHolderCreateListener {
                override fun onCreateViewHolder(holder: Any) {
                    holder as RecyclerViewHolder
                }
            })

            // Each bind and each tap casts the holder and hands off to bindItem or clickEvent, so
            // the logic for each layout lives in those two methods.
            setListener(object : ViewHolderBindListener {
                override fun onBindViewHolder(holder: Any, position: Int, payloads: List<Any>) {
                    holder as RecyclerViewHolder
                    bindItem(holder, position)
                }
            })

            setListener(object : ClickListener {
                override fun onClick(holder: Any, position: Int) {
                    holder as RecyclerViewHolder
                    clickEvent(holder, position)
                }
            })

        }.attach(requireView().findViewById(R.id.rv_settings)) as RecyclerViewAdapter<Any>
    }

    /**
     * Fills views according to the layout the factory chose, casting the item to the type that
     * layout implies; a SettingItem without imagePath skips setImageResource.
     */
    private fun bindItem(holder: RecyclerViewHolder, position: Int) {
        val item = adapter.getItem(position)

        when (holder.viewType) {

            // withDivider is false on the last row of a section (ids 2 and 6), so no line is drawn
            // between that row and the next header.
            R.layout.layout_settings_item -> {
                item as SettingItem
                (holder.getView<ImageView>(R.id.iv_icon_setting)).apply {
                    item.imagePath?.let {
                        this.setImageResource(it)
                    }
                }
                (holder.getView<TextView>(R.id.tv_setting)).text = item.title
                (holder.getView(R.id.divider) as View).visibility =
                    if (item.withDivider) View.VISIBLE else View.GONE
            }

            // The spaced row handles its own tap on rl_centered rather than going through
            // clickEvent, which only acts on layout_settings_item; id 7 (feedback) is the only id
            // routed here, and any other id does nothing.
            R.layout.layout_settings_spaced_item -> {
                item as SettingItem
                (holder.getView<ImageView>(R.id.iv_icon_setting)).apply {
                    item.imagePath?.let {
                        this.setImageResource(it)
                    }
                }

                (holder.getView(R.id.rl_centered) as RelativeLayout).setOnClickListener {
                    when ((item as SettingItem).id) {

                        //feedback
                        7 -> {
                            navController.navigate(
                                R.id.action_settingsFragment_to_settingsFeedbackFragment
                            )
                        }
                    }
                }

                (holder.getView<TextView>(R.id.tv_setting)).text = item.title
                (holder.getView(R.id.divider_item) as View).visibility =
                    if (item.withDivider) View.VISIBLE else View.GONE
            }

            // Headers are plain Strings, so the whole item is the title text.
            R.layout.layout_settings_title -> {
                item as String
                (holder.getView<TextView>(R.id.tv_settings_title)).text = item
            }
        }
    }

    /**
     * Handles taps on standard rows by SettingItem id: ids 1, 3, 4, 5, 6 and 8 navigate to their
     * settings screens, 2 shares the app link, and 9 asks for log-out confirmation; taps on other
     * layouts do nothing here.
     */
    private fun clickEvent(holder: RecyclerViewHolder, position: Int) {
        val item = adapter.getItem(position)

        when (holder.viewType) {

            R.layout.layout_settings_item -> {

                when ((item as SettingItem).id) {

                    //account settings
                    1 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_accountSettingsFragment
                        )
                    }

                    //share link
                    2 -> {
                        AppUtils.shareAppLink(requireContext())
                    }

                    //push notifications
                    3 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_settingsPushFragment
                        )
                    }

                    //email notifications
                    4 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_settingsEmailFragment
                        )
                    }

                    //chat requests
                    5 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_settingsChatRequestFragment
                        )
                    }

                    //language settings
                    6 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_settingsLocaleFragment
                        )
                    }

                    //secret account
                    8 -> {
                        navController.navigate(
                            R.id.action_settingsFragment_to_secretAccountPassFragment
                        )
                    }

                    //log out
                    9 -> {
                        val dialog = OptionsDialogFragment.newInstance(
                            getString(R.string.log_out_description),
                            "", OptionsDialogEnum.DOUBLE_BUTTON,
                            getString(R.string.negative),
                            getString(R.string.positive)
                        )

                        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
                        // Registers this fragment to receive the chosen button in
                        // onClick(isPositiveClicked).
                        dialog.setSelector(this)
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the list from scratch, clearing first so rows do not double when onViewCreated runs
     * again for a recreated view on the same fragment instance. The result is 11 entries: two
     * headers and nine rows with ids 1 to 9.
     */
    private fun loadSettingsList() {
        settingsList.clear()

        settingsList.add(getString(R.string.account))
        settingsList.add(SettingItem(
                id = 1,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.account_settings),
                imagePath = R.drawable.ic_avatar,
                withDivider = true
        ))
        settingsList.add(SettingItem(
                id = 2,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.share_with_link),
                imagePath = R.drawable.ic_link,
                withDivider = false
        ))
        settingsList.add(getString(R.string.app_settings))
        settingsList.add(
            SettingItem(
                id = 3,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.push_notifications),
                imagePath = R.drawable.ic_phone_vib,
                withDivider = true
            )
        )
        settingsList.add(SettingItem(
                id = 4,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.email_notifications),
                imagePath = R.drawable.ic_envelope,
                withDivider = true
        ))
        settingsList.add(SettingItem(
                id = 5,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.chat_requests),
                imagePath = R.drawable.ic_message,
                withDivider = true
        ))
        settingsList.add(SettingItem(
                id = 6,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.language),
                imagePath = R.drawable.ic_locale,
                withDivider = false
        ))
        // Feedback is the only row using WITH_SPACE, so it alone is drawn with
        // layout_settings_spaced_item and handled by its own listener in bindItem.
        settingsList.add(SettingItem(
                id = 7,
                viewType = SettingsViewEnum.WITH_SPACE.ordinal,
                title = getString(R.string.feedback),
                imagePath = R.drawable.ic_feedback,
                withDivider = true
        ))
        settingsList.add(SettingItem(
                id = 8,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.secret_account),
                imagePath = R.drawable.ic_lock_min,
                withDivider = true
        ))
        settingsList.add(SettingItem(
                id = 9,
                viewType = SettingsViewEnum.WITHOUT_SPACE.ordinal,
                title = getString(R.string.log_out),
                imagePath = R.drawable.ic_logout,
                withDivider = true
        ))

        // Hands the full list to the adapter, whose factory maps each entry to its layout.
        adapter.putItems(settingsList)
    }

    /**
     * Receives the log-out dialog's choice, and a negative answer does nothing. On confirm, the
     * view model clears cached data first; AuthActivity then starts with CLEAR_TASK and NEW_TASK,
     * which removes the current task, this screen included, so Back cannot return to it.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) {

            //logging out of the account
            settingsViewModel.logOut()

            startActivity(
                Intent(requireContext(), AuthActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )
        }
    }
}
