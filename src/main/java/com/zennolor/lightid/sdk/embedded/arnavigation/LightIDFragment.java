/*
 * Hosts a camera preview, a target overlay and a web content overlay, and forwards preview,
 * decode, route search and AR navigation requests to a LightIDARNaviSDKManager built in onCreate
 * from the configuration in the fragment arguments. Each public start or stop call records a
 * pending step in mCameraStatus before calling the manager, and the wrapping listeners record the
 * finished step when the manager calls back; later calls read that state to refuse conflicting
 * requests. Camera commands share a one-permit semaphore that is taken before the manager call and
 * given back either on a synchronous error or in the completion callback. resume shows a help page
 * until a stored flag says it was seen, and closing that page runs resume again; otherwise it
 * resumes the manager under a second semaphore and then saves the convert and language attributes
 * or asks for the camera permission. The host activity is expected to call resume and pause from
 * its own onResume and onPause once the view exists.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.DefaultTargetView;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.SDKInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.NavigationStartType;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.callback.Listener;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DisplayUtils;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.PrefsUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationInformationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@code LightIDFragment} is one of the lifecycle management classes of LightIDSDK.<br>
 * This class is a class that implements basic functions of Light ID such as guide display, scanning with ID, and route search.<br>
 * <br>
 */
@Keep
public class LightIDFragment extends Fragment {
    /**
     * Tag passed to every LightIdLog entry written by this class.
     */
    private final static String TAG_LIGHT_ID_FRAGMENT = "LightIDFragment";

    /**
     * Argument bundle key for the LightIDConfiguration; newInstance writes it, and onCreate and
     * onResumeSDKFinished read it back.
     */
    private final static String SERIALIZABLE_KEY_LIGHT_ID_CONFIG = "LIGHT_ID_CONFIG";
    /**
     * Argument bundle key for the LanguageAttribute; it is read both when the help URI is built
     * and when the language is saved after a resume.
     */
    private final static String SERIALIZABLE_KEY_LANGUAGE_ATTR = "LANGUAGE_ATTR";
    /**
     * Stored preference flag: while it is false, resume shows the help page instead of resuming
     * the manager, and closeContent sets it to true when the help overlay closes.
     */
    private final static String PREFERENCE_KEY_HELP_CHECKED = "helpChecked";

    /**
     * Fractions of the preview's width and height that getDecodeRect takes for the centred decode
     * area; a 400 x 800 dp preview gives a 260 x 200 dp area.
     */
    private final static float DECODE_FRAME_RATE_WIDTH = 0.65f;
    private final static float DECODE_FRAME_RATE_HEIGHT = 0.25f;

    /**
     * searchRouteAsync, startARNavigationAsync and stopARNavigationAsync compare this code with
     * the error that getSDKInfo reports, and on a match they hand the caller ANV-30067000 instead.
     */
    private final static String ERROR_CODE_LIGHT_ID_SDK_IS_UNAVAILABLE = "LID-30067000";
    /**
     * A resume that fails with this code, or with ANV-30011206, makes onResumeSDKFinished ask for
     * the camera permission.
     */
    private final static String ERROR_CODE_CAMERA_PERMISSION_NOT_GRANTED = "LID-30067005";

    /**
     * Help page shown when resume is given an empty help URI; the language parameter is appended
     * to it.
     */
    private final static String LID_HELP_URI = "https://arnavi-help.example/help/index.html";
    // Language parameter appended to a help URI without a query.
    private final static String LID_HELP_URI_LANGUAGE = "?arnavi_language=";
    // Language parameter appended to a help URI that already has a query.
    private final static String LID_HELP_URI_APPEND_LANGUAGE = "&arnavi_language=";

    /**
     * Request code used for requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Static, so one list is shared by all instances; onResumeSDKFinished adds the camera
     * permission to it and pause empties it.
     */
    private final static List<String> mRequiredPermissions = new ArrayList<>();
    private final String ERROR_MSG_CAMERA_PERMISSION_DENIED = "To scan Light ID, please permit this app to use camera. ";

    /**
     * Bound to the main looper, so that view and window changes are done on the UI thread even
     * when the public methods and the SDK callbacks run on other threads.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Overlay holding the header, the title, the navigation buttons and the ContentWebView; it is
     * GONE while closed and VISIBLE while a page is shown, and the back key handler checks that
     * visibility.
     */
    LinearLayout mContentView;
    /**
     * Target overlay, hidden in onViewCreated; startPreviewPrivate shows it and hands it to the
     * manager only when showTargetView is true.
     */
    private DefaultTargetView mDefaultTargetView;

    /**
     * Camera and navigation step: a public method sets the BEFORE_CALLBACK value before calling
     * the manager, and the wrapping listener sets the AFTER_CALLBACK value when the manager
     * reports back; onViewCreated, pause and resume set NONE.
     */
    enum CameraStatus2 {
        NONE,
        PREVIEW_START_BEFORE_CALLBACK,
        PREVIEW_START_AFTER_CALLBACK,
        PREVIEW_STOP_BEFORE_CALLBACK,
        PREVIEW_STOP_AFTER_CALLBACK,
        DECODE_START_BEFORE_CALLBACK,
        DECODE_START_AFTER_CALLBACK,
        DECODE_STOP_BEFORE_CALLBACK,
        DECODE_STOP_AFTER_CALLBACK,
        ARNAVIGATION_START_BEFORE_CALLBACK,
        ARNAVIGATION_START_AFTER_CALLBACK,
        ARNAVIGATION_STOP_BEFORE_CALLBACK,
        ARNAVIGATION_STOP_AFTER_CALLBACK
    }

    /**
     * Which overlay page is open; closeContent uses it to decide whom to notify, and resets it to
     * NONE.
     */
    enum ContentStatus {
        NONE,
        UNREACHABLE_NOTICE,
        ALTERNATIVE_INFO,
        HELP
    }

    /**
     * Answer for one permission: BEFORE_CHECK until onRequestPermissionsResult reports on it; the
     * camera value decides whether a failed resume asks for the camera again.
     */
    enum PermissionStatus {
        BEFORE_CHECK,
        GRANTED,
        DENIED
    }

    /**
     * Created in onCreate only when arguments are present; a manager that already exists is kept.
     * resume, pause and onDestroy check it for null.
     */
    private LightIDARNaviSDKManager mSDKManager;

    /**
     * App listeners for each kind of request. The wrapping listeners read these fields when the
     * callback fires, so a new request redirects the callbacks of an earlier one that is still
     * running.
     */
    private RouteSearchEventListener mAppRouteSearchEventListener;
    private ARNavigationEventListener mAppARNavigationEventListener;
    private DecodeEventListener mAppDecodeEventListener;
    private PreviewEventListener mAppPreviewEventListener;
    /**
     * Starts as the layout's preview view; startPreviewPrivate reassigns it, and getDecodeRect
     * reads its size.
     */
    private TextureView mPreviewView;

    /**
     * Listener given to the latest resume; the resume wrapper forwards onResponseFromID to it, and
     * closeContent passes it back into resume once help is closed.
     */
    private SDKEventListener mSDKEventListener;
    /**
     * Help URI with its language parameter, as resume built it for the help overlay.
     */
    private String mHelpUri;
    /**
     * Read by onStopPreviewFinished: while it is true, a finished preview stop keeps the camera
     * permit.
     */
    private boolean isActivityPaused = false;

    /**
     * One permit guards camera commands. The private start and stop methods wait up to 5 s for it,
     * and it comes back on a synchronous error or in a completion callback.
     */
    private Semaphore mCameraControlSemaphore;
    private CameraStatus2 mCameraStatus;
    private PermissionStatus mCameraPermissionStatus = PermissionStatus.BEFORE_CHECK;
    private PermissionStatus mFineGPSPermissionStatus = PermissionStatus.BEFORE_CHECK;
    private PermissionStatus mCoarseGPSPermissionStatus = PermissionStatus.BEFORE_CHECK;
    /**
     * One permit, so that only one manager resume runs at a time; resume takes it without waiting.
     */
    private Semaphore mResumeSemaphore;
    /**
     * Null until searchRouteAsync, startARNavigationAsync or the help branch of resume sets it;
     * closeContent treats null like NONE and does nothing beyond hiding the overlay.
     */
    private ContentStatus mContentStatus;

    /**
     * The app's window flags, system UI visibility and status bar colour, saved by changeSystemUI
     * and put back by restoreSystemUI; all are zero until the first save.
     */
    private int mAppWindowFlag = 0;
    private int mAppSystemUIVisibility = 0;
    private int mAppStatusBarColor = 0;

    /**
     * Called from the web view's onFinish and from onStopARNavigationFinished. It hides the
     * overlay, then acts on the kind of page that was open: an unreachable notice is reported as
     * closed, alternative info stops navigation, and help marks the page as seen and resumes.
     */
    final void closeContent() {
        // Posted so that the web view is touched only on the UI thread; the state handling below
        // runs at once on the calling thread, before the overlay is actually hidden.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentWebView contentWebView = mContentView.findViewById(R.id.contentWebView);
                TextView titleText = mContentView.findViewById(R.id.titleText);

                contentWebView.closeWebView();
                titleText.setText("");
                mContentView.setVisibility(View.GONE);
            }
        });

        if( mContentStatus == ContentStatus.UNREACHABLE_NOTICE ) {
            ErrorInfo errorInfo = new ErrorInfo("LID-00000000", "");

            // The route listener takes priority: once searchRouteAsync has set it, a notice that
            // navigation opened later is also reported through onUnreachableNoticeClosed.
            if(mAppRouteSearchEventListener != null) {
                mAppRouteSearchEventListener.onUnreachableNoticeClosed(errorInfo);
            } else if (mAppARNavigationEventListener != null) {
                mAppARNavigationEventListener.onStopARNavigationFinished(errorInfo);
            }

        } else if( mContentStatus == ContentStatus.ALTERNATIVE_INFO ) {
            ErrorInfo errorInfo = new ErrorInfo();

            // If the stop is refused at once, for example because the SDK is unavailable, the app
            // listener gets that error here and the step is marked as stopped.
            stopARNavigationAsync(errorInfo);
            if(!errorInfo.isSucceeded()) {
                mAppARNavigationEventListener.onStopARNavigationFinished(errorInfo);
                mCameraStatus = CameraStatus2.ARNAVIGATION_STOP_AFTER_CALLBACK;
            }
        } else if( mContentStatus == ContentStatus.HELP ) {
            ErrorInfo errorInfo = new ErrorInfo();

            // The flag is stored before resume runs, so resume takes its normal branch instead of
            // opening help again.
            PrefsUtil.setFlag(getContext(), PREFERENCE_KEY_HELP_CHECKED, true);
            resume(errorInfo, mSDKEventListener, mHelpUri);
        }
        mContentStatus = ContentStatus.NONE;
    }

    /**
     * Returns a rectangle in dp, centred in the preview, that is DECODE_FRAME_RATE_WIDTH by
     * DECODE_FRAME_RATE_HEIGHT of the preview's size. For a 1080 x 1920 px preview at density 2.7
     * this is 400 x 711.1 dp, giving left 70, top 266.7, right 330 and bottom 444.4.
     */
    private RectF getDecodeRect() {

        Display disp = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        // Pixels are divided by density to get dp. A preview that has not been laid out yet has a
        // width of 0, which gives an empty rectangle at the origin.
        float width = mPreviewView.getWidth() / metrics.density;
        float height = mPreviewView.getHeight() / metrics.density;

        float decodeAreaWidth = width * DECODE_FRAME_RATE_WIDTH;
        float decodeAreaHeight = height * DECODE_FRAME_RATE_HEIGHT;

        float rectLeft = ( width - decodeAreaWidth ) / 2f;
        float rectTop = ( height - decodeAreaHeight ) / 2f;
        float rectRight = decodeAreaWidth + rectLeft;
        float rectBottom = decodeAreaHeight + rectTop;

        RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

        return rect;

    }

    /**
     * Stores the configuration and the language as Serializable arguments so that they survive
     * recreation of the fragment; onCreate needs the configuration to build the manager.
     */
    public static LightIDFragment newInstance(LightIDConfiguration lightIDConfiguration, LanguageAttribute languageAttribute) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT,"newInstance");

        LightIDFragment lightIdFragment = new LightIDFragment();
        Bundle arguments = new Bundle();

        arguments.putSerializable(SERIALIZABLE_KEY_LIGHT_ID_CONFIG, lightIDConfiguration);
        arguments.putSerializable(SERIALIZABLE_KEY_LANGUAGE_ATTR, languageAttribute);
        lightIdFragment.setArguments(arguments);

        return lightIdFragment;
    }

    /**
     * Puts back the window flags, system UI visibility and status bar color that changeSystemUI
     * saved. If changeSystemUI never ran, the saved values are still zero and those are what get
     * applied. Like changeSystemUI, it is skipped if the fragment has no activity by the time it
     * runs, as after a pause that a configuration change follows at once with the destroy.
     */
    private void restoreSystemUI() {
        mUIHandler.post(() -> {
            Activity activity = getActivity();
            if(activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View v = window.getDecorView();

            window.getAttributes().flags = mAppWindowFlag;
            v.setSystemUiVisibility(mAppSystemUIVisibility);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(mAppStatusBarColor);
            }
        });
    }

    /**
     * Saves the app's current window state for restoreSystemUI, then lays the content out behind a
     * transparent status bar. KitKat alone gets the translucent status flag; from Lollipop on that
     * flag is cleared and the status bar colour is set instead. Runs from onCreateView and after
     * each manager resume.
     */
    private void changeSystemUI() {
        mUIHandler.post(() -> {
            Activity activity = getActivity();
            if(activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View v = window.getDecorView();

            WindowManager.LayoutParams lp = window.getAttributes();

            // Saved before any change, so that restoreSystemUI puts back what the app had.
            mAppWindowFlag = lp.flags;
            mAppSystemUIVisibility = v.getSystemUiVisibility();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mAppStatusBarColor = window.getStatusBarColor();
            }

            if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
                v.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Colour 0 is fully transparent ARGB, so the content drawn behind the status bar
                // shows through it.
                window.setStatusBarColor(0);
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
            // Keeps the status bar shown even if the app asked for fullscreen.
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        });
    }

    /**
     * On the UI thread, pushes the header below the status bar, then loads the URL into the
     * ContentWebView and shows the overlay. Callers set mContentStatus right after this call
     * returns, so it is already set by the time the page appears.
     */
    private void showContent(String url, String title) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                View contentHeaderView = mContentView.findViewById(R.id.contentViewHeader);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentHeaderView.getLayoutParams();

                int stausBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
                // When the status bar height is 0, the header keeps the margins from its layout.
                if(stausBarHeight != 0) {
                    marginLayoutParams.setMargins(0, stausBarHeight, 0, 0);
                }
                contentHeaderView.setLayoutParams(marginLayoutParams);

                ContentWebView contentWebView = mContentView.findViewById(R.id.contentWebView);
                Listener listener = new Listener() {
                    TextView titleText = mContentView.findViewById(R.id.titleText);
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onData(String title) {
                        // The title may arrive off the UI thread, so it is posted; a null title is
                        // shown as an empty one.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText(title == null ? "" : title);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // Finishing the page, for example through the close button that
                        // initializeWebView wires, ends in closeContent.
                        closeContent();
                    }
                };

                // Posted to the web view's queue, so that initialization runs after the layout
                // change above has been queued.
                contentWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageButton prevButton = mContentView.findViewById(R.id.prevButton);
                        ImageButton nextButton = mContentView.findViewById(R.id.nextButton);
                        ImageButton closeButton = mContentView.findViewById(R.id.closeButton);

                        contentWebView.initializeWebView(prevButton, nextButton, closeButton, listener, url, title);

                        mContentView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Takes the camera permit with a wait of up to 5 s. If no permit is obtained, it returns
     * without writing to error. On success the permit is held until onStartDecodeFinished, or
     * until onStopDecodeFinished when the preview is not retained.
     */
    private void startDecodePrivate(ErrorInfo error, ScanMode scanMode, final DecodeEventListener listener, RectF rect, DecodeConfiguration decodeConfiguration) {
        boolean acquireSemaphore = false;
        try {
            acquireSemaphore = mCameraControlSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(acquireSemaphore != true) {
            return;
        }

        // The wrapper reads this field on each callback, so whichever decode listener was set last
        // receives them.
        mAppDecodeEventListener = listener;
        mSDKManager.startDecodeAsync(error, scanMode, new DecodeEventListener() {
            @Override
            public void onDecodeFinished(ErrorInfo errorInfo) {
                mAppDecodeEventListener.onDecodeFinished(errorInfo);
            }

            @Override
            public void onDecodeStatusChanged(ErrorInfo errorInfo, DecodeStatus decodeStatus) {
                mAppDecodeEventListener.onDecodeStatusChanged(errorInfo, decodeStatus);
            }

            @Override
            public void onStartDecodeFinished(ErrorInfo errorInfo) {
                // The permit is released only when none are free, which keeps the count at most
                // one if the permit was already returned.
                if (mCameraControlSemaphore.availablePermits() == 0) {
                    mCameraControlSemaphore.release();
                }
                mCameraStatus = CameraStatus2.DECODE_START_AFTER_CALLBACK;
                mAppDecodeEventListener.onStartDecodeFinished(errorInfo);
            }

            @Override
            public void onStopDecodeFinished(ErrorInfo errorInfo, boolean retainCameraPreview) {
                // The camera control semaphore is released here only if the preview is not retained.
                if ( retainCameraPreview != true ) {
                    if (mCameraControlSemaphore.availablePermits() == 0) {
                        mCameraControlSemaphore.release();
                    }
                }
                mCameraStatus = CameraStatus2.DECODE_STOP_AFTER_CALLBACK;
                mAppDecodeEventListener.onStopDecodeFinished(errorInfo, retainCameraPreview);
            }

            @Override
            public void onUpdateDecodeProgress(int i) {
                mAppDecodeEventListener.onUpdateDecodeProgress(i);
            }
        }, rect, decodeConfiguration);
        // A synchronous failure returns the permit now, so the next camera command does not wait
        // the full 5 s.
        if (error.isSucceeded() != true) {
            mCameraControlSemaphore.release();
        }
    }

    /**
     * Same permit handling as startDecodePrivate. It then waits for the texture to be available:
     * up to 11 checks 500 ms apart, about 5.5 seconds. After that it continues whether or not the
     * texture is ready. On the main thread it does not wait.
     */
    private void startPreviewPrivate(ErrorInfo error, TextureView previewView, final PreviewEventListener listener, boolean showTargetView) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "startPreview is called. ");

        // Replaces the stored preview view; startPreviewAsync passes the field itself, so the view
        // does not change.
        mPreviewView = previewView;
        mAppPreviewEventListener = listener;
        boolean acquireSemaphore = false;
        try {
            acquireSemaphore = mCameraControlSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(acquireSemaphore != true) {
            return;
        }
        // Counts the 500 ms sleeps; once it goes past 10 the loop ends and the preview starts even
        // if the texture is not ready.
        int i = 0;
        // The texture is made only by the main thread's drawing, so the wait runs on other threads
        // alone; on the main thread it could only stall the UI.
        while (mPreviewView.isAvailable() != true && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            if (i > 10) {
                break;
            }
        }
        // Stays null when showTargetView is false, so the manager is given no target view.
        DefaultTargetView arNaviSDKDefaultTargetView = null;
        if(showTargetView) {
            arNaviSDKDefaultTargetView = mDefaultTargetView;
            // Visibility is changed on the UI thread, because this method may run on a worker
            // thread.
            mUIHandler.post(() -> {
                mDefaultTargetView.setVisibility(View.VISIBLE);
            });
        }

        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "Call startPreviewAsync. ");

        mSDKManager.startPreviewAsync(error, mPreviewView, new PreviewEventListener() {
            @Override
            public void onStartPreviewFinished(ErrorInfo errorInfo) {

                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onStartPreviewFinished is called. ");

                if (mCameraControlSemaphore.availablePermits() == 0) {
                    mCameraControlSemaphore.release();
                }
                mCameraStatus = CameraStatus2.PREVIEW_START_AFTER_CALLBACK;
                mAppPreviewEventListener.onStartPreviewFinished(errorInfo);
            }

            @Override
            public void onStopPreviewFinished(ErrorInfo errorInfo) {

                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onStopPreviewFinished is called. ");

                // While isActivityPaused is true the permit is kept, so later camera commands wait
                // for it and time out.
                if (isActivityPaused != true) {
                    if (mCameraControlSemaphore.availablePermits() == 0) {
                        mCameraControlSemaphore.release();
                    }
                }
                mCameraStatus = CameraStatus2.PREVIEW_STOP_AFTER_CALLBACK;
                mAppPreviewEventListener.onStopPreviewFinished(errorInfo);
            }
        },arNaviSDKDefaultTargetView);
        if (error.isSucceeded() != true) {
            mCameraControlSemaphore.release();
        }
    }

    /**
     * Takes the camera permit with a wait of up to 5 s, then asks the manager to stop decoding.
     * The permit comes back in onStopDecodeFinished when the preview is not retained, or right
     * away if the call fails synchronously.
     */
    private void stopDecodePrivate(ErrorInfo error) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "stopDecode is called. ");

        boolean acquireSemaphore = false;

        try {
            acquireSemaphore = mCameraControlSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(acquireSemaphore != true) {
            return;
        }
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "Call stopDecodeAsync. ");

        mSDKManager.stopDecodeAsync(error);
        if (error.isSucceeded() != true) {
            mCameraControlSemaphore.release();
        }
    }

    /**
     * Same permit handling; the permit comes back through the onStopPreviewFinished wrapper that
     * startPreviewPrivate registered, or right away on a synchronous error.
     */
    private void stopPreviewPrivate(ErrorInfo error) {
        boolean acquireSemaphore = false;
        try {
            acquireSemaphore = mCameraControlSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LightIdLog.logException(TAG_LIGHT_ID_FRAGMENT, e);
        }

        if(acquireSemaphore != true) {
            return;
        }
        mSDKManager.stopPreviewAsync(error);
        if (error.isSucceeded() != true) {
            mCameraControlSemaphore.release();
        }
    }

    /**
     * Returns the SDK information.
     */
    public SDKInfo getSDKInfo(ErrorInfo errorInfo) {
        // Other methods call this for its error code as an availability check, and resume treats a
        // non-null result as meaning the SDK is already resumed.
        return mSDKManager.getSDKInfo(errorInfo);
    }


    /**
     * Creates the SDK manager from the LightIDConfiguration in the arguments. <br>
     * <br>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments no manager is built, and the manager calls in the public methods then
        // have nothing to run on.
        if (getArguments() != null) {
            LightIDConfiguration lightIDConfiguration = null;

            lightIDConfiguration = (LightIDConfiguration) getArguments().getSerializable(SERIALIZABLE_KEY_LIGHT_ID_CONFIG);

            if( mSDKManager == null ) {
                mSDKManager = new LightIDARNaviSDKManager(this.getContext(), lightIDConfiguration.licenseKey, lightIDConfiguration.licenseData);
            }

        }

    }

    /**
     * Create view of the LightIDFragment.<br>
     * <br>
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // Not attached here, because the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_light_id, container, false);

        // Back closes an open content overlay through its button instead of leaving. Only key up
        // is consumed; key down and other keys pass through. The view hears keys only while it
        // holds the focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if(mContentView.getVisibility() == View.VISIBLE) {
                            // The click goes to the overlay's prevButton view, whose handler
                            // ContentWebView.initializeWebView installed.
                            ImageButton closeButton = mContentView.findViewById(R.id.prevButton);
                            closeButton.callOnClick();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        // Saves the app's window state and switches to the layout behind the status bar as soon as
        // the view exists.
        changeSystemUI();

        return view;
    }

    /**
     * ライフサイクルの管理に使用されるメソッドです。<br>
     * <br>
     */
    @Override
    public void onDestroy() {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onDestroy");
        super.onDestroy();
        // Synchronised on the fragment, like pause and the resume branch, so that destroying the
        // SDK does not interleave with those calls.
        synchronized (this) {
            if (mSDKManager != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                mSDKManager.destroySDK(errorInfo);
            }
        }
    }

    /**
     * Do not use it.
     * <br>
     */
    @Override
    public void onDestroyView() {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Do not use it.
     * <br>
     */
    @Override
    public void onDetach() {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onDetach");
        super.onDetach();
    }

    /**
     * ライフサイクルの管理に使用されるメソッドです。<br>
     * このメソッドをオーバーライドする際は、super.onRequestPermissionsResult を呼び出してください。<br>
     *
     *
     * requestPermissions のコールバックです。<br>
     *
     *
     * @param requestCode requestPermissions()で指定したリクエストコードです。
     * @param permissions requestPermissions()で指定した許可を求めたパーミッションが入っています。
     * @param grantResults requestPermissions()で指定したパーミッションの付与に対する結果です。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignores other request codes, and empty arrays, which Android delivers when the
        // permission request is interrupted.
        if(requestCode != PERMISSION_REQUEST_CODE || permissions.length <= 0){
            return;
        }

        // permissions and grantResults are parallel arrays; results for permissions other than
        // camera and location are ignored.
        for( int i = 0 ; i < permissions.length ; i++ ) {
            String requirePermission = permissions[i];
            int grantResult = grantResults[i];

            if (requirePermission.equals(Manifest.permission.CAMERA) == true) {
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    // Once the camera has been answered, a later failing resume reports its error
                    // instead of asking again, provided pause has emptied the list in between.
                    mCameraPermissionStatus = PermissionStatus.GRANTED;
                } else if( grantResult == PackageManager.PERMISSION_DENIED) {
                    mCameraPermissionStatus = PermissionStatus.DENIED;
                }
            } else if ( requirePermission.equals(Manifest.permission.ACCESS_FINE_LOCATION) == true ) {
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    mFineGPSPermissionStatus = PermissionStatus.GRANTED;
                } else if( grantResult == PackageManager.PERMISSION_DENIED) {
                    mFineGPSPermissionStatus = PermissionStatus.DENIED;
                }
            } else if ( requirePermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) == true ) {
                if(grantResult == PackageManager.PERMISSION_GRANTED){
                    mCoarseGPSPermissionStatus = PermissionStatus.GRANTED;
                } else if( grantResult == PackageManager.PERMISSION_DENIED) {
                    mCoarseGPSPermissionStatus = PermissionStatus.DENIED;
                }
            }
        }
    }

    /**
     * Do not use it.
     * <br>
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        mPreviewView = view.findViewById(R.id.PreviewView);
        mDefaultTargetView = view.findViewById(R.id.lid_arnavi_sdk_defaultTargetView);
        mDefaultTargetView.setVisibility(View.GONE);

        // New semaphores are made with each view, so every view starts with a free camera permit
        // and a free resume permit; the camera and resume methods need them and must run after
        // this.
        mCameraControlSemaphore = new Semaphore(1);
        mResumeSemaphore = new Semaphore(1);
        mContentView = view.findViewById(R.id.contentView);

        mCameraStatus = CameraStatus2.NONE;
    }

    /**
     * ライフサイクルの管理に使用されるメソッドです。<br>
     * このメソッドをオーバーライドする場合はLightIDFragmentのメソッドである{@link #pause(ErrorInfo)} を呼び出してください。<br>
     * Activity の onPause() と連携して使用します。<br>
     *
     * @param errorInfo ライフサイクルの管理に伴いエラーが発生した場合にエラー情報が格納されます。
     */
    public void pause(ErrorInfo errorInfo) {
        // Synchronised with onDestroy and the resume branch. It restores the app's window state,
        // pauses the manager, drops pending permission requests and resets the camera step, so
        // that the next start is accepted.
        synchronized (this) {
            restoreSystemUI();
            if (mSDKManager != null) {
                mSDKManager.pauseSDK(errorInfo, getActivity());
            }
            mRequiredPermissions.clear();
            mCameraStatus = CameraStatus2.NONE;
        }
    }

    /**
     *
     * 出発地情報を非同期で取得します。<br>
     * <br>
     *
     * @param errorInfo パラメータに不正な値が設定された場合などに、エラー情報が格納されます。
     * @param deviceID 出発地を取得するためのデバイスID。
     * @param listener 出発地情報を取得する場合に指定する{@link ARNavigationInformationEventListener}インスタンス
     */
    public void requestDepartureInfoAsync(ErrorInfo errorInfo, String deviceID, ARNavigationInformationEventListener listener) {
        // Passed straight to the manager, with no availability check.
        mSDKManager.requestDepartureInfoAsync(errorInfo, deviceID, listener);
    }

    /**
     * ライフサイクルの管理に使用されるメソッドです。<br>
     * このメソッドをオーバーライドする場合はLightIDFragmentのメソッドである{@link #resume(ErrorInfo, SDKEventListener)} を呼び出してください。<br>
     * Activity のonResume() と連携して使用します。<br>
     *
     * @param errorInfo ライフサイクルの管理に伴いエラーが発生した場合にエラー情報が格納されます。
     * @param sdkEventListener ライフサイクルの管理に伴い実行される処理に対する処理結果を通知する
     *                        {@link SDKEventListener}インスタンス
     */
    public void resume(ErrorInfo errorInfo, SDKEventListener sdkEventListener) {
        // An empty help URI makes the help branch use LID_HELP_URI.
        resume(errorInfo, sdkEventListener, "");
    }

    /**
     * ライフサイクルの管理に使用されるメソッドです。<br>
     * 引数にHelpページのURIを指定して呼び出してください。<br>
     * Activity のonResume() と連携して使用します。<br>
     *
     * @param errorInfo ライフサイクルの管理に伴いエラーが発生した場合にエラー情報が格納されます。
     * @param sdkEventListener ライフサイクルの管理に伴い実行される処理に対する処理結果を通知する
     *                        {@link SDKEventListener}インスタンス
     * @param helpUri Helpに表示するURIです。
     */
    public void resume(ErrorInfo errorInfo, SDKEventListener sdkEventListener, String helpUri) {
        // Stored first, so that both the wrapper below and closeContent's later resume use this
        // listener.
        mSDKEventListener = sdkEventListener;

        // Until help has been seen, only the help page is scheduled, and errorInfo ends up with
        // the LID-00000000 code set at the end. The manager is resumed only when the help overlay
        // closes.
        if (PrefsUtil.getFlag(getContext(), PREFERENCE_KEY_HELP_CHECKED, false) != true) {

            // Runs on the UI thread 300 ms later; the arguments are read at that time.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentStatus = ContentStatus.HELP;
                    LanguageAttribute languageAttribute = (LanguageAttribute) getArguments().getSerializable(SERIALIZABLE_KEY_LANGUAGE_ATTR);
                    String uri = "";

                    // An empty URI gives LID_HELP_URI plus "?arnavi_language=" and the attribute's
                    // toString; "help.html?v=2" becomes "help.html?v=2&arnavi_language=" plus the
                    // same, and "help.html" becomes "help.html?arnavi_language=" plus the same.
                    if( helpUri.isEmpty() ) {
                        uri = LID_HELP_URI + LID_HELP_URI_LANGUAGE + languageAttribute.toString();
                    } else if (helpUri.contains("?")) {
                        uri = helpUri + LID_HELP_URI_APPEND_LANGUAGE + languageAttribute.toString();
                    } else {
                        uri = helpUri + LID_HELP_URI_LANGUAGE + languageAttribute.toString();
                    }

                    showContent( uri, "" );
                    // Kept so that closeContent can pass it back into resume.
                    mHelpUri = uri;

                }
            }, 300);

        } else {

            synchronized (this) {
                // If another resume holds the permit, errorInfo gets the LID-00000000 code and the
                // call ends without resuming.
                if (mResumeSemaphore.tryAcquire() != true) {
                    ErrorInfo resumeErrorInfo = new ErrorInfo("LID-00000000", "");
                    errorInfo.copy(resumeErrorInfo);
                    return;
                }

                if (mSDKManager != null) {

                    ErrorInfo sdkInfoErrorInfo = new ErrorInfo();

                    SDKInfo sdkInfo = mSDKManager.getSDKInfo(sdkInfoErrorInfo);

                    //SDKInfo が取得できる場合はレジューム済みと判断し return.
                    if (sdkInfo != null) {
                        // The permit is handed back; this return leaves errorInfo as the caller
                        // passed it.
                        if (mResumeSemaphore.availablePermits() <= 0) {
                            mResumeSemaphore.release();
                        }
                        return;
                    }

                    // Reset before resuming, so that no camera step carried over from before the
                    // pause blocks new requests.
                    mCameraStatus = CameraStatus2.NONE;

                    mSDKManager.resumeSDKAsync(errorInfo, getActivity(), getActivity().getIntent(), new SDKEventListener() {
                        @Override
                        public void onResponseFromID(ErrorInfo errorInfo, JSONArray jsonArray) {
                            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT,"onResponseFromID");
                            mSDKEventListener.onResponseFromID(errorInfo, jsonArray);
                        }

                        @Override
                        public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) {
                            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG_LIGHT_ID_FRAGMENT,"onResumeSDKFinished");

                            Bundle args = getArguments();
                            // The arguments are read again at callback time to get the attributes
                            // that are saved into the manager.
                            LightIDConfiguration lightIDConfiguration = (LightIDConfiguration) args.getSerializable(SERIALIZABLE_KEY_LIGHT_ID_CONFIG);
                            LanguageAttribute languageAttribute = (LanguageAttribute) args.getSerializable(SERIALIZABLE_KEY_LANGUAGE_ATTR);

                            if (errorInfo.isSucceeded()) {
                                ErrorInfo convertAttributeErrorInfo = new ErrorInfo();

                                // A failure is reported and ends the callback only when a listener
                                // was given; with a null listener the language is still saved.
                                mSDKManager.saveConvertAttribute(convertAttributeErrorInfo, lightIDConfiguration.convertAttribute);
                                if (!convertAttributeErrorInfo.isSucceeded()) {
                                    if( sdkEventListener != null) {
                                        sdkEventListener.onResumeSDKFinished(convertAttributeErrorInfo, sdkInfo);
                                        if (mResumeSemaphore.availablePermits() <= 0) {
                                            mResumeSemaphore.release();
                                        }
                                        return;
                                    }
                                }

                                ErrorInfo languageAttributeErrorInfo = new ErrorInfo();

                                mSDKManager.saveLanguageAttribute(languageAttributeErrorInfo, languageAttribute.toString());
                                if (!languageAttributeErrorInfo.isSucceeded()) {
                                    if(sdkEventListener != null) {
                                        sdkEventListener.onResumeSDKFinished(languageAttributeErrorInfo, sdkInfo);
                                        if (mResumeSemaphore.availablePermits() <= 0) {
                                            mResumeSemaphore.release();
                                        }
                                        return;
                                    }
                                }

                                if( sdkEventListener != null) {
                                    sdkEventListener.onResumeSDKFinished(errorInfo, sdkInfo);
                                }
                            } else if (errorInfo.getErrorCode().equals(ERROR_CODE_CAMERA_PERMISSION_NOT_GRANTED) || errorInfo.getErrorCode().equals("ANV-30011206")) {

                                // The camera is added only while it has never been answered, so a
                                // denied camera is not asked for twice.
                                if (mCameraPermissionStatus == PermissionStatus.BEFORE_CHECK) {
                                    mRequiredPermissions.add(Manifest.permission.CAMERA);
                                }

                                // When a request is made, the app listener is not called on this
                                // path; the answer arrives in onRequestPermissionsResult.
                                if (mRequiredPermissions.size() > 0) {
                                    String[] requiredPermissions = new String[mRequiredPermissions.size()];
                                    requestPermissions(mRequiredPermissions.toArray(requiredPermissions), PERMISSION_REQUEST_CODE);
                                } else {

                                    if( sdkEventListener != null) {
                                        sdkEventListener.onResumeSDKFinished(errorInfo, sdkInfo);
                                    }

                                }
                            } else {
                                if( sdkEventListener != null) {
                                    sdkEventListener.onResumeSDKFinished(errorInfo, sdkInfo);
                                }
                            }

                            // Every path that reaches here gives the resume permit back.
                            if (mResumeSemaphore.availablePermits() <= 0) {
                                mResumeSemaphore.release();
                            }
                        }
                    });
                    // A synchronous failure means the permit is returned here; the window layout
                    // is still switched below before the method returns.
                    if (errorInfo.isSucceeded() != true) {
                        mResumeSemaphore.release();
                    }
                    changeSystemUI();
                    // Returning keeps the manager's error in errorInfo instead of overwriting it
                    // with the code set at the end.
                    if (errorInfo.isSucceeded() != true) {
                        return;
                    }

                } else {
                    // With no manager, errorInfo gets the LID-00000000 code and the resume permit
                    // is given back.
                    ErrorInfo resumeErrorInfo = new ErrorInfo("LID-00000000", "");
                    errorInfo.copy(resumeErrorInfo);
                    mResumeSemaphore.release();
                    return;
                }
            }
        }

        // Reached after help is scheduled or after the manager resume has been started without a
        // synchronous error.
        ErrorInfo endErrorInfo = new ErrorInfo("LID-00000000", "");
        errorInfo.copy(endErrorInfo);
        return;
    }

    /**
     * ARNavigationでの探索パターン、また引数として指定のルート情報に準じたルート探索を行います。<br>
     *
     * @param errorInfo パラメータに不正な値が設定された場合などに、エラー情報が格納されます。
     * @param parameters ARNavigationのルート探索で使用するパラメータ
     * @param optParameters ルート探索のオプションパラメータ
     * @param activity 呼び出し元の Activity
     * @param listener ルート探索の処理に対する処理結果を通知する{@link RouteSearchEventListener}インスタンス
     */
    public void searchRouteAsync(ErrorInfo errorInfo, JSONObject parameters, Map<String, Object> optParameters, Activity activity, RouteSearchEventListener listener) {
        // getSDKInfo is called only for its error code; an unavailable SDK is reported as
        // ANV-30067000.
        ErrorInfo sdkInfoError = new ErrorInfo();
        mSDKManager.getSDKInfo(sdkInfoError);
        if(ERROR_CODE_LIGHT_ID_SDK_IS_UNAVAILABLE.equals(sdkInfoError.getErrorCode())) {
            errorInfo.copy(new ErrorInfo("ANV-30067000", ErrorMessages.getMessage("ANV-30067000")));
            return;
        }

        ErrorInfo languageAttribute = new ErrorInfo();
        // The language must already be saved, which onResumeSDKFinished does; if it is not, the
        // search is refused with the same code.
        String currentLanguage = mSDKManager.getLanguageAttribute(languageAttribute);

        if (languageAttribute.isSucceeded() != true || currentLanguage == null) {
            errorInfo.copy(new ErrorInfo("ANV-30067000", ErrorMessages.getMessage("ANV-30067000")));
            return;
        }

        mAppRouteSearchEventListener = listener;
        // Cleared so that a page left over from an earlier request is not handled by closeContent
        // as this one's.
        mContentStatus = ContentStatus.NONE;

        mSDKManager.searchRouteAsync(errorInfo, parameters, optParameters, activity, new RouteSearchEventListener() {
            @Override
            public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> optVal) {
                // A successful search whose result has an unreachableNotice URL opens it as an
                // overlay before the app hears of the result.
                if(errorInfo.isSucceeded() == true && optVal != null) {

                    String notice = (String) optVal.get("unreachableNotice");

                    if(notice != null) {
                        showContent(notice, "");
                        mContentStatus =  ContentStatus.UNREACHABLE_NOTICE;
                    }
                }
                mAppRouteSearchEventListener.onSearchRouteFinished(errorInfo, optVal);
            }

            @Override
            public void onUnreachableNoticeClosed(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * LightIDでのID変換と結果に応じたARNavigation案内を開始します。<br>
     *
     * @param errorInfo パラメータに不正な値が設定された場合などに、エラー情報が格納されます。
     * @param optParameters ARNavigation開始時のパラメータ
     * @param scanMode ID変換に利用するIDの種類
     * @param configuration ARNavigation開始時に指定可能なオプションです。
     * @param listener ARNavigationの処理結果を通知する{@link ARNavigationEventListener}インスタンス
     */
    public void startARNavigationAsync(ErrorInfo errorInfo, Map<String, Object> optParameters, int scanMode, ARNavigationConfiguration configuration, ARNavigationEventListener listener) {
        // Same availability check as searchRouteAsync.
        ErrorInfo sdkInfoError = new ErrorInfo();
        mSDKManager.getSDKInfo(sdkInfoError);
        if(ERROR_CODE_LIGHT_ID_SDK_IS_UNAVAILABLE.equals(sdkInfoError.getErrorCode())) {
            errorInfo.copy(new ErrorInfo("ANV-30067000", ErrorMessages.getMessage("ANV-30067000")));
            return;
        }

        // A preview or navigation start still in progress is refused with ANV-30017301, and
        // navigation that has already started is refused with ANV-30011001.
        if(mCameraStatus == CameraStatus2.PREVIEW_START_BEFORE_CALLBACK || mCameraStatus == CameraStatus2.ARNAVIGATION_START_BEFORE_CALLBACK ) {
            errorInfo.copy(new ErrorInfo("ANV-30017301", ErrorMessages.getMessage("ANV-30017301")));
            return;
        } else if(mCameraStatus == CameraStatus2.ARNAVIGATION_START_AFTER_CALLBACK){
            errorInfo.copy(new ErrorInfo("ANV-30011001", ErrorMessages.getMessage("ANV-30011001")));
            return;
        } else {
            /*
            出発地が設定されている場合にはカメラがビューファインダーやDecodeに占有されている間でもStartARNavigationAsyncを受け付ける.
             */
            if(optParameters.containsKey("departureInfoUri") == false) {
                // Without a departure URI, the call is refused with ANV-30011201 in any
                // preview-running or decode step. NONE, PREVIEW_STOP_AFTER_CALLBACK and the two
                // navigation-stop steps are accepted.
                if(mCameraStatus == CameraStatus2.PREVIEW_START_AFTER_CALLBACK ||
                    mCameraStatus == CameraStatus2.PREVIEW_STOP_BEFORE_CALLBACK ||
                    mCameraStatus == CameraStatus2.DECODE_START_BEFORE_CALLBACK ||
                    mCameraStatus == CameraStatus2.DECODE_START_AFTER_CALLBACK ||
                    mCameraStatus == CameraStatus2.DECODE_STOP_BEFORE_CALLBACK ||
                    mCameraStatus == CameraStatus2.DECODE_STOP_AFTER_CALLBACK
                ) {
                errorInfo.copy(new ErrorInfo("ANV-30011201", ErrorMessages.getMessage("ANV-30011201")));
                return;
                }
            }

            // Marked before the manager call, so that a second start or a preview start made
            // meanwhile is refused.
            mCameraStatus = CameraStatus2.ARNAVIGATION_START_BEFORE_CALLBACK;
        }

        mAppARNavigationEventListener = listener;
        mContentStatus = ContentStatus.NONE;
        // The fragment itself is passed to the manager along with the scan mode and configuration.
        mSDKManager.startARNavigationAsync(errorInfo, optParameters, this, scanMode, configuration, new ARNavigationEventListener() {
                    @Override
                    public boolean onArrived(ErrorInfo errorInfo) {
                        return mAppARNavigationEventListener.onArrived(errorInfo);
                    }

                    @Override
                    public void onStartARNavigationFinished(ErrorInfo errorInfo, Map<String, Object> optVal) {
                        if(errorInfo.isSucceeded() == true && optVal != null) {
                            // An Alternative start opens the alternativeInfoPath page, and an
                            // UnreachableNotice start opens the notice page; any other start opens
                            // no overlay.
                            NavigationStartType navigationStartType = (NavigationStartType) optVal.get("navigationStartType");
                            if(navigationStartType == NavigationStartType.Alternative) {
                                String alternativeInfo = (String) optVal.get("alternativeInfoPath");
                                if( alternativeInfo != null) {
                                    showContent(alternativeInfo, "");
                                    mContentStatus =  ContentStatus.ALTERNATIVE_INFO;
                                }
                            } else if (navigationStartType == NavigationStartType.UnreachableNotice) {
                                String notice = (String) optVal.get("unreachableNotice");
                                if(notice != null) {
                                    showContent(notice, "");
                                    mContentStatus =  ContentStatus.UNREACHABLE_NOTICE;
                                }
                            }
                        }
                        // Set even on failure, so that after any start report further starts are
                        // refused with ANV-30011001.
                        mCameraStatus = CameraStatus2.ARNAVIGATION_START_AFTER_CALLBACK;
                        mAppARNavigationEventListener.onStartARNavigationFinished(errorInfo, optVal);
                    }

                    @Override
                    public void onStopARNavigationFinished(ErrorInfo errorInfo) {
                        mCameraStatus = CameraStatus2.ARNAVIGATION_STOP_AFTER_CALLBACK;

                        // While an overlay is open, closeContent hides it and reports according to
                        // the kind of page, instead of the app listener being told here.
                        if( mContentStatus == ContentStatus.NONE ) {
                            mAppARNavigationEventListener.onStopARNavigationFinished(errorInfo);
                        } else {
                            closeContent();
                        }
                    }
                });

    }
    /**
     * ID変換のための一連の処理を開始します。<br>
     * 連続してDecodeAsyncを呼び出す場合、前回のStartDecodeAsyncまたはStartPreviewAsyncの処理が完了しているかどうかを確認してください。<br>
     * コールバックとして、{@link DecodeEventListener} のメソッドが呼び出されます。
     *
     * @param errorInfo パラメータに不正な値が設定された場合などに、エラー情報が格納されます。
     * @param listener 現在行っているデコードの進捗状況通知や、ID変換・デコードに成功した場合その結果を取得するための
     *                 {@link DecodeEventListener}インスタンス
     */
    public void startDecodeAsync(ErrorInfo errorInfo, DecodeEventListener listener) {
        // Set before the permit is taken, so it stays set even if the 5 s wait fails;
        // startARNavigationAsync without a departure URI then refuses to start.
        mCameraStatus = CameraStatus2.DECODE_START_BEFORE_CALLBACK;
        // The decode area is worked out on the calling thread from the preview's current size,
        // with the LinkConvert scan mode and the decode-only configuration.
        startDecodePrivate(errorInfo, ScanMode.LinkConvert, listener, getDecodeRect(), DecodeConfiguration.DECODE_ONLY_CONFIGURATION);

    }

    /**
     * カメラプレビューを開始します。<br>
     *  連続してStartPreviewAsyncを呼び出す場合、前回{@link #startPreviewAsync(ErrorInfo errorInfo, PreviewEventListener previewEventListener, boolean showTargetView)}の処理が完了しているかどうかを確認してください。<br>
     * コールバックとして、{@link PreviewEventListener}のメソッドが呼び出されます。<br>
     *
     * @param errorInfo パラメータに不正な値が設定された場合などに、エラー情報が格納されます。
     * @param listener プレビューの実行に対する処理結果を通知する {@link PreviewEventListener}インスタンス
     * @param showTargetView LightIDターゲットの表示を行うかを指定します。
     * <br>
     */
    public void startPreviewAsync(ErrorInfo errorInfo, PreviewEventListener listener, boolean showTargetView) {
        // Preview is refused while navigation is starting (ANV-30017301) or running
        // (ANV-30011001).
        if( mCameraStatus == CameraStatus2.ARNAVIGATION_START_BEFORE_CALLBACK) {
            errorInfo.copy(new ErrorInfo("ANV-30017301", ErrorMessages.getMessage("ANV-30017301")));
            return;
        } else if (mCameraStatus == CameraStatus2.ARNAVIGATION_START_AFTER_CALLBACK){
            errorInfo.copy(new ErrorInfo("ANV-30011001", ErrorMessages.getMessage("ANV-30011001")));
            return;
        }
        mCameraStatus = CameraStatus2.PREVIEW_START_BEFORE_CALLBACK;
        // The layout's preview view is used, so callers supply only the listener and the target
        // view choice.
        startPreviewPrivate(errorInfo, mPreviewView, listener, showTargetView);
    }

    /**
     * ARNavigationの案内を停止します。<br>
     * コールバックとして、{@link ARNavigationEventListener} のメソッドが呼び出されます。
     * @param errorInfo パラメータに不正な値が設定された場合などにエラー情報が格納されます。
     */
    public void stopARNavigationAsync(ErrorInfo errorInfo) {
        ErrorInfo sdkInfoError = new ErrorInfo();
        mSDKManager.getSDKInfo(sdkInfoError);
        if(ERROR_CODE_LIGHT_ID_SDK_IS_UNAVAILABLE.equals(sdkInfoError.getErrorCode())) {
            errorInfo.copy(new ErrorInfo("ANV-30067000", ErrorMessages.getMessage("ANV-30067000")));
            return;
        }

        // Marked before the manager call; onStopARNavigationFinished then moves it to
        // ARNAVIGATION_STOP_AFTER_CALLBACK, after which a new navigation start is accepted.
        mCameraStatus = CameraStatus2.ARNAVIGATION_STOP_BEFORE_CALLBACK;
        mSDKManager.stopARNavigationAsync(errorInfo);
    }

    /**
     * 現在行っているID変換のための一連の処理を終了します。<br>
     * 処理の終了に時間を要する場合、すぐにコールバックを返さない場合があります。<br>
     * コールバックとして、{@link DecodeEventListener} のメソッドが呼び出されます。
     *
     * @param errorInfo パラメータに不正な値が設定された場合などにエラー情報が格納されます。
     */
    public void stopDecodeAsync(ErrorInfo errorInfo) {
        // The pending step is recorded before the permit wait, so a failed wait leaves it set
        // while errorInfo is left as passed.
        mCameraStatus = CameraStatus2.DECODE_STOP_BEFORE_CALLBACK;
        stopDecodePrivate(errorInfo);
    }

    /**
     * カメラプレビューを終了します。<br>
     * コールバックとして、{@link PreviewEventListener}のメソッドが呼び出されます。<br>
     *
     * @param errorInfo パラメータに不正な値が設定された場合などにエラー情報が格納されます。
     */
    public void stopPreviewAsync(ErrorInfo errorInfo) {
        // Same as stopDecodeAsync: the step is recorded first, and the permit comes back through
        // the preview wrapper's onStopPreviewFinished.
        mCameraStatus = CameraStatus2.PREVIEW_STOP_BEFORE_CALLBACK;
        stopPreviewPrivate(errorInfo);
    }
}
