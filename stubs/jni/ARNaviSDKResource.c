/*
 * Stand-in for the AR-navigation SDK's native library ARNaviSDKResource, loaded by
 * com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.ARNavigationManager. The real
 * library holds an IV (getEncryptIVF) as a hidden string; it belongs to the licence check and is
 * not made up here: the function returns an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zennolor_lightid_sdk_embedded_arnavigation_internal_navigation_ARNavigationManager_getEncryptIVF(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
