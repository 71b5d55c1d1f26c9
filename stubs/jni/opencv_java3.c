/*
 * Stand-in for OpenCV 3's Java binding library opencv_java3, loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.WMIDCoreModuleDriver
 * before WMDecoder, whose image analysis uses it. The Java code calls no function of it; the
 * stand-in decoder and its JNI functions are in WMDecoder.c.
 */
#include <jni.h>
