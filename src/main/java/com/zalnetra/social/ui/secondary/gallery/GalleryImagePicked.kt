/*
 * Callback through which a gallery page hands a picked file, possibly null, to its host.
 */
package com.zalnetra.social.ui.secondary.gallery

import com.zalnetra.social.utils.files.model.MediaFile

interface GalleryImagePicked {
    fun onGalleryPicked(mediaFile: MediaFile?)
}
