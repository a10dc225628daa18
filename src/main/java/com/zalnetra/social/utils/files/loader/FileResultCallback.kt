/*
 * A fun interface, so FileLoader callers can pass a lambda.
 */
package com.zalnetra.social.utils.files.loader

import com.zalnetra.social.utils.files.model.MediaFile

fun interface FileResultCallback {
    fun onResult(result: ArrayList<MediaFile>?)
}
