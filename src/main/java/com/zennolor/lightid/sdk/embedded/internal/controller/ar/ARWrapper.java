/*
 * Static facade over the native AR library that relays native events to one listener, manages a
 * timestamped working folder for AR content, feeds camera frames in and renders through a
 * GLSurfaceView. All state sits in static fields shared by every caller and by the camera and GL
 * threads. The expected order is start (folders, listener, renderer), setCameraParams, initVideo
 * (loads the per-service config and initializes native video), startAR, then stop.
 * processVideoFrame and drawing only reach native code while the started, detecting and not-failed
 * flags allow it.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Process;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.webservice.WebApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.artoolkit.ar.base.AREventListenerInterface;
import org.artoolkit.ar.base.NativeWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class ARWrapper {

    private static final String tag = "a";

    /**
     * Paths stay empty until start runs; an empty contentsDir is what makes clearCache do nothing
     * and getContentsDir throw.
     */
    private static String baseDir = "";
    private static String contentsDir = "";
    private static String tempDir = "";

    /**
     * The caller's listener; each native event is forwarded to it when it is not null.
     */
    private static AREventListenerInterface listener;

    /**
     * arStarted is set only by a successful startAR; arFailed latches after a fatal native result
     * and blocks frame processing and drawing until initVideo, stop or the failure callback resets
     * it; markerDetected and detecting become true when native signals the start of marker
     * detection.
     */
    private static boolean arStarted = false;
    private static boolean arFailed = false;
    private static boolean markerDetected = false;
    private static boolean detecting = false;

    /**
     * Camera buffer layout stored by setCameraParams and passed to native init by initVideo.
     */
    private static int frameWidth;
    private static int frameHeight;
    private static int pixelFormat;
    private static int bufferStride;
    private static int bufferStrideAlt;
    private static int bufferFlags;
    /**
     * initialized is true from initVideo until the stop task completes; lock serializes initVideo,
     * startAR and the stop task.
     */
    private static boolean initialized = false;
    private static Object lock = new Object();

    public static String getJsonString(JSONObject jsonObject, String name) {
        // Any failure, such as a missing key, yields an empty string instead of an exception.
        String result = "";
        try {
            result = jsonObject.getString(name);
        } catch (Exception e) {
        }
        return result;
    }

    public static void clearCache() {
        try {
            // Before start there is no content folder, so there is nothing to clear.
            if (contentsDir.length() == 0) {
                return;
            }
            // 参照ファイルを削除
            String targetDir = getContentsDir();
            File targetDirFile = new File(targetDir);
            if (targetDirFile.exists()) {
                deleteRecursive(targetDirFile);
            }
            // Recreated with mkdir, which relies on its parent, the temp folder made in start,
            // already existing.
            targetDirFile.mkdir();

            // Clearing tempDir makes getTempDir build a fresh timestamped name, so each clear
            // yields a new, empty working folder under the content folder.
            tempDir = "";
            targetDir = getTempDir();
            targetDirFile = new File(targetDir);
            if (!targetDirFile.exists()) {
                targetDirFile.mkdir();
            }

        } catch (Exception e) {
            SdkLogger.logException(tag, e);
        }
    }

    private static void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.exists()) {
                // Files fall straight through to the delete below; directories are emptied first
                // because File.delete only removes empty ones; anything else is left alone.
                if (fileOrDirectory.isFile()) {
                } else if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);
                } else {
                    return;
                }
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            SdkLogger.logException(tag, e);
        }
    }

    public static void processVideoFrame(byte[] frameData, int width, int height, int pixelFormat, int bufferStride,
                                         int bufferStrideAlt, int frameWidth, int bufferFlags, int frameNumber) {
        // Frames are dropped until native has begun marker detection, startAR has succeeded and no
        // fatal result has been seen.
        if (!detecting) {
            return;
        }
        if (!arStarted) {
            return;
        }

        if (arFailed) {
            return;
        }

        int i;
        // width and frameWidth here are both arguments, shadowing the static fields; when the
        // frame width differs from the image width the stride-aware native call gets the full
        // layout, otherwise only the raw bytes are passed.
        if (width != frameWidth) {
            i = NativeWrapper.nativeVideoFrameWithStrideInfo(frameData, width, height, pixelFormat, bufferStride,
                    bufferStrideAlt, frameWidth, bufferFlags, frameNumber);
        } else {
            i = NativeWrapper.nativeVideoFrame(frameData);
        }

        // The listed codes count as frames to skip; any other result latches arFailed so later
        // frames are ignored, and is reported through NativeWrapper.onARFailed.
        switch (i) {
            // 取得スキップ系
            case -1001:
            case -1002:
            case -1003:
            case -1005:
            case 1:
                break;

            default:
                arFailed = true;
                NativeWrapper.onARFailed(i);
                break;
        }
    }

    public static boolean setCameraParams(int width, int height, int pixelFormat, int bufferStride, int bufferStrideAlt) {
        // Without flags the buffer flags default to 0.
        return setCameraParams(width, height, pixelFormat, bufferStride, bufferStrideAlt, 0);
    }

    public static boolean setCameraParams(int width, int height, int pixelFormat, int bufferStride, int bufferStrideAlt,
                                          int bufferFlags) {
        // Only stores the values for the next initVideo; nothing is checked and the result is
        // always true.
        frameWidth = width;
        frameHeight = height;
        ARWrapper.pixelFormat = pixelFormat;
        ARWrapper.bufferStride = bufferStride;
        ARWrapper.bufferStrideAlt = bufferStrideAlt;
        ARWrapper.bufferFlags = bufferFlags;

        return true;
    }

    public static boolean start(Context context, GLSurfaceView glSurfaceView, AREventListenerInterface listener) {
        // Without a surface nothing is set up and the folders stay unset.
        if (glSurfaceView == null) {
            return false;
        }
        try {
            ARWrapper.listener = listener;

            // Native events come through this adapter, which updates the shared flags where needed
            // and then forwards to the caller's listener.
            NativeWrapper.setListener(new AREventListenerInterface() {
                @Override
                public void onARFailed(int errorNo) {
                    // A failure resets every flag, arFailed and arStarted included, so a later
                    // initVideo and startAR cycle can run again.
                    detecting = false;
                    markerDetected = false;
                    arStarted = false;
                    arFailed = false;

                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onARFailed(errorNo);
                    }
                }

                @Override
                public void onARFinish() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onARFinish();
                    }
                }

                @Override
                public int onARUnzipNeeded(final String path, final String downloadUrl) {
                    if (ARWrapper.listener != null) {
                        return ARWrapper.listener.onARUnzipNeeded(path, downloadUrl);
                    }
                    // With no listener, -1 goes back to native code as the unzip result.
                    return -1;
                }

                @Override
                public void onBeginARConfDL() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onBeginARConfDL();
                    }
                }

                @Override
                public void onBeginARContentsDL() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onBeginARContentsDL();
                    }
                }

                @Override
                public void onDetectedMarkerFirstTime() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onDetectedMarkerFirstTime();
                    }
                }

                @Override
                public void onFinishARConfDL() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onFinishARConfDL();
                    }
                }

                @Override
                public void onFinishARContentsDL(String path) {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onFinishARContentsDL(path);
                    }
                }

                @Override
                public void onFinishMarkerDataLoading() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onFinishMarkerDataLoading();
                    }
                }

                @Override
                public void onFinishMarkerDetection() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onFinishMarkerDetection();
                    }
                }

                @Override
                public void onFinishModelDataLoading() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onFinishModelDataLoading();
                    }
                }

                @Override
                public void onLoadARCameraParamSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onLoadARCameraParamSucceeded();
                    }
                }

                @Override
                public void onLoadARConfSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onLoadARConfSucceeded();
                    }
                }

                @Override
                public void onLoadMarkerConfSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onLoadMarkerConfSucceeded();
                    }
                }

                @Override
                public void onLoadModelConfSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onLoadModelConfSucceeded();
                    }
                }

                @Override
                public void onLostMarker() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onLostMarker();
                    }
                }

                @Override
                public void onSetupARSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onSetupARSucceeded();
                    }
                }

                @Override
                public void onStartMarkerDataLoading() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onStartMarkerDataLoading();
                    }
                }

                @Override
                public void onStartMarkerDetection() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onStartMarkerDetection();
                    }
                    // From here frames are processed and drawn, since processVideoFrame needs
                    // detecting and onDrawFrame needs markerDetected.
                    detecting = true;
                    markerDetected = true;
                }

                @Override
                public void onStartModelDataLoading() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onStartModelDataLoading();
                    }
                }

                @Override
                public void onStopARSucceeded() {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onStopARSucceeded();
                    }
                }

                @Override
                public void onUpdateMarkerStatus(int count) {
                    if (ARWrapper.listener != null) {
                        ARWrapper.listener.onUpdateMarkerStatus(count);
                    }
                }
            });

            NativeWrapper.setARView(glSurfaceView);
            // Working folders live under the app's private files folder: temp/ARContents/ inside
            // it holds the content, and a timestamped subfolder of that is the data folder.
            baseDir = context.getFilesDir().getAbsolutePath();
            final File arDir = new File(baseDir, "temp/");
            // If the temp folder can neither be found nor created, start fails before the renderer
            // is set.
            if (!arDir.exists() && !arDir.mkdirs()) {
                baseDir = null;
                return false;
            }
            final StringBuilder sb = new StringBuilder(arDir.getPath()).append(File.separator).append("ARContents").append(File.separator);
            contentsDir = sb.toString();

            // Each session begins with an empty content folder and a new timestamped temp folder.
            ARWrapper.clearCache();

            // A transparent RGBA8888 surface with a 16-bit depth buffer, drawn on top, lets AR
            // graphics overlay whatever lies beneath it.
            glSurfaceView.setZOrderOnTop(true);
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

            glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onDrawFrame(GL10 gl) {
                    // Until marker detection starts the surface is only cleared, so it stays
                    // transparent.
                    if (!markerDetected) {
                        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                        return;
                    }
                    if (!arStarted) {
                        return;
                    }

                    if (arFailed) {
                        return;
                    }

                    int result = NativeWrapper.drawFrame();

                    // Same latching as for video frames: the listed results are tolerated, and any
                    // other stops further drawing.
                    switch (result) {
                        // 取得スキップ系
                        case -801:
                        case -1101:
                        case 1:
                            break;

                        default:
                            arFailed = true;
                            NativeWrapper.onARFailed(result);

                            break;
                    }
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    NativeWrapper.nativeSurfaceChanged(width, height);
                }

                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    // The native surface is only created when AR is already running at the moment
                    // the GL surface is created.
                    if (!arStarted) {
                        return;
                    }
                    NativeWrapper.nativeSurfaceCreated();
                }
            });

        } catch (Exception e) {
            SdkLogger.logException(tag, e);
            return false;
        }
        return true;
    }

    public static boolean hasConfigFiles(String url) {
        // True only when the service's data folder holds all three files that initVideo hands to
        // native code.
        String dir = getDataDir(url);
        File dataDir = new File(dir);

        if (dataDir.exists()) {
            File cameraParaFile = new File(dataDir.getPath(), "camera_para.dat");
            File markersFile = new File(dataDir.getPath(), "markers.dat");
            File modelsFile = new File(dataDir.getPath(), "models.dat");
            if (cameraParaFile.exists() && markersFile.exists() && modelsFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public static int startAR() {
        // Fails without a native call if already started or if initVideo has not run since the
        // last stop; otherwise arStarted follows a native result of 1.
        if (arStarted) {
            return -10201;
        }
        int retCode;
        synchronized (lock) {
            if (initialized) {
                retCode = NativeWrapper.startAR();
                if (1 == retCode) {
                    arStarted = true;
                }
            } else {
                retCode = -10202;
            }
            return retCode;
        }
    }

    public static int initVideo(String url) {
        // Not allowed while running; the lock keeps it from overlapping startAR or a pending stop
        // task.
        if (arStarted) {
            return -10101;
        }
        synchronized (lock) {
            // Clears an earlier latched failure so frames can be processed again after startAR.
            arFailed = false;

            String dir = getDataDir(url);
            // The service's JSON config must load and carry a valid display timeout before native
            // init is tried.
            boolean ret = loadConfig(dir);
            if (!ret) {
                return -11002;
            }
            File cameraParaFile = new File(dir, "camera_para.dat");
            File markersFile = new File(dir, "markers.dat");
            File modelsFile = new File(dir, "models.dat");

            int retCode = NativeWrapper.nativeVideoInitWithFormat(cameraParaFile.getPath(), markersFile.getPath(),
                    modelsFile.getPath(), frameWidth, frameHeight, pixelFormat, bufferStride, bufferStrideAlt,
                    bufferFlags);
            // initialized is set whatever code native init returned, which lets startAR go on to
            // call native startAR.
            initialized = true;
            return retCode;
        }
    }

    /**
     * Returns -1 for a missing or non-numeric key, which loadConfig rejects as negative.
     */
    protected static long getJsonLong(JSONObject jsonObject, String name) {
        long result;
        try {
            result = jsonObject.getLong(name);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    protected static String getServiceUrl(String url) {
        return WebApiClient.extractFileName(url);
    }

    public static void stop() {
        // Detection flags drop at once so frames and drawing stop right away, even before native
        // AR is stopped.
        markerDetected = false;
        detecting = false;

        if (initialized) {
            // After initVideo, stopping runs on a one-off worker thread; shutdown still lets the
            // submitted task run and only frees the thread afterwards.
            ExecutorService executorService = Executors.newSingleThreadExecutor();

            try {
                executorService.submit(new StopTask());
            } catch (Exception e) {

            } finally {
                executorService.shutdown();
            }
        } else {
            // Never initialized: the flags are reset and the stop event fires at once, on the
            // calling thread.
            arStarted = false;
            arFailed = false;
            NativeWrapper.onStopARSucceeded();
        }
    }

    public static String getDataDir(String url) {
        String result = "";
        try {
            String dir = ARWrapper.getTempDir();
            // The folder name is the service file name from getServiceUrl with the .json pattern
            // removed; if the temp folder or that name is empty the result is an empty string, as
            // it is on any exception.
            String name = getServiceUrl(url).replaceAll(".json", "");
            if (dir.length() > 0 && name.length() > 0) {
                result = new File(dir, name).getPath();
            }
        } catch (Exception e) {
            SdkLogger.logException(tag, e);
        }
        return result;
    }

    public static boolean isStarted() {
        return arStarted;
    }

    protected static String getContentsDir() {
        // Throws until start has set the content folder.
        if (contentsDir.length() == 0) {
            throw new RuntimeException("L13ARWrapper is not Initialized!!");
        }
        return contentsDir;
    }

    protected static boolean loadConfig(String dataDirPath) {
        boolean result = false;
        File testDataDir = new File(dataDirPath);
        if (testDataDir.exists()) {
            FileInputStream is = null;
            // The config file is named after the data folder itself, e.g. folder abc holds
            // abc.json.
            File configFile = new File(dataDirPath, new StringBuilder(testDataDir.getName()).append(".json").toString());
            if (configFile.exists()) {
                try {
                    is = new FileInputStream(configFile.getPath());
                    int fLength = is.available();

                    byte[] buffer = new byte[fLength];
                    is.read(buffer);
                    is.close();

                    String jsonStr = new String(buffer);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    long timeout = getJsonLong(jsonObject, "AR_DISPLAYTIMEOUTMSEC");
                    // A missing or negative AR_DISPLAYTIMEOUTMSEC rejects the whole config.
                    if (0 > timeout) {
                        return false;
                    }

                    // Caps the timeout at one hour: 5000000 ms becomes 3600000 ms, while 1000 ms
                    // stays 1000 ms.
                    NativeWrapper.setDisplayTimeout(3600000L < timeout ? 3600000L : timeout);

                    // The load-succeeded event is raised only once the timeout has been passed on.
                    NativeWrapper.onLoadARConfSucceeded();
                    result = true;
                } catch (FileNotFoundException e) {
                    SdkLogger.logException(tag, e);
                } catch (IOException e) {
                    SdkLogger.logException(tag, e);
                } catch (JSONException e) {
                    SdkLogger.logException(tag, e);
                }
            }
        }
        return result;
    }

    protected static String getTempDir() {
        // Built lazily on first use after start or after clearCache: the content folder plus the
        // current UTC time as yyyyMMddHHmmss, fourteen digits appended right after its trailing
        // separator.
        if (tempDir.length() == 0) {

            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(cal.getTimeZone());

            String dateTime = sdf.format(cal.getTime());
            tempDir = new StringBuilder(getContentsDir()).append(dateTime).toString();
        }
        return tempDir;
    }

    static class StopTask implements Callable {
        public StopTask() {
        }

        @Override
        public Object call() {
            return runStop();
        }

        public Integer runStop() {
            // Holds the lock for the whole stop so initVideo and startAR wait until it is done;
            // the 200 ms pause and raised thread priority come before the native stop.
            synchronized (lock) {
                try {
                    Thread.sleep(200L);

                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                    NativeWrapper.stopAR();
                    initialized = false;
                } catch (Exception e) {

                }

                // Reached even if the native stop threw, so the flags are always reset and the
                // stop event always fires; initialized stays true in that case.
                arStarted = false;
                arFailed = false;
                NativeWrapper.onStopARSucceeded();
            }
            return 1;
        }
    }

}
