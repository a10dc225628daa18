/*
 * Enumerates post layouts by media kind and orientation, plus multiple and empty cases.
 */
package com.zalnetra.social.models.news

/**
 * Each trailing number equals the constant's ordinal, so reordering the constants changes those
 * numbers.
 */
enum class PostViewType {
    PORTRAIT_IMAGE_VIEW, // 0
    LANDSCAPE_IMAGE_VIEW, // 1
    SQUARE_IMAGE_VIEW, // 2
    PORTRAIT_VIDEO_VIEW, // 3
    LANDSCAPE_VIDEO_VIEW, // 4
    SQUARE_VIDEO_VIEW, // 5
    MULTIPLE_ITEMS_VIEW,  // 6
    EMPTY_ITEMS_VIEW // 7
}
