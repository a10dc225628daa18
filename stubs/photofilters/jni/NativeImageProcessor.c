/* libNativeImageProcessor: stand-in for the native part of com.zomato.photofilters.
   Implements the natives of com.zomato.photofilters.imageprocessors.NativeImageProcessor over ARGB int pixels.
   Built by pom.xml with gcc for this machine into target/native/. */
#include <jni.h>
#include <math.h>

#define NIP(name) Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_##name

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

/* Runs body over every pixel i with its channels a, r, g, b; the clamped r, g, b are written back. */
#define FOR_PIXELS(arr, w, h, ...) do { \
    jint n = (w) * (h); jint *px = (*env)->GetIntArrayElements(env, arr, NULL); \
    if (px == NULL) return arr; \
    for (jint i = 0; i < n; i++) { \
        int a = (px[i] >> 24) & 0xff, r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff; \
        __VA_ARGS__; \
        px[i] = (jint) (((unsigned) a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b)); \
    } \
    (*env)->ReleaseIntArrayElements(env, arr, px, 0); \
    return arr; } while (0)

JNIEXPORT jintArray JNICALL NIP(applyRGBCurve)(JNIEnv *env, jclass c, jintArray arr, jintArray rgb, jint w, jint h) {
    jint lut[256];
    (*env)->GetIntArrayRegion(env, rgb, 0, 256, lut);
    FOR_PIXELS(arr, w, h, { r = lut[r]; g = lut[g]; b = lut[b]; });
}

JNIEXPORT jintArray JNICALL NIP(applyChannelCurves)(JNIEnv *env, jclass c, jintArray arr, jintArray rc, jintArray gc,
                                                    jintArray bc, jint w, jint h) {
    jint lr[256], lg[256], lb[256];
    for (int i = 0; i < 256; i++) lr[i] = lg[i] = lb[i] = i;
    if (rc != NULL) (*env)->GetIntArrayRegion(env, rc, 0, 256, lr);
    if (gc != NULL) (*env)->GetIntArrayRegion(env, gc, 0, 256, lg);
    if (bc != NULL) (*env)->GetIntArrayRegion(env, bc, 0, 256, lb);
    FOR_PIXELS(arr, w, h, { r = lr[r]; g = lg[g]; b = lb[b]; });
}

JNIEXPORT jintArray JNICALL NIP(doBrightness)(JNIEnv *env, jclass c, jintArray arr, jint value, jint w, jint h) {
    FOR_PIXELS(arr, w, h, { r += value; g += value; b += value; });
}

JNIEXPORT jintArray JNICALL NIP(doContrast)(JNIEnv *env, jclass c, jintArray arr, jfloat value, jint w, jint h) {
    FOR_PIXELS(arr, w, h, {
        r = (int) lroundf((r - 128) * value + 128);
        g = (int) lroundf((g - 128) * value + 128);
        b = (int) lroundf((b - 128) * value + 128);
    });
}

JNIEXPORT jintArray JNICALL NIP(doColorOverlay)(JNIEnv *env, jclass c, jintArray arr, jint depth, jfloat red,
                                                jfloat green, jfloat blue, jint w, jint h) {
    FOR_PIXELS(arr, w, h, {
        r = (int) lroundf(r + depth * red);
        g = (int) lroundf(g + depth * green);
        b = (int) lroundf(b + depth * blue);
    });
}

JNIEXPORT jintArray JNICALL NIP(doSaturation)(JNIEnv *env, jclass c, jintArray arr, jfloat level, jint w, jint h) {
    FOR_PIXELS(arr, w, h, {
        float lum = 0.299f * r + 0.587f * g + 0.114f * b;
        r = (int) lroundf(lum + (r - lum) * level);
        g = (int) lroundf(lum + (g - lum) * level);
        b = (int) lroundf(lum + (b - lum) * level);
    });
}

/* Darkens towards the corners: factor 1 - strength * (distance from centre / half diagonal)^2. */
JNIEXPORT jintArray JNICALL NIP(doVignette)(JNIEnv *env, jclass c, jintArray arr, jfloat strength, jint w, jint h) {
    float cx = w / 2.0f, cy = h / 2.0f, d2max = cx * cx + cy * cy;
    FOR_PIXELS(arr, w, h, {
        float dx = i % w - cx, dy = i / w - cy;
        float f = d2max > 0 ? 1.0f - strength * (dx * dx + dy * dy) / d2max : 1.0f;
        r = (int) (r * f); g = (int) (g * f); b = (int) (b * f);
    });
}
