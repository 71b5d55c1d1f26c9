package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;

/**
 * This class is to define custom exception for Camera Driver.<br>
 *
 */
class CameraDriverException extends Exception {

    /** The error type. */
    CameraController.ResultCode errorType;
}
