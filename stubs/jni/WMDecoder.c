/*
 * Stand-in for the SDK's native library WMDecoder (with opencv_java3, the maker's FrameID
 * decoder), loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.WMIDCoreModuleDriver;
 * its JNI functions are those of WMNativeCore. A plain decoder that reads the frame it is given:
 * - init starts a decode session, uninit ends it; setImage returns null outside a session.
 * - setImage(data, width, height, timestamp) reads the first row of luminance (the first width
 *   bytes of data, NV21 or the Y plane). A frame carries an ID when that row starts with
 *       'F' 'r' 'a' 'm' 'e' 'I' 'D' ':'  (46 72 61 6D 65 49 44 3A), n (1..32), n ID bytes, b;
 *   then the WMResult gets id = the n bytes as upper-case hex (e.g. 00 12 AB -> "0012AB"; the
 *   driver strips leading zeros), id2 = b in decimal (the FrameID branch, e.g. 2 -> "2"),
 *   id_size = 8n and id2_size = 8 (bits), progress = 1.0 (a fraction: the driver multiplies by
 *   100), status = DS_PACKET_DETECTED | DS_PACKET_COMPLETED | DS_ID_RECEIVED, detected = true,
 *   division_size = 1 and packet_length = 8n plus the error-correction bits that DecodeResult takes
 *   off, so that the body bit length is 8n. Any other frame gets a WMResult with no ID, progress 0
 *   and status 0. protocol is PROTOCOL_IEC (0) always.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define CLASS "com/zennolor/lightid/sdk/embedded/internal/controller/driver/coremoduledriver/WMResult"

static int initialized;

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_WMNativeCore_init(
        JNIEnv *env, jclass cls)
{
    initialized = 1;
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_WMNativeCore_uninit(
        JNIEnv *env, jclass cls)
{
    initialized = 0;
}

static void setInt(JNIEnv *env, jobject obj, jclass c, const char *name, int value)
{
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, name, "I"), value);
}

JNIEXPORT jobject JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_WMNativeCore_setImage(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jlong timestamp)
{
    if (!initialized) {
        return NULL;
    }
    jclass c = (*env)->FindClass(env, CLASS);
    if (c == NULL) {
        return NULL;
    }
    jobject result = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    if (result == NULL || data == NULL) {
        return result;
    }
    unsigned char row[8 + 1 + 32 + 1];
    int len = (*env)->GetArrayLength(env, data);
    if (len > width) len = width;
    if (len > (int) sizeof row) len = sizeof row;
    if (len < 10) {
        return result;
    }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) row);
    int n = row[8];
    if (memcmp(row, "FrameID:", 8) != 0 || n < 1 || n > 32 || 10 + n > len) {
        return result;
    }
    char hex[65], branch[4];
    for (int i = 0; i < n; i++) {
        sprintf(hex + 2 * i, "%02X", row[9 + i]);
    }
    sprintf(branch, "%d", row[9 + n]);
    /* Body bits 8n; DecodeResult takes 8, 12, 16 or 24 (by packet size), plus 2, error bits off. */
    int bits = 8 * n + 10;
    if (bits > 24) bits = 8 * n + 14;
    if (bits > 76) bits = 8 * n + 18;
    if (bits > 272) bits = 8 * n + 26;
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, c, "id", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, hex));
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, c, "id2", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, branch));
    setInt(env, result, c, "id_size", 8 * n);
    setInt(env, result, c, "id2_size", 8);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, c, "progress", "F"), 1.0f);
    setInt(env, result, c, "division_size", 1);
    setInt(env, result, c, "packet_length", bits);
    setInt(env, result, c, "status", (1 << 0) | (1 << 1) | (1 << 2));
    (*env)->SetBooleanField(env, result, (*env)->GetFieldID(env, c, "detected", "Z"), JNI_TRUE);
    return result;
}
