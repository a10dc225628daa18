/*
 * Mutable pairing of a Bitmap with a photofilters Filter; both start as null until they are
 * assigned.
 */
package com.zalnetra.social.models.secondary

import android.graphics.Bitmap

import com.zomato.photofilters.imageprocessors.Filter

class ImageFilterItem {
    var bitmap: Bitmap? = null
    var filter: Filter? = null
}
