/*
 * Shows the email notification settings screen as a single switch row in a RecyclerView.
 * onViewCreated sets up the toolbar and layout manager. It then calls bindSettingsAdapter before
 * loadSettingsList adds the row, because adapter is lateinit and putItems needs it. Both layouts
 * the factory can return carry a title and a switch, and bindItem fills them the same way from the
 * item's title and isChecked.
 */
package com.zalnetra.social.ui.main.profile.settings.emailSettings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.SettingMainItem
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.base.BaseFragment

class EmailSettingsFragment: BaseFragment() {

    private lateinit var adapter: RecyclerViewAdapter<SettingMainItem>
    private val settingsList: ArrayList<SettingMainItem> = arrayListOf()

    /**
     * The inflated layout must provide toolbar and rv_settings, which onViewCreated looks up by
     * id.
     */
    override fun layoutId(): Int = R.layout.fragment_settings_base

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).
        setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.email_notifications)

        // Installed before the adapter is attached, so rows can be measured once items are put.
        requireView().findViewById<RecyclerView>(R.id.rv_settings).layoutManager =
            LinearLayoutManager(context)

        // Creates and assigns adapter, so it must run before loadSettingsList calls putItems.
        bindSettingsAdapter()
        loadSettingsList()

    }

    companion object {
        @JvmStatic
        fun newInstance(): EmailSettingsFragment {
            return EmailSettingsFragment()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun bindSettingsAdapter() {
        // context!! throws NullPointerException when the fragment is not attached. The factory
        // lambda reads adapter lazily, after attach has returned and the field is set.
        adapter = attach(RecyclerViewAdapter<SettingMainItem>(context!!).setFactory(object :
            LayoutFactory {
            override fun getLayoutId(position: Int): Int {
                // isMain true selects layout_settings_switch_max_item and false selects
                // layout_settings_switch_item. Unlike the chat request screen, neither choice is a
                // text-only row.
                return when (adapter.getItem(position).isMain) {
                    true -> R.layout.layout_settings_switch_max_item
                    false -> R.layout.layout_settings_switch_item
                }
            }
        })
            .setListener(ViewHolderCreateListener { holder ->

            })
            .setListener(ViewHolderBindListener { holder, position, payloads ->
                bindItem(holder as RecyclerViewHolder, position)
            })
            .setListener(ClickListener { holder, position ->
                bindClickEvent(holder as RecyclerViewHolder, position)
            }), requireView().findViewById<RecyclerView>(R.id.rv_settings))
    }

    private fun bindItem(holder: RecyclerViewHolder, position: Int) {
        val item: SettingMainItem = adapter.getItem(position)
        // Both branches set the title and the switch state identically. Any other view type leaves
        // the row unbound.
        when (holder.viewType) {
            R.layout.layout_settings_switch_item -> {
                holder.getView<TextView>(R.id.tv_settings_title).text = item.title
                holder.getView<SwitchCompat>(R.id.sw_setting).isChecked = item.isChecked
            }
            R.layout.layout_settings_switch_max_item -> {
                holder.getView<TextView>(R.id.tv_settings_title).text = item.title
                holder.getView<SwitchCompat>(R.id.sw_setting).isChecked = item.isChecked
            }
        }
    }

    private fun bindClickEvent(holder: RecyclerViewHolder, position: Int) {
        // Reached through the adapter's ClickListener and looks up the tapped row by its adapter
        // position.
        val item: SettingMainItem = adapter.getItem(position)
        item.id
    }

    private fun loadSettingsList() {
        // Each call appends one item with id 0 and then hands the whole list to putItems.
        settingsList.add(
            SettingMainItem(
                0,
                getString(R.string.turn_state_email),
                false,
                true
            )
        )

        adapter.putItems(settingsList)
    }

}
