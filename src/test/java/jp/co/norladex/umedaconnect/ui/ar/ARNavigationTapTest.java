package jp.co.norladex.umedaconnect.ui.ar;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.lightid.sdk.embedded.BackCamera;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.LicencedStart;
import com.zennolor.lightid.sdk.embedded.LicencedState;
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.PrefsUtil;
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;

import kotlin.Lazy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    @Test
    public void tapStartsDecodingThenStopsItBackToPreview() throws Exception {
        server = WebServiceStandIn.start();
        ActivityController<ARNavigationActivity> controller = Robolectric.buildActivity(ARNavigationActivity.class);
        ARNavigationActivity activity = controller.get();
        PrefsUtil.setFlag(activity.getApplication(), "helpChecked", true);
        // A LightID camera (camera2, manual sensor), calibrated today to decode apart from the preview.
        BackCamera.install(activity.getApplication(), true);
        BackCamera.calibrated(activity.getApplication(), "REPEATING_REQUEST");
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
