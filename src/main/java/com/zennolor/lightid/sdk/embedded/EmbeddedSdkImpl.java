/*
 * Implements the embedded SDK's public operations on top of a local SQLite store, an authenticator
 * obtained at startup and one shared DataFlowController that drives the camera. Most entry methods
 * reject null arguments with NullPointerException, check that startup has produced an active
 * authenticator, and report the immediate outcome by copying an ErrorCatalog entry into the
 * caller's ErrorInfo. Asynchronous outcomes arrive later through the controller callbacks, which
 * update the optional DefaultTargetView and forward to the caller's listeners. The expected order
 * is resumeSDKAsync, then startPreviewAsync, then startDecodeAsync or startARAsync and their stop
 * methods, then stopPreviewAsync. pauseSDK releases everything and returns the fields to their
 * initial values.
 */
package com.zennolor.lightid.sdk.embedded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;

import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodePhase;
import com.zennolor.lightid.sdk.embedded.constant.DecodeSequence;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.constant.SupportStatus;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AttributeSettingTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.DatabaseSchema;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.internal.util.NotificationAlert;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.listener.AREventListener;
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 組み込みSDKの実処理を行う。
 */
class EmbeddedSdkImpl {

    /**
     * Tag passed to every SdkLogger call made by this class.
     */
    private static final String logTag = "b";

    /** SDK情報を通知するためのリスナの参照 */
    private SDKEventListener sdkEventListener;

    /** サウンドを鳴らすためのユーティリティ*/
    private NotificationAlert soundPlayer;

    /**
     * Key produced once in the constructor by Authenticator.decrypt from the caller's key and
     * stored license, and later handed to each StartupTask.
     */
    private final String authKey;
    /**
     * Shared helper from getInstance; every table read and write in this class goes through it,
     * including the transaction commit and end calls.
     */
    private final LightIdDatabaseHelper databaseHelper;

    /** SDK実行モード */
    private SDKMode sdkMode = SDKMode.Online;

    /** SDKサポート区分 */
    private SupportStatus supportStatus = SupportStatus.Unsupported;

    /** デコード種別 */
    private DecodeType decodeType = DecodeType.None;

    /**
     * Non-null only while a startup task is running; resumeSDKAsync uses it to refuse a second
     * concurrent start, and the task callback clears it.
     */
    private Runnable startTask = null;

    /**
     * Set only by a successful startup callback and set back to null by pauseSDK; isAuthenticated
     * reads its state to gate most operations.
     */
    private Authenticator authenticator = null;

    /**
     * While non-null, startPreviewAsync refuses to start a LightID preview with the calibrating
     * error; pauseSDK releases it and clears it.
     */
    private Calibrator previewController = null;

    /**
     * Created lazily by startPreviewAsync or setARView and released by pauseSDK; its camera status
     * is what the start and stop methods check before acting.
     */
    private DataFlowController controller = null;

    /**
     * Kept for createConvertFlow and createARController, which need a Context after construction.
     */
    private Context context = null;

    /**
     * Validates all three arguments before touching the database, so a null argument leaves no
     * tables created and no key decrypted.
     */
    EmbeddedSdkImpl(Context context, String key, String storedLicense) {

        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (key == null) {
            throw new NullPointerException("key is null");
        }
        if (storedLicense == null) {
            throw new NullPointerException("license is null");
        }

        // The schema tables are created inside a transaction on the writable database, so the
        // methods that follow can read settings and cache tables without first checking that they
        // exist.
        databaseHelper = LightIdDatabaseHelper.getInstance(context);
        SQLiteDatabase dbWriter = databaseHelper.getWritableDatabase();

        try {
            DatabaseSchema.createTables(dbWriter);
            databaseHelper.commitTransaction(dbWriter);
        } finally {
            // Runs even when createTables or the commit throws, so the transaction is always ended
            // and the exception then leaves the constructor.
            databaseHelper.endTransactionSafely(dbWriter);
        }

        // Decryption happens after table setup; if it throws, the tables still exist but no
        // instance is returned.
        this.authKey = Authenticator.decrypt(key, storedLicense);
        this.context = context;

    }

    /**
     * Replaced by every startPreviewAsync call, including with null from the three-argument
     * overload; every callback checks it for null before drawing.
     */
    private DefaultTargetView targetView = null;
    /**
     * Receives conversion results both from decoding and from handleStandardApNotification, and
     * routes them by the result type stored in the authentication details.
     */
    private DataFlowController.ConvertCallback controllerListener = new DataFlowController.ConvertCallback() {
        @Override
        public void onConvertResult(DataFlowController.ConvertStatus status, AuthDetails authDetails, JSONArray results) {
            // Built from the current sdkEventListener, so results go to whichever listener the
            // last successful resume installed.
            ConvertCommunicator details = ConvertCommunicator.createCommunicator(sdkEventListener);

            ErrorInfo convertError = ErrorCatalog.errorForConversion(status);
            // Without authentication details the results are always delivered through
            // notifyConvertData.
            if (authDetails == null) {
                details.notifyConvertData(convertError, results);
            } else {
                try {
                    int resultType = authDetails.getResultType();
                    // Result type 4 goes to notifyConvertStatus, 3 to notifyConvertResult, and any
                    // other value falls back to notifyConvertData.
                    switch (resultType) {
                        case 4:
                            details.notifyConvertStatus(convertError, authDetails, results);
                            break;
                        case 3:
                            details.notifyConvertResult(convertError, authDetails, results);
                            break;
                        default:
                            details.notifyConvertData(convertError, results);
                    }
                } catch (Exception ex) {
                    // Any exception thrown while reading the result type or notifying is logged
                    // here and replaced by a single UnknownError response with no results.
                    SdkLogger.logException(logTag, ex);

                    // システムエラー
                    ErrorInfo systemError = ErrorCatalog.errorForConversion(DataFlowController.ConvertStatus.UnknownError);
                    sdkEventListener.onResponseFromID(systemError, null);
                }
            }
        }
    };

    /**
     * Checks a response bundle passed in the startup intent in three steps, stopping at the first
     * failure: a fresh timestamp, a success error code, and readable conversion results; only then
     * does it start a conversion request.
     */
    private void handleStandardApNotification(final Activity activity, Bundle searchWaitData) {
        // 通知チェック（タイムスタンプ）

        String encryptData = searchWaitData.getString("timestamp");
        // Uses the session alternate cipher, so this runs only after the startup callback has
        // stored an authenticator.
        String decryptData = CipherUtil.decrypt(this.authenticator.getSessionAltCipher(), encryptData);

        // A missing or unparsable timestamp yields null here and the notification is dropped with
        // a warning.
        Date timestamp = DateUtil.parseDate(decryptData);
        if (timestamp == null) {
            SdkLogger.logError(SdkLogger.LogLevel.WARN,
                    logTag,
                    "標準APからの通知にタイムスタンプがない");
            return;
        }

        Date current = DateUtil.now();
        Date limit = DateUtils.addMinutes(timestamp, 1);
        // The timestamp must not be in the future and must be less than one minute old; with
        // timestamp T, a current time of T plus 59 seconds passes, while T plus 60 seconds or T
        // minus 1 second is rejected.
        if (current.compareTo(timestamp) < 0 || current.compareTo(limit) >= 0) {
            SdkLogger.logError(SdkLogger.LogLevel.WARN,
                    logTag,
                    "標準APからの通知に含まれるタイムスタンプが不正");
            return;
        }

        // 待ち受け情報チェック（エラーコード）

        String errorCode = searchWaitData.getString("errorCode");
        String errorMessage = searchWaitData.getString("errorCode");
        // An empty or absent code is treated as malformed and only logged, while any other code
        // except LID-00000000 is passed to the listener as an error with null results.
        if (org.apache.commons.lang3.StringUtils.isEmpty(errorCode)) {
            SdkLogger.logError(SdkLogger.LogLevel.WARN,
                    logTag,
                    "標準APからの通知に含まれるエラーコードが不正");
            return;
        } else if (!"LID-00000000".equals(errorCode)) {
            this.sdkEventListener.onResponseFromID(new ErrorInfo(errorCode, errorMessage), null);
            return;
        }

        // 待ち受け情報チェック（変換結果）

        encryptData = searchWaitData.getString("convertResults");
        // The conversion results are encrypted with the same session alternate cipher as the
        // timestamp.
        decryptData = CipherUtil.decrypt(this.authenticator.getSessionAltCipher(), encryptData);

        JSONArray convertResults = null;
        // A parse failure is only logged; it leaves convertResults null, which the following check
        // turns into the warning and early return.
        try {
            if (!org.apache.commons.lang3.StringUtils.isEmpty(decryptData)) {
                convertResults = new JSONArray(decryptData);
            }
        } catch (JSONException e) {
            SdkLogger.logException(logTag, e);
        }
        if (convertResults == null) {
            SdkLogger.logError(SdkLogger.LogLevel.WARN,
                    logTag,
                    "標準APからの通知に含まれる変換結果が不正");
            return;
        }

        // 通信要求

        DataFlowController
                .create(this.authenticator, this.databaseHelper, this.sdkMode)
                .startConvert(activity, convertResults, controllerListener);
    }

    /**
     * Assembles a snapshot of current state from the fields, the camera controller and three
     * tables; it dereferences authenticator, so callers must ensure startup has succeeded.
     */
    private SDKInfo buildSdkInfo() {

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        CacheLoader localTable = new CacheLoader(db, authenticator.getSessionCipher());
        CacheQuery serverTable = new CacheQuery(db);
        CameraParameterTable deviceTable = new CameraParameterTable(db);

        // With no controller the camera is reported as stopped, which the start and stop methods
        // rely on to infer that a non-stopped status implies a controller exists.
        CameraStatus cameraStatus = CameraStatus.Stopped;
        if (controller != null) {
            cameraStatus = controller.getCameraStatus();
        }

        // FrameID decoding always decodes with the preview; for other decode types a table lookup
        // keyed by the Android release string decides.
        boolean decodeWithPreview =
                decodeType.equals(DecodeType.FrameID) ?
                        true : deviceTable.isDecodeWithPreviewEnabled(Build.VERSION.RELEASE);

        // Both dates come from tables read on each call, so the snapshot reflects the last stored
        // values at the time of the call.
        Date date_1 = localTable.loadDate();
        Date date_2 = serverTable.queryDate();

        SDKInfo info = new SDKInfo(
                supportStatus,
                decodeType,
                authenticator.getStartupSequence(),
                decodeWithPreview,
                cameraStatus,
                date_1,
                date_2);

        return info;
    }

    /**
     * True only when an authenticator exists and its state is neither None nor Inactive; any other
     * state counts as authenticated.
     */
    private boolean isAuthenticated() {

        if (authenticator == null) {
            return false;
        }

        if (Authenticator.State.None.equals(authenticator.getState())) {
            return false;
        }

        if (Authenticator.State.Inactive.equals(authenticator.getState())) {
            return false;
        }

        return true;
    }

    /**
     * Starts a preview without a target view, which also clears any view set by an earlier call.
     */
    synchronized void startPreviewAsync(ErrorInfo errorInfo, TextureView previewView, PreviewEventListener eventListener) {
        startPreviewAsync(errorInfo, previewView, eventListener, null);
    }

    /**
     * Checks run in a fixed order: arguments, authentication, LightID calibration and camera
     * support, then camera state, so the first failing condition decides the error copied to
     * errorInfo.
     */
    synchronized void startPreviewAsync(ErrorInfo errorInfo, TextureView previewView,
                                        final PreviewEventListener eventListener, final DefaultTargetView view) {
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call startPreviewAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }
        if (previewView == null) {
            throw new NullPointerException("previewView is null");
        }
        if (eventListener == null) {
            throw new NullPointerException("eventListener is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はプレビュー不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        final SDKInfo sdkInfo = buildSdkInfo();
        // Calibration and support status are only required for LightID decoding; other decode
        // types skip both checks.
        if (decodeType.equals(DecodeType.LightID)) {
            if (previewController != null) {
                // カメラキャリブレーション中
                errorInfo.copy(ErrorCatalog.calibrating);
                return;
            }

            if (!SupportStatus.Supported.equals(sdkInfo.getSupportStatus())) {
                // カメラ情報なし
                errorInfo.copy(ErrorCatalog.noCameraParameter);
                return;
            }
        }

        // An existing controller whose camera is not stopped means a preview is already running,
        // so a second start is refused.
        if (controller != null) {
            if (!CameraStatus.Stopped.equals(sdkInfo.getCameraStatus())) {
                // 既にプレビュー開始済み
                errorInfo.copy(ErrorCatalog.previewAlreadyStarted);
                return;
            }

        }

        // A stopped controller is reused, but it receives the current authenticator because it may
        // have been created by setARView before startup finished.
        if (controller == null) {
            controller = DataFlowController.create(authenticator, databaseHelper, sdkMode);
        } else {
            controller.setAuthenticator(authenticator);
        }

        // Stored before the controller starts so the callbacks below, which read the field, draw
        // on the new view.
        targetView = view;

        CameraController.ResultCode resultCode = controller.createPreviewController(previewView, decodeType, new DataFlowController.ControllerCallback() {
            @Override
            public void onControllerStarted(CameraController.ResultCode resultCode) {

                // After a successful start, a device that does not decode with the preview gets
                // its target drawn at once with progress -1 and the active flag true.
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    if (!sdkInfo.isDecodeWithPreview()) {
                        if (targetView != null) {
                            targetView.updateTarget(null,
                                    buildSdkInfo(),
                                    -1,
                                    true);
                        }
                    }
                }

                // The listener is told the result even when the start failed, with the camera
                // result code mapped to an ErrorInfo.
                eventListener.onStartPreviewFinished(ErrorCatalog.errorForCamera(resultCode));
            }

            @Override
            public void onControllerStopped(CameraController.ResultCode resultCode, boolean shutdownHook) {

                // A successful stop redraws the target with progress -1 and the active flag false.
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    if (targetView != null) {
                        targetView.updateTarget(null,
                                buildSdkInfo(),
                                -1,
                                false);
                    }
                }

                eventListener.onStopPreviewFinished(ErrorCatalog.errorForCamera(resultCode));
            }
        });

        // Reports only whether the request was accepted; the final outcome comes through
        // onStartPreviewFinished.
        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    // SDK無効化

    synchronized void pauseSDK(ErrorInfo errorInfo, Context context) {
        // Releases every resource owned by this instance and returns to the unauthenticated state,
        // after which only resumeSDKAsync can make the other operations usable again.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call pauseSDK");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        // When not authenticated the method returns without writing errorInfo, so the caller's
        // value is left unchanged.
        boolean isAuthenticated = isAuthenticated();
        if (!isAuthenticated) {
            return;
        }

        // Each resource is released and then nulled so that a later resume or preview start
        // creates fresh instances.
        if (previewController != null) {
            previewController.release();
            previewController = null;
        }

        if (controller != null) {
            controller.release();
            controller = null;
        }

        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }

        // Runs before the authenticator is cleared because it is passed in; it uses the context
        // argument rather than the stored one.
        ApiService.create(context, authenticator, databaseHelper).release();
        authenticator = null;
        // These three values match the field initializers, so a paused instance looks the same as
        // a newly constructed one.
        sdkMode = SDKMode.Online;
        supportStatus = SupportStatus.Unsupported;
        decodeType = DecodeType.None;

        errorInfo.copy(ErrorCatalog.noError);
    }

    synchronized void resumeSDKAsync(ErrorInfo errorInfo, final Activity activity, final Intent startupIntent, final SDKEventListener eventListener) {
        // Starts authentication on a background thread and returns at once; completion is reported
        // through onResumeSDKFinished on the given listener.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call resumeSDKAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (startupIntent == null) {
            throw new NullPointerException("intent is null");
        }
        if (eventListener == null) {
            throw new NullPointerException("eventListener is null");
        }

        // A second resume while authenticated is refused rather than repeated.
        boolean isAuthenticated = isAuthenticated();
        if (isAuthenticated) {
            // 認証成功済み
            errorInfo.copy(ErrorCatalog.alreadyInitialized);
            return;
        }

        // Only one startup may run at a time; a call made while one is pending gets
        // operatingOtherRequest.
        if (startTask != null) {
            // 初期化中(認証中)
            errorInfo.copy(ErrorCatalog.operatingOtherRequest);
            return;
        }

        // The task receives the key decrypted at construction and the current SDK mode, and
        // delivers the authenticator, support status and decode type through the callback.
        startTask = new StartupTask(activity,
                startupIntent,
                databaseHelper,
                authKey,
                sdkMode,
                new StartupTask.ResultCallback() {
                    @Override
                    public void onResult(ErrorInfo result, Authenticator authenticatorOb, SupportStatus supportStatusOb, DecodeType decodeTypeOb) {
                        // 初期化

                        SDKInfo sdkInfo = null;
                        // State is published only on success: the sound player is set up with the
                        // finish sound, manner mode only and 1000 ms, then the listener and the
                        // startup results are stored.
                        if (result.isSucceeded()) {
                            // 1: 成功
                            soundPlayer = new NotificationAlert();
                            soundPlayer.initialize(activity, R.raw.finish, NotificationAlert.AlertMode.MANNER_MODE_ONLY, 1000L);
                            sdkEventListener = eventListener;
                            authenticator = authenticatorOb;
                            supportStatus = supportStatusOb;
                            decodeType = decodeTypeOb;
                            // Must follow the assignment of authenticator, because buildSdkInfo
                            // reads its cipher and startup sequence.
                            sdkInfo = buildSdkInfo();
                        }

                        // On failure the listener receives a null SDKInfo.
                        eventListener.onResumeSDKFinished(result, sdkInfo);

                        // Cleared after the listener returns, so a resumeSDKAsync call made inside
                        // onResumeSDKFinished still sees a pending start and is refused.
                        startTask = null;

                        // 追加処理

                        if (result.isSucceeded()) {
                            if (startupIntent != null) {
                                // A startup intent carrying a lightidResponse bundle triggers the
                                // notification check, which runs only after a successful start.
                                Bundle searchWaitData = startupIntent.getBundleExtra("lightidResponse");
                                if (searchWaitData != null) {
                                    // 2: 標準AP通知処理
                                    handleStandardApNotification(activity, searchWaitData);
                                }
                            }
                        }
                    }
                });

        // A plain new thread runs the startup task; nothing here joins it.
        Thread taskThread = new Thread(startTask);
        taskThread.start();

        // noError means only that the task was started, not that authentication succeeded.
        errorInfo.copy(ErrorCatalog.noError);
    }

    // 設定値保持

    String getConvertAttribute(ErrorInfo errorInfo) {
        // Works without authentication and without synchronization, reading the stored attribute
        // directly from the database.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call getConvertAttribute");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        SQLiteDatabase readDb = databaseHelper.getReadableDatabase();

        try {
            AttributeSettingTable atrributeSettingTable = new AttributeSettingTable(readDb);
            // Set before the read; if the read throws, the catch falls through and overwrites it
            // with unknownError.
            errorInfo.copy(ErrorCatalog.noError);
            return atrributeSettingTable.getConvertAttribute();
        } catch (Exception ex) {
            SdkLogger.logException(logTag, ex);
        }

        errorInfo.copy(ErrorCatalog.unknownError);
        // A null return together with unknownError marks failure; a successful read may also
        // return whatever the table holds.
        return null;
    }

    String getLanguageAttribute(ErrorInfo errorInfo) {
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call getLanguageAttribute");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        // Unlike getConvertAttribute, opening the database is inside the try, so a failure to open
        // is also caught and reported as unknownError.
        try {
            SQLiteDatabase readDb = databaseHelper.getReadableDatabase();
            AttributeSettingTable atrributeSettingTable = new AttributeSettingTable(readDb);

            errorInfo.copy(ErrorCatalog.noError);
            return atrributeSettingTable.getLanguageAttribute();
        } catch (Exception ex) {
            SdkLogger.logException(logTag, ex);
        }

        errorInfo.copy(ErrorCatalog.unknownError);
        return null;
    }

    void saveConvertAttribute(ErrorInfo errorInfo, String paramAttrJson) {
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call saveConvertAttribute");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        // Starts as null so the finally block can run even if opening the database throws;
        // endTransactionSafely then receives null.
        SQLiteDatabase writeDb = null;

        try {
            writeDb = databaseHelper.getWritableDatabase();
            AttributeSettingTable atrributeSettingTable = new AttributeSettingTable(writeDb);
            atrributeSettingTable.setConvertAttribute(paramAttrJson);
            // Committed only after the write succeeds; the finally block ends the transaction in
            // both cases, so a failed write is not committed.
            databaseHelper.commitTransaction(writeDb);

            errorInfo.copy(ErrorCatalog.noError);
        } catch (Exception ex) {
            SdkLogger.logException(logTag, ex);
            errorInfo.copy(ErrorCatalog.unknownError);
        } finally {
            databaseHelper.endTransactionSafely(writeDb);
        }
    }

    void saveLanguageAttribute(ErrorInfo errorInfo, String paramAttrJson) {
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call saveLanguageAttribute");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        SQLiteDatabase writeDb = null;

        try {
            // Same pattern as saveConvertAttribute, writing the language attribute instead.
            writeDb = databaseHelper.getWritableDatabase();
            AttributeSettingTable atrributeSettingTable = new AttributeSettingTable(writeDb);
            atrributeSettingTable.setLanguageAttribute(paramAttrJson);
            databaseHelper.commitTransaction(writeDb);

            errorInfo.copy(ErrorCatalog.noError);
        } catch (Exception ex) {
            SdkLogger.logException(logTag, ex);
            errorInfo.copy(ErrorCatalog.unknownError);
        } finally {
            databaseHelper.endTransactionSafely(writeDb);
        }
    }

    // 情報取得

    SDKInfo getSDKInfo(ErrorInfo errorInfo) {
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call getSDKInfo");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        // Unauthenticated callers get sdkUnavailable and a null result.
        boolean isAuthenticated = isAuthenticated();
        if (!isAuthenticated) {
            // 非アクティブ時は情報を返さない
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return null;
        }

        SDKInfo info = null;

        // A failure while building the snapshot is logged and reported as unknownError, and the
        // method then returns null.
        try {
            info = buildSdkInfo();
            errorInfo.copy(ErrorCatalog.noError);
        } catch (Exception ex) {
            SdkLogger.logException(logTag, ex);
            errorInfo.copy(ErrorCatalog.unknownError);
        }

        return info;
    }

    // 終了処理

    synchronized void destroySDK(ErrorInfo errorInfo) {
        // Only logs and reports success; it releases nothing, and a null errorInfo throws from the
        // copy call.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call destroySDK");

        errorInfo.copy(ErrorCatalog.noError);
    }

    // プレビューコントロール

    synchronized void startARAsync(ErrorInfo errorInfo, String redirectUri, final AREventListener eventListener) {
        // Switches a running preview into AR processing; the outcome is delivered through
        // onStartARFinished, and marker events follow through the state listener.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call startARAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (redirectUri == null) {
            throw new NullPointerException("redirectUri is null");
        }

        if (eventListener == null) {
            throw new NullPointerException("eventListener is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はARスタート不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        final SDKInfo sdkInfo = buildSdkInfo();

        // AR needs a running preview; a stopped camera is reported with previewStopConflict.
        if (CameraStatus.Stopped.equals(sdkInfo.getCameraStatus())) {
            // プレビュー未開始
            errorInfo.copy(ErrorCatalog.previewStopConflict);
            return;
        }

        if (CameraStatus.ARProcessing.equals(sdkInfo.getCameraStatus())) {
            // AR処理中
            errorInfo.copy(ErrorCatalog.arAlreadyStarted);
            return;
        }

        // The controller is non-null here because buildSdkInfo reports a stopped camera whenever
        // the controller is null, and that case returned above.
        CameraController.ResultCode resultCode = controller.createConvertFlow(context, authenticator, redirectUri, new DataFlowController.ControllerCallback() {
            @Override
            public void onControllerStarted(CameraController.ResultCode resultCode) {
                // The listener is notified first, whatever the result code, and then the target is
                // redrawn as inactive with progress -1.
                eventListener.onStartARFinished(ErrorCatalog.errorForCamera(resultCode));

                if (targetView != null) {
                    targetView.updateTarget(null,
                            buildSdkInfo(),
                            -1,
                            false);
                }
            }

            @Override
            public void onControllerStopped(CameraController.ResultCode resultCode, boolean shutdownHook) {
                eventListener.onStopARFinished(ErrorCatalog.errorForCamera(resultCode), shutdownHook);

                // When decoding does not use the preview, the target is shown again as active once
                // AR stops.
                if (!sdkInfo.isDecodeWithPreview()) {
                    if (targetView != null) {
                        targetView.updateTarget(null,
                                buildSdkInfo(),
                                -1,
                                true);
                    }
                }
            }
        }, new DataFlowController.StateListener() {
            // Marker detection and loss are forwarded directly to the AR listener.
            @Override
            public void onStart() {
                eventListener.noticeARMarkerDetected();
            }

            @Override
            public void onStop() {
                eventListener.noticeARMarkerLost();
            }
        });

        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    synchronized void stopARAsync(ErrorInfo errorInfo) {
        // Asks the controller to switch back with createReadController; the only precondition
        // besides authentication is that a controller exists.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call stopARAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はARストップ不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        if (controller == null) {
            errorInfo.copy(ErrorCatalog.arAlreadyStopped);
            return;
        }

        CameraController.ResultCode resultCode = controller.createReadController();
        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    synchronized void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener eventListener, RectF scanRectRate) {
        // Uses the decode-only configuration as the default.
        startDecodeAsync(errorInfo, scanMode, eventListener, scanRectRate, DecodeConfiguration.DECODE_ONLY_CONFIGURATION);
    }

    synchronized void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, final DecodeEventListener eventListener, final RectF scanRectRate, final DecodeConfiguration configuration) {
        // Starts decoding on a running preview; progress, status changes and conversion results
        // arrive through the callbacks passed to createDecodeController.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call startDecodeAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (scanMode == null) {
            throw new NullPointerException("scanMode is null");
        }

        if (eventListener == null) {
            throw new NullPointerException("eventListener is null");
        }

        if (configuration == null) {
            throw new NullPointerException("decodeConfiguration is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はデコードスタート不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        final SDKInfo sdkInfo = buildSdkInfo();

        // A stopped camera means no preview, reported as previewAlreadyStopped; only the decoding
        // state is refused as a duplicate, so other running states proceed.
        if (CameraStatus.Stopped.equals(sdkInfo.getCameraStatus())) {
            // プレビュー未開始
            errorInfo.copy(ErrorCatalog.previewAlreadyStopped);
            return;
        }

        if (CameraStatus.Decoding.equals(sdkInfo.getCameraStatus())) {
            // 既にデコード開始済み
            errorInfo.copy(ErrorCatalog.decodeAlreadyStarted);
            return;
        }

        // The controller is non-null here for the same reason as in startARAsync: a non-stopped
        // status is only reported when it exists.
        CameraController.ResultCode resultCode = controller.createDecodeController(scanMode, scanRectRate, configuration, new DataFlowController.ControllerCallback() {
            @Override
            public void onControllerStarted(CameraController.ResultCode resultCode) {
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    if (targetView != null) {
                        SDKInfo currentSdkInfo = buildSdkInfo();
                        DecodeType decodeType = currentSdkInfo.getDecodeType();

                        // When the configuration for the current decode type sets the
                        // decode-after-authentication sequence, the view first shows that an
                        // authentication image is required.
                        Map<String, Object> configurations = configuration.getConfigurations(decodeType);
                        if (configurations != null) {
                            // The map is keyed by the string form of the key enum, and the value
                            // is cast to DecodeSequence.
                            DecodeSequence decodeSequence = (DecodeSequence) configurations.get(DecodeConfiguration.Key.DECODE_SEQUENCE.toString());
                            if (decodeSequence != null) {
                                if (decodeSequence.equals(DecodeSequence.DecodeAfterAuthentication)) {
                                    if (targetView != null) {
                                        targetView.updateStatusText(new DecodeStatus(DecodePhase.AuthenticationImageRequired));
                                    }
                                }
                            }
                        }

                        if (targetView != null) {
                            // The target is drawn over the scan rectangle with progress 0 and
                            // marked active.
                            targetView.updateTarget(scanRectRate, currentSdkInfo, 0, true);
                        }
                    }
                }

                eventListener.onStartDecodeFinished(ErrorCatalog.errorForCamera(resultCode));
            }

            @Override
            public void onControllerStopped(CameraController.ResultCode resultCode, boolean shutdownHook) {
                // On a successful stop the target is first reset as inactive; for devices that do
                // not decode with the preview it is then redrawn as active, so the second call
                // decides the final state.
                if (CameraController.ResultCode.OK.equals(resultCode)) {
                    if (targetView != null) {
                        targetView.updateTarget(null,
                                buildSdkInfo(),
                                -1,
                                false);
                    }
                }

                if (!sdkInfo.isDecodeWithPreview()) {
                    if (targetView != null) {
                        targetView.updateTarget(null,
                                buildSdkInfo(),
                                -1,
                                true);
                    }
                }

                // The status text is reset to stopped before the listener hears about the stop,
                // whatever the result code.
                if (targetView != null) {
                    targetView.updateStatusText(new DecodeStatus(DecodePhase.Stopped));
                }
                eventListener.onStopDecodeFinished(ErrorCatalog.errorForCamera(resultCode), shutdownHook);
            }
        }, new DataFlowController.DecodeCallback() {
            @Override
            public void onProgress(int percent) {
                // Each progress value is forwarded and drawn; a value of exactly 100 also plays
                // the alert and reports the decode as finished.
                eventListener.onUpdateDecodeProgress(percent);

                if (targetView != null) {
                    targetView.updateTarget(scanRectRate,
                            buildSdkInfo(),
                            percent,
                            true);
                }

                if (percent == 100) {
                    // soundPlayer is created by a successful resume and cleared by pauseSDK.
                    soundPlayer.alert();
                    eventListener.onDecodeFinished(ErrorCatalog.noError);
                }
            }

            @Override
            public void onStatusChanged(DecodeStatus decodeStatus) {

                ErrorInfo decodeStatusError = ErrorCatalog.noError;
                // Only the AuthenticationFailed phase is reported as an error; every other phase
                // is reported with noError.
                if (decodeStatus.getDecodePhase() == DecodePhase.AuthenticationFailed) {
                    decodeStatusError = ErrorCatalog.internalAuthError;
                }

                if (targetView != null) {
                    targetView.updateStatusText(decodeStatus);
                }

                eventListener.onDecodeStatusChanged(decodeStatusError, decodeStatus);
            }
        }, controllerListener);

        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    synchronized void stopDecodeAsync(ErrorInfo errorInfo) {
        // Stops decoding only when the controller is currently decoding; otherwise it reports
        // decodeAlreadyStopped without calling the controller.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call stopDecodeAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はデコードストップ不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        if (controller == null) {
            errorInfo.copy(ErrorCatalog.decodeAlreadyStopped);
            return;
        }

        if (!CameraStatus.Decoding.equals(controller.getCameraStatus())) {
            // デコード中ではない
            errorInfo.copy(ErrorCatalog.decodeAlreadyStopped);
            return;
        }

        // createSetupController returns the camera from decoding to plain preview.
        CameraController.ResultCode resultCode = controller.createSetupController();
        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    synchronized void stopPreviewAsync(ErrorInfo errorInfo) {
        // Stopping the preview is refused while decoding or AR is running, so those must be
        // stopped first.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call stopPreviewAsync");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (!isAuthenticated()) {
            // 非アクティブ時はプレビューストップ不可
            errorInfo.copy(ErrorCatalog.sdkUnavailable);
            return;
        }

        final SDKInfo sdkInfo = buildSdkInfo();

        if (CameraStatus.Stopped.equals(sdkInfo.getCameraStatus())) {
            // プレビュー未開始
            errorInfo.copy(ErrorCatalog.previewStopConflictAlt);
            return;
        }

        if (CameraStatus.Decoding.equals(sdkInfo.getCameraStatus()) ||
                CameraStatus.ARProcessing.equals(sdkInfo.getCameraStatus())) {
            // デコード・ARプレビュー中は不可
            errorInfo.copy(ErrorCatalog.nowDecoding);
            return;
        }

        // createResetController stops the preview; completion is reported through the
        // onStopPreviewFinished callback registered at preview start.
        CameraController.ResultCode resultCode = controller.createResetController();
        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }

    synchronized void setARView(ErrorInfo errorInfo, GLSurfaceView glSurfaceView) {
        // Needs neither authentication nor a running preview, so it may be called before startup.
        SdkLogger.logError(SdkLogger.LogLevel.INFO, logTag, "[API Call]Call setARView");

        if (errorInfo == null) {
            throw new NullPointerException("errorInfo is null");
        }

        if (glSurfaceView == null) {
            throw new NullPointerException("glSurfaceView is null");
        }

        // A controller created here before startup holds a null authenticator; startPreviewAsync
        // later reuses it and sets the current authenticator.
        if (controller == null) {
            controller = DataFlowController.create(authenticator, databaseHelper, sdkMode);
        }

        CameraController.ResultCode resultCode = controller.createARController(glSurfaceView, context);
        errorInfo.copy(ErrorCatalog.errorForCamera(resultCode));
    }
}
