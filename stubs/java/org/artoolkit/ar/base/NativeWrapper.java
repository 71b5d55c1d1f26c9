// Stand-in for the AR library's NativeWrapper (org.artoolkit.ar.base), whose engine is native code
// that no registry serves. This plain engine stand-in renders nothing; it checks the content files,
// watches the frames it is given and reports through the AREventListenerInterface set with
// setListener, with the return codes that CameraController.toResultCode maps:
// - nativeVideoInitWithFormat(cameraPara, markers, models, ...): camera_para.dat must exist and be
//   non-empty (else -902), markers.dat must exist (else -103) and name at least one marker, one name
//   a line, blank lines and lines starting with '#' skipped (else -104), models.dat must exist (else
//   -502). Reports the three loads and returns 1.
// - startAR(): reports onSetupARSucceeded and onStartMarkerDetection, returns 1 (-10201 if running).
// - nativeVideoFrame / nativeVideoFrameWithStrideInfo: a frame shows the marker when the mean of its
//   bytes is below 64 (mostly black: the marker's black square fills the view, in YUV or RGB); a
//   brighter frame shows none. The first frame showing it reports onUpdateMarkerStatus(1) and
//   onDetectedMarkerFirstTime; a frame without it, once no marker frame came for longer than the
//   config's display timeout (setDisplayTimeout, ms of SystemClock.uptimeMillis), reports
//   onUpdateMarkerStatus(0) and onLostMarker. Returns 1, or -1002 for an empty frame and -1001
//   before startAR (skipped frames).
// - stopAR(): forgets the marker state; the on* methods forward the Java side's own events.
package org.artoolkit.ar.base;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class NativeWrapper {

    private static AREventListenerInterface listener;
    private static GLSurfaceView arView;
    private static long displayTimeout;
    private static boolean running;
    private static boolean markerVisible;
    private static long lastMarkerTime;

    public static synchronized void setListener(AREventListenerInterface listener) {
        NativeWrapper.listener = listener;
    }

    public static synchronized void setARView(GLSurfaceView view) {
        arView = view;
    }

    public static synchronized void setDisplayTimeout(long timeoutMsec) {
        displayTimeout = timeoutMsec;
    }

    public static synchronized int nativeVideoInitWithFormat(String cameraParaPath, String markersPath, String modelsPath,
                                                             int width, int height, int pixelFormat, int bufferStride,
                                                             int bufferStrideAlt, int bufferFlags) {
        File cameraPara = new File(cameraParaPath);
        if (!cameraPara.isFile() || cameraPara.length() == 0) {
            return -902;
        }
        if (listener != null) listener.onLoadARCameraParamSucceeded();
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(markersPath))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) count++;
            }
        } catch (IOException e) {
            return -103;
        }
        if (count == 0) {
            return -104;
        }
        if (listener != null) listener.onLoadMarkerConfSucceeded();
        if (!new File(modelsPath).isFile()) {
            return -502;
        }
        if (listener != null) listener.onLoadModelConfSucceeded();
        return 1;
    }

    public static int startAR() {
        synchronized (NativeWrapper.class) {
            if (running) {
                return -10201;
            }
            running = true;
            markerVisible = false;
        }
        if (listener != null) {
            listener.onSetupARSucceeded();
            listener.onStartMarkerDetection();
        }
        return 1;
    }

    public static synchronized void stopAR() {
        running = false;
        markerVisible = false;
    }

    public static int nativeVideoFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return -1002;
        }
        Boolean change;
        synchronized (NativeWrapper.class) {
            if (!running) {
                return -1001;
            }
            long sum = 0;
            for (byte b : frame) sum += b & 0xff;
            boolean shows = sum < 64L * frame.length;
            long now = SystemClock.uptimeMillis();
            change = null;
            if (shows) {
                lastMarkerTime = now;
                if (!markerVisible) change = Boolean.TRUE;
            } else if (markerVisible && now - lastMarkerTime >= displayTimeout) {
                change = Boolean.FALSE;
            }
            if (change != null) markerVisible = change;
        }
        if (change != null && listener != null) {
            listener.onUpdateMarkerStatus(change ? 1 : 0);
            if (change) listener.onDetectedMarkerFirstTime(); else listener.onLostMarker();
        }
        return 1;
    }

    public static int nativeVideoFrameWithStrideInfo(byte[] frame, int width, int height, int pixelFormat, int bufferStride,
                                                     int bufferStrideAlt, int frameWidth, int bufferFlags, int frameNumber) {
        return nativeVideoFrame(frame);
    }

    public static int drawFrame() {
        return 1;
    }

    public static void nativeSurfaceCreated() {
    }

    public static void nativeSurfaceChanged(int width, int height) {
    }

    public static void onARFailed(int errorNo) {
        if (listener != null) listener.onARFailed(errorNo);
    }

    public static int onARUnzipNeeded(String path, String output) {
        return listener != null ? listener.onARUnzipNeeded(path, output) : -1;
    }

    public static void onBeginARConfDL() {
        if (listener != null) listener.onBeginARConfDL();
    }

    public static void onFinishARConfDL() {
        if (listener != null) listener.onFinishARConfDL();
    }

    public static void onBeginARContentsDL() {
        if (listener != null) listener.onBeginARContentsDL();
    }

    public static void onFinishARContentsDL(String path) {
        if (listener != null) listener.onFinishARContentsDL(path);
    }

    public static void onLoadARConfSucceeded() {
        if (listener != null) listener.onLoadARConfSucceeded();
    }

    public static void onStopARSucceeded() {
        if (listener != null) listener.onStopARSucceeded();
    }
}
