// Stand-in for com.zomato.photofilters (androidphotofilters) ImageProcessor: runs a native adjustment over a bitmap's pixels.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public final class ImageProcessor {
    private ImageProcessor() {
    }

    interface PixelOp {
        int[] apply(int[] pixels, int width, int height);
    }

    static Bitmap process(Bitmap image, PixelOp op) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        image.setPixels(op.apply(pixels, width, height), 0, width, 0, 0, width, height);
        return image;
    }

    public static Bitmap doBrightness(int value, Bitmap image) {
        return process(image, (p, w, h) -> NativeImageProcessor.doBrightness(p, value, w, h));
    }

    public static Bitmap doContrast(float value, Bitmap image) {
        return process(image, (p, w, h) -> NativeImageProcessor.doContrast(p, value, w, h));
    }

    public static Bitmap doSaturation(float level, Bitmap image) {
        return process(image, (p, w, h) -> NativeImageProcessor.doSaturation(p, level, w, h));
    }

    public static Bitmap doColorOverlay(int depth, float red, float green, float blue, Bitmap image) {
        return process(image, (p, w, h) -> NativeImageProcessor.doColorOverlay(p, depth, red, green, blue, w, h));
    }

    public static Bitmap doVignette(float strength, Bitmap image) {
        return process(image, (p, w, h) -> NativeImageProcessor.doVignette(p, strength, w, h));
    }

    /** Tone curves given as control points {in0, out0, in1, out1, ...} (0..255); null leaves a channel as it is. */
    public static Bitmap applyCurves(int[] rgb, int[] red, int[] green, int[] blue, Bitmap image) {
        // In this stub, rgb, red, green and blue are control points that curve() turns into linear
        // 256-entry tables. The library's applyCurves instead takes finished 256-entry lookup
        // tables and passes them straight to the native code.
        return process(image, (p, w, h) -> {
            if (rgb != null) {
                NativeImageProcessor.applyRGBCurve(p, curve(rgb), w, h);
            }
            return NativeImageProcessor.applyChannelCurves(p, curve(red), curve(green), curve(blue), w, h);
        });
    }

    /** A 256-entry lookup table through the control points, linear between them. */
    static int[] curve(int[] points) {
        if (points == null) {
            return null;
        }
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int k = 0;
            while (k + 3 < points.length && points[k + 2] < i) {
                k += 2;
            }
            int x0 = points[k], y0 = points[k + 1];
            int x1 = k + 3 < points.length ? points[k + 2] : 255, y1 = k + 3 < points.length ? points[k + 3] : y0;
            int y = i <= x0 ? y0 : i >= x1 ? y1 : y0 + (y1 - y0) * (i - x0) / (x1 - x0);
            table[i] = Math.max(0, Math.min(255, y));
        }
        return table;
    }
}
