/*
 * Shows the chat request settings screen as a two-row list held in memory and pushed into a
 * RecyclerView. onViewCreated sets up the toolbar and layout manager. It then calls
 * bindSettingsAdapter, which creates the adapter, before loadSettingsList fills it. That order is
 * required because adapter is lateinit and putItems goes through it. The layout factory and
 * bindItem share the same layout ids as view types, and both read rows back through
 * adapter.getItem.
 */
package com.zalnetra.social.ui.main.profile.settings.chatRequests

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

class ChatRequestSettingsFragment: BaseFragment() {

    /**
     * Assigned only in bindSettingsAdapter, so any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RecyclerViewAdapter<SettingMainItem>
    /**
     * Filled by loadSettingsList and handed whole to putItems.
     */
    private val settingsList: ArrayList<SettingMainItem> = arrayListOf()

    /**
     * The inflated layout must contain toolbar and rv_settings, since onViewCreated looks both up
     * with findViewById.
     */
    override fun layoutId(): Int = R.layout.fragment_settings_base

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).
        setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.chat_requests)

        // Set before the adapter is attached, so rows can be laid out as soon as items arrive.
        requireView().findViewById<RecyclerView>(R.id.rv_settings).layoutManager =
            LinearLayoutManager(context)

        // Must come before loadSettingsList, because putItems uses the adapter that this call
        // assigns.
        bindSettingsAdapter()
        loadSettingsList()

    }

    companion object {
        @JvmStatic
        fun newInstance(): ChatRequestSettingsFragment {
            return ChatRequestSettingsFragment()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun bindSettingsAdapter() {
        // requireContext throws if the fragment is not attached. The factory reads adapter, which
        // is assigned only after attach returns, so it relies on no layout lookup happening before
        // putItems adds items.
        adapter = attach(RecyclerViewAdapter<SettingMainItem>(requireContext()).setFactory(object :
            LayoutFactory {
            override fun getLayoutId(position: Int): Int {
                // Picks the row layout per item: isMain true gives the switch layout and false
                // gives the text-only description layout. bindItem branches on these same ids, so
                // a new layout here needs a matching branch there.
                return when (adapter.getItem(position).isMain) {
                    true -> R.layout.layout_settings_switch_max_item
                    false -> R.layout.layout_settings_description_item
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
        // A view type matching neither branch leaves the row unbound.
        when (holder.viewType) {

            R.layout.layout_settings_description_item -> {
                holder.getView<TextView>(R.id.tv_settings_title).text = item.title
            }

            R.layout.layout_settings_switch_max_item -> {
                holder.getView<TextView>(R.id.tv_settings_title).text = item.title
                holder.getView<SwitchCompat>(R.id.sw_setting).isChecked = item.isChecked
            }
        }
    }

    /**
     * Called from the adapter's ClickListener and resolves the tapped row by position through the
     * adapter.
     */
    private fun bindClickEvent(holder: RecyclerViewHolder, position: Int) {
        val item: SettingMainItem = adapter.getItem(position)
        item.id
    }

    private fun loadSettingsList() {
        // Rows appear in insertion order, so id 0 is the first row and id 1 the second.
        settingsList.add(
            SettingMainItem(
                0,
                getString(R.string.turn_state_chat),
                false,
                true
            )
        )

        settingsList.add(
            SettingMainItem(
                1,
                getString(R.string.chat_setting_set_state_description),
                false,
                false
            )
        )

        adapter.putItems(settingsList)
    }

}
