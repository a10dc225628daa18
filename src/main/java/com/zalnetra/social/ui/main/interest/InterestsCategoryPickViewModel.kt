/*
 * Passes category reads and writes straight to InterestsRepository: reads return a plain list or
 * LiveData, and writes update one category or many. The nullable read types come straight from the
 * repository. It also holds lastPickedItems, the picks that InterestCategoryFragment found on its
 * last load.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.repositories.InterestsRepository

class InterestsCategoryPickViewModel (private val interestsRepository: InterestsRepository) : ViewModel(){

    fun getInterestCategoriesLocallyAsList() : List<InterestCategory>? =
        interestsRepository.getCategoriesLocallyAsList()

    fun getInterestCategoriesLocally() : LiveData<List<InterestCategory>>? =
        interestsRepository.getCategoriesLocally()

    fun setInterestCategory(interestCategory: InterestCategory) =
        interestsRepository.updateCategory(interestCategory)

    fun setInterestCategories(interestCategories: List<InterestCategory>) =
        interestsRepository.updateCategories(interestCategories)

    /**
     * It lives in the ViewModel, so it outlives the fragment's view. getCategoriesAsList clears
     * it before refilling it.
     */
    var lastPickedItems : ArrayList<InterestCategory> = arrayListOf()
}
