/*
 * Drives a native frame decoder. init derives a decode key from two native-supplied values and the
 * caller's salt, rebuilds the native decoder (optionally restricted to a pixel region) and maps
 * the native return code to an InitStatus. decodeFrameAsync then passes each frame to native
 * decoding and reports a per-frame value and progress to the listener. destruct stops the
 * executor, clears queued frames and tears the native decoder down. Every native init, decode and
 * destroy call runs under decodeLock, and frames arriving before a successful init or after
 * destruct are dropped.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

public final class IDCoreModuleDriver extends CoreModuleDriver {

	private static final String TAG = "IDCoreModuleDriver";
	private final String threadName = "DecodeHandlerThread";

	static {
		// The native libraries load only from API 21 up; below that, the native methods have no
		// library behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			System.loadLibrary("L13TvNCore");
			System.loadLibrary("LightIDCoreModuleInterface");
		}
	}

	/**
	 * Return Status.
	 */
	private static final int RESULT_CODE_WRONG_PARAM = 0x0003;
	private static final int RESULT_CODE_INVALID_DEVICE = -128;

	private static final int IDCM_INIT_MODE_NONE = 0x0000;

	/**
	 * Guards the native decoder calls together with mIsDecoderInitialized and the listener reset
	 * in destruct, so a frame is never decoded while init or destruct is running.
	 */
	private final Object decodeLock = new Object();

	protected IDCoreModuleDriver() {}

	@Override
	public CoreModuleDriver.InitStatus init(int previewWidth, int previewHeight, RectF decodeScope, float resolutionScale,
									   boolean fullWidthScope, int cameraLensFacing, int connectionMethod, String model, int frameWidth,
									   int frameHeight, String salt, float threshold, CoreModuleDriver.DecodeProgressListener listener) {

		commonInitialization(cameraLensFacing, frameWidth, frameHeight, listener);

		mPixelDecodeScope = (decodeScope != null) ?
				getPixelDecodeScope(previewWidth,
						previewHeight, decodeScope, resolutionScale, mFrameWidth, mFrameHeight, connectionMethod, fullWidthScope)
				: null;

		String[] keys = new String[2];
		// ngetHKI fills both array slots, which are passed to CipherKey in reverse index order.
		ngetHKI(keys);

		byte[] key;
		key = CipherUtil.deriveKey(new CipherUtil.CipherKey(keys[1],
				keys[0]), salt);
		int ret;
		synchronized (decodeLock)
		{
			// Previous native state is destroyed first, so each init starts the native decoder
			// from scratch.
			ndestruct();
			if (mPixelDecodeScope == null) {
				ret = ninit(IDCM_INIT_MODE_NONE, mCameraFacing, 0, model, key, key.length, threshold, mFrameWidth, mFrameHeight);
			} else {
				ret = ninitWithSetRegion(IDCM_INIT_MODE_NONE, mCameraFacing, 0, model, key, key.length, threshold, mFrameWidth, mFrameHeight,
						mPixelDecodeScope.left, mPixelDecodeScope.top, mPixelDecodeScope.width(), mPixelDecodeScope.height());
			}

			CoreModuleDriver.InitStatus initStatus = CoreModuleDriver.InitStatus.BeforeSetup;
			// Code 0 is success and the only case that sets mIsDecoderInitialized; 1 means
			// JNIError, -128 an invalid device, and 3 or any other code WrongParameter.
			switch (ret) {
				case RESULT_CODE_INVALID_DEVICE:
					initStatus = CoreModuleDriver.InitStatus.DetectInvalidDevice;
					break;
				case RESULT_CODE_WRONG_PARAM:
				default:
					initStatus = CoreModuleDriver.InitStatus.WrongParameter;
					break;
				case 0:
					initStatus = CoreModuleDriver.InitStatus.SucceedToSetup;
					mIsDecoderInitialized = true;
					break;
				case 1:
					initStatus = CoreModuleDriver.InitStatus.JNIError;
					break;
			}
			return initStatus;
		}
	}

	@Override
	public boolean isInvalidDevice() {

		// Only the invalid-device code counts; any other result, including success, returns false.
		// Any existing native decoder state is destroyed, and mIsDecoderInitialized is left
		// unchanged.
		String[] keys = new String[2];
		ngetHKI(keys);

		// Start decoder with dummy parameters for check DeviceDetection status
		byte[] key = CipherUtil.deriveKey(new CipherUtil.CipherKey(keys[1],
				keys[0]), "tu3VscysKhQpCGNnP+MiewRd0DHxNvojQwcXiTT+R7w=");
		synchronized (decodeLock) {

			ndestruct();
			return ninit(IDCM_INIT_MODE_NONE, 1, 0, "DummyModel", key, key.length, 0.0f, 1280, 720)
					== RESULT_CODE_INVALID_DEVICE;
		}
	}

	@Override
	protected void decodeFrameAsync(CameraController.Frame2 frame2)
	{
		IDCoreModuleDecodeResultInfo idcm_decodeResultInfo = new IDCoreModuleDecodeResultInfo();

		byte[] data = frame2.data;
		int cropHeight = frame2.cropHeight;
		int frameWidth = frame2.width;
		int frameHeight = frame2.height;
		int rowStride = frame2.rowStride;
		int offsetX = frame2.offsetX;
		int offsetY = frame2.offsetY;

		synchronized (decodeLock) {
			// Frames arriving before a successful init or after destruct are dropped without
			// notifying the listener.
			if (!mIsDecoderInitialized) {
				return;
			}

			ndecodeFrame(data, cropHeight, idcm_decodeResultInfo, frameWidth, frameHeight, rowStride, offsetX, offsetY);
		}
		
		DecodedFrame decodedFrame = new DecodedFrame();
		// Computed outside decodeLock from the raw frame and the init-time frame size; the float
		// result is truncated to int.
		decodedFrame.decodedCount = (int) ncalcRecommendedISO(data, mFrameWidth, mFrameHeight, cropHeight);
		SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "ID:%s, Progress:%d, Status:%x", idcm_decodeResultInfo.id,
				idcm_decodeResultInfo.progress, idcm_decodeResultInfo.decodeStatus);

		// The listener is copied to a local so a concurrent destruct setting the field to null
		// cannot land between the null check and the call.
		final DecodeProgressListener listener = mDecodeProgressListener;
		if (listener != null)
		{
			listener.onDecodeFrame(decodedFrame);
		}
		
		final long success = 1L;
		final long idReceived = 4L;
		long result = idcm_decodeResultInfo.decodeStatus;
		// Progress is considered only when status bit 0x1 or bit 0x4 is set.
		if ((result & success) != 0 || (result & idReceived) != 0)
		{
			int progress = idcm_decodeResultInfo.progress;
			// Reports when progress changes, and always at 100: for example, last 40 and now 40 is
			// skipped, while 100 is reported on every such frame.
			if (progress == 100 || mLastProgress != progress) {
				DecodeResult decodeResult = new DecodeResult(idcm_decodeResultInfo);
				final DecodeProgressListener progressListener = mDecodeProgressListener;
				if (progressListener != null)
				{
					progressListener.onUpdateDecodeProgress(decodeResult);
				}
				mLastProgress = idcm_decodeResultInfo.progress;
			}
		}
	}
	/**
	 * Destructor.
	 */
	@Override
	public void destruct() {

		// The executor is shut down first so no new decode runs, and pending frames are cleared.
		// The native decoder is then destroyed under decodeLock: a decode already inside the lock
		// finishes first, and a later one sees the cleared flag.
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

		synchronized (decodeLock) {
			ndestruct();
			mDecodeProgressListener = null;
			mIsDecoderInitialized = false;
		}
		// With mLastProgress back at 0, any non-zero progress in the next session counts as a
		// change.
		mLastProgress = 0;
	}

	@Keep
	protected class IDCoreModuleDecodeResultInfo {
		String id;
		long decodeStatus;
		int progress;
		int packetDivisionSize;
		int packetDatapartLength;
	}

	private static native void ngetHKI(String[] outHKI);

	/**
	 * Initialize self decoder with a decode region.
	 *
	 * @return result code.
	 */
	private static native int ninitWithSetRegion(int initFlags, int cameraLensFacing, int cameraLinkType, String modelName, byte[] decodeKey, int decodeKeyLen, float imageQualityThreshold,
			int frameWidth, int frameHeight, int decodeScopeL, int decodeScopeT, int decodeScopeR, int decodeScopeB);
	
	/**
	 * Initialize self decoder.
	 * @param initFlags
	 * @param cameraLensFacing
	 * @param cameraLinkType
	 * @param modelName
	 * @param decodeKey
	 * @param decodeKeyLen
	 * @param frameWidth
	 * @param frameHeight
	 * @return result code.
	 */
	private static native int ninit(int initFlags, int cameraLensFacing, int cameraLinkType, String modelName, byte[] decodeKey, int decodeKeyLen, float imageQualityThreshold,
			int frameWidth, int frameHeight);

	/**
	 * Decode Current Frame.
	 * @param data byte[]
	 * @param outDecodeResultInfo IDCoreModuleDecodeResultInfo
	 * @param frameWidth int
	 * @param frameHeight int
	 * @param rowStride int
	 * @param offsetX int
	 * @param offsetY int
	 */
	private native void ndecodeFrame(byte[] data, float pixelDecodeScopeRatio, IDCoreModuleDecodeResultInfo outDecodeResultInfo, int frameWidth,
			int frameHeight, int rowStride, int offsetX, int offsetY);

	private static native float ncalcRecommendedISO(byte[] data, int frameWidth, int frameHeight, float pixelDecodeScopeRatio);

	/**
	 * Destruct self decoder.
	 */
	private static native void ndestruct();
}
