package com.zalnetra.social.network.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalnetra.social.network.models.Resource
import java.util.concurrent.Executors

/**
 * Fetches once (when asLiveData is first called, observed or not); on success saves the processed body and emits what loadFromDb
 * then reads (both off the main thread); on error emits the server's message and HTTP code after onFetchFailed.
 */
abstract class NetworkAutoSaveRepository<ResultType, RequestType> {
    private val result = MutableLiveData<Resource<ResultType>>()
    private var started = false

    abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    abstract fun processResponse(response: RequestType): ResultType

    abstract fun saveCallResult(item: ResultType)

    abstract fun loadFromDb(): ResultType?

    abstract fun onFetchFailed(error: Throwable)

    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (!started) {
            started = true
            fetch()
        }
        return result
    }

    private fun fetch() {
        result.setOrPost(Resource.loading())
        val source = createCall()
        source.observeOnce { response ->
            when (response) {
                is ApiSuccessResponse -> diskIo.execute {
                    response.body?.let { saveCallResult(processResponse(it)) }
                    result.postValue(Resource.success(loadFromDb(), response.code))
                }
                is ApiErrorResponse -> {
                    onFetchFailed(response.error)
                    result.value = Resource.error(response.errorMessage, response.code)
                }
            }
        }
    }

    private companion object {
        val diskIo = Executors.newSingleThreadExecutor()
    }
}
