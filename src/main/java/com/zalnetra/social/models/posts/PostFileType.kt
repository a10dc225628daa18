/*
 * Names the two kinds of media a post file can be: image or video.
 */
package com.zalnetra.social.models.posts

enum class PostFileType {
    IMG, VIDEO
}
