/*
 * Fetches interest categories through the NetworkOnlyRepository flow and hands each loaded list to
 * the category DAO's insertAllWithIgnore on a background thread; fetch failures are ignored.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import org.jetbrains.anko.doAsync

class CategoriesNetworkRepository(
    private val repository: InterestsRepository)
    : NetworkOnlyRepository<List<InterestCategory>, List<InterestCategory>>() {
    override fun saveLoadedData(item: List<InterestCategory>) {
        doAsync {
            // Nothing is stored when the repository has no database.
            repository.database?.interestsCategoryDao()?.insertAllWithIgnore(item)
        }
    }

    override fun fetchService(): LiveData<ApiResponse<List<InterestCategory>>> {
        return repository.interestsApi.getCategories()
    }

    override fun onFetchFailed(error: Throwable) {}
}
