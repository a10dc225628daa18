/*
 * Shows a searchable list of country phone codes grouped under sticky letter headers, and hands
 * the chosen code back through a view model shared with the activity before navigating back. After
 * the view is set up, one observer tracks the remote fetch only to toggle the progress indicator.
 * A second observer of the locally stored list feeds addPhoneMasks, which falls back to the
 * bundled asset JSON when that list is empty. Search scrolls to the first matching name rather
 * than filtering the list.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zalnetra.extraview.stickyheadrecyclerview.StickyLayoutManager
import com.zalnetra.social.R
import com.zalnetra.social.models.secondary.Countries
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.models.secondary.CountryPhoneCodeHead
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.secondary.PhoneMaskAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

class PhoneMaskFragment : BaseFragment(), PhoneMaskAdapter.OnPhoneMaskItemEvents {

    private val phoneMaskViewModel: PhoneEnterViewModel by sharedViewModel()

    private lateinit var stickyLayoutManager: StickyLayoutManager

    /**
     * Working buffer of countries without headers, refilled and sorted on every addPhoneMasks
     * call.
     */
    private val phoneMasks: MutableList<CountryPhoneCode> = ArrayList()
    /**
     * Header items interleaved with countries; this is the list the adapter displays. It is
     * cleared and refilled in place because the adapter was built with this exact instance, so
     * assigning a new list would leave the adapter showing the old one.
     */
    private var phoneMasksWithHead: ArrayList<CountryPhoneCode> = ArrayList()

    /**
     * Built on first access in initView, from the main thread only, hence no synchronization.
     */
    private val phoneMaskAdapter: PhoneMaskAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PhoneMaskAdapter(requireContext(), phoneMasksWithHead)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_choose_phone_mask
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        // The remote observer turns loading on first; the local observer's addPhoneMasks turns it
        // off again once the list is built.
        observeGetCountriesPhoneCode()
        observeGetCountriesPhoneCodeLocally()
    }

    /**
     * Fetch countries phone codes from remote
     * Listen and handle Resource response
     */
    private fun observeGetCountriesPhoneCode() {
        // Progress stays visible until the remote fetch reports success or error.
        setLoading(true)
        phoneMaskViewModel.getCountriesPhoneCode()
            .observe(viewLifecycleOwner, Observer { resource: Resource<List<CountryPhoneCode>>? ->
                resource?.let {
                    when {
                        resource.fetchStatus.isOnSuccess -> {
                            setLoading(false)
                        }
                        resource.fetchStatus.isOnError -> {
                            setLoading(false)
                            Toast.makeText(context, "Local phone mask retrieved!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }

    /**
     * If the local list is empty, load the countries from assets so the list doesn't stay blank
     */
    private fun observeGetCountriesPhoneCodeLocally() {
        // If the view model returns null, nothing is observed and the list stays empty.
        phoneMaskViewModel.getCountriesPhoneCodeLocally()
            ?.observe(viewLifecycleOwner, Observer { currentList: List<CountryPhoneCode> ->
                if (currentList.isNotEmpty()) {
                    addPhoneMasks(currentList)
                } else {
                    addPhoneMasks(retrieveMasks())
                }
            })
    }

    /**
     * Example: for Belgium, Albania, Algeria the result is head A, Albania, Algeria, head B,
     * Belgium.
     */
    private fun addPhoneMasks(phoneMaskList: List<CountryPhoneCode>) {
        setLoading(true)

        phoneMasks.run {
            clear()
            phoneMasksWithHead.clear()
            addAll(phoneMaskList)

            for (country in this) {
                // Each country name must be non-null and non-empty, or this throws.
                val firstLetter = Character.toUpperCase(country.countryName!![0])
                // The sort key is the character code of the upper-cased first letter, so "albania"
                // gives 'A', which is 65.
                country.stickyId = firstLetter.code.toLong()
                country.letter = firstLetter.toString()
            }

            // Orders by first letter only; sortWith is stable, so countries sharing a letter keep
            // their input order.
            this.sortWith(Comparator { c1, c2 ->
                when {
                    c1.stickyId < c2.stickyId -> {
                        return@Comparator -1
                    }
                    c1.stickyId > c2.stickyId -> {
                        return@Comparator 1
                    }
                    else -> return@Comparator 0
                }
            })

            // An empty string never equals a letter, so the first country always gets a header.
            var currentLetter = ""

            for (country in this) {
                val nextLetter = country.letter

                if (nextLetter != null) {
                    // if letter changed add head to list
                    if (nextLetter != currentLetter) {
                        val countryPhoneCodeHead = CountryPhoneCodeHead()
                        // Each header takes its id from the first country of its letter group.
                        countryPhoneCodeHead.id = country.id + 12
                        countryPhoneCodeHead.letter = nextLetter
                        phoneMasksWithHead.add(countryPhoneCodeHead)
                        currentLetter = nextLetter
                    }

                    phoneMasksWithHead.add(country)
                }
            }

            // Runs after both lists are fully rebuilt, so the adapter redraws once.
            phoneMaskAdapter.notifyDataSetChanged()
            setLoading(false)
        }
    }

    private fun initView() {
        // The toolbar search field below is wired once here, and picks go through
        // onPhoneMaskPicked.
        val rvCountryMasks = requireView().findViewById<RecyclerView>(R.id.rv_country_masks)

        stickyLayoutManager = StickyLayoutManager(requireContext(), phoneMaskAdapter)
        stickyLayoutManager.elevateHeaders(true)

        rvCountryMasks.layoutManager = stickyLayoutManager
        rvCountryMasks.adapter = phoneMaskAdapter

        phoneMaskAdapter.setOnPhoneMaskPicked(this)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        val item: MenuItem =
            requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)

        // The search menu item must carry a SearchView as its action view, or this cast throws.
        val search = item.actionView as SearchView
        searching(search)
    }

    private fun searching(search: SearchView) {
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Searching on every keystroke scrolls the list as the user types.
            override fun onQueryTextChange(newText: String): Boolean {
                updateSearch(newText)
                return true
            }

            // Returning false leaves submit handling to the SearchView default.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    /**
     * The pick is stored in the shared view model, so the screen underneath can read it after this
     * one is popped.
     */
    override fun onPhoneMaskPicked(countryPhoneCode: CountryPhoneCode) {
        phoneMaskViewModel.setPickedPhoneCode(countryPhoneCode)
        onBackPressed()
    }

    private fun updateSearch(countryName: String?) {
        if (countryName == null) return

        // scrolls to the first matching entry and stops there
        for (index in 0 until phoneMasksWithHead.size) {

            val countryName1 =
                phoneMasksWithHead[index].countryName!!.toUpperCase(Locale.getDefault()).trim()
            // Both sides are upper-cased and trimmed, so matching ignores case. An empty query is
            // contained in every name and scrolls to the first entry.
            val countryName2 = countryName.toUpperCase(Locale.getDefault()).trim()

            if (countryName1.contains(countryName2)) {
                // The 45 dp offset places the match that far below the top edge instead of flush
                // with it.
                stickyLayoutManager.scrollToPositionWithOffset(
                    index,
                    ViewUtils.convertDpToPixel(45F, requireContext()).toInt()
                )
                break
            }
        }
    }

    /**
     * Disabling the RecyclerView while loading keeps it from accepting input during a rebuild.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<RecyclerView>(R.id.rv_country_masks).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<RecyclerView>(R.id.rv_country_masks).isEnabled = true
        }
    }

    /**
     * Throws if masks.json has no countries array.
     */
    private fun retrieveMasks(): List<CountryPhoneCode> {
        val gson = Gson()

        val json = AppUtils.getAssetsJSON(requireContext(), "masks.json")
        return gson.fromJson(json, Countries::class.java).countries!!
    }
}
