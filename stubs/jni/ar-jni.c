/*
 * Stand-in for the app's native library ar-jni, loaded by
 * jp.co.norladex.umedaconnect.ui.ar.ARNavigationActivity. The real library holds the app's licence
 * key (kFromJNI) and device token (dFromJNI) as hidden strings. Those belong to the licence check
 * and are not made up here: both functions return an empty string, so the SDK's licence check
 * fails as it would with a wrong key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_jp_co_norladex_umedaconnect_ui_ar_ARNavigationActivity_kFromJNI(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_jp_co_norladex_umedaconnect_ui_ar_ARNavigationActivity_dFromJNI(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}
