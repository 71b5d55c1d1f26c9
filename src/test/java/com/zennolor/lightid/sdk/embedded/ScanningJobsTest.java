package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.constant.StartupSequence;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AccessLogTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import lidpf.WebServiceStandIn;

/**
 * The SDK's scanning jobs (S1-S5, S7, V) through its public calls, started behind the licence check
 * (LicencedState). A FrameID device previews and decodes on the legacy camera; a LightID device
 * (camera2, manual sensor) previews on camera2, whose capture results Robolectric does not make:
 * the calibration's one is handed in here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningJobsTest {
    private static final String OK = ErrorInfo.SUCCESS_ERROR_CODE;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Listener listener = new Listener();
    private final ErrorInfo errorInfo = new ErrorInfo();
    private WebServiceStandIn server;
    private Activity activity;
    private LightIdDatabaseHelper database;
    private SDKManager sdk;
    private TextureView preview;

    @Before
    public void start() throws Exception {
        server = WebServiceStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SDKManager(activity, "app-key", "device-key");
        database = LicencedState.database(activity);
        preview = new TextureView(activity);
        ReflectionHelpers.setField(preview, "mSurface", new SurfaceTexture(0));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LicencedState.forget();
    }

    private void execute(String sql, Object... arguments) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL(sql, arguments);
        database.commitTransaction(db);
        database.endTransactionSafely(db);
    }

    /** The camera2 driver, once its capture session is up. */
    private CameraController capturingDriver() throws Exception {
        CameraController driver = null;
        for (int i = 0; i < 200 && (driver == null || ReflectionHelpers.getField(driver, "captureSession") == null); i++) {
            Thread.sleep(50);
            driver = ReflectionHelpers.getStaticField(CameraController.class, "instance");
        }
        return driver;
    }

    /** Robolectric's capture session makes no capture results: the camera's one, with its rolling-shutter skew. */
    private void captureResult() throws Exception {
        CameraController driver = capturingDriver();
        CameraCaptureSession.CaptureCallback callback = ReflectionHelpers.getField(driver, "captureCallback");
        callback.onCaptureCompleted(ReflectionHelpers.<CameraCaptureSession>getField(driver, "captureSession"),
                ReflectionHelpers.getField(driver, "decodeRequest"), TotalCaptureResultBuilder.newBuilder()
                        .set(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW, 33000L).set(CaptureResult.SENSOR_EXPOSURE_TIME, 125000L)
                        .set(CaptureResult.SENSOR_FRAME_DURATION, 33333333L).set(CaptureResult.SENSOR_SENSITIVITY, 800).build());
    }

    /** Records each callback of the SDK as one line. */
    private class Listener implements SDKEventListener, PreviewEventListener, DecodeEventListener {
        @Override public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) {
            events.add("resumed " + errorInfo.getErrorCode() + (sdkInfo == null ? "" : " " + sdkInfo.getDecodeType()));
        }
        @Override public void onResponseFromID(ErrorInfo errorInfo, JSONArray responses) {
            StringBuilder links = new StringBuilder("response " + errorInfo.getErrorCode());
            for (int i = 0; i < responses.length(); i++) {
                links.append(' ').append(responses.optJSONObject(i).optString("redirectURI").replace(server.url(), ""));
            }
            events.add(links.toString());
        }
        @Override public void onStartPreviewFinished(ErrorInfo errorInfo) { events.add("previewStarted " + errorInfo.getErrorCode()); }
        @Override public void onStopPreviewFinished(ErrorInfo errorInfo) { events.add("previewStopped " + errorInfo.getErrorCode()); }
        @Override public void onStartDecodeFinished(ErrorInfo errorInfo) { events.add("decodeStarted " + errorInfo.getErrorCode()); }
        @Override public void onStopDecodeFinished(ErrorInfo errorInfo, boolean requested) {
            events.add("decodeStopped " + errorInfo.getErrorCode() + " " + requested);
        }
        @Override public void onUpdateDecodeProgress(int progress) { events.add("progress " + progress); }
        @Override public void onDecodeFinished(ErrorInfo errorInfo) { events.add("decoded " + errorInfo.getErrorCode()); }
        @Override public void onDecodeStatusChanged(ErrorInfo errorInfo, DecodeStatus decodeStatus) { }
    }

    /** The first event beginning with prefix, taken off the list; waits for it, running the main looper. */
    private String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Iterator<String> it = events.iterator(); it.hasNext(); ) {
                    String event = it.next();
                    if (event.startsWith(prefix)) {
                        it.remove();
                        return event;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + prefix + "\" in " + events);
    }

    /**
     * resumeSDKAsync: from the start it ends at the licence check (its code returned); behind it
     * (LicencedStart) the start-up's later stages run on.
     */
    private String resume(Intent intent) throws Exception {
        LicencedStart start = new LicencedStart(sdk, listener);
        sdk.resumeSDKAsync(errorInfo, activity, intent, start);
        assertEquals(OK, errorInfo.getErrorCode());
        start.pass(activity, server);
        return start.refusal;
    }

    /** A 640x480 NV21 preview frame opening with marker and bytes (the decoder stand-in's form). */
    private static byte[] frame(String marker, int... bytes) {
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int i = 0; i < marker.length() + bytes.length; i++) {
            data[i] = (byte) (i < marker.length() ? marker.charAt(i) : bytes[i - marker.length()]);
        }
        return data;
    }

    /** The texts a view draws. */
    private static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<>();
        view.layout(0, 0, 1080, 1920);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Waits for the choice dialog, then chooses the item titled title; gives the items as shown. */
    private String select(String title) throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 200 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(items.indexOf(title));
        return items.toString();
    }

    @Test
    public void startUpBehindTheLicenceCalibratesTheLightIdCamera() throws Exception {  // S1
        BackCamera.install(activity, true);
        assertEquals("LID-30067101", resume(new Intent()));
        captureResult();
        assertEquals("resumed " + OK + " LightID", await("resumed "));

        SDKInfo info = sdk.getSDKInfo(errorInfo);
        assertEquals("Supported LightID Standalone true Stopped", info.getSupportStatus() + " " + info.getDecodeType() + " "
                + info.getStartupSequence() + " " + info.isDecodeWithPreview() + " " + info.getCameraStatus());
        JSONObject saved = new CameraParameterTable(database.getReadableDatabase()).queryCameraParameter(Build.VERSION.RELEASE);
        assertEquals("1920 33000", new JSONObject(saved.getString("cameraParameter")).getJSONObject("BACK")
                .getInt("FRAME_WIDTH") + " " + saved.getLong("skew"));
        assertEquals(1, server.count("/api/v1/sdk/cameraparameter"));
    }

    /** One start-up behind the licence on the device as it stands, the licence allowing types. */
    private String startUp(Integer... types) throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        StartupTask task = new StartupTask(activity, new Intent(), database, "key", SDKMode.Online,
                (error, authenticator, support, type) -> result.add(error.getErrorCode() + " " + type));
        ReflectionHelpers.callInstanceMethod(task, "checkDevice");
        Authenticator authenticator = LicencedState.activeAuthenticator(activity, server);
        authenticator.enabledIds.retainAll(Arrays.asList(types));
        ReflectionHelpers.setField(task, "authenticator", authenticator);
        task.runAuthenticated();
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void decodeTypeFollowsTheCameraTheLicenceAndTheCalibration() throws Exception {
        BackCamera.install(activity, false);
        assertEquals(OK + " FrameID", startUp(1, 2));
        assertEquals("LID-30067201 None", startUp(1));
        BackCamera.install(activity, true);
        BackCamera.calibrated(activity, "REPEATING_BURST");
        assertEquals(OK + " LightID", startUp(1, 2));
        assertEquals(OK + " FrameID", startUp(2));
        // No camera parameters for this model anywhere: FrameID if the licence has it.
        execute("DELETE FROM camera_parameter");
        ShadowBuild.setModel("no-such-model");
        assertEquals(OK + " FrameID", startUp(1, 2));
        assertEquals("LID-30067201 None", startUp(1));
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals("LID-30067005 None", startUp(1, 2));
    }

    private String calibrate(Authenticator authenticator) throws Exception {
        final BlockingQueue<Calibrator.CalibrationStatus> status = new LinkedBlockingQueue<>();
        Calibrator.create(authenticator, database, SDKMode.Online).calibrate(activity, status::add);
        if (status.isEmpty()) {
            captureResult();
        }
        JSONObject saved = new CameraParameterTable(database.getReadableDatabase()).queryCameraParameter(Build.VERSION.RELEASE);
        return status.poll(10, TimeUnit.SECONDS) + " " + new JSONObject(saved.getString("cameraParameter"))
                .getJSONObject("BACK").getInt("FRAME_WIDTH") + " " + server.count("/api/v1/sdk/cameraparameter");
    }

    @Test
    public void calibrationTakesTheDaysCacheThenTheWebServiceThenTheBundledFile() throws Exception {
        BackCamera.install(activity, true);
        Authenticator authenticator = LicencedState.activeAuthenticator(activity, server);
        String accessKey = authenticator.message;
        assertEquals("OK 1920 1", calibrate(authenticator));
        assertEquals("OK 1920 1", calibrate(authenticator));
        execute("UPDATE camera_parameter SET create_date = ?", System.currentTimeMillis() - 86400001L);
        authenticator.message = "revoked-access-key";
        // A day old and the web service refusing: the old cache stands.
        assertEquals("OK 1920 2", calibrate(authenticator));
        execute("DELETE FROM camera_parameter");
        assertEquals("OK 1280 3", calibrate(authenticator));

        // Parameters lacking a key are refused, not used half read.
        ReflectionHelpers.<JSONObject>getField(server, "data").getJSONObject("cameraParameters")
                .getJSONObject(Build.MODEL).getJSONObject("BACK").remove("FRAME_RATE");
        authenticator.message = accessKey;
        execute("UPDATE camera_parameter SET create_date = ?", System.currentTimeMillis() - 86400001L);
        assertEquals("UnknownError 1280 4", calibrate(authenticator));

        // Released while it measures the skew (as the SDK's pause does): the camera is closed.
        execute("DELETE FROM camera_parameter");
        authenticator.message = "revoked-access-key";
        Calibrator calibrator = Calibrator.create(authenticator, database, SDKMode.Online);
        calibrator.calibrate(activity, status -> events.add("calibrated " + status));
        CameraController driver = capturingDriver();
        calibrator.release();
        for (int i = 0; i < 100 && ReflectionHelpers.getField(driver, "cameraDevice") != null; i++) {
            Thread.sleep(50);
        }
        assertNull(ReflectionHelpers.getField(driver, "cameraDevice"));
        assertEquals(Collections.emptyList(), events);
    }

    private ShadowCamera legacyCamera() {
        return shadowOf(ReflectionHelpers.<Camera>getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(sdk, "controller"), "arController"), "camera"));
    }

    @Test
    public void previewOnTheLightIdCameraShowsTheTargetWithItsTexts() throws Exception {  // S3, V
        BackCamera.install(activity, true);
        BackCamera.calibrated(activity, "REPEATING_REQUEST");
        resume(new Intent());
        assertEquals("resumed " + OK + " LightID", await("resumed "));
        DefaultTargetView target = new DefaultTargetView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.txtPreviewingWithoutDecode, "Tap to read the light").build());

        sdk.startPreviewAsync(errorInfo, preview, listener, target);
        assertEquals("previewStarted " + OK, await("previewStarted "));
        assertEquals("Previewing", sdk.getSDKInfo(errorInfo).getCameraStatus().toString());
        assertEquals(Collections.singletonList("Tap to read the light"), drawn(target));
        sdk.stopPreviewAsync(errorInfo);
        assertEquals("previewStopped " + OK, await("previewStopped "));
        assertEquals("Stopped", sdk.getSDKInfo(errorInfo).getCameraStatus().toString());
        assertEquals(Collections.emptyList(), drawn(target));
    }

    @Test
    public void framesFromTheCameraAreDecodedAndConvertedToTheirLinks() throws Exception {  // S4, V
        BackCamera.install(activity, false);
        resume(new Intent());
        assertEquals("resumed " + OK + " FrameID", await("resumed "));
        DefaultTargetView target = new DefaultTargetView(activity, Robolectric.buildAttributeSet().build());
        sdk.startPreviewAsync(errorInfo, preview, listener, target);
        assertEquals("previewStarted " + OK, await("previewStarted "));
        ShadowCamera camera = legacyCamera();

        // A frame without an ID gives nothing; stopDecodeAsync ends the decoding.
        sdk.startDecodeAsync(errorInfo, ScanMode.LinkConvert, listener, new RectF(0, 0, 200, 200));
        assertEquals("decodeStarted " + OK, await("decodeStarted "));
        assertEquals(Collections.singletonList("Scanning the frame"), drawn(target));
        camera.invokePreviewCallback(frame("no ID here"));
        Thread.sleep(200);
        sdk.stopDecodeAsync(errorInfo);
        assertEquals("decodeStopped " + OK + " false", await("decodeStopped "));
        assertEquals(Collections.emptyList(), events);

        // ID 123: one service with one link. The camera refills its buffer once the frame is handed on.
        sdk.startDecodeAsync(errorInfo, ScanMode.LinkConvert, listener, new RectF(0, 0, 200, 200));
        await("decodeStarted ");
        byte[] buffer = frame("FrameID:", 2, 0x01, 0x23, 1);
        camera.invokePreviewCallback(buffer);
        Arrays.fill(buffer, (byte) 128);
        assertEquals("response " + OK + " /contents/123", await("response "));
        assertEquals("decodeStopped " + OK + " true", await("decodeStopped "));
        assertEquals(Arrays.asList("progress 100", "decoded " + OK), events);
        events.clear();

        // ID 321: two services, and the chosen one has two links.
        sdk.startDecodeAsync(errorInfo, ScanMode.LinkConvert, listener, new RectF(0, 0, 200, 200));
        await("decodeStarted ");
        camera.invokePreviewCallback(frame("FrameID:", 2, 0x03, 0x21, 1));
        assertEquals("[Umeda guide, Umeda shops]", select("Umeda guide"));
        assertEquals("[Shops, Floor map]", select("Shops"));
        assertEquals("response " + OK + " /contents/321/shops", await("response "));
        await("decodeStopped ");

        // Each result's access-log row, uploaded.
        List<String> logs = new ArrayList<>();
        for (int i = 0; i < 100 && logs.size() < 2; i++, Thread.sleep(50)) {
            logs.clear();
            for (JSONObject posted : server.postedLogs()) {
                for (int j = 0; j < posted.getJSONArray("logList").length(); j++) {
                    JSONObject log = posted.getJSONArray("logList").getJSONObject(j);
                    logs.add(log.getString("cooperationServiceID") + " " + log.getInt("decodeType") + " "
                            + log.getString("idBranchNo") + " " + log.getJSONArray("result").getJSONObject(0).getString("title"));
                }
            }
        }
        assertEquals(Arrays.asList("S1 2 1 Umeda guide", "S1 2 1 Shops"), logs);
        assertTrue(sdk.getSDKInfo(errorInfo).getPrefetchServiceListTimestamp().getTime() <= System.currentTimeMillis());
    }

    /** A legacy camera that another app holds, or that refuses the settings it is given. */
    @Implements(Camera.class)
    public static class RefusingCamera extends ShadowCamera {
        static boolean held;
        static RefusingCamera refused;

        @Implementation
        protected static Camera open(int cameraId) {
            if (held) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            refused = this;
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = RefusingCamera.class)
    public void previewOnACameraHeldElsewhereOrRefusingItsSettingsFails() throws Exception {  // S3
        BackCamera.install(activity, false);
        resume(new Intent());
        assertEquals("resumed " + OK + " FrameID", await("resumed "));
        RefusingCamera.held = true;
        sdk.startPreviewAsync(errorInfo, preview, listener);
        assertEquals("previewStarted LID-30017304", await("previewStarted "));
        RefusingCamera.held = false;
        sdk.startPreviewAsync(errorInfo, preview, listener);
        assertEquals("previewStarted LID-30017303", await("previewStarted "));
        assertTrue(RefusingCamera.refused.isReleased());
    }

    @Test
    public void responseRelayedByTheStandardAppIsConverted() throws Exception {  // S5
        CipherUtil.CipherKey key = LicencedState.activeAuthenticator(activity, server).getSessionAltCipher();
        JSONArray links = new JSONArray()
                .put(new JSONObject().put("systemID", "x").put("languageAttribute", "default").put("title", "Floor map").put("redirectURI", "/map"))
                .put(new JSONObject().put("systemID", "x").put("languageAttribute", "default").put("convertAttribute", "shop")
                        .put("title", "Shops").put("redirectURI", "/shops"));
        Bundle response = new Bundle();
        response.putString("timestamp", CipherUtil.encrypt(key, DateUtil.format(new Date())));
        response.putString("errorCode", OK);
        response.putString("convertResults", CipherUtil.encrypt(key, links.toString()));
        BackCamera.install(activity, false);

        resume(new Intent().putExtra("lightidResponse", response));
        assertEquals("resumed " + OK + " FrameID", await("resumed "));
        assertEquals("[Shops, Floor map]", select("Shops"));
        assertEquals("response " + OK + " /shops", await("response "));
    }

    @Test
    public void sdkInfoAndAttributesAreKept() throws Exception {  // S7
        assertNull(sdk.getSDKInfo(errorInfo));
        assertEquals(ErrorCatalog.sdkUnavailable.getErrorCode(), errorInfo.getErrorCode());
        BackCamera.install(activity, false);
        resume(new Intent());
        await("resumed ");

        SDKInfo info = sdk.getSDKInfo(errorInfo);
        assertEquals("Supported FrameID Standalone true Stopped", info.getSupportStatus() + " " + info.getDecodeType() + " "
                + info.getStartupSequence() + " " + info.isDecodeWithPreview() + " " + info.getCameraStatus());
        assertEquals("default ", sdk.getLanguageAttribute(errorInfo) + " " + sdk.getConvertAttribute(errorInfo));
        sdk.saveLanguageAttribute(errorInfo, "ja");
        sdk.saveConvertAttribute(errorInfo, "shop");
        assertEquals("ja shop " + OK, sdk.getLanguageAttribute(errorInfo) + " " + sdk.getConvertAttribute(errorInfo)
                + " " + errorInfo.getErrorCode());
    }

    @Test
    public void pauseReleasesTheCameraAndUploadsTheQueuedLogs() throws Exception {  // S2
        BackCamera.install(activity, false);
        resume(new Intent());
        await("resumed ");
        sdk.startPreviewAsync(errorInfo, preview, listener);
        await("previewStarted ");
        ShadowCamera camera = legacyCamera();
        Authenticator authenticator = ReflectionHelpers.getField(sdk, "authenticator");
        SQLiteDatabase db = database.getWritableDatabase();
        new AccessLogTable(db, authenticator.getSessionCipher()).addLog("TESTCORE", "S1", "default", "",
                StartupSequence.Standalone, DecodeType.FrameID, "1", new JSONArray());
        database.commitTransaction(db);
        database.endTransactionSafely(db);

        sdk.pauseSDK(errorInfo, activity);
        assertEquals(OK, errorInfo.getErrorCode());
        assertEquals("previewStopped " + OK, await("previewStopped "));
        assertTrue(camera.isReleased());
        assertNull(ReflectionHelpers.getField(sdk, "controller"));
        for (int i = 0; i < 100 && server.postedLogs().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("S1", server.postedLogs().get(0).getJSONArray("logList").getJSONObject(0).getString("cooperationServiceID"));
        assertNull(sdk.getSDKInfo(errorInfo));
        sdk.destroySDK(errorInfo);
        assertEquals(OK, errorInfo.getErrorCode());
    }
}
