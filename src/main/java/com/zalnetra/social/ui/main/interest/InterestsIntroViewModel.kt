/*
 * Connects the interest intro screen to InterestsRepository. Each property getter calls the
 * repository again on every access, and the two functions write the picks and the picked flag back
 * to it.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.InterestsRepository

class InterestsIntroViewModel(private val interestsRepository: InterestsRepository): ViewModel() {
    /**
     * Kept here so picks survive the fragment's view being recreated; the fragment adds and
     * removes entries directly.
     */
    var pickedCategories = arrayListOf<InterestCategory>()

    /**
     * Each read calls getCategories again, so every observer gets the LiveData returned by that
     * call.
     */
    val categories: LiveData<Resource<List<InterestCategory>>> get() = interestsRepository.getCategories()

    val categoriesLocally: LiveData<List<InterestCategory>>? get() = interestsRepository.getCategoriesLocally()

    val pickedCategoriesLocally: List<InterestCategory>? get() = interestsRepository.getPickedCategoriesLocally()

    fun loadPickedInterestsCategories(list: List<InterestCategory>)
            = interestsRepository.updateCategories(list)

    fun isInterestsCategoriesPicked(isCategoriesPicked: Boolean){
        interestsRepository.setInterestCategoriesIsPicked(isCategoriesPicked)
    }

    val pickedCategoriesLocallyLiveData: LiveData<List<InterestCategory>>? get() = interestsRepository.getPickedCategoriesLocallyLiveData()
}
