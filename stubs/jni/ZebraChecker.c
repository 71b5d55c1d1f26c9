/*
 * Stand-in for the SDK's native library ZebraChecker (the maker's zebra-stripe image analysis that
 * authenticates a FrameID source before decoding), loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.ZebraChecker.
 * A plain checker that measures the frame it is given:
 * - ninitZebraChecker(width, height, params, 27) keeps the size and starts a new count; it returns
 *   0, or -1 for a size <= 0 or fewer than 27 parameters.
 * - ncheckZebra reads the Y plane of ZebraImageInfo.image (row stride yRowStride, or width when
 *   that is 0) in the check window: params[2] * width from the left, params[3] * height from the
 *   top, params[0] * width wide, params[1] * height high. It averages each window row over every
 *   params[4]-th column; a row is light when its mean lies more than params[9] above the window's
 *   mean, dark when more than params[9] below, else it keeps the band it is in. zLen is the mean
 *   distance in rows between the flips from light to dark and back, or 0 when the window shows
 *   fewer than two flips (no zebra stripes).
 * - Each frame with stripes earns points: zLen < params[19] -> params[24], < params[20] ->
 *   params[25], <= params[21] -> params[26] (longer bands earn none). progress = points * 100 /
 *   params[23], at most 100.
 * - ZebraCheckResult: processStatus has PROCESS_STATUS_ACTIVE while initialised, plus
 *   PROCESS_STATUS_COMPLETED once progress reaches 100, or PROCESS_STATUS_LATEST_Z_ZERO and
 *   PROCESS_STATUS_IMAGE_REQUIRED when this frame showed no stripes; zLenPctL/M/H are the percent of
 *   checked frames whose stripes fell in each band (0 < zLen < L, < M, <= H); checkedFrameCount
 *   counts the frames checked since init. Before init, or after destruct, processStatus is 0.
 */
#include <jni.h>

#define PARAM_NUM 27
#define STATUS_LATEST_Z_ZERO 0x01
#define STATUS_COMPLETED 0x20
#define STATUS_IMAGE_REQUIRED 0x40
#define STATUS_ACTIVE 0x80

static int initialized, srcW, srcH;
static int checkedFrames, framesL, framesM, framesH;
static float points;

JNIEXPORT jint JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_ZebraChecker_ninitZebraChecker(
        JNIEnv *env, jclass cls, jint srcWidth, jint srcHeight, jfloatArray paramArray, jint paramCnt)
{
    if (srcWidth <= 0 || srcHeight <= 0 || paramArray == NULL || paramCnt < PARAM_NUM
            || (*env)->GetArrayLength(env, paramArray) < PARAM_NUM) {
        return -1;
    }
    srcW = srcWidth;
    srcH = srcHeight;
    checkedFrames = framesL = framesM = framesH = 0;
    points = 0;
    initialized = 1;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_ZebraChecker_ndestructZebraChecker(
        JNIEnv *env, jclass cls)
{
    initialized = 0;
}

static int getInt(JNIEnv *env, jobject obj, jclass c, const char *name)
{
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, c, name, "I"));
}

static void setInt(JNIEnv *env, jobject obj, jclass c, const char *name, int value)
{
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, name, "I"), value);
}

/* Mean flip distance in rows of the window's row profile, 0 without two flips. */
static int measureZLen(const unsigned char *y, long len, int stride, const float *p)
{
    int x0 = (int) (p[2] * srcW), y0 = (int) (p[3] * srcH);
    int w = (int) (p[0] * srcW), h = (int) (p[1] * srcH);
    int step = p[4] >= 1 ? (int) p[4] : 1;
    if (x0 + w > srcW) w = srcW - x0;
    if (y0 + h > srcH) h = srcH - y0;
    if (h > 4096) h = 4096;
    if (w < 1 || h < 2 || (long) (y0 + h - 1) * stride + x0 + w > len) {
        return 0;
    }
    float rows[4096], mean = 0;
    for (int r = 0; r < h; r++) {
        long sum = 0, n = 0;
        for (int c = 0; c < w; c += step, n++) {
            sum += y[(long) (y0 + r) * stride + x0 + c];
        }
        rows[r] = (float) sum / n;
        mean += rows[r] / h;
    }
    int band = 0, flips = 0, first = 0, last = 0;
    for (int r = 0; r < h; r++) {
        int b = rows[r] > mean + p[9] ? 1 : (rows[r] < mean - p[9] ? -1 : band);
        if (band != 0 && b != band) {
            if (flips++ == 0) first = r;
            last = r;
        }
        band = b;
    }
    return flips >= 2 ? (last - first + (flips - 1) / 2) / (flips - 1) : 0;
}

JNIEXPORT void JNICALL
Java_com_zennolor_lightid_sdk_embedded_internal_controller_driver_coremoduledriver_ZebraChecker_ncheckZebra(
        JNIEnv *env, jclass cls, jobject imageInfo, jfloatArray paramArray, jint paramCnt, jobject result)
{
    if (result == NULL) {
        return;
    }
    jclass rc = (*env)->GetObjectClass(env, result);
    jbyte status = 0;
    if (initialized && imageInfo != NULL && paramArray != NULL && paramCnt >= PARAM_NUM
            && (*env)->GetArrayLength(env, paramArray) >= PARAM_NUM) {
        float p[PARAM_NUM];
        (*env)->GetFloatArrayRegion(env, paramArray, 0, PARAM_NUM, p);
        jclass ic = (*env)->GetObjectClass(env, imageInfo);
        jbyteArray image = (jbyteArray) (*env)->GetObjectField(env, imageInfo,
                (*env)->GetFieldID(env, ic, "image", "[B"));
        int stride = getInt(env, imageInfo, ic, "yRowStride");
        int zLen = 0;
        if (image != NULL) {
            long len = (*env)->GetArrayLength(env, image);
            int ySize = getInt(env, imageInfo, ic, "yPlaneSize");
            if (ySize > 0 && ySize < len) len = ySize;
            unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
            if (y != NULL) {
                zLen = measureZLen(y, len, stride > 0 ? stride : srcW, p);
                (*env)->ReleaseByteArrayElements(env, image, (jbyte *) y, JNI_ABORT);
            }
        }
        checkedFrames++;
        if (zLen > 0 && zLen < p[19]) { framesL++; points += p[24]; }
        else if (zLen > 0 && zLen < p[20]) { framesM++; points += p[25]; }
        else if (zLen > 0 && zLen <= p[21]) { framesH++; points += p[26]; }
        int progress = p[23] > 0 ? (int) (points * 100 / p[23]) : 100;
        if (progress > 100) progress = 100;
        status = (jbyte) (STATUS_ACTIVE | (progress >= 100 ? STATUS_COMPLETED : 0)
                | (zLen == 0 ? STATUS_LATEST_Z_ZERO | STATUS_IMAGE_REQUIRED : 0));
        setInt(env, result, rc, "zLenPctL", framesL * 100 / checkedFrames);
        setInt(env, result, rc, "zLenPctM", framesM * 100 / checkedFrames);
        setInt(env, result, rc, "zLenPctH", framesH * 100 / checkedFrames);
        setInt(env, result, rc, "checkedFrameCount", checkedFrames);
        setInt(env, result, rc, "progress", progress);
    }
    (*env)->SetByteField(env, result, (*env)->GetFieldID(env, rc, "processStatus", "B"), status);
}
