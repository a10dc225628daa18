/*
 * Carries the picker's filter flags, read once from a Builder in the private constructor, so
 * changing that Builder afterwards leaves a built instance unchanged.
 */
package com.zalnetra.social.utils.files.config

/**
 * What FileLoader lists: which media kinds, and whether empty files are left out. Built with Builder.
 */
class Configurations private constructor(builder: Builder) {
    val isShowImages = builder.showImages
    val isShowVideos = builder.showVideos
    val isShowAudios = builder.showAudios
    val isShowFiles = builder.showFiles
    val isSkipZeroSizeFiles = builder.skipZeroSizeFiles
    val isImageCaptureEnabled = builder.imageCapture

    /**
     * Every setter returns the Builder for chaining, e.g. Builder().setShowAudios(true).build().
     * Unset flags keep the defaults below: images and videos on, the rest off.
     */
    class Builder {
        internal var showImages = true
        internal var showVideos = true
        internal var showAudios = false
        internal var showFiles = false
        internal var skipZeroSizeFiles = false
        internal var imageCapture = false

        fun setShowImages(show: Boolean) = apply { showImages = show }
        fun setShowVideos(show: Boolean) = apply { showVideos = show }
        fun setShowAudios(show: Boolean) = apply { showAudios = show }
        fun setShowFiles(show: Boolean) = apply { showFiles = show }
        fun setSkipZeroSizeFiles(skip: Boolean) = apply { skipZeroSizeFiles = skip }
        fun enableImageCapture(enable: Boolean) = apply { imageCapture = enable }
        fun build() = Configurations(this)
    }
}
