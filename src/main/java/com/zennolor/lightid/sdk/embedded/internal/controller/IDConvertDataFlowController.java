/*
 * Drives the camera preview, decode and AR stages of an embedded SDK and turns a finished decode
 * into a converted result for the caller. createPreviewController must succeed first, because it
 * sets arController, textureView and the camera configuration that later calls read.
 * createDecodeController then builds a DecodeScanner and starts decoding; progress arrives through
 * onUpdateDecodeProgress, which hands the first complete result of a session to a single-thread
 * executor running DecodeCompleteTask. That task gets converters from ScanController and reaches
 * notifyResult either by selecting on its own or through dialogs; notifyResult reports to the
 * ConvertCallback and stops decoding. The busy and starting flags are shared by every entry point
 * and are cleared only from controller callbacks, and release waits on them to shut the stages
 * down in order.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.DataFlowController;
import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodePhase;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.constant.StartupSequence;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthRequest;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.CoreModuleDriver;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.DecodeProgress;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.DecodeResult;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.IDCoreModuleDriver;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.WMDecodeResult;
import com.zennolor.lightid.sdk.embedded.internal.controller.ar.ARWrapper;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AttributeSettingTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.artoolkit.ar.base.AREventListenerInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the DecodeProgressListener handed to the scanner in createScanner, so core-module
 * frame, status and progress events come back through the last three methods.
 */
public class IDConvertDataFlowController extends DataFlowController implements
        CoreModuleDriver.DecodeProgressListener {

    private final static String TAG = IDConvertDataFlowController.class.getSimpleName();

    /**
     * Set only by the preview listener's onStarted when the preview starts with OK, and cleared by
     * its onStopped on OK. A null value means no preview is running, and most entry points test it
     * first.
     */
    private CameraController arController;
    /**
     * Filled only for LightID previews, from the camera parameter row stored for the current OS
     * release.
     */
    private CameraConfig cameraConfig;
    /**
     * Read from the same row's "skew" field and passed into setupDecode for LightID.
     */
    private long decodeSkew;

    /**
     * Created per decode session. onUpdateDecodeProgress shuts it down right after submitting a
     * completion task, so one result per session is handled until a callback creates a new
     * executor.
     */
    private ExecutorService executor;

    private TextureView textureView;
    private DecodeType decodeType;

    /**
     * Guards preview, decode and setup transitions. Each method that sets it relies on a later
     * controller callback to clear it.
     */
    private boolean previewBusy = false;
    private boolean arBusy = false;

    /**
     * Set only once decoding has started with OK. getCameraStatus reads a non-null scanner as
     * Decoding.
     */
    private DecodeScanner scanner;
    private boolean decodeBusy = false;
    private DecodeCallback decodeStatusListener;
    private ConvertCallback convertListener;
    private ScanController convertManager;
    private ApiService dataSender;

    /**
     * True from an accepted createConvertFlow until onArStart or onArStop. createDecodeController
     * refuses to start while it is set.
     */
    private boolean arStarting = false;
    /**
     * Set only after ARWrapper.start succeeds in createARController. createConvertFlow refuses to
     * start before that.
     */
    private boolean arViewReady = false;

    /**
     * Holds the preview start parameters for non-LightID previews. createScanner parses its
     * FRAME_WIDTH and FRAME_HEIGHT entries as integers, so both must be present for that path.
     */
    private Map<String, String> frameParams = new HashMap<>();
    /**
     * Passed as the second argument of onControllerStopped by the preview listener. It is set once
     * in release and is not reset.
     */
    private boolean closing = false;
    private CameraController.ARListener arStateListener = null;
    private StateListener arEventListener = null;

    @Keep
    protected IDConvertDataFlowController(final Authenticator authenticator, LightIdDatabaseHelper session,
                                          SDKMode mode) {
        super(authenticator, session, mode);
    }

    /**
     * Builds and configures a scanner for the current preview. The scan region uses the texture
     * view size, the caller's viewfinder rectangle and the display density. LightID setups get the
     * camera config and skew; other types get the frame size from frameParams.
     */
    private DecodeScanner createScanner(final ScanMode scanMode, final Context context,
                                        final RectF viewfinder, final DecodeType decodeType,
                                        final DecodeConfiguration config) {
        DecodeScanner scanner = DecodeScanner.getScanner(scanMode, decodeType, config);
        scanner.setCoreModuleDriver(this.decodeType);
        DecodeScanner.ScanRegion region = scanner.new ScanRegion();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        region.height = textureView.getHeight();
        region.width = textureView.getWidth();
        region.region = viewfinder;
        region.zoom = metrics.density;

        // The camera orientation comes from the camera ID that this lookup returns for the current
        // decode type.
        String cameraId = CameraController.getCameraIds(context, this.decodeType).get(1).get(0);
        int cameraOrientation = CameraController.getCameraOrientation(textureView.getContext(), cameraId);
        if (this.decodeType.equals(DecodeType.LightID)) {
            if (cameraConfig.getPrimaryCameraId() != null) {
                cameraConfig.getPrimaryCameraId();
            }
            scanner.setupDecode(region, 1, cameraOrientation,
                                cameraConfig, decodeSkew, this);
        } else {
            scanner.setupDecode(region, 1, cameraOrientation,
                                Integer.parseInt( frameParams.get("FRAME_WIDTH") ),
                                Integer.parseInt( frameParams.get("FRAME_HEIGHT") ),
                                this);
        }
        return scanner;
    }

    /**
     * Holds the dialog most recently shown by showDialog. It is assigned on the UI thread, so it
     * may still be null just after showDialog returns.
     */
    private Dialog progressDialog = null;

    /**
     * Only the last dialog shown is dismissed. The dismissal is posted to the UI thread, so it
     * runs after this method returns.
     */
    private void dismissDialog(Activity activity) {
        if (progressDialog == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called from executor threads as well, so the builder is shown on the activity's UI thread
     * rather than the caller's thread.
     */
    private void showDialog(Activity activity, final AlertDialog.Builder builder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = builder.show();
            }
        });
    }

    /**
     * Set when this class ends a decode itself, through notifyResult or release. The decode
     * listener's onStopped then passes true and suppresses a DecodeAlreadyStopped report.
     */
    private boolean decodeStopRequested = false;
    /**
     * Set only by release before it stops AR. onArStop uses it the same way decodeStopRequested is
     * used for decoding, then clears it.
     */
    private boolean arStopRequested = false;

    /**
     * Runs from the decode listener's onStarted. It needs textureView from the preview, and it
     * replaces the executor so that a new session accepts a completion again.
     */
    private void initDecodeSession(ScanMode scanMode, DecodeCallback decodeListener,
                                   ConvertCallback convertListener) {
        this.decodeStatusListener = decodeListener;
        this.convertListener = convertListener;

        dataSender = ApiService.create(textureView.getContext(), authenticator, dbHelper);
        convertManager = ScanController.createConverter(authenticator, dbHelper, dataSender,
                scanMode);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the decode executor once a decode completes. It turns the decoded lengths and ID
     * into convert results and routes them to automatic selection or to a selection dialog.
     */
    private class DecodeCompleteTask implements Runnable {
        private final DecodeResult decodeResult;
        private final Map<String, Object> additionalParams;

        public DecodeCompleteTask(DecodeResult result, Map<String, Object> additionalParams) {
            // The caller's map is copied, so the "ID" entry added in run stays in this task's own
            // map.
            this.additionalParams = new HashMap<>();
            this.decodeResult = result;
            this.additionalParams.putAll(additionalParams);
        }

        @Override
        public void run() {
            int length = decodeResult.getBodyBitLength();
            int dataLen = decodeResult.getPacketDataBitLength();
            int dataCount = decodeResult.getPacketDivisionSize();
            String id = decodeResult.getFrameId();

            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onUpdateDecodeProgress " +
                    "Decode Complete! [BodyBitLength=%d, ID=%s]", length, id);
            if (additionalParams != null) {
                additionalParams.put("ID", id);
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG,
                        "onUpdateDecodeProgress [Additional Params=%s]",
                        additionalParams.toString());
            }

            ScanController manager = convertManager;
            List<ConvertResult> results;
            // An ApiException is mapped to its own ConvertStatus. Any other exception is logged
            // and reported as UnknownError. Both paths end the session through notifyResult.
            try {
                results = manager.createConverters(length, dataLen, dataCount, additionalParams);
            } catch (ApiService.ApiException e) {
                ConvertStatus errState = ConvertStatus.fromErrorState(e);
                notifyResult(errState, null, null);
                return;
            } catch (Exception e) {
                SdkLogger.logException(TAG, e);
                notifyResult(ConvertStatus.UnknownError, null, null);
                return;
            }

            if (CollectionUtils.isEmpty(results)) {
                notifyResult(ConvertStatus.NoConvertResult, null, null);
                return;
            }

            // A single result is selected without asking the user. Two or more are shown in a
            // ServiceSelectDialog on the UI thread, which reports the choice through
            // convertCallback.
            if (results.size() == 1) {
                convertCallback.onServiceSelected(results.get(0), additionalParams);
            } else {
                Activity activity = (Activity) textureView.getContext();
                showDialog(activity, new ServiceSelectDialog(activity, results, additionalParams,
                        convertCallback));
            }
        }
    }

    /**
     * Receives the chosen service, from either automatic selection or the dialog. A null result
     * means no choice was made; a fresh executor is then created so that the next decode
     * completion is handled again.
     */
    private ServiceSelectDialog.ServiceCallback convertCallback = new ServiceSelectDialog.ServiceCallback() {
        @Override
        public void onServiceSelected(final ConvertResult result, Map<String, Object> additionalParams) {
            if (result == null) {
                executor = Executors.newSingleThreadExecutor();
                return;
            }
            final AuthDetails details = result.getConfig();
            // Services whose config type is 3 skip content selection: the whole converted array is
            // uploaded and reported at once.
            if (details.getType() == 3) {
                sendDecodeData(details, additionalParams, result.getConvertedArray());
                notifyResult(ConvertStatus.OK, details, result.getConvertedArray());
                return;
            }
            // One converted entry is passed on directly. Several entries open a
            // ContentSelectDialog whose choice arrives at linkSelectCallback.
            if (result.getConvertedArray().length() == 1) {
                linkSelectCallback.onContentSelected(result.getConfig(), additionalParams,
                        result.getConvertedArray().optJSONObject(0));
            } else {
                Activity activity = (Activity) textureView.getContext();
                showDialog(activity, new ContentSelectDialog(activity, result,
                        additionalParams, linkSelectCallback));
            }
        }
    };

    /**
     * Ends a decode-driven conversion with the chosen link. A null details or link means nothing
     * was chosen, so a fresh executor lets the running decode deliver a result again.
     */
    private ContentSelectDialog.ContentCallback linkSelectCallback = new ContentSelectDialog.ContentCallback() {
        @Override
        public void onContentSelected(AuthDetails details, Map<String, Object> additionalParams,
                                      JSONObject linkSetting) {
            if (details == null || linkSetting == null) {
                executor = Executors.newSingleThreadExecutor();
                return;
            }
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select link! " +
                    "[ServiceData=%s, LinkSetting=%s", details, linkSetting);
            // Only the chosen link setting is wrapped in a one-element array, and that array is
            // both uploaded and reported.
            JSONArray arr = new JSONArray().put(linkSetting);
            sendDecodeData(details, additionalParams, arr);
            notifyResult(ConvertStatus.OK, details, arr);
        }
    };

    /**
     * Reports the outcome, marks the stop as self-requested and then stops decoding through
     * createSetupController. The decode listener's onStopped then releases the converters and the
     * scanner.
     */
    private void notifyResult(ConvertStatus status, AuthDetails details, JSONArray uuid) {
        convertListener.onConvertResult(status, details, uuid);
        decodeStopRequested = true;
        createSetupController();
    }

    /**
     * Uploads the chosen result with the language and convert settings. SUB_ID is present only for
     * FrameID results, so it is null for LightID.
     */
    private void sendDecodeData(AuthDetails details, Map<String, Object> additionalParams,
                                JSONArray uuids) {
        StartupSequence sequence = authenticator.getStartupSequence();

        String subId = additionalParams.containsKey("SUB_ID") ?
                (String) additionalParams.get("SUB_ID") : null;
        String lang;
        String conv;
        // Startup sequence value 11 takes both settings from the authenticator's request. Every
        // other value reads them from the stored attribute table.
        if (sequence.getValue() == 11) {
            AuthRequest authRequest = authenticator.getRequest();
            lang = authRequest.getLanguage();
            conv = authRequest.getConvertSetting();
        } else {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            AttributeSettingTable setting = new AttributeSettingTable(db);
            lang = setting.getLanguageAttribute();
            conv = setting.getConvertAttribute();
        }

        String serviceId = details.getServiceId();
        // Uses the decodeType field set by createPreviewController, not the type found for the
        // individual result.
        dataSender.uploadData(serviceId, lang, conv, decodeType, subId, uuids);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator suffix stops a sibling such as /out/ab from matching base /out/a, while
     * /out/a/x and /out/a itself pass.
     */
    private static boolean isWithinDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Called from the decode listener's onStopped after an OK stop. It clears scanner, which makes
     * getCameraStatus report Previewing again.
     */
    private void tearDownScanner() {
        if (scanner != null) {
            scanner.tearDownDecode();
        }
        scanner = null;
    }

    /**
     * Relies on executor having been created by initDecodeSession. shutdownNow interrupts a
     * running DecodeCompleteTask, and the listeners and senders are dropped so that no later
     * callback reaches the caller.
     */
    private void releaseConverters() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        convertManager = null;
        dataSender = null;
        convertListener = null;
        decodeStatusListener = null;
    }

    /**
     * Starts AR with the given file. On OK the result arrives later through
     * callback.onControllerStarted, fed by the AR listener built here. An immediate non-OK code
     * means no state changed, except for the ARViewIsNotAvailable case cleared just below.
     */
    @Override
    public synchronized CameraController.ResultCode createConvertFlow(final Context context,
                                                                      final Authenticator authenticator,
                                                                      final String file,
                                                                      final ControllerCallback callback,
                                                                      final StateListener eventListener) {
        try {
            // クラスがないと Exception ではなく Error が発生するため
            AREventListenerInterface.class.getClasses();
        } catch (NoClassDefFoundError e) {
            SdkLogger.logException(TAG, e);
            return CameraController.ResultCode.UnsupportedARProcessAPI;
        }

        // arViewReady is set only by a successful createARController, so that method must run
        // first.
        if (!arViewReady) {
            return CameraController.ResultCode.ARViewIsNotAvailable;
        }
        if (arBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        if (decodeBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        arBusy = true;
        arStarting = true;
        arEventListener = eventListener;
        // The busy and starting flags set above are cleared only inside these callbacks. Every AR
        // start and stop path that returns OK must end in onArStart or onArStop, or later requests
        // and release() wait forever.
        arStateListener = new CameraController.ARListener() {
            @Override
            public void onArStart(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Start AR");
                    if (arController != null) {
                        arController.setState(CameraController.ControllerState.ARProcessing);
                    }
                } else {
                    SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG,
                            "Fail to start AR [ErrorCode=%s]", resultCode);
                }
                arBusy = false;
                arStarting = false;
                callback.onControllerStarted(resultCode);
            }

            @Override
            public void onArStop(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Stop AR");
                } else {
                    SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG,
                            "Fail to stop ar [ErrorCode=%s]", resultCode);
                }
                arBusy = false;
                arStarting = false;

                if (arStopRequested && CameraController.ResultCode.ARAlreadyStopped.equals(resultCode)) {
                    // No-op
                } else {
                    callback.onControllerStopped(resultCode, arStopRequested);
                }
                arStopRequested = false;
            }
        };

        // When the file has no AR config files, the listener is handed to ApiService.notifyResult
        // with the file. Otherwise AR processing starts directly on the preview's controller.
        if (!ARWrapper
                .hasConfigFiles(file)) {
            if (arStateListener != null) {
                ApiService.create(textureView.getContext(), authenticator, dbHelper)
                                       .notifyResult(file, arStateListener);
            }
        } else {
                // With no preview controller no callback would follow, so both flags are cleared
                // here before returning.
                if (arController != null) {
                    if (arStateListener != null) {
                        arController.startARProcessing(file, arStateListener);
                    }
                } else {
                    arBusy = false;
                    arStarting = false;
                    return CameraController.ResultCode.ARViewIsNotAvailable;
                }
        }
        return CameraController.ResultCode.OK;
    }

    @Override
    public CameraController.ResultCode createARController(GLSurfaceView glView, Context context) {
        try {
            ARWrapper.start(context, glView, new AREventListenerInterface() {
            @Override
            public void onSetupARSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onSetupARSucceeded called");
                if (arStateListener != null) {
                    arStateListener.onArStart(CameraController.ResultCode.OK);
                }
            }

            @Override
            public void onLoadARConfSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onLoadARConfSucceeded called");
            }

            @Override
            public void onLoadMarkerConfSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onLoadMarkerConfSucceeded called");
            }

            @Override
            public void onLoadModelConfSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onLoadModelConfSucceeded called");
            }

            @Override
            public void onLoadARCameraParamSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onLoadARCameraParamSucceeded called");
            }

            @Override
            public void onStopARSucceeded() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onstopARSucceeded called");
                if (arStateListener != null) {
                    arStateListener.onArStop(CameraController.ResultCode.OK);
                }
            }

            @Override
            public void onStartModelDataLoading() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onStartModelDataLoading called");
            }

            @Override
            public void onFinishModelDataLoading() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onFinishModelDataLoading called");
            }

            @Override
            public void onStartMarkerDataLoading() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onStartMarkerDataLoading called");
            }

            @Override
            public void onFinishMarkerDataLoading() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onFinishMarkerDataLoading called");
                // Blocks the calling AR thread for one second before returning from this event.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    SdkLogger.logException(TAG, e);
                }
            }

            @Override
            public void onStartMarkerDetection() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onStartMarkerDetection called");
            }

            @Override
            public void onFinishMarkerDetection() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onFinishMarkerDetection called");
            }

            @Override
            public void onUpdateMarkerStatus(int i) {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onUpdateMarkerStatus called");
            }

            @Override
            public void onBeginARContentsDL() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onBeginARContentsDL called");
            }

            @Override
            public void onFinishARContentsDL(String file) {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onFinishARContentsDL called");
                if (arController != null && arStateListener != null) {
                    arController.startARProcessing(file, arStateListener);
                }
            }

            @Override
            public void onBeginARConfDL() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onBeginARConfDL called");
            }

            @Override
            public void onFinishARConfDL() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onFinishARConfDL called");
            }

            @Override
            public void onDetectedMarkerFirstTime() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onDetectedMarkerFirstTime called");
                if ( arEventListener != null ) {
                    arEventListener.onStart();
                }
            }

            @Override
            public void onLostMarker() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onLostMarker called");
                if ( arEventListener != null ) {
                    arEventListener.onStop();
                }
            }

            @Override
            public int onARUnzipNeeded(String input, String output) {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onARUnzipNeeded called");
                FileInputStream fin = null;
                ZipInputStream zis = null;
                FileOutputStream fos = null;
                int result = 0;
                try {
                    fin = FileUtils
                            .openInputStream(new File(input));
                    zis = new ZipInputStream(fin);
                    ZipEntry ze;

                    while ((ze = zis.getNextEntry()) != null) {
                        // Get zip file entry name
                        String name = ze.getName();
                        // Drops the first path segment of each entry. For example, "pkg/img/a.png"
                        // becomes "/img/a.png" and is written to output/img/a.png, and an entry
                        // "pkg/" becomes "/" and is skipped. A name with no slash makes substring
                        // throw, which ends in -1.
                        name = name.substring(name.indexOf("/"), name.length());
                        if (name.equals("/")) {
                            continue;
                        } else {
                            File out = new File(output, name);
                            // Each target is checked before writing. An entry resolving outside
                            // output aborts the whole extraction with result -1, and files written
                            // earlier stay on disk.
                            if (!isWithinDirectory(new File(output), out)) {
                                throw new IOException("Zip entry is outside of the output directory: "
                                        + ze.getName());
                            }
                            if (ze.isDirectory()) {
                                FileUtils.forceMkdir(out);
                            } else {
                                try {
                                    fos = FileUtils
                                            .openOutputStream(out);
                                    // Copies only the current entry, because ZipInputStream
                                    // signals end of stream at each entry boundary.
                                    IOUtils.copy(zis,
                                            fos);
                                } finally {
                                    IOUtils.closeQuietly(fos);
                                }
                            }
                        }
                    }
                    result = 1;
                } catch (Exception exp) {
                    SdkLogger.logException(TAG, exp);
                    result = -1;

                } finally {
                    if (fin != null) {
                        IOUtils.closeQuietly(fin);
                    }
                    if (zis != null) {
                        IOUtils.closeQuietly(zis);
                    }
                }
                if (1 != result) {
                    if (arStateListener != null) {
                        arStateListener.onArStart(CameraController.ResultCode.FailedUnZipARContents);
                    }
                }
                return result;
            }

            @Override
            public void onARFailed(int i) {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onARFailed called");
                if (arStateListener != null && arController != null) {
                    arStateListener.onArStart(arController.toResultCode(i));
                }
            }

            @Override
            public void onARFinish() {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onARFinish called");
                if (arController != null) {
                    arController.release();
                }
            }
        });
            arViewReady = true;
            return CameraController.ResultCode.OK;
        } catch (NoClassDefFoundError e) {
            SdkLogger.logException(TAG, e);
            try {
                glView.setZOrderOnTop(true);
                // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and
                // no stencil buffer, so that the transparent surface format can take effect.
                glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                glView.setRenderer(new GLSurfaceView.Renderer() {
                    @Override
                    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

                    }

                    @Override
                    public void onSurfaceChanged(GL10 gl, int width, int height) {
                    }

                    @Override
                    public void onDrawFrame(GL10 gl) {
                    }
                });
            } catch (IllegalStateException e2) {
                SdkLogger.logException(TAG, e2);
            }
            return CameraController.ResultCode.UnsupportedARProcessAPI;
        }
    }

    @Override
    public synchronized CameraController.ResultCode createPreviewController(TextureView glView, DecodeType type,
                                                                            ControllerCallback callback) {
        if (previewBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        previewBusy = true;
        textureView = glView;
        decodeType = type;

        CameraConfig config = null;
        long skew = 0;
        CameraController controller;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CameraParameterTable cameraParamTable = new CameraParameterTable(db);
        // A missing or malformed camera parameter row for this OS release is rethrown unchecked.
        // When that happens previewBusy is cleared first.
        try {
            if (decodeType.equals(DecodeType.LightID)) {
                JSONObject json = cameraParamTable.queryCameraParameter(Build.VERSION.RELEASE);
                config = CameraConfig
                        .create(new JSONObject(json.getString("cameraParameter")), 1);
                skew = json.getLong("skew");
            }
            controller = CameraController.createDriver(textureView.getContext(), decodeType);
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            previewBusy = false;
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            previewBusy = false;
            throw e;
        }

        // Copies are captured for the listener, so cameraConfig and decodeSkew change only when
        // this preview really starts, not when the request is made.
        final CameraConfig finalConfig = config;
        final long finalSkew = skew;
        final CameraController cameraController = controller;
        CameraController.PreviewListener listener = new CameraController.PreviewListener() {
            @Override
            public void onStarted(CameraController.ResultCode resultCode, Map<String, String> params) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Start preview");
                    if (decodeType.equals(DecodeType.LightID)) {
                        cameraConfig = finalConfig;
                        decodeSkew = finalSkew;
                    } else {
                        frameParams.putAll(params);
                    }
                    arController = cameraController;
                } else {
                    SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG, "Fail to start preview " +
                                                                 "[ErrorCode=%s]", resultCode);
                }
                previewBusy = false;
                callback.onControllerStarted(resultCode);
            }

            @Override
            public void onStopped(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Stop preview");
                    arController = null;
                } else {
                    SdkLogger
                            .log(SdkLogger.LogLevel.ERROR, TAG, "Fail to stop preview " +
                                                                "[ErrorCode=%s]", resultCode);
                }

                // Clears arBusy as well as previewBusy, because createResetController sets both
                // and expects this callback to clear them.
                arBusy = false;
                previewBusy = false;
                callback.onControllerStopped(resultCode, closing);
            }
        };
        cameraController.startPreview(1, config, textureView, listener, null);
        return CameraController.ResultCode.OK;
    }

    @Override
    public synchronized CameraController.ResultCode createDecodeController(
            final ScanMode scanMode,
            final RectF viewfinder,
            final DecodeConfiguration config,
            final ControllerCallback callback,
            final DecodeCallback decodeListener,
            final ConvertCallback convertListener) {

        if (previewBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }

        if (arStarting) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        // A null controller means no preview has started, or it has already stopped.
        if (arController == null) {
            return CameraController.ResultCode.PreviewAlreadyStopped;
        }
        previewBusy = true;
        decodeBusy = true;
        // createScanner reads textureView, cameraConfig and frameParams, so
        // createPreviewController must have completed successfully first.
        final DecodeScanner decodeScanner = createScanner(scanMode, textureView.getContext(), viewfinder, decodeType, config);
        CameraController.DecodeListener listener = new CameraController.DecodeListener() {
            @Override
            public void onStarted(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Start decode");
                    scanner = decodeScanner;
                    initDecodeSession(scanMode, decodeListener, convertListener);
                } else {
                    SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG, "Fail to start decode " +
                                                                 "[ErrorCode=%s]", resultCode);
                }
                previewBusy = false;
                decodeBusy = false;
                callback.onControllerStarted(resultCode);
                // Only LightID reports the Decoding phase here; other types rely on status events
                // from the core module.
                if (decodeType.equals(DecodeType.LightID)) {
                    decodeListener.onStatusChanged(new DecodeStatus(DecodePhase.Decoding));
                }
            }

            @Override
            public void onStopped(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Stop decode");
                    releaseConverters();
                    tearDownScanner();
                } else {
                    SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG, "Fail to stop decode " +
                                                                 "[ErrorCode=%s]", resultCode);
                }
                previewBusy = false;
                decodeBusy = false;
                if (decodeStopRequested && CameraController.ResultCode.DecodeAlreadyStopped.equals(resultCode)) {
                    // No-op
                } else {
                    callback.onControllerStopped(resultCode, decodeStopRequested);
                }
                decodeStopRequested = false;
            }
        };
        if (arController != null) {
            arController.startDecoding(listener, decodeScanner);
        }
        return CameraController.ResultCode.OK;
    }

    @Override
    public void startConvert(Activity activity,
                             JSONArray uuids,
                             final ConvertCallback callback) {
        AuthDetails details = new AuthDetails();
        details.setSessionLabel(authenticator.getSessionLabel());
        details.setType(1);

        // Uses the current dataSender, which is set only while a decode session is open.
        ScanController manager = ScanController.createConverter(authenticator, dbHelper,
                dataSender, ScanMode.LinkConvert);
        ConvertResult result = manager.convert(details, uuids);

        // Unlike linkSelectCallback, a cancelled choice here only returns; no executor is
        // recreated and no upload is made.
        final ContentSelectDialog.ContentCallback contentCallback = new ContentSelectDialog.ContentCallback() {
            @Override
            public void onContentSelected(AuthDetails details, Map<String, Object> additionalParams,
                                          JSONObject linkSetting) {
                if (details == null || linkSetting == null) {
                    return;
                }
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select link! " +
                        "[ServiceData=%s, LinkSetting=%s", details, linkSetting);
                JSONArray arr = new JSONArray().put(linkSetting);
                callback.onConvertResult(ConvertStatus.OK, details, arr);
            }
        };

        if (result.getConvertedArray().length() == 0) {
            callback.onConvertResult(ConvertStatus.NoConvertResult, details, null);
            return;
        }
        if (result.getConvertedArray().length() == 1) {
            contentCallback.onContentSelected(result.getConfig(), null,
                    result.getConvertedArray().optJSONObject(0));
        } else {
            showDialog(activity, new ContentSelectDialog(activity, result, null,
                    contentCallback));
        }
    }

    @Override
    public boolean isInvalidDevice() {
        CoreModuleDriver driver = null;
        try {
            Constructor<IDCoreModuleDriver> constructor =
                    IDCoreModuleDriver.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            driver = constructor.newInstance();

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return false;
        }
        return driver.isInvalidDevice();
    }

    @Override
    public boolean isDecodeSupported(Context context, DecodeType type) {
        CameraController controller = CameraController.createDriver(context, type);
        return controller.isPreviewing();
    }

    @Override
    public synchronized CameraController.ResultCode createSetupController() {
        if (previewBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        previewBusy = true;
        releaseConverters();

        if (arController != null) {
            arController.stopDecoding();
        }
        return CameraController.ResultCode.OK;
    }

    @Override
    public synchronized CameraController.ResultCode createReadController() {
        try {
            // クラスがないと Exception ではなく Error が発生するため
            AREventListenerInterface.class.getClasses();
        } catch (NoClassDefFoundError e) {
            SdkLogger.logException(TAG, e);
            return CameraController.ResultCode.UnsupportedARProcessAPI;
        }

        // A null listener means createConvertFlow never accepted a request.
        if (arStateListener == null) {
            return CameraController.ResultCode.ARAlreadyStopped;
        }

        if (arBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        // Only a running AR is stopped: with none, no controller callback would clear arBusy.
        if (!CameraStatus.ARProcessing.equals(getCameraStatus())) {
            return CameraController.ResultCode.ARAlreadyStopped;
        }
        arBusy = true;

        if (arController != null) {
            arController.release();
        }
        return CameraController.ResultCode.OK;
    }

    /**
     * Refuses while either flag is set. Both stay set until the preview listener's onStopped clears them.
     */
    @Override
    public synchronized CameraController.ResultCode createResetController() {
        if (previewBusy || arBusy) {
            return CameraController.ResultCode.OperatingOtherRequest;
        }
        previewBusy = true;
        arBusy = true;
        if (arController != null) {
            arController.stopPreview();
        }
        return CameraController.ResultCode.OK;
    }

    @Override
    public CameraStatus getCameraStatus() {
        if (arController == null) {
            return CameraStatus.Stopped;
        }
        if (CameraController.ControllerState.NotInitialized.equals(arController.getState())) {
            return CameraStatus.Stopped;
        }
        if (CameraController.ControllerState.ARProcessing.equals(arController.getState())) {
            return CameraStatus.ARProcessing;
        }
        if (scanner == null) {
            return CameraStatus.Previewing;
        }
        return CameraStatus.Decoding;
    }

    @Override
    public synchronized void release() {
        if (textureView != null) {
            dismissDialog((Activity) textureView.getContext());
        }
        while (previewBusy) {
            ThreadUtil.sleep(100);
        }
        while (arBusy) {
            ThreadUtil.sleep(100);
        }

        // AR is stopped only while it is running, so createReadController is not asked for a stop
        // with no callback to clear arBusy.
        if ((arStateListener != null) &&
                CameraStatus.ARProcessing.equals(getCameraStatus())) {
            arStopRequested = true;
            createReadController();
        }

        while (arBusy) {
            ThreadUtil.sleep(100);
        }
        while (previewBusy) {
            ThreadUtil.sleep(100);
        }

        if (scanner != null) {
            // Marks the stop as requested so the decode listener's onStopped suppresses a DecodeAlreadyStopped
            // callback and passes true to onControllerStopped.
            decodeStopRequested = true;
            createSetupController();
        }

        while (previewBusy) {
            ThreadUtil.sleep(100);
        }

        // Set before the reset so the preview listener's onStopped reports the final stop with closing = true.
        closing = true;
        if (arController != null) {
            createResetController();
        }

        while (previewBusy) {
            ThreadUtil.sleep(100);
        }
    }

    @Override
    public void onDecodeFrame(CoreModuleDriver.DecodedFrame frame) {
        if (arController != null) {
            arController.selectCamera(frame.decodedCount);
        }
    }

    @Override
    public void onDecodeStatusChanged(DecodeStatus status) {
        if (decodeStatusListener != null) {
            decodeStatusListener.onStatusChanged(status);
        }
    }

    @Override
    public void onUpdateDecodeProgress(DecodeProgress progress) {
        if (executor.isShutdown()) {
            return;
        }
        int percent = progress.getProgress();
        int length = progress.getBodyBitLength();
        int dataLen = progress.getPacketDataBitLength();
        int dataCount = progress.getPacketDivisionSize();

        if (decodeStatusListener != null) {
            decodeStatusListener.onProgress(percent);
        }

        if (!progress.isDecodeComplete()) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onUpdateDecodeProgress " +
                    "[Progress=%d, BodyBitLength=%d, PacketDataBitLength=%d, " +
                    "PacketDivisionSize=%d]", percent, length, dataLen, dataCount);
        } else {
            // A complete progress object is itself the decode result, so the cast carries the
            // frame ID and lengths into the task.
            DecodeResult decodeResult = (DecodeResult) progress;
            String id = decodeResult.getFrameId();
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "onUpdateDecodeProgress " +
                    "Decode Complete! [BodyBitLength=%d, ID=%s]", length, id);
            Map<String, Object> additionalParams = new HashMap<>();

            DecodeType decodeType;
            // A WMDecodeResult marks a FrameID decode and adds its secondary ID as SUB_ID. Any
            // other complete result is treated as LightID. This local type shadows the field and
            // is stored only in the parameters.
            if (progress instanceof WMDecodeResult) {
                WMDecodeResult result = (WMDecodeResult) progress;
                String subId = result.getSecondaryId();
                additionalParams.put("SUB_ID", subId);
                decodeType = DecodeType.FrameID;
            } else {
                decodeType = DecodeType.LightID;
            }
            additionalParams.put("decodeType", decodeType);

            DecodeCompleteTask task = new DecodeCompleteTask(decodeResult, additionalParams);
            executor.submit(task);
            // shutdown still lets the submitted task run; it only refuses new tasks until a
            // callback or a new decode session replaces the executor.
            executor.shutdown();
        }
    }
}
