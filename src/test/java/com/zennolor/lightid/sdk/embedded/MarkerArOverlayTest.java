package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import lidpf.WebServiceStandIn;

/**
 * Job S6, the marker AR overlay, behind the licence check: AR config and content zip from the
 * web-service stand-in, camera frames through the legacy camera's preview callback.
 */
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
        server = WebServiceStandIn.start();
        sdk = new SDKManager(activity, "key", "license");
        LicencedState.handIn(sdk, LicencedState.activeAuthenticator(activity, server));
        // What start-up leaves on a device without a manual-sensor camera.
        ReflectionHelpers.setField(sdk, "decodeType", DecodeType.FrameID);
        ReflectionHelpers.setField(sdk, "supportStatus", SupportStatus.Supported);
        BackCamera.install(activity, false);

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
                events.add("preview stopped " + errorInfo.getErrorCode());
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
    public void overlayStartsReportsTheMarkerAsTheFramesShowItAndStops() throws Exception {
        ErrorInfo errorInfo = new ErrorInfo();
        sdk.startARAsync(errorInfo, server.url() + "/ar/arconfig.json", arListener);
        assertEquals(OK, errorInfo.getErrorCode());
        assertEquals("started " + OK, next());
        for (int i = 0; i < 500 && !ARWrapper.isStarted(); i++) {
            Thread.sleep(10);
        }
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(CameraController.class, "instance"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(size, 0));     // black: the marker fills the view
        assertEquals("detected", next());
        // The engine's display timeout (the config's 500 ms) runs on the Android clock, which stands still here.
        shadowOf(camera).invokePreviewCallback(frame(size, 255));   // no marker, within the 500 ms
        assertNull(events.poll(600, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shadowOf(camera).invokePreviewCallback(frame(size, 255));   // no marker, past them
        assertEquals("lost", next());

        sdk.stopARAsync(errorInfo);
        assertEquals("stopped " + OK, next());
        assertFalse(ARWrapper.isStarted());

        // With the preview stopped too, a stop finds no AR and says so at once, leaving nothing pending.
        sdk.stopPreviewAsync(errorInfo);
        assertEquals("preview stopped " + OK, next());
        sdk.stopARAsync(errorInfo);
        assertEquals(ErrorCatalog.arAlreadyStopped.getErrorCode(), errorInfo.getErrorCode());
    }

    @Test
    public void configWithoutContentUrlOrZipLeavingItsFolderEndsInTheirErrors() throws Exception {
        ErrorInfo errorInfo = new ErrorInfo();
        sdk.startARAsync(errorInfo, server.url() + "/ar/nourl.json", arListener);
        assertEquals("started LID-30057320", next());

        String outside = server.url() + "/ar/outside.json";
        sdk.startARAsync(errorInfo, outside, arListener);
        assertEquals("started LID-30057326", next());
        assertEquals(1, server.count("/ar/outside.zip"));
        assertTrue(new File(ARWrapper.getDataDir(outside)).isDirectory());
        assertFalse(new File(new File(ARWrapper.getDataDir(outside)).getParent(), "outside.dat").exists());
        assertFalse(ARWrapper.isStarted());
    }

    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** An NV21 frame of luma y, neutral chroma. */
    private static byte[] frame(Camera.Size size, int y) {
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        Arrays.fill(data, 0, size.width * size.height, (byte) y);
        return data;
    }
}
