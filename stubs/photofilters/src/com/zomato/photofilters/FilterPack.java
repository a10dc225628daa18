// Stand-in for com.zomato.photofilters (androidphotofilters) FilterPack: the named preset filters,
// each a chain of real pixel adjustments (tone curves, brightness, contrast, saturation, tint, vignette).
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {
    private FilterPack() {
    }

    /**
     * The context is not used here, while the library's pack uses it for its vignette; these ten
     * filters and their settings are this stub's own, so results differ from the library's
     * presets.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Struck")
                .addSubFilter(img -> ImageProcessor.applyCurves(new int[]{0, 0, 64, 42, 192, 212, 255, 255}, null, null, null, img))
                .addSubFilter(img -> ImageProcessor.doContrast(1.2f, img)));
        filters.add(new Filter("Clarendon")
                .addSubFilter(img -> ImageProcessor.doContrast(1.25f, img))
                .addSubFilter(img -> ImageProcessor.doSaturation(1.35f, img))
                .addSubFilter(img -> ImageProcessor.doColorOverlay(20, 0f, 0.2f, 0.6f, img)));
        filters.add(new Filter("OldMan")
                .addSubFilter(img -> ImageProcessor.doSaturation(0.3f, img))
                .addSubFilter(img -> ImageProcessor.doColorOverlay(40, 0.7f, 0.45f, 0.1f, img))
                .addSubFilter(img -> ImageProcessor.doVignette(0.5f, img)));
        filters.add(new Filter("Mars")
                .addSubFilter(img -> ImageProcessor.applyCurves(null, new int[]{0, 20, 255, 255}, null, new int[]{0, 0, 255, 200}, img))
                .addSubFilter(img -> ImageProcessor.doContrast(1.15f, img)));
        filters.add(new Filter("Rise")
                .addSubFilter(img -> ImageProcessor.doBrightness(25, img))
                .addSubFilter(img -> ImageProcessor.doColorOverlay(30, 0.6f, 0.4f, 0.1f, img)));
        filters.add(new Filter("April")
                .addSubFilter(img -> ImageProcessor.doBrightness(15, img))
                .addSubFilter(img -> ImageProcessor.applyCurves(null, new int[]{0, 0, 255, 255}, new int[]{0, 10, 255, 240}, new int[]{0, 30, 255, 255}, img)));
        filters.add(new Filter("Amazon")
                .addSubFilter(img -> ImageProcessor.applyCurves(null, null, new int[]{0, 0, 128, 150, 255, 255}, null, img))
                .addSubFilter(img -> ImageProcessor.doSaturation(1.2f, img)));
        filters.add(new Filter("Whisper")
                .addSubFilter(img -> ImageProcessor.doContrast(0.8f, img))
                .addSubFilter(img -> ImageProcessor.doBrightness(20, img))
                .addSubFilter(img -> ImageProcessor.doSaturation(0.7f, img)));
        filters.add(new Filter("BlueMess")
                .addSubFilter(img -> ImageProcessor.doColorOverlay(45, 0f, 0.3f, 0.9f, img))
                .addSubFilter(img -> ImageProcessor.doContrast(1.1f, img)));
        filters.add(new Filter("Metropolis")
                .addSubFilter(img -> ImageProcessor.doSaturation(0f, img))
                .addSubFilter(img -> ImageProcessor.doContrast(1.4f, img))
                .addSubFilter(img -> ImageProcessor.doVignette(0.6f, img)));
        return filters;
    }
}
