// Stand-in for com.zomato.photofilters (androidphotofilters) SubFilter: one adjustment of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /** Adjusts the mutable inputImage and returns it. */
    Bitmap process(Bitmap inputImage);
}
