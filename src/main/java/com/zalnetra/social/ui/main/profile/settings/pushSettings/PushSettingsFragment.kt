/*
 * Shows the push notification settings as a list of switch rows in a RecyclerView. onViewCreated
 * sets a vertical linear layout manager, builds and attaches the adapter, then fills the rows; the
 * adapter must exist first because filling the rows writes into it. For each position the adapter
 * picks a row layout through a factory, so the item marked isMain gets the larger switch row. The
 * bind listener copies each item's title and checked state into its row, and taps reach
 * bindClickEvent with the tapped position.
 */
package com.zalnetra.social.ui.main.profile.settings.pushSettings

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
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.base.BaseFragment

class PushSettingsFragment : BaseFragment() {
    /**
     * Rows live on the fragment itself; loadSettingsList clears and refills this list, then passes
     * it to the adapter.
     */
    private var settingsList = arrayListOf<SettingMainItem>()
    /**
     * Set only at the end of bindSettingsAdapter from what attach returns, so reading it before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RecyclerViewAdapter<SettingMainItem>

    companion object {
        @JvmStatic
        fun newInstance() = PushSettingsFragment()
    }

    override fun layoutId() = R.layout.fragment_settings_base

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // The layout manager is set before the adapter is attached to this same RecyclerView, so
        // rows are stacked vertically.
        view.findViewById<RecyclerView>(R.id.rv_settings).layoutManager = LinearLayoutManager(context)

        // The order matters: loadSettingsList calls putItems on the adapter field, which
        // bindSettingsAdapter assigns.
        bindSettingsAdapter()
        loadSettingsList()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun bindSettingsAdapter() {
        // Needs the fragment to be attached, since context is asserted non-null and a detached
        // fragment would throw here.
        val newAdapter = RecyclerViewAdapter<SettingMainItem>(context!!)
        newAdapter.setFactory(object : LayoutFactory {
            // Reads the adapter field, not newAdapter; this works only because rows are laid out
            // after the assignment at the end of this method. For example, item id 0 has isMain
            // true and gets the max layout, while ids 1 and 2 get the plain one.
            override fun getLayoutId(position: Int): Int =
                if (adapter.getItem(position)!!.isMain) R.layout.layout_settings_switch_max_item
                else R.layout.layout_settings_switch_item
        })
        newAdapter.setListener(object : ViewHolderCreateListener {
            override fun onCreateViewHolder(holder: Any?) {
                holder as RecyclerViewHolder
            }

        })
        newAdapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(holder: Any?, position: Int, payloads: List<Any>?) {
                holder as RecyclerViewHolder
                bindItem(holder, position)
            }
        })
        newAdapter.setListener(object : ClickListener {
            override fun onClick(holder: Any?, position: Int) {
                holder as RecyclerViewHolder
                bindClickEvent(holder, position)
            }
        })
        // The view is asserted non-null, so this must run after the view exists, as it does from
        // onViewCreated.
        adapter = attach(newAdapter, view!!.findViewById<RecyclerView>(R.id.rv_settings))
    }

    private fun bindItem(holder: RecyclerViewHolder, position: Int) {
        val settings = adapter.getItem(position)

        // The row's view type is compared with the layout ids the factory returns. Both branches
        // bind the same title and switch, so the rows differ only in their layout, and any other
        // view type is left unbound.
        when (holder.viewType) {
            R.layout.layout_settings_switch_item -> {
                holder.getView<TextView>(R.id.tv_title).text = settings!!.title
                holder.getView<SwitchCompat>(R.id.sw_setting).isChecked = settings.isChecked
            }
            R.layout.layout_settings_switch_max_item -> {
                holder.getView<TextView>(R.id.tv_title).text = settings!!.title
                holder.getView<SwitchCompat>(R.id.sw_setting).isChecked = settings.isChecked
            }
        }
    }

    private fun bindClickEvent(holder: RecyclerViewHolder, position: Int) {
        val settings = adapter.getItem(position)

        // The item at the tapped position is asserted non-null before its id is read.
        when (settings!!.id) {
            //TODO: Implement click event/events
        }
    }

    /**
     * The list is filled anew on each call, because the fragment and its list outlive the view
     * when the tab is switched. Ids 0 to 2 are the values bindClickEvent matches on.
     */
    private fun loadSettingsList() {
        settingsList.apply {
            clear()
            add(
                SettingMainItem(
                    id = 0,
                    title = getString(R.string.turn_state_notification),
                    isChecked = false,
                    isMain = true
                )
            )
            add(
                SettingMainItem(
                    id = 1,
                    title = getString(R.string.chat_messages),
                    isChecked = false,
                    isMain = false
                )
            )
            add(
                SettingMainItem(
                    id = 2,
                    title = getString(R.string.mentions),
                    isChecked = false,
                    isMain = false
                )
            )
        }
        // The list is handed over only after all three rows are added, so the adapter receives the
        // complete set in one putItems call.
        adapter.putItems(settingsList)
    }


}
