// Stand-in for com.zomato.photofilters (androidphotofilters) NativeImageProcessor: pixel work done in
// libNativeImageProcessor (stubs/photofilters/jni), which the app loads itself (MainActivity).
// Each method changes the ARGB pixels of arr in place and returns arr.
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    public static native int[] applyRGBCurve(int[] arr, int[] rgb, int width, int height);

    public static native int[] applyChannelCurves(int[] arr, int[] r, int[] g, int[] b, int width, int height);

    public static native int[] doBrightness(int[] arr, int value, int width, int height);

    public static native int[] doContrast(int[] arr, float value, int width, int height);

    public static native int[] doColorOverlay(int[] arr, int depth, float red, float green, float blue, int width, int height);

    public static native int[] doSaturation(int[] arr, float level, int width, int height);

    public static native int[] doVignette(int[] arr, float strength, int width, int height);
}
