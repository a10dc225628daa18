package com.zalnetra.social.network.models

/**
 * A request's state with its data, the server's error message and the HTTP status code (0 when no response came).
 */
class Resource<out T>(
    val fetchStatus: FetchStatus,
    val data: T?,
    val message: String? = null,
    val statusCode: Int = 0
) {
    companion object {
        fun <T> loading(data: T? = null) = Resource(FetchStatus.LOADING, data)
        fun <T> success(data: T?, statusCode: Int) = Resource(FetchStatus.SUCCESS, data, null, statusCode)
        fun <T> error(message: String?, statusCode: Int, data: T? = null) = Resource(FetchStatus.ERROR, data, message, statusCode)
    }
}
