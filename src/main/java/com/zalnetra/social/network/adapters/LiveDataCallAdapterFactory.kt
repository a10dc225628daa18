/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>>. The factory checks the declared
 * return type and hands LiveDataCallAdapter the inner T, which Retrofit uses to convert the body.
 * adapt wraps the Call in a LiveData that enqueues it on first activation and posts the result
 * once as an ApiResponse. A 401 on a request that carried a non-empty bearer token also posts
 * SessionExpiredEvent on the default EventBus.
 */
package com.zalnetra.social.network.adapters

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.events.SessionExpiredEvent
import com.zalnetra.social.network.utils.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Makes Retrofit return LiveData<ApiResponse<T>>: the call starts when the LiveData is first observed.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory for any other return type.
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        // A LiveData of anything other than a parameterized ApiResponse fails here with
        // IllegalArgumentException, when Retrofit builds the service method.
        require(getRawType(observableType) == ApiResponse::class.java && observableType is ParameterizedType) {
            "LiveData must hold ApiResponse<T>"
        }
        // For LiveData<ApiResponse<User>>, responseType becomes User.
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }
}

class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
        private val started = AtomicBoolean(false)

        override fun onActive() {
            // onActive runs each time observers come back, and a Call can run only once, so only
            // the first activation enqueues it.
            if (!started.compareAndSet(false, true)) return
            call.enqueue(object : Callback<R> {
                override fun onResponse(call: Call<R>, response: Response<R>) {
                    if (response.code() == 401 && isSignedIn(response)) EventBus.getDefault().post(SessionExpiredEvent())
                    // postValue works on whichever thread the callback runs on.
                    postValue(ApiResponse.create(response))
                }

                override fun onFailure(call: Call<R>, t: Throwable) {
                    // Network or conversion failures become an ApiErrorResponse with code 0.
                    postValue(ApiResponse.create(t))
                }
            })
        }
    }

    // The request carried a bearer token (with no session the header is only "Bearer").
    private fun isSignedIn(response: Response<R>): Boolean =
        response.raw().request.header("Authorization")?.removePrefix("Bearer")?.isNotBlank() == true
}
