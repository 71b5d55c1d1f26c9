/*
 * Empty base class that CameraParamLoader extends; it adds no members.
 */
package com.zennolor.lightid.sdk.embedded.internal.cameraparams;

public class LoaderBase {

}
