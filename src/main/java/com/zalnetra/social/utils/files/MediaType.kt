/*
 * Image and video kinds, each given an Int constructor argument.
 */
package com.zalnetra.social.utils.files

enum class MediaType(type: Int) {
    IMAGE(0), VIDEO(1)
}
