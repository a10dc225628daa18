/*
 * Passes each category query straight through to the injected InterestsRepository without adding
 * any logic, and keeps public mutable state that callers outside this class read and write.
 */
package com.zalnetra.social.ui.main.interest

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.repositories.InterestsRepository

import java.util.ArrayDeque

class InterestsViewModel(
    private val interestsRepository: InterestsRepository
) : ViewModel() {

    /**
     * Null until a caller assigns it, and nothing in this class reads it.
     */
    var childFragmentManager: FragmentManager? = null

    /**
     * Starts empty and lives as long as the ViewModel.
     */
    val visitOrder: ArrayDeque<Int> = ArrayDeque()

    var pickedCategories = arrayListOf<InterestCategory>()

    fun getCategoriesLocally() = interestsRepository.getCategoriesLocally()

    fun getCategories() = interestsRepository.getCategories()

    fun isPickedCategories() = interestsRepository.getInterestCategoriesIsPicked()

    fun getPickedCategoriesLocally() = interestsRepository.getPickedCategoriesLocally()
}
