package com.zalnetra.social.network.utils

import com.google.gson.JsonParser
import retrofit2.Response

/**
 * Outcome of one Retrofit call: a success with its (possibly empty) body, or an error with a message and HTTP code.
 */
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> =
            ApiErrorResponse(error.message ?: error.toString(), 0, error)

        fun <T> create(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) return ApiSuccessResponse(response.body(), response.code())
            val text = response.errorBody()?.string()
            val message = errorMessage(text).takeUnless { it.isNullOrBlank() } ?: response.message()
            return ApiErrorResponse(message, response.code())
        }

        // A JSON error body gives its "message"; any other body is the message as it stands.
        private fun errorMessage(text: String?): String? = try {
            JsonParser.parseString(text).asJsonObject.get("message").asString
        } catch (e: Exception) {
            text
        }
    }
}

class ApiSuccessResponse<T>(val body: T?, val code: Int) : ApiResponse<T>()

class ApiErrorResponse<T>(
    val errorMessage: String,
    val code: Int,
    val error: Throwable = Throwable(errorMessage)
) : ApiResponse<T>()
