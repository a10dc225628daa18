/*
 * Shows interest categories for the user to pick from, and moves on to the interests list when the
 * user continues. Categories come from the repository's local store first. Only when that store
 * emits a null or empty list does the fragment observe the fetched categories. Picks and unpicks
 * arrive from the adapter through the item-event callbacks, are kept in the view model's list, and
 * decide whether the next button is shown. Both next and skip write the current picks to the
 * repository, set the picked flag, and ask the parent InterestsFragment to replace this fragment
 * with the injected list fragment.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsCategoryPickAdapter
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsOuterCategoryAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class InterestsIntroFragment : BaseFragment(), InterestsCategoryPickAdapter.OnInterestsCategoryItemEvents {

    /**
     * Scoped to this fragment; it holds the pick list, so picks outlive a configuration change.
     */
    private val interestsIntroViewModel by viewModel<InterestsIntroViewModel>()

    private val interestsViewModel by sharedViewModel<InterestsViewModel>()

    private var container: ViewGroup? = null

    private lateinit var interestCategoryPickAdapter: InterestsOuterCategoryAdapter

   /**
    * Supplied by Koin; the next and skip buttons both push this same instance onto the parent's
    * stack.
    */
   private val interestListFragment by inject<InterestsListFragment>()

    private var pickCategories = arrayListOf<InterestCategory>()

    private var navController: NavController? = null

    override fun layoutId() = R.layout.fragment_interests_intro

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeCategoriesLocally()
        observePickedCategoriesLocally()

        initView()
    }

    private fun observeCategoriesLocally() {
        // A null or empty local list falls back to the fetched categories. Any non-empty emission,
        // including a later one, rebuilds the adapter rows.
        interestsIntroViewModel.categoriesLocally?.observe(
            viewLifecycleOwner,
            Observer { categories ->
                if (categories.isNullOrEmpty()) {
                    observeCategories()
                } else {
                    initCategoriesList(categories)
                }
            }
        )

    }

    private fun observePickedCategoriesLocally() {
        // Restores the button state from picks stored locally. This observer only ever enables the
        // button, so a null or empty list leaves it as it is.
        interestsIntroViewModel.pickedCategoriesLocallyLiveData?.observe(
            viewLifecycleOwner,
            Observer {
                it?.let { picked ->
                    if (picked.isNotEmpty()) {
                        setBtnNextEnabled(true)
                    }
                }
            }
        )
    }

    private fun observeCategories() {
        // Progress is shown before observing so it covers the whole fetch. The success and error
        // branches hide it, while the loading and last states leave it showing.
        setLoading(true)
        interestsIntroViewModel.categories.observe(
            viewLifecycleOwner,
            Observer { resource ->
                if (resource.fetchStatus.isOnSuccess) {
                    // An empty successful result leaves the list as it was. Loading is hidden on
                    // success and on error.
                    resource.data?.let { categories ->
                        if (categories.isNotEmpty()){
                            initCategoriesList(categories)
                        }
                    }

                    setLoading(false)
                } else if (resource.fetchStatus.isOnError) {
                    setLoading(false)
                    notify(R.string.error_common)
                } else if (resource.fetchStatus.isOnLoading) {

                } else if (resource.fetchStatus.isOnLast) {
                }
            }
        )
    }

    private fun initView() {
        // The adapter starts empty and gets its rows later through updateList in
        // initCategoriesList; this fragment receives its pick events as the listener.
        interestCategoryPickAdapter = InterestsOuterCategoryAdapter(
            requireContext(),
            arrayListOf(),
            this
        )

        val linearLayoutManager = LinearLayoutManager(requireContext())

        requireView()
            .findViewById<RecyclerView>(R.id.rv_intro_categories)
            .layoutManager = linearLayoutManager

        requireView()
            .findViewById<RecyclerView>(R.id.rv_intro_categories)
            .adapter = interestCategoryPickAdapter

        requireView().findViewById<AppCompatImageButton>(R.id.btn_next).setOnClickListener{
                   // Picks and the picked flag are saved before this fragment is popped. If the
                   // parent is not an InterestsFragment, the saving still happens but no
                   // navigation follows.
                   interestsIntroViewModel.loadPickedInterestsCategories(interestsIntroViewModel.pickedCategories)
                   interestsIntroViewModel.isInterestsCategoriesPicked(true)
            (parentFragment as? InterestsFragment)?.apply {
                popTopFromStack(this@InterestsIntroFragment.id)
            }

            (parentFragment as? InterestsFragment)?.apply {
                addToStack(interestListFragment.id, interestListFragment)
            }
        }

        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener{
            // Skip runs the same steps as next, so anything picked before skipping is still saved.
            interestsIntroViewModel.loadPickedInterestsCategories(interestsIntroViewModel.pickedCategories)
            interestsIntroViewModel.isInterestsCategoriesPicked(true)
            (parentFragment as? InterestsFragment)?.apply {
                popTopFromStack(this@InterestsIntroFragment.id)
            }

            (parentFragment as? InterestsFragment)?.apply {
                addToStack(interestListFragment.id, interestListFragment)
            }
        }
    }

    /**
     * The second argument is size / 4 when there are more than five categories, otherwise 4. For
     * example, 12 categories give 3, 21 give 5 by integer division, and 5 give 4.
     */
    private fun initCategoriesList(categories: List<InterestCategory>) {

        // Splits the categories into chunks, one chunk per row of the outer list
        interestCategoryPickAdapter.updateList(
            AppUtils.chopped(
                categories as ArrayList<InterestCategory>,
                if (categories!!.size > 5) categories!!.size / 4 else 4
            ) as ArrayList<ArrayList<InterestCategory>>
        )
    }

    private fun setBtnNextEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            // The bounce plays only when the button goes from hidden to shown, so later picks
            // while it is already visible do not replay it.
            if (requireView().findViewById<AppCompatImageButton>(R.id.btn_next).visibility != View.VISIBLE) {
                bounceInAnimation(requireView().findViewById(R.id.btn_next))
            }
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isEnabled = true
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isClickable = true
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isFocusable = true
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout while it cannot be
            // clicked or focused.
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).visibility =
                View.INVISIBLE
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isEnabled = false
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isClickable = false
            requireView().findViewById<AppCompatImageButton>(R.id.btn_next).isFocusable = false
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    override fun onInterestsCategoryPicked(interestCategory: InterestCategory) {
        // No check for an existing entry is made, so each pick event adds one element to the view
        // model's list.
        interestsIntroViewModel.pickedCategories.add(interestCategory)
        if (interestsIntroViewModel.pickedCategories.size >= 1) {
            setBtnNextEnabled(true)
        }
    }

    override fun onInterestsCategoryUnpicked(interestCategory: InterestCategory) {
        // The break right after remove is needed, because continuing a for loop over an ArrayList
        // that was just changed would make its iterator throw ConcurrentModificationException.
        // Only the first equal element is removed.
        for (category in interestsIntroViewModel.pickedCategories) {
            if (category == interestCategory) {
                interestsIntroViewModel.pickedCategories.remove(category)
                break
            }
        }

        // Disabling happens only when no pick remains, since a single pick is enough to enable the
        // button.
        if (interestsIntroViewModel.pickedCategories.size < 1) {
            setBtnNextEnabled(false)
        }
    }
}
