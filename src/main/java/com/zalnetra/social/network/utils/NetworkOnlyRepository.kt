package com.zalnetra.social.network.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalnetra.social.network.models.Resource

/**
 * Fetches once (when asLiveData is first called, observed or not: some callers only want the body saved):
 * loading, then success with the body after saveLoadedData,
 * or error with the server's message and HTTP code after onFetchFailed.
 */
abstract class NetworkOnlyRepository<ResultType, RequestType> {
    private val result = MutableLiveData<Resource<ResultType>>()
    private var started = false

    abstract fun fetchService(): LiveData<ApiResponse<RequestType>>

    abstract fun saveLoadedData(item: RequestType)

    abstract fun onFetchFailed(error: Throwable)

    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (!started) {
            started = true
            fetch()
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    private fun fetch() {
        result.setOrPost(Resource.loading())
        val source = fetchService()
        source.observeOnce { response ->
            when (response) {
                is ApiSuccessResponse -> {
                    response.body?.let { saveLoadedData(it) }
                    result.value = Resource.success(response.body as ResultType?, response.code)
                }
                is ApiErrorResponse -> {
                    onFetchFailed(response.error)
                    result.value = Resource.error(response.errorMessage, response.code)
                }
            }
        }
    }
}

internal fun <T> MutableLiveData<T>.setOrPost(value: T) =
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)

/** Takes the first value [this] gives on the main thread, with or without other observers. */
internal fun <T> LiveData<T>.observeOnce(onValue: (T) -> Unit) {
    val observe = {
        observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                removeObserver(this)
                onValue(value)
            }
        })
    }
    if (Looper.myLooper() == Looper.getMainLooper()) observe() else Handler(Looper.getMainLooper()).post(observe)
}
