package com.zalnetra.social.network.models

/**
 * Common supertype of the response bodies; the app reads no field of it.
 */
open class BaseResponse
