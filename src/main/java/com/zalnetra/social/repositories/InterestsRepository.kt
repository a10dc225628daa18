/*
 * Gathers data access for the interests feature. Network calls go through NetworkOnlyRepository
 * subclasses that expose LiveData of Resource. Local reads and writes go through DAOs of an
 * optional SocialDatabase. The two page-fetching subclasses take this repository and use its
 * interestsApi and database. A picked-categories flag is kept in SecurePreferences, while the
 * categories themselves sit in the category table. Most DAO helpers return null when the database
 * is null, but the two paged queries require it.
 */
package com.zalnetra.social.repositories

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.responses.InterestsResponse
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.models.responses.SearchUserResponse
import com.zalnetra.social.network.InterestApi
import com.zalnetra.social.network.PostApi
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.security.SecurePreferences

class InterestsRepository constructor(
       val interestsApi: InterestApi,
       private val postApi: PostApi,
        val database: SocialDatabase?,
       private val context: Context
) {
    private val TAG = InterestsRepository::class.java.simpleName

    /**
     * Wraps a one-off API call in an anonymous NetworkOnlyRepository that saves nothing and only
     * logs failures. It serves calls whose results are not cached, such as likes, searches and
     * profile posts.
     */
    private fun <T> getNetworkData(
               serviceCall: () -> LiveData<ApiResponse<T>>
    ): LiveData<Resource<T>> {
        return object : NetworkOnlyRepository<T, T>() {
            override fun saveLoadedData(item: T) {}
            override fun fetchService(): LiveData<ApiResponse<T>> = serviceCall()
            override fun onFetchFailed(error: Throwable) {
                Log.d(TAG, "onFetchFailed : $error")
            }
        }
                .asLiveData()
    }

    fun getInterestsByCategories(newsCurrentPage: Int):
            LiveData<Resource<InterestsResponse>> {
        // A new instance is built per call, so each fetch carries its own page number.
        return InterestsByCategoriesNetworkRepository(this, newsCurrentPage)
                .asLiveData()
    }

    fun getCategories(): LiveData<Resource<List<InterestCategory>>> {
        return CategoriesNetworkRepository(this)
                .asLiveData()
    }

    fun dislikePost(postId: Long): LiveData<Resource<Void>> {
        return getNetworkData {
            postApi.dislikePost(postId)
        }
    }

    fun likePost(postId: Long): LiveData<Resource<Void>> {
        return getNetworkData {
            postApi.likePost(postId)
        }
    }

    /**
     * Only this boolean flag is stored here. Which categories are picked is read through the
     * category DAO's selected-items queries.
     */
    fun setInterestCategoriesIsPicked(isPicked: Boolean) {
        SecurePreferences.setValue(context, "interest_category_is_picked", isPicked)
    }

    fun getInterestCategoriesIsPicked(): Boolean {
        return SecurePreferences.getBooleanValue(context,
                "interest_category_is_picked",
                false)
    }


    /**
     * Returns null when there is no database and Unit otherwise. The DAO call runs on the caller's
     * thread.
     */
    fun clearPickedCategories(): Unit? {
        return database?.interestsCategoryDao()?.let {
            it.removeAll()
        }
    }

    fun searchUsers(searchText: String, page: Int):
            LiveData<Resource<SearchUserResponse>> {
        return getNetworkData {
            interestsApi.searchUsers(searchText, page)
        }
    }

    /**
     * Follows the same nullable-Unit pattern, as do the other recent-user helpers below.
     */
    fun addResentUser(searchedProfile: SearchedProfile): Unit? {
        return database?.recentSearchedUsersDao()?.let {
            it.insert(searchedProfile)
        }
    }

    fun removeRecentUser(searchedProfile: SearchedProfile): Unit? {
        return database?.recentSearchedUsersDao()?.let {
            it.removeItem(searchedProfile)
        }
    }

    /**
     * Returns the same DAO LiveData as getRecentUsersAsLiveData, or null without a database.
     */
    fun getRecentUsers() = database?.recentSearchedUsersDao()?.let {
        it.getAllAsLiveData()
    }

    /**
     * This is an in-memory field on this instance and is not persisted. It starts at 0 for every
     * new repository.
     */
    var lastScrollPosition = 0

    fun getInterestLocallySortedByDate()
            : LiveData<PagedList<InterestsPost>> {

        // Requires a database: !! throws NullPointerException if the database or its DAO is null.
        val dataSourceFactory = database?.interestsDao()?.getAllSortedByDate()!!
        // Pages hold 20 rows, and the next page is requested once the user is within 20 items of
        // the loaded end. Placeholders make the list report its full row count, with unloaded rows
        // as null.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(20)
                .setEnablePlaceholders(true)
                .build()
        // The initial load starts at key 0, the first row.
        return LivePagedListBuilder(dataSourceFactory, config)
                .setInitialLoadKey(0)
                .build()
    }
    fun getInterestsLocally()
            : LiveData<PagedList<InterestsPost>> {

        // Uses the same paging setup as getInterestLocallySortedByDate, over rows in the order the
        // DAO's getAllWithoutSort gives them.
        val dataSourceFactory = database?.interestsDao()?.getAllWithoutSort()!!
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(20)
                .setEnablePlaceholders(true)
                .build()
        return LivePagedListBuilder(dataSourceFactory, config)
                .setInitialLoadKey(0)
                .build()
    }


    fun getInterestsPostsByProfileId(profileId: Long, page: Int):
            LiveData<Resource<NewsResponse>> {
        return getNetworkData {
            postApi.getPostsByUserId(profileId, page)
        }
    }

    fun getRecentUsersAsLiveData() = database?.recentSearchedUsersDao()?.let {
        it.getAllAsLiveData()
    }

    fun clearRetrievedInterests(): Unit? {
        return database?.interestsDao()?.let {
            it.removeAll()
        }
    }

    fun removeRecentSearchedUser(recentSearchUser: SearchedProfile): Unit? {
        return database?.recentSearchedUsersDao()?.let {
            it.removeItem(recentSearchUser)
        }
    }
    fun removeAllRecentSearchedUsers(): Unit? {
        return database?.recentSearchedUsersDao()?.let {
            it.removeAll()
        }
    }


    fun getCategoriesLocally() = database?.interestsCategoryDao()?.let {
        it.getAllAsLiveData()
    }

    fun getCategoriesLocallyAsList() = database?.interestsCategoryDao()?.let {
        it.getAll()
    }

    /**
     * The trailing return@let makes the lambda yield Unit whatever the DAO method returns, which
     * matches the Unit? return type.
     */
    fun updateCategory(interestCategory: InterestCategory): Unit? {
        return database?.interestsCategoryDao()?.let {
            it.insertWithReplace(interestCategory)
            return@let
        }
    }

    fun updateCategories(interestCategories: List<InterestCategory>): Unit? {
        return database?.interestsCategoryDao()?.let {
            it.insertAllWithReplace(interestCategories)
            return@let
        }
    }

    /**
     * This is a synchronous read, used by InterestsByCategoriesNetworkRepository.fetchService on
     * its calling thread. It returns null when there is no database.
     */
    fun getPickedCategoriesLocally() = database?.interestsCategoryDao()?.let {
        it.getGetSelectedItems()
    }

    fun getPickedCategoriesLocallyLiveData() = database?.interestsCategoryDao()?.let {
        it.getGetSelectedItemsAsLiveData()
    }


}
