package com.zalnetra.social.models.general

/**
 * File kind of a stored file, as the post files name it.
 */
enum class FileType {
    IMG, VIDEO
}
