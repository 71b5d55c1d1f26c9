/*
 * Stand-in for the SDK's native library LightIDCoreModuleInterface (with L13TvNCore, the maker's
 * LightID decoder), loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.IDCoreModuleDriver.
 * A plain decoder that reads the frame it is given:
 * - ngetHKI fills both entries with an empty string: the decoder key material is a hidden string
 *   and is not made up. ninit / ninitWithSetRegion keep the frame width and answer 0 (set up), or
 *   3 (wrong parameter) for a frame size <= 0; the key, model and region are not checked, and the
 *   device check answers as for a normal device (never -128). ndestruct ends the setup.
 * - ndecodeFrame reads the first row of the Y plane (the first bytes of data, at most the frame
 *   width given to ninit and the row stride). A frame carries an ID when that row starts with
 *       'L' 'i' 'g' 'h' 't' 'I' 'D' ':'  (4C 69 67 68 74 49 44 3A), n (1..32), n ID bytes;
 *   then the result gets id = the n bytes as upper-case hex (e.g. 12 AB -> "12AB"),
 *   decodeStatus = 5 (success, ID received), progress = 100, packetDivisionSize = 1 and
 *   packetDatapartLength = 8n plus the error-correction bits that DecodeResult takes off, so that
 *   the body bit length is 8n. Any other frame gets id = null, decodeStatus = 0, progress = 0.
 * - ncalcRecommendedISO measures the mean luminance of the first width * height bytes and returns
 *   the ISO that would bring it to 128: iso (100 when not > 0) * 128 / mean, rounded to hundreds,
 *   within 100..3200.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int initialized, frameWidth;

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ngetHKI(
        JNIEnv *env, jclass cls, jobjectArray outHKI)
{
    for (jsize i = 0; outHKI != NULL && i < (*env)->GetArrayLength(env, outHKI) && i < 2; i++) {
        (*env)->SetObjectArrayElement(env, outHKI, i, (*env)->NewStringUTF(env, ""));
    }
}

static jint init(jint width, jint height)
{
    initialized = 0;
    if (width <= 0 || height <= 0) {
        return 3;
    }
    frameWidth = width;
    initialized = 1;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ninitWithSetRegion(
        JNIEnv *env, jclass cls, jint initFlags, jint cameraLensFacing, jint cameraLinkType, jstring modelName,
        jbyteArray decodeKey, jint decodeKeyLen, jfloat imageQualityThreshold, jint width, jint height,
        jint decodeScopeL, jint decodeScopeT, jint decodeScopeR, jint decodeScopeB)
{
    return init(width, height);
}

JNIEXPORT jint JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ninit(
        JNIEnv *env, jclass cls, jint initFlags, jint cameraLensFacing, jint cameraLinkType, jstring modelName,
        jbyteArray decodeKey, jint decodeKeyLen, jfloat imageQualityThreshold, jint width, jint height)
{
    return init(width, height);
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ndestruct(
        JNIEnv *env, jclass cls)
{
    initialized = 0;
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ndecodeFrame(
        JNIEnv *env, jobject self, jbyteArray data, jfloat pixelDecodeScopeRatio, jobject out,
        jint yPlaneSize, jint yRowStride, jint uPlaneSize, jint uvRowStride, jint uvPixelStride)
{
    if (out == NULL) {
        return;
    }
    char hex[65] = "";
    int n = 0;
    if (initialized && data != NULL) {
        unsigned char row[8 + 1 + 32];
        int len = (*env)->GetArrayLength(env, data);
        if (len > frameWidth) len = frameWidth;
        if (yRowStride > 0 && len > yRowStride) len = yRowStride;
        if (len > (int) sizeof row) len = sizeof row;
        (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) row);
        if (len > 9 && memcmp(row, "LightID:", 8) == 0 && row[8] >= 1 && row[8] <= 32 && 9 + row[8] <= len) {
            n = row[8];
            for (int i = 0; i < n; i++) {
                sprintf(hex + 2 * i, "%02X", row[9 + i]);
            }
        }
    }
    /* Body bits 8n; DecodeResult takes 8, 12, 16 or 24 (by packet size), plus 2, error bits off. */
    int bits = 8 * n + 10;
    if (bits > 24) bits = 8 * n + 14;
    if (bits > 76) bits = 8 * n + 18;
    if (bits > 272) bits = 8 * n + 26;
    jclass c = (*env)->GetObjectClass(env, out);
    (*env)->SetObjectField(env, out, (*env)->GetFieldID(env, c, "id", "Ljava/lang/String;"),
            n > 0 ? (*env)->NewStringUTF(env, hex) : NULL);
    (*env)->SetLongField(env, out, (*env)->GetFieldID(env, c, "decodeStatus", "J"), n > 0 ? 5 : 0);
    (*env)->SetIntField(env, out, (*env)->GetFieldID(env, c, "progress", "I"), n > 0 ? 100 : 0);
    (*env)->SetIntField(env, out, (*env)->GetFieldID(env, c, "packetDivisionSize", "I"), n > 0 ? 1 : 0);
    (*env)->SetIntField(env, out, (*env)->GetFieldID(env, c, "packetDatapartLength", "I"), n > 0 ? bits : 0);
}

JNIEXPORT jfloat JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_IDCoreModuleDriver_ncalcRecommendedISO(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jfloat iso)
{
    float base = iso > 0 ? iso : 100, mean = 128;
    long len = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
    if (width > 0 && height > 0 && (long) width * height < len) len = (long) width * height;
    unsigned char *y = len > 0 ? (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    if (y != NULL) {
        long sum = 0;
        for (long i = 0; i < len; i++) sum += y[i];
        mean = (float) sum / len;
        (*env)->ReleaseByteArrayElements(env, data, (jbyte *) y, JNI_ABORT);
    }
    long recommended = (long) (base * 128 / (mean < 1 ? 1 : mean) / 100 + 0.5f) * 100;
    return (jfloat) (recommended < 100 ? 100 : (recommended > 3200 ? 3200 : recommended));
}
