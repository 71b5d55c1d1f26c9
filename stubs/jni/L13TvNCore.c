/*
 * Stand-in for the SDK's native library L13TvNCore, the maker's LightID decoder core, loaded by
 * com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.IDCoreModuleDriver
 * together with LightIDCoreModuleInterface. The Java code calls no function of the core directly;
 * the stand-in decoder and all its JNI functions are in LightIDCoreModuleInterface.c.
 */
#include <jni.h>
