/*
 * Decides whether camera parameters for this model and OS version are usable and reports the
 * outcome through a CalibrationCallback. A cached database row younger than one day is accepted at
 * once. Otherwise the API service, or a bundled loader, supplies fresh parameters into
 * calibrationData. Fresh parameters start a LightID decode whose timestamp callback stops the
 * camera, waits for the stop notification and saves the parameters with the measured
 * initialization period. calibrate must run first: it stores the callback and creates the
 * controller that the camera callbacks later lock on.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.Calibrator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.cameraparams.CameraParamLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.ActivateStatusTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class FixedCalibrator extends Calibrator
        implements CameraController.TimestampListener, CameraController.DecodeListener {

    private static final String TAG = ActivateStatusTable.class.getSimpleName();

    /**
     * Created by calibrate only after fresh parameters are fetched, so it is null until then. It
     * also serves as the monitor that onTimestamp waits on and onStopped notifies.
     */
    private CameraController decodeController = null;
    private CalibrationCallback callback = null;
    /**
     * Filled by fetchCalibration only when the result has a BACK entry. onTimestamp later reads
     * that entry's CAPTURE_METHOD and saves the whole object.
     */
    private JSONObject calibrationData = null;

    @Keep
    protected FixedCalibrator(Authenticator authenticator, LightIdDatabaseHelper dbHelper, SDKMode initialScanMode) {
        super(authenticator, dbHelper, initialScanMode);
    }

    /**
     * An ApiException is logged and leaves the result null, so the bundled loader can still be
     * tried. Any other exception returns UnknownError immediately.
     */
    private CalibrationStatus fetchCalibration(Context context, String modelName, String deviceOsVersion, boolean hasCache) {
        JSONObject calibrationResult = null;
        try {
            ApiService apiService = ApiService.create(context, authenticator, dbHelper);
            calibrationResult = apiService.requestJsonWithParam(modelName, deviceOsVersion);
        } catch (ApiService.ApiException e) {
            SdkLogger.logException(TAG, e);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return CalibrationStatus.UnknownError;
        }

        // The bundled loader is consulted only when no cache row exists. With a stale cache and a
        // failed request, this returns RequiredCalibration, and calibrate then keeps the old row.
        if (!hasCache && (calibrationResult == null)) {
            calibrationResult = new CameraParamLoader(context).loadCameraParameters(modelName, deviceOsVersion);
        }

        // BACKカメラのパラメータがある場合のみ採用する
        if ((calibrationResult != null) && calibrationResult.has("BACK")) {
            calibrationData = calibrationResult;
            return CalibrationStatus.OK;
        }
        return CalibrationStatus.RequiredCalibration;
    }

    @Override
    public void onTimestamp(long initializePeriodMSec) {
        // Stopping the decode leads to onStopped, which notifies this monitor. The wait is capped
        // at 1000 ms, so a missing stop callback delays saving by at most one second.
        decodeController.stopAR();
        synchronized (decodeController) {
            try {
                decodeController.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Timer mode is true only when BACK's CAPTURE_METHOD is exactly REPEATING_BURST. A missing
        // key yields an empty string and so false.
        boolean isTimerMode = "REPEATING_BURST".equals(
                calibrationData.optJSONObject("BACK").optString("CAPTURE_METHOD"));
        // The row is keyed by the current OS version, the same key calibrate queries on the next
        // run. endTransactionSafely sits in finally, so it runs whether the save or the commit
        // throws.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            CameraParameterTable cameraParameterTable = new CameraParameterTable(database);
            cameraParameterTable.saveCameraParameter(Build.VERSION.RELEASE, calibrationData, isTimerMode, initializePeriodMSec);
            dbHelper.commitTransaction(database);
        } finally {
            dbHelper.endTransactionSafely(database);
        }
        // OK is reported only after the save block finishes without throwing.
        callback.onCalibrated(CalibrationStatus.OK);
    }

    /**
     * Ends the initialization decode as onTimestamp does, which closes the camera it holds.
     */
    @Override
    public void release() {
        if (decodeController != null) {
            decodeController.stopAR();
        }
    }

    @Override
    public void calibrate(Context context, CalibrationCallback resultCallback) {
        // Stored first because every later path reports through this field, including the
        // asynchronous camera callbacks.
        this.callback = resultCallback;

        Date date = DateUtil.now();
        String deviceOsVersion = Build.VERSION.RELEASE;

        boolean hasCache = false;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        CameraParameterTable cameraParameterTable = new CameraParameterTable(database);
        // 計賦結果のキャッシュを検索
        JSONObject cameraParameter = cameraParameterTable.queryCameraParameter(deviceOsVersion);

        // キャッシュが存在するとき
        if (cameraParameter != null) {
            String createYmdValue = cameraParameter.optString("createDate");
            Date cacheDate = DateUtil.parse(createYmdValue);
            // The cache is valid for one day: deadline = createDate + 86400 s. A row created at
            // 10:00 stays current until 10:00 the next day; from then on a refresh is attempted.
            Date deadline = DateUtils.addSeconds(cacheDate, 1 * 86400);

            if (date.getTime() < deadline.getTime()) {
                // 最新キャッシュ存在する場合は、直接に結果を返す
                callback.onCalibrated(CalibrationStatus.OK);
                return;
            }
            // A stale row exists, so if the refresh below fails the result is still OK based on
            // the old parameters.
            hasCache = true;
        }

        String modelName = android.os.Build.MODEL;
        CalibrationStatus calibrationResult = fetchCalibration(context, modelName, deviceOsVersion, hasCache);

        // 新規更新に失敗した場合
        if (!CalibrationStatus.OK.equals(calibrationResult)) {
            // 有効なキャッシュありません
            if (!hasCache) {
                callback.onCalibrated(calibrationResult);
                return;
            }
            // 更新に失敗したけど、古いキャッシュ存在する場合、計賦成功と判定
            callback.onCalibrated(CalibrationStatus.OK);
            return;
        }

        // Reached only with fresh calibrationData. This object acts as both timestamp and decode
        // listener, so the final result arrives later through onTimestamp or onStarted.
        decodeController = CameraController.createDriver(context, DecodeType.LightID);
        try {
            // A JSONException while building the config from the parameters is reported as
            // UnknownError.
            CameraConfig config = CameraConfig.create(calibrationData, 1);
            decodeController.configureDecoding(1, config, this, this);
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            callback.onCalibrated(CalibrationStatus.UnknownError);
        }
    }

    @Override
    public void onStarted(CameraController.ResultCode resultCode) {
        if (CameraController.ResultCode.OK.equals(resultCode)) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "startDecodeForInitialization");
        } else {
            SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG, "Fail to startDecodeForInitialization [errorCode=%s]", resultCode);
            this.callback.onCalibrated(CalibrationStatus.FailToGetSkew);
        }
    }

    @Override
    public void onStopped(CameraController.ResultCode resultCode) {
        // Notifies before checking the result code, so onTimestamp's wait ends early even when the
        // stop failed.
        synchronized (decodeController) {
            decodeController.notify();
        }
        if (CameraController.ResultCode.OK.equals(resultCode)) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "stopDecodeForInitialization");
        } else {
            SdkLogger.log(SdkLogger.LogLevel.ERROR, TAG, "Fail to stopDecodeForInitialization [ErrorCode=%s]", resultCode);
        }
    }

}
