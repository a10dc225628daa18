// Stand-in for com.zomato.photofilters (androidphotofilters) ThumbnailsManager: scales each added
// thumbnail to thumbnail size and runs its filter over it.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {
    private static final float THUMBNAIL_SIZE_DP = 96f;
    private static final List<ThumbnailItem> filterThumbs = new ArrayList<>(10);
    private static final List<ThumbnailItem> processedThumbs = new ArrayList<>(10);

    private ThumbnailsManager() {
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        // The size is a fixed 96dp here, while the library reads its thumbnail size from a
        // dimension resource.
        int size = Math.round(THUMBNAIL_SIZE_DP * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : filterThumbs) {
            thumb.image = Bitmap.createScaledBitmap(thumb.image, size, size, false);
            thumb.image = thumb.filter.processFilter(thumb.image);
            thumb.filterName = thumb.filter.getName();
            processedThumbs.add(thumb);
        }
        return processedThumbs;
    }

    public static void clearThumbs() {
        filterThumbs.clear();
        processedThumbs.clear();
    }
}
