/*
 * Stand-in for the SDK's native library LightIDSDKResource, loaded by
 * com.zennolor.lightid.sdk.embedded.Authenticator. The real library holds the IVs of the session
 * cipher (getEncryptIVA) and of the licence unwrapping (getEncryptIVF) as hidden strings. They
 * belong to the licence check and are not made up here: both return an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zennolor_lightid_sdk_embedded_Authenticator_getEncryptIVA(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_zennolor_lightid_sdk_embedded_Authenticator_getEncryptIVF(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
