package jp.co.norladex.umedaconnect.ui.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.lightid.sdk.embedded.BackCamera;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.LicencedStart;
import com.zennolor.lightid.sdk.embedded.LicencedState;
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment;
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;

import kotlin.Lazy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        // A LightID camera (camera2, manual sensor), calibrated today to decode apart from the preview.
        BackCamera.install(RuntimeEnvironment.getApplication(), true);
        BackCamera.calibrated(RuntimeEnvironment.getApplication(), "REPEATING_REQUEST");
        // The screen starts as the app starts it: its own resume, the help page, its close.
        ARNavigationActivity activity = Robolectric.buildActivity(ARNavigationActivity.class).setup().get();
        // Previewing is the status to wait for, because the camera installed above decodes apart
        // from the preview and stays Previewing until tapped.
        ARScreenBehindLicence.INSTANCE.start(activity, server, activity, CameraStatus.Previewing);
        LightIDFragment fragment = (LightIDFragment) activity.getSupportFragmentManager().findFragmentByTag("LightIDFragment");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        View progressBar = activity.findViewById(R.id.progress_bar);
        // decodeAction is a Kotlin lazy property, so its object sits in the generated delegate
        // field; getValue builds it now if the screen has not yet done so.
        Object decodeAction = ((Lazy<?>) ReflectionHelpers.getField(activity, "decodeAction$delegate")).getValue();

        // A single ACTION_DOWN at (100, 100) makes up the whole tap; no ACTION_UP follows.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The test waits for the action to reach WORKING before it reads the camera status.
        LicencedStart.idleUntil("decoding", () -> ReflectionHelpers.getField(decodeAction, "status") == ActionStatus.WORKING);
        assertEquals(CameraStatus.Decoding, fragment.getSDKInfo(new ErrorInfo()).getCameraStatus());
        // The same touch again stops decoding.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The bar shows at once and is hidden only when the return to preview ends, which the next
        // line waits for.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        LicencedStart.idleUntil("the progress bar hidden", () -> progressBar.getVisibility() == View.GONE);
        assertEquals(CameraStatus.Previewing, fragment.getSDKInfo(new ErrorInfo()).getCameraStatus());
    }
}
