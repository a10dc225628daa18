/*
 * Serves country phone-code data as LiveData, either from the remote API or from the local
 * SocialDatabase. getCountriesMask builds a NetworkOnlyRepository whose fetch calls the API and
 * whose save hook writes the list to the cached table off the calling thread.
 * getCountriesMaskLocally reads that cached table back. With a null database nothing is saved and
 * the local read returns null.
 */
package com.zalnetra.social.repositories

import android.util.Log
import androidx.lifecycle.LiveData
import com.zalnetra.social.data.SocialDatabase
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.network.AppApi
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import org.jetbrains.anko.doAsync

class LocationRepository(
    private val appApi: AppApi,
    private val database: SocialDatabase?
) {

    private val TAG = LocationRepository::class.java.simpleName

    /**
     * Wraps any API call in a NetworkOnlyRepository that stores nothing and only logs failures, so
     * the caller gets the Resource stream without caching.
     */
    private fun <T> getNetworkData(serviceCall: () -> LiveData<ApiResponse<T>>): LiveData<Resource<T>> {
        return object : NetworkOnlyRepository<T, T>() {
            override fun saveLoadedData(item: T) {
            }

            override fun fetchService(): LiveData<ApiResponse<T>> {
                return serviceCall.invoke()
            }

            override fun onFetchFailed(error: Throwable) {
                Log.d(TAG, "onFetchFailed : $error")
            }
        }.asLiveData()
    }

    fun getCountriesMask(): LiveData<Resource<List<CountryPhoneCode>>> {
        return object : NetworkOnlyRepository<List<CountryPhoneCode>, List<CountryPhoneCode>>() {
            override fun saveLoadedData(item: List<CountryPhoneCode>) {
                doAsync {
                    // An empty response leaves the stored codes untouched, since only a non-empty
                    // list reaches reload.
                    if (item.isNotEmpty())
                        database?.countryPhoneCodeDao()?.reload(item)
                }
            }

            override fun fetchService(): LiveData<ApiResponse<List<CountryPhoneCode>>> {
                return appApi.getAllCountriesMask()
            }

            override fun onFetchFailed(error: Throwable) {
            }
        }.asLiveData()
    }


    /**
     * Reads only the local table, so it shows whatever the last non-empty save stored.
     */
    fun getCountriesMaskLocally(): LiveData<List<CountryPhoneCode>>? {
        return database?.countryPhoneCodeDao()?.getAllAsLiveData()
    }
}
