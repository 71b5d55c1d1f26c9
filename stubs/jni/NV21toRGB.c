/*
 * Stand-in for the SDK's native library NV21toRGB, loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.LegacyCameraDriver.
 * It does the real work: setUpConverter(srcWidth, srcHeight, dstWidth, dstHeight) fixes the sizes
 * (the camera preview size and the AR frame size, 640x480), convertToRGB(nv21) scales the NV21
 * frame of the source size to the destination size (nearest neighbour) and returns packed RGB,
 * 3 bytes a pixel (R, G, B), rows top to bottom, dstWidth * dstHeight * 3 bytes, as ARWrapper hands
 * it to ARToolKit; cleanUpConverter forgets the sizes.
 * NV21: srcWidth * srcHeight bytes of Y, then rows of interleaved V,U pairs, one pair for each 2x2
 * block. Colours use full-range BT.601 (JFIF), as camera NV21 frames are:
 *   R = Y + 1.402 (V-128), G = Y - 0.344136 (U-128) - 0.714136 (V-128), B = Y + 1.772 (U-128),
 * rounded and clamped to 0..255. convertToRGB returns null before setUpConverter, after
 * cleanUpConverter, or for a frame shorter than the source size needs.
 */
#include <jni.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int srcW, srcH, dstW, dstH;

static unsigned char clamp255(int v)
{
    return (unsigned char) (v < 0 ? 0 : (v > 255 ? 255 : v));
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_cameradriver_LegacyCameraDriver_setUpConverter(
        JNIEnv *env, jclass cls, jint srcWidth, jint srcHeight, jint dstWidth, jint dstHeight)
{
    pthread_mutex_lock(&lock);
    srcW = srcWidth > 0 ? srcWidth : 0;
    srcH = srcHeight > 0 ? srcHeight : 0;
    dstW = dstWidth > 0 ? dstWidth : 0;
    dstH = dstHeight > 0 ? dstHeight : 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_cameradriver_LegacyCameraDriver_cleanUpConverter(
        JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    srcW = srcH = dstW = dstH = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_cameradriver_LegacyCameraDriver_convertToRGB(
        JNIEnv *env, jclass cls, jbyteArray yuv)
{
    pthread_mutex_lock(&lock);
    int sw = srcW, sh = srcH, dw = dstW, dh = dstH;
    pthread_mutex_unlock(&lock);
    if (yuv == NULL || sw == 0 || sh == 0 || dw == 0 || dh == 0) {
        return NULL;
    }
    long need = (long) sw * sh + (long) ((sh + 1) / 2) * ((sw + 1) & ~1);
    if ((*env)->GetArrayLength(env, yuv) < need) {
        return NULL;
    }
    jbyteArray out = (*env)->NewByteArray(env, (jsize) ((long) dw * dh * 3));
    if (out == NULL) {
        return NULL;
    }
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, yuv, NULL);
    unsigned char *dst = (unsigned char *) (*env)->GetByteArrayElements(env, out, NULL);
    if (src != NULL && dst != NULL) {
        const unsigned char *vu = src + (long) sw * sh;
        unsigned char *p = dst;
        for (int y = 0; y < dh; y++) {
            int sy = (int) ((long) y * sh / dh);
            for (int x = 0; x < dw; x++) {
                int sx = (int) ((long) x * sw / dw);
                int Y = src[(long) sy * sw + sx] * 65536 + 32768;
                const unsigned char *c = vu + (long) (sy / 2) * ((sw + 1) & ~1) + (sx & ~1);
                int V = c[0] - 128, U = c[1] - 128;
                *p++ = clamp255((Y + 91881 * V) >> 16);
                *p++ = clamp255((Y - 22554 * U - 46802 * V) >> 16);
                *p++ = clamp255((Y + 116130 * U) >> 16);
            }
        }
    }
    if (dst != NULL) {
        (*env)->ReleaseByteArrayElements(env, out, (jbyte *) dst, 0);
    }
    if (src != NULL) {
        (*env)->ReleaseByteArrayElements(env, yuv, (jbyte *) src, JNI_ABORT);
    }
    return out;
}
