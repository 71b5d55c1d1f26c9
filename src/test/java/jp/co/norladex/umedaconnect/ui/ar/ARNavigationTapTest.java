package jp.co.norladex.umedaconnect.ui.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.LicencedStart;
import com.zennolor.lightid.sdk.embedded.LicencedState;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.PrefsUtil;
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.internal.cameraparams.CameraParamLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;

import kotlin.Lazy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import jp.co.norladex.umedaconnect.R;
import jp.co.norladex.umedaconnect.ui.ar.action.ActionStatus;
import lidpf.WebServiceStandIn;

/** The AR screen's tap (A6), with the SDK started behind the licence check (LicencedState). */
@RunWith(RobolectricTestRunner.class)
public class ARNavigationTapTest {
    private WebServiceStandIn server;

    @After
    public void stop() throws Exception {
        server.stop();
        LicencedState.forget();
    }

    /** A LightID camera (camera2, manual sensor), calibrated today to decode apart from the preview. */
    private static void lightIdCamera(Context context) throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 1600));
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1920, 1080)).build());
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        JSONObject parameters = new CameraParamLoader(context).loadCameraParameters(Build.MODEL, Build.VERSION.RELEASE);
        parameters.getJSONObject("BACK").put("CAPTURE_METHOD", "REPEATING_REQUEST");
        LightIdDatabaseHelper database = LicencedState.database(context);
        SQLiteDatabase db = database.getWritableDatabase();
        new CameraParameterTable(db).saveCameraParameter(Build.VERSION.RELEASE, parameters, false, 30000);
        database.commitTransaction(db);
        database.endTransactionSafely(db);
    }

    @Test
    public void tapStartsDecodingThenStopsItBackToPreview() throws Exception {
        server = WebServiceStandIn.start();
        ActivityController<ARNavigationActivity> controller = Robolectric.buildActivity(ARNavigationActivity.class);
        ARNavigationActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrefsUtil.setFlag(activity.getApplication(), "helpChecked", true);
        lightIdCamera(activity.getApplication());
        controller.create().start().postCreate(null);
        final LightIDFragment fragment = (LightIDFragment) activity.getSupportFragmentManager().findFragmentByTag("LightIDFragment");
        ReflectionHelpers.setField(fragment.requireView().findViewById(
                com.zennolor.lightid.sdk.embedded.arnavigation.R.id.PreviewView), "mSurface", new SurfaceTexture(0));

        // The screen's resume: from the start the licence check refuses; behind it (the authenticator
        // a passed check leaves handed in) the start-up goes on and the screen starts the preview.
        LicencedStart licenced = new LicencedStart(fragment, activity);
        fragment.resume(new ErrorInfo(), licenced);
        licenced.pass(activity, server);
        controller.resume().visible();
        LicencedStart.idleUntil("the preview", () -> fragment.getSDKInfo(new ErrorInfo()).getCameraStatus() == CameraStatus.Previewing);
        View progressBar = activity.findViewById(R.id.progress_bar);
        Object decodeAction = ((Lazy<?>) ReflectionHelpers.getField(activity, "decodeAction$delegate")).getValue();

        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        LicencedStart.idleUntil("decoding", () -> ReflectionHelpers.getField(decodeAction, "status") == ActionStatus.WORKING);
        assertEquals(CameraStatus.Decoding, fragment.getSDKInfo(new ErrorInfo()).getCameraStatus());
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        LicencedStart.idleUntil("the progress bar hidden", () -> progressBar.getVisibility() == View.GONE);
        assertEquals(CameraStatus.Previewing, fragment.getSDKInfo(new ErrorInfo()).getCameraStatus());
    }
}
