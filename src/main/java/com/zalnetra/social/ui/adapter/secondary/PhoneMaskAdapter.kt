/*
 * Shows a list of country phone codes, with letter header rows, for a sticky-header list. Each
 * item's class picks its row kind: CountryPhoneCodeHead items get type 1 and a header layout, and
 * other items get a country row with name and mask. Tapping a country row passes its item to a
 * listener given at construction or through setOnPhoneMaskPicked. putItems refills the same list
 * object that getAdapterData hands to the sticky header handler.
 */
package com.zalnetra.social.ui.adapter.secondary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeaderHandler
import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.models.secondary.CountryPhoneCodeHead
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneMaskAdapter(private val context: Context, private val items: ArrayList<CountryPhoneCode>, private var onPhoneMaskItemEvents: OnPhoneMaskItemEvents? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHandler {


    /**
     * The head check comes first, so header items held in this CountryPhoneCode list get type 1
     * rather than falling to 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return when (item) {
            is CountryPhoneCodeHead -> 1
            is CountryPhoneCode -> 0
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        val view: View

        // Type 1 builds a header holder; 0 and any other value fall back to a country row.
        return when (itemType) {
            1 -> {
                view = inflater.inflate(R.layout.layout_country_phone_head_item, parent, false)
                PhoneMaskHeadViewHolder(view)

            }
            0 ->{
                view = inflater.inflate(R.layout.layout_country_phone_item, parent, false)
                PhoneMaskViewHolder(view)
            }
            else -> {
                view = inflater.inflate(R.layout.layout_country_phone_item, parent, false)
                PhoneMaskViewHolder(view)

            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The holder class follows from the view type, which came from this same item, so each
        // cast matches the item's class.
        if (holder is PhoneMaskHeadViewHolder)
            holder.bind(item as CountryPhoneCodeHead, position)
        else if (holder is PhoneMaskViewHolder)
            holder.bind(item as CountryPhoneCode, position)

    }


    inner class PhoneMaskHeadViewHolder(itemView: View) : BaseViewHolder<CountryPhoneCodeHead>
    (itemView) {

        override fun bind(item: CountryPhoneCodeHead, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_head).text = item.letter

        }
    }

    inner class PhoneMaskViewHolder(itemView: View) : BaseViewHolder<CountryPhoneCode>
    (itemView) {

        override fun bind(item: CountryPhoneCode, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_name).text = item.countryName
            itemView.findViewById<TextView>(R.id.tv_mask).text = item.phoneMask

            // The listener is read when the tap happens, so one set later through
            // setOnPhoneMaskPicked still takes effect. If no listener is set, the tap does
            // nothing.
            itemView.findViewById<RelativeLayout>(R.id.rl_country_phone_pick).onClick {
                onPhoneMaskItemEvents?.onPhoneMaskPicked(item)
            }
        }
    }


    interface OnPhoneMaskItemEvents{
        fun onPhoneMaskPicked(countryPhoneCode: CountryPhoneCode)
    }


    //StickyHeaderHandler
    override fun getAdapterData(): List<*> {
        // This returns the live list rather than a copy, so items replaced by putItems are what
        // the sticky header handler sees.
        return  items
    }

    fun setOnPhoneMaskPicked(onPhoneMaskItemEvents: OnPhoneMaskItemEvents) {
        this.onPhoneMaskItemEvents = onPhoneMaskItemEvents
    }

    /**
     * This clears and refills the list received by the constructor, so whoever passed that list
     * sees it change too. Every row is then rebound by notifyDataSetChanged.
     */
    fun putItems(items : ArrayList<CountryPhoneCode>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

}
