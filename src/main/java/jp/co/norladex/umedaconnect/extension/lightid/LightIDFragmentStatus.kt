package jp.co.norladex.umedaconnect.extension.lightid

import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus

/**
 * The camera status the SDK reports now; null when there is no fragment or no SDK information.
 */
val LightIDFragment?.cameraStatus: CameraStatus?
    get() = this?.getSDKInfo(ErrorInfo())?.cameraStatus

/**
 * True when the SDK decodes with the preview shown, so decoding starts with the preview.
 */
val LightIDFragment?.shouldStartDecode: Boolean
    get() = this?.getSDKInfo(ErrorInfo())?.isDecodeWithPreview ?: false
