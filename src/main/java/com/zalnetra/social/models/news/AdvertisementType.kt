/*
 * Lists the two kinds of advertisement survey item: selectable option and free text.
 */
package com.zalnetra.social.models.news

enum class AdvertisementType(type: String) {
    OPTION("OPTION"),
    TEXT("TEXT")
}
