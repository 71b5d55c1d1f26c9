package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SupportStatus;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.ar.ARWrapper;
import com.zennolor.lightid.sdk.embedded.listener.AREventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lidpf.WebServiceStandIn;

/** Job S6: the marker AR overlay (setARView, startARAsync, stopARAsync), tried behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MarkerArOverlayTest {

    private static final String OK = "LID-00000000";
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private WebServiceStandIn server;
    private SDKManager sdk;

    private final AREventListener arListener = new AREventListener() {
        @Override
        public void onStartARFinished(ErrorInfo errorInfo) {
            events.add("started " + errorInfo.getErrorCode());
        }

        @Override
        public void onStopARFinished(ErrorInfo errorInfo, boolean shutdownHook) {
            events.add("stopped " + errorInfo.getErrorCode());
        }

        @Override
        public void noticeARMarkerDetected() {
            events.add("detected");
        }

        @Override
        public void noticeARMarkerLost() {
            events.add("lost");
        }
    };

    @Before
    public void startPreviewBehindTheLicence() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server = WebServiceStandIn.start();
        sdk = new SDKManager(activity, "key", "license");
        LicencedState.handIn(sdk, LicencedState.activeAuthenticator(activity, server));
        // What start-up leaves on a device without a manual-sensor camera: FrameID, supported.
        set(sdk, EmbeddedSdkImpl.class, "decodeType", DecodeType.FrameID);
        set(sdk, EmbeddedSdkImpl.class, "supportStatus", SupportStatus.Supported);

        ErrorInfo errorInfo = new ErrorInfo();
        sdk.setARView(errorInfo, new GLSurfaceView(activity));
        assertEquals(OK, errorInfo.getErrorCode());
        TextureView preview = new TextureView(activity);
        preview.setSurfaceTexture(new SurfaceTexture(0));
        sdk.startPreviewAsync(errorInfo, preview, new PreviewEventListener() {
            @Override
            public void onStartPreviewFinished(ErrorInfo errorInfo) {
                events.add("preview " + errorInfo.getErrorCode());
            }

            @Override
            public void onStopPreviewFinished(ErrorInfo errorInfo) {
            }
        });
        assertEquals("preview " + OK, next());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        LicencedState.forget();
    }

    @Test
    public void overlayStartsShowsMarkerAsFramesSayAndStops() throws Exception {
        ErrorInfo errorInfo = new ErrorInfo();
        sdk.startARAsync(errorInfo, server.url() + "/ar/arconfig.json", arListener);
        assertEquals("started " + OK, next());
        while (!ARWrapper.isStarted()) {
            Thread.sleep(10);
        }
        // Frames go through the legacy camera's preview callback (NV21, converted to RGB for the engine).
        Field instance = CameraController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object driver = instance.get(null);
        Field cameraField = driver.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(driver);
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(size, 0));     // black: the marker fills the view
        assertEquals("detected", next());
        shadowOf(camera).invokePreviewCallback(frame(size, 255));   // bright, within the display timeout
        Thread.sleep(400);
        assertNull(events.poll());
        shadowOf(camera).invokePreviewCallback(frame(size, 255));   // bright, past it
        assertEquals("lost", next());

        sdk.stopARAsync(errorInfo);
        assertEquals("stopped " + OK, next());
        assertFalse(ARWrapper.isStarted());
    }

    @Test
    public void contentWithoutUrlOrLeavingItsFolderEndsInTheCodesError() throws Exception {
        ErrorInfo errorInfo = new ErrorInfo();
        sdk.startARAsync(errorInfo, server.url() + "/ar/nourl.json", arListener);
        assertEquals("started LID-30057320", next());
        assertEquals(1, server.count("/ar/nourl.json"));
        assertEquals(0, server.count("/ar/contents.zip"));

        sdk.startARAsync(errorInfo, server.url() + "/ar/outside.json", arListener);
        assertEquals("started LID-30057326", next());
        assertEquals(1, server.count("/ar/outside.zip"));
        assertFalse(ARWrapper.isStarted());
    }

    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** An NV21 frame whose luma is all y, chroma neutral. */
    private static byte[] frame(Camera.Size size, int y) {
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, 0, size.width * size.height, (byte) y);
        Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        return data;
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
