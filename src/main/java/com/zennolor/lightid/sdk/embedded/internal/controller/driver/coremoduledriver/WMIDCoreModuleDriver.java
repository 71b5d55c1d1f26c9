/*
 * Drives a second native decoder through WMNativeCore. init always reports success after starting
 * the native core, and isInvalidDevice always returns false. Each frame is handed to setImage
 * under CORE_MODULE_LOCK_OBJECT, and results other than protocol 0 are ignored. Progress or a
 * received id is passed to the listener as a WMDecodeResult. destruct stops the executor, clears
 * queued frames and uninitializes the native core.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.util.regex.Pattern;

@Keep
public final class WMIDCoreModuleDriver extends CoreModuleDriver {

	private static final String TAG = "WMIDCoreModuleDriver";

	static {
		System.loadLibrary("opencv_java3");

		System.loadLibrary("WMDecoder");
	}

	/**
	 * Initialize self decoder.
	 *
	 * @param previewWidth Preview width.
	 * @param previewHeight Preview height.
	 * @param decodeScope RectF
	 * @param resolutionScale float
	 * @param fullWidthScope boolean
	 * @param cameraLensFacing int
	 * @param connectionMethod Connection method.
	 * @param model String
	 * @param frameWidth Frame width.
	 * @param frameHeight Frame height.
	 * @param salt String
	 * @param threshold float
	 * @param listener DecodeProgressListener
	 * @return InitStatus.SucceedToSetup
	 */
	@Override
	public InitStatus init(int previewWidth, int previewHeight, RectF decodeScope, float resolutionScale,
			boolean fullWidthScope, int cameraLensFacing, int connectionMethod, String model, int frameWidth, int frameHeight,
			String salt, float threshold, DecodeProgressListener listener) {

		commonInitialization(cameraLensFacing, frameWidth, frameHeight, listener);

		// Native init, setImage and uninit share CORE_MODULE_LOCK_OBJECT, so setImage never
		// overlaps setup or teardown.
		synchronized (CORE_MODULE_LOCK_OBJECT) {
			WMNativeCore.init();
		}

		mIsDecoderInitialized = true;
		mLastProgress = 0;

		return InitStatus.SucceedToSetup;
	}

	@Override
	public boolean isInvalidDevice() {

		return false;
	}

	@Override
	protected void decodeFrameAsync(CameraController.Frame2 frame2)
	{
		SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "Enter.");
		WMResult result;
		synchronized (CORE_MODULE_LOCK_OBJECT) {
			if (!mIsDecoderInitialized) {
				return;
			}
			// Frame data is described with the init-time frame size, not the frame's own width and
			// height, and stamped with wall-clock milliseconds.
			result = WMNativeCore.setImage(frame2.data, mFrameWidth, mFrameHeight, System.currentTimeMillis());
		}
		if (result == null)
		{
			SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "result = null.");
			return;
		}

		// Only protocol 0 is handled
		if (result.protocol != 0) {
			SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "Invalid Protocol. ");
			return;
		}
		
		// Scaled by 100 and truncated, so 0.456 becomes 45.
		int progress = (int) (result.progress * 100);
		int success = result.status & 1;
		// Report progress only when the value changes or reaches 100
		if (!(progress == 100 || mLastProgress != progress)) {
			success = 0;
		}
		final int idReceived = result.status & 4;

		if (mDecodeProgressListener != null && (success != 0 || idReceived != 0))
		{
			SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "Packet Detected. Progress:" + progress);
			// Recorded before the id check, which then overrides it with 100.
			mLastProgress = progress;
			
			if (idReceived != 0)
			{
				SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "ID Received. ID:" + result.id);

				// Leading zeros are stripped: "000123" becomes "123", and an all-zero id becomes
				// empty.
				result.id = Pattern.compile("^0+").matcher(result.id).replaceFirst("");
				mLastProgress = 100;
			}
			SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- WMIDCoreModuleDriver#decodeFrameAsync", "Notify onUpdateDecodeProgress. ");
			mDecodeProgressListener.onUpdateDecodeProgress(new WMDecodeResult(result));
		}
	}

	@Override
	public void destruct() {

		// Same teardown order as the other driver: executor, queued frames, then the native core
		// and the flag under the core lock.
		synchronized (EXECUTOR_LOCK_OBJECT) {
			if(mDecodeExecutor != null) {
				SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG + "<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)", "Shutdown DecodeExecutor");
				mDecodeExecutor.shutdownNow();
				mDecodeExecutor = null;
			}
		}

		synchronized (IMAGE_QUEUE_LOCK_OBJECT) {
			mDecodeImageInfoQueue.clear();
		}

		synchronized (CORE_MODULE_LOCK_OBJECT) {
			WMNativeCore.uninit();
			mDecodeProgressListener = null;
			mIsDecoderInitialized = false;
		}
		mLastProgress = 0;
	}
}
