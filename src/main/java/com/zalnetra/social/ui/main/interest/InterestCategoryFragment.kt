/*
 * Lets the user re-pick interest categories, showing the locally stored categories as grid rows in
 * one list and the current picks in a second list. initView must run before getCategoriesAsList
 * because it creates both lateinit adapters that the load then fills. Pick and unpick events keep
 * the two lists in step and call checkEvent, which enables Done once three or more categories are
 * picked. Done writes every category back, reloads interests and resets paging before going back.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.social.R
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsCategoryPickAdapter
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsOuterCategoryAdapter
import com.zalnetra.social.ui.adapter.interestdating.interests.InterestsPickedCategoryAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.MainViewModel
import com.zalnetra.social.utils.AppUtils

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class InterestCategoryFragment : BaseFragment() {

    private lateinit var interestCategoryPickAdapter: InterestsOuterCategoryAdapter
    private lateinit var interestsPickedCategoryPickAdapter: InterestsPickedCategoryAdapter
    /**
     * Koin scopes this one to the fragment, while Done reaches MainViewModel and
     * InterestsListViewModel through the shared activity scope.
     */
    private val interestsCategoryPickViewModel: InterestsCategoryPickViewModel by viewModel()
    /**
     * Filled from lastPickedItems in getCategoriesAsList and handed to the picked-categories
     * adapter.
     */
    private var pickCategories = arrayListOf<InterestCategory>()
    private var categories = arrayListOf<InterestCategory>()

    override fun layoutId(): Int = R.layout.fragment_interests_categories_repick

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Leaving this way saves nothing; only Done writes the picks.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Done starts disabled, and only checkEvent turns it on.
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).isEnabled = false

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_done -> {
                    // Saves the whole category list, unchecked ones included, so every isChecked
                    // flag changed on this screen is stored.
                    interestsCategoryPickViewModel.setInterestCategories(interestCategoryPickAdapter.getAllItems())
                    // The interests are reloaded from page 0 with the new picks, and the grid pages
                    // through them from the start again, as its refresh does.
                    getSharedViewModel<MainViewModel>().getInterests()
                    getSharedViewModel<InterestsListViewModel>().apply { interestListPageCnt = 0; isInterestsLastPage = false }
                    onBackPressed()
                    true
                }

                else -> super.onOptionsItemSelected(it)
            }
        }

        initView()
        getCategoriesAsList()
    }

    private fun initView() {
        val context = requireContext()

        val list = arrayListOf<ArrayList<InterestCategory>>()
        val events = object : InterestsCategoryPickAdapter.OnInterestsCategoryItemEvents {
            override fun onInterestsCategoryPicked(interestCategory: InterestCategory) {
                // The contains check keeps a category from appearing twice in the picked list.
                if (interestsPickedCategoryPickAdapter.getItems().contains(interestCategory).not()) {
                    interestsPickedCategoryPickAdapter.addItem(interestCategory)
                    checkEvent()
                }
            }

            override fun onInterestsCategoryUnpicked(interestCategory: InterestCategory) {
                // The return leaves onInterestsCategoryUnpicked itself, not just the
                // forEachIndexed lambda, so only the first match is removed and the list is not
                // walked after it has changed.
                interestsPickedCategoryPickAdapter.getItems().forEachIndexed { index, item ->
                    if (item == interestCategory) {
                        interestsPickedCategoryPickAdapter.itemRemove(index)
                        checkEvent()
                        return
                    }
                }
                // Reached only when no picked item matched; the Done state is still rechecked.
                checkEvent()
            }
        }

        interestCategoryPickAdapter = InterestsOuterCategoryAdapter(
            context,
            list,
            events
        )

        requireView().findViewById<RecyclerView>(R.id.rv_float_picked_categories).layoutManager =
            LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.rv_float_picked_categories).adapter =
            interestCategoryPickAdapter


        val context1 = requireContext()
        val list1 = arrayListOf<InterestCategory>()
        val events1 = object : InterestsPickedCategoryAdapter.OnInterestsCategoryItemEvents {
            override fun onInterestsCategoryUnpicked(index: Int, interestCategory: InterestCategory) {
                // Removing a pick here must also clear isChecked on the matching grid item and
                // then rebuild the grid rows, so the grid shows the item as unpicked.
                interestCategoryPickAdapter.getAllItems().forEach {
                    if (it == interestCategory) {
                        it.isChecked = 0
                    }
                }
                interestsPickedCategoryPickAdapter.itemRemove(index)
                initCategoriesList(interestCategoryPickAdapter.getAllItems())
                checkEvent()
            }
        }

        interestsPickedCategoryPickAdapter =
            InterestsPickedCategoryAdapter(context1, list1, events1)

        requireView().findViewById<RecyclerView>(R.id.rv_picked_categories).adapter =
            interestsPickedCategoryPickAdapter
    }

    private fun getCategoriesAsList() {
        // A pick is a category with isChecked == 1 in the locally stored list; a null list leaves
        // both lists empty.
        interestsCategoryPickViewModel.lastPickedItems.clear()
        interestsCategoryPickViewModel.getInterestCategoriesLocallyAsList()?.let {
            for (category in it) {
                if (category.isChecked == 1) interestsCategoryPickViewModel.lastPickedItems.add(
                    category
                )
                this.categories.add(category)
            }
        }

        initCategoriesList(this.categories)

        pickCategories.addAll(interestsCategoryPickViewModel.lastPickedItems)

        interestsPickedCategoryPickAdapter.updateList(pickCategories)
    }

    private fun initCategoriesList(categories: List<InterestCategory>) {

        // The cast needs an ArrayList at runtime; any other List type throws ClassCastException.
        val newGridListCategories = AppUtils.chopped(
            categories as ArrayList<InterestCategory>,
            if (categories.count() > 5) {
                categories.count() / 4
            } else {
                4
            }
        )

        interestCategoryPickAdapter.updateList(
            newGridListCategories as ArrayList<ArrayList<InterestCategory>>
        )
    }

    private fun checkEvent(){
        // Three or more picks enable Done: two picks give itemCount 2, which leaves it disabled.
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).isEnabled =
            interestsPickedCategoryPickAdapter.itemCount > 2
    }
}
