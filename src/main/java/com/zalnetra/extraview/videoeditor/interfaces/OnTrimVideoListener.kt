/*
 * Callbacks reporting a trim's start, resulting file, cancellation or failure message.
 */
package com.zalnetra.extraview.videoeditor.interfaces

import android.net.Uri

interface OnTrimVideoListener {
    fun onTrimStarted()
    fun getResult(uri: Uri)
    fun cancelAction()
    fun onError(message: String)
}
