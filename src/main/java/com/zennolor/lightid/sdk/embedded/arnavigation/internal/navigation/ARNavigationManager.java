/*
 * Runs one AR navigation session on top of ARCore, from finding a route to starting, pausing and
 * stopping an ArNavigator. There are two ways in. startARNavigationAsync with a departure URI
 * downloads departure data, validates it and searches it; the route search listener then fetches
 * optional correction data and the route file, and the route-info callback calls launchNavigator.
 * The other way is searchRouteAsync followed by startARNavigationAsync without that URI, which
 * launches directly in Simple mode. Every step reads and fills the shared params map and reports
 * outcomes through eventListener. setLanguageAttribute and resume must be called before starting,
 * because the loading dialog, the notice URLs and the executor depend on them.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.ErrorMessages;
import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.NavigationStartType;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.cache.MapCache;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.Pairs;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.ResourceUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.http.JsonFetcher;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.ArNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.NoButtonPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.DialogMode;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteHandlerFactory;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteInfoExtractor;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteValidationResult;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteValidator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteValidatorFactory;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.RouteVersion;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route.SimpleRouteSearch;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationInformationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one session: every start call overwrites the fields the previous session left, so
 * calls for two sessions must not overlap.
 */
public class ARNavigationManager {
    private static final String logTag = "ARNavigationManager";
    static {
        System.loadLibrary("ARNaviSDKResource");
    }
    /**
     * Supplied by the native library; its value is only paired with the app token into
     * routeCipher.
     */
    private static native String getEncryptIVF();
    /**
     * Session phase. This class only sets None, AlternativeInfo and UnreachableNotice, and
     * stopARNavigationAsync takes its short path for the last two.
     */
    public enum NavigationState {
        Suspended(-1),
        None(0),
        RouteDirection(1),
        ARNavigationPreProcess(2),
        ARNavigation(3),
        AlternativeInfo(4),
        UnreachableNotice(5);
        private final int value;
        NavigationState(final int newValue) {
            value = newValue;
        }
    }

    /**
     * localizedContext is built by setLanguageAttribute and stays null until then.
     */
    private Context context, localizedContext;
    /**
     * executor is created anew by each resume call, so stopNavigation and the queued failure
     * reports need resume to have run first; being single-threaded, it runs queued listener calls
     * in submission order.
     */
    private ExecutorService executor, singleExecutor;
    private ArNavigator navigator;
    private Fragment fragment;
    private FragmentActivity fragmentActivity;
    private ARNavigationConfiguration configuration;
    /**
     * Starts as null, which stopARNavigationAsync treats like any state other than the two notice
     * states.
     */
    private NavigationState navigationState;
    private StateProvider stateProvider;
    private int navigationFlags;
    private NavigationCallback callback;
    /**
     * Bound to the main looper so dialog show and dismiss always run on the UI thread, in the
     * order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only from showLoadingDialog until dismissLoading clears it.
     */
    private DialogFragment loadingDialog;
    private LanguageAttribute language;
    /**
     * The caller's own map, not a copy: the callbacks add keys such as departureInfo, routeInfo
     * and the correction arrays to it for the navigator.
     */
    private Map<String, Object> params;
    private String departureInfoUri;
    /**
     * Selects the name key in getDestinationName: "destinationName" in Simple mode, "displayName"
     * otherwise.
     */
    private DialogMode mode = DialogMode.ServerDownload;
    /**
     * Replaced by RouteHandlerFactory on each search or start, so the correction-data callbacks
     * use whichever handler the current path installed.
     */
    private RouteInfoExtractor routeParser = new SimpleRouteSearch();
    private JsonFetcher routeDataFetcher = new JsonFetcher();
    private Date startDate, endDate;
    private MapCache sessionTracker = new MapCache();
    /**
     * Reset together with sessionTracker, startDate and endDate at the start of every
     * startARNavigationAsync call.
     */
    private int sessionIndex = -1;
    private RouteSearchEventListener routeSearchListener;
    private ARNavigationEventListener eventListener;
    private ARNavigationInformationEventListener informationListener;
    private Activity activity;
    /**
     * Correction-file path remembered by searchRouteAsync, read by the Simple start path and
     * cleared by stopARNavigationAsync.
     */
    private String locationCorrectData;
    private Pairs.Pair2 routeCipher;
    private SensorListener sensorListener = new SensorListener();

    /**
     * Creates no executor and sets no language; resume and setLanguageAttribute supply those
     * before a session starts.
     */
    public ARNavigationManager(final Context context, final String appToken) {
        this.context = context;
        this.routeCipher = new Pairs.Pair2(getEncryptIVF(), appToken);
        this.singleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Reached only through dismissLoadingLater, so it runs on the main thread that also shows the
     * dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Synchronized because the state is set from executor tasks and fetch callbacks and read from
     * caller threads.
     */
    private synchronized void setNavigationState(final NavigationState newState) {
        this.navigationState = newState;
    }
    private synchronized NavigationState getNavigationState() {
        return this.navigationState;
    }
    /**
     * The listener call is queued on executor, so it runs after any reports queued before it,
     * while the navigator release and the reset to None happen at once on the calling thread.
     */
    private void stopNavigation(final ErrorInfo errorInfo) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onStopARNavigationFinished(errorInfo);
                }
            }
        });
        if (navigator != null) {
            navigator.release();
            navigator = null;
        }
        setNavigationState(NavigationState.None);
    }
    /**
     * The dialog is built here, on the calling thread, but shown later on the main thread. Any
     * activity that is not a FragmentActivity gets no dialog. localizedContext comes from
     * setLanguageAttribute, which must run first.
     */
    private void showLoadingDialog(final Activity activity) {
        if (activity instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity)activity;
            final String message = localizedContext.getString(R.string.lid_arnavi_sdk_arnavi_init_message);
            loadingDialog = NoButtonPopupDialog.newInstance(language, 0, R.drawable.marker2_1, R.drawable.marker2_2, message);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialogNow(fragmentActivity);
                }
            });
        }
    }
    /**
     * If a posted dismiss has already cleared loadingDialog, nothing is shown.
     */
    private void showLoadingDialogNow(final FragmentActivity fragmentActivity) {
        if (loadingDialog != null) {
            this.loadingDialog.show(fragmentActivity.getSupportFragmentManager(), null);
        }
    }
    private void dismissLoadingLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }
    /**
     * Handles the correction-data download. On OK it merges up to three arrays for routeID into
     * params and then chains the route-file fetch, so the route info arrives only after the
     * correction keys are in place. On failure it maps the result code to an error and ends the
     * start.
     */
    private JsonFetcher.ObjectCallback createRouteDataCallback(final String routeID, final String routeUrl) {
        return new JsonFetcher.ObjectCallback() {
            @Override
            public void onResult(final JsonFetcher.ResultCode resultCode, final JSONObject result) {
                if (resultCode == JsonFetcher.ResultCode.OK) {
                    // A null array means the data has no such entry for this route, and the key is
                    // then left out of params.
                    JSONArray arr = routeParser.getUpDownInfo(fragmentActivity, result, routeID);
                    if (arr != null) {
                        params.put(ArNavigator.ExtraKeys.upDownLocationCorrectDataKey, arr);
                    }

                    arr = routeParser.getMapMatchingDisabledSectionInfo(fragmentActivity, result, routeID);
                    if (arr != null) {
                        params.put(ArNavigator.ExtraKeys.mapMatchingDisabledSectionInfoDataKey, arr);
                    }

                    arr = routeParser.getNotificationInfo(fragmentActivity, result, routeID);
                    if (arr != null) {
                        params.put(ArNavigator.ExtraKeys.notificationInfoDataKey, arr);
                    }

                    routeDataFetcher.fetchJson(routeUrl, createRouteInfoCallback());
                }
                else {
                    // Default code for any result code not listed below. For example,
                    // ServerError50X becomes ANV-30051210 and NetworkError becomes ANV-30021211.
                    String errorCode = "ANV-30069999";
                    if (resultCode == JsonFetcher.ResultCode.ClientError40X) {
                        errorCode = "ANV-30011209";
                    } else if (resultCode == JsonFetcher.ResultCode.ServerError50X) {
                        errorCode = "ANV-30051210";
                    } else if (resultCode == JsonFetcher.ResultCode.InvalidUriError) {
                        errorCode = "ANV-30011213";
                    } else if (resultCode == JsonFetcher.ResultCode.NetworkError) {
                        errorCode = "ANV-30021211";
                    }
                    dismissLoadingLater();
                    ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
                    // eventListener is the listener given to startARNavigationAsync, so this
                    // callback assumes a start is in progress.
                    eventListener.onStartARNavigationFinished(errorInfo, null);
                }
            }
        };
    }
    /**
     * Final download step: it stores the route JSON under "routeInfo", checks the provider state,
     * then launches. Success is reported later by the navigator's listener, and only failures are
     * reported here.
     */
    private JsonFetcher.ResultCallback createRouteInfoCallback() {
        return new JsonFetcher.ResultCallback() {
            @Override
            public void onResult(final JsonFetcher.ResultCode resultCode, final JSONObject result) {
                if (resultCode == JsonFetcher.ResultCode.OK) {
                    params.put("routeInfo", result);
                    // stateProvider comes from startARNavigationAsync. Any status other than OK
                    // ends the start with ANV-30011201 before ARCore is checked.
                    if (stateProvider.getState() != NavigatorStatus.OK) {
                        dismissLoadingLater();
                        ErrorInfo errorInfo = new ErrorInfo("ANV-30011201", ErrorMessages.getMessage("ANV-30011201"));
                        eventListener.onStartARNavigationFinished(errorInfo, null);
                    }
                    else {
                        // launchNavigator also returns LID-00000000 when it has queued the
                        // alternative-info report itself, so no second report is sent from here.
                        ErrorInfo errorInfo = launchNavigator();
                        if (!errorInfo.isSucceeded()) {
                            dismissLoadingLater();
                            eventListener.onStartARNavigationFinished(errorInfo, null);
                        }
                    }
                }
                else {
                    String errorCode = "ANV-30069999";
                    // For the same result codes as in createStartCallback, these route downloads
                    // use ANV-30011209 and ANV-30011213 where the departure download uses
                    // ANV-30011208 and ANV-30011212.
                    if (resultCode == JsonFetcher.ResultCode.ClientError40X) {
                        errorCode = "ANV-30011209";
                    } else if (resultCode == JsonFetcher.ResultCode.ServerError50X) {
                        errorCode = "ANV-30051210";
                    } else if (resultCode == JsonFetcher.ResultCode.InvalidUriError) {
                        errorCode = "ANV-30011213";
                    } else if (resultCode == JsonFetcher.ResultCode.NetworkError) {
                        errorCode = "ANV-30021211";
                    }
                    dismissLoadingLater();
                    ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
                    eventListener.onStartARNavigationFinished(errorInfo, null);
                }
            }
        };
    }
    /**
     * Handles the departure download started by startARNavigationAsync: it validates the JSON,
     * stores it, then runs a ServerDownload route search whose outcome goes to
     * createRouteSearchListener.
     */
    private JsonFetcher.JsonCallback createStartCallback() {
        return new JsonFetcher.JsonCallback() {
            @Override
            public void onResult(final JsonFetcher.ResultCode resultCode, final JSONObject result) {
                if (resultCode == JsonFetcher.ResultCode.OK) {
                    RouteValidationResult validRet = RouteValidationResult.OK;
                    // The validator is chosen by the document's formatVersion; a document without
                    // one is validated as V1_0.
                    RouteValidator validator = RouteValidatorFactory.createValidator(result.optString("formatVersion", RouteVersion.V1_0.toString()));
                    validRet = validator.validateDeparture(result);

                    if (validRet == RouteValidationResult.OK) {
                        // The same object is stored under both departureInfo and destinationList,
                        // because one document carries the departure and its destinations.
                        params.put("departureInfo", result);
                        // Passes false here, while requestDepartureInfoAsync passes true for the
                        // same check.
                        validRet = validator.validateDestinations(result, false);
                        if (validRet == RouteValidationResult.OK) {
                            params.put("destinationList", result);
                        }
                    }

                    // The failure report is queued on executor rather than called here.
                    // BLANK_DESTINATIONS maps to ANV-30011102, and every other failure maps to
                    // ANV-30011105.
                    if (validRet != RouteValidationResult.OK) {
                        final RouteValidationResult failure = validRet;

                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                String errorCode = failure == RouteValidationResult.BLANK_DESTINATIONS ? "ANV-30011102" : "ANV-30011105";
                                dismissLoadingLater();
                                ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
                                eventListener.onStartARNavigationFinished(errorInfo, null);
                            }
                        });
                    }
                    else {
                        // The search input carries only the destination and route ids the caller
                        // put in params, and only when they are present.
                        final Map<String, Object> results = new HashMap<>();
                        if (params.containsKey("destinationID")) {
                            results.put("destinationID", (String)params.get("destinationID"));
                        }

                        if (params.containsKey("routeID")) {
                            results.put("routeID", (String)params.get("routeID"));
                        }

                        // Switching back to ServerDownload also makes getDestinationName read
                        // "displayName" for this session.
                        mode = DialogMode.ServerDownload;
                        routeParser = RouteHandlerFactory.createHandler(mode);
                        ErrorInfo errorInfo = routeParser.searchRoute(result, results, language, fragmentActivity, createRouteSearchListener());
                        // Only an immediate failure from searchRoute is reported here; later
                        // outcomes come through the route search listener.
                        if (!errorInfo.isSucceeded()) {
                            dismissLoadingLater();
                            eventListener.onStartARNavigationFinished(errorInfo, null);
                        }
                    }
                }
                else {
                    String errorCode = "ANV-30069999";
                    if (resultCode == JsonFetcher.ResultCode.ClientError40X) {
                        errorCode = "ANV-30011208";
                    } else if (resultCode == JsonFetcher.ResultCode.ServerError50X) {
                        errorCode = "ANV-30051210";
                    } else if (resultCode == JsonFetcher.ResultCode.InvalidUriError) {
                        errorCode = "ANV-30011212";
                    } else if (resultCode == JsonFetcher.ResultCode.NetworkError) {
                        errorCode = "ANV-30021211";
                    }
                    dismissLoadingLater();
                    ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
                    eventListener.onStartARNavigationFinished(errorInfo, null);
                }
            }
        };
    }
    /**
     * Receives the ServerDownload search outcome. It either ends with an unreachable-notice result
     * or records the chosen ids and starts the downloads that lead to launchNavigator.
     */
    private RouteSearchEventListener createRouteSearchListener() {
        return new RouteSearchEventListener() {
            @Override
            public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> results) {
                // A successful search that still returns null results is treated as a failure and
                // forwarded unchanged.
                if (!errorInfo.isSucceeded() || results == null) {
                    dismissLoadingLater();
                    eventListener.onStartARNavigationFinished(errorInfo, null);
                }
                else {
                    String unreachableNotice = (String)results.get("unreachableNotice");
                    if (unreachableNotice != null) {
                        if (stateProvider.getState() != NavigatorStatus.OK) {
                            dismissLoadingLater();
                            ErrorInfo err = new ErrorInfo("ANV-30011201", ErrorMessages.getMessage("ANV-30011201"));
                            eventListener.onStartARNavigationFinished(err, null);
                        }
                        else {
                            // If encoding throws, noticeUri stays "", and an empty notice URL is still
                            // reported as success.
                            String noticeUri = "";
                            try {
                                StringBuffer sb;
                                // Only the first query value is encoded and the rest is appended
                                // as given. Example: "page?a=b c&d=e" becomes
                                // "page?a=b+c&d=e&arnavi_language=" followed by the encoded
                                // language.
                                if (unreachableNotice.contains("?")) {
                                    String[] uriParts = unreachableNotice.split("\\?", 2);
                                    String[] pairs = uriParts[1].split("&", 2);
                                    String[] firstQuery = pairs[0].split("=", 2);
                                    sb = new StringBuffer(uriParts[0]);
                                    sb.append("?" + firstQuery[0] + (firstQuery.length > 1 ? "=" + URLEncoder.encode(firstQuery[1], "UTF-8") : ""));
                                    if (pairs.length > 1) {
                                        sb.append("&" + pairs[1]);
                                    }
                                    sb.append("&arnavi_language=" + URLEncoder.encode(language.toString(), "UTF-8"));
                                }
                                else {
                                    // Without a query, "page" becomes "page?arnavi_language="
                                    // followed by the encoded language. language must already be
                                    // set, or toString fails here.
                                    sb = new StringBuffer(unreachableNotice);
                                    sb.append("?arnavi_language=" + URLEncoder.encode(language.toString(), "UTF-8"));
                                }
                                noticeUri = sb.toString();
                            } catch(UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // The result reports the start type and the rewritten URL. The state
                            // is set so that a later stopARNavigationAsync takes the short path
                            // without checking ARCore.
                            final Map<String, Object> extra = new HashMap<>();
                            extra.put("navigationStartType", NavigationStartType.UnreachableNotice);
                            extra.put("unreachableNotice", noticeUri);
                            setNavigationState(NavigationState.UnreachableNotice);
                            dismissLoadingLater();
                            final ErrorInfo errorInfo1 = new ErrorInfo("LID-00000000", "");
                            eventListener.onStartARNavigationFinished(errorInfo1, extra);
                        }
                    }
                    else {
                        // Copies the ids the search chose into params, where launchNavigator and
                        // getAlternativeInfoPath read them.
                        if (results.containsKey("destinationID")) {
                            params.put("destinationID", results.get("destinationID"));
                        }

                        String routeID = null;
                        if (results.containsKey("routeID")) {
                            routeID = (String)results.get("routeID");
                            params.put("routeID", routeID);
                        }

                        if (results.containsKey("routeType")) {
                            params.put("routeType", results.get("routeType"));
                        }

                        String routeUrl = null;
                        if (results.containsKey("routeFilePath")) {
                            routeUrl = (String)results.get("routeFilePath");
                        }

                        // Both the route file and a route id are required; without either the
                        // start fails with ANV-30011105 and no download begins.
                        if (routeUrl == null || routeID == null) {
                            dismissLoadingLater();
                            ErrorInfo errorInfo1 = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
                            eventListener.onStartARNavigationFinished(errorInfo1, null);
                        }
                        else {
                            // Runs before any fetch is queued, so a fast failure posts its dismiss
                            // after this show.
                            showLoadingDialog(fragmentActivity);
                            // 位置補正データがある場合は先に取得し、その後ルートデータを取得する
                            boolean prefetch = false;
                            if (results.containsKey("locationCorrectData")) {
                                String udiTableUrl = (String)results.get("locationCorrectData");
                                // An empty or null correction URL counts as absent, so the route
                                // file is fetched directly.
                                if (udiTableUrl != null && !udiTableUrl.isEmpty()) {
                                    routeDataFetcher.fetchJson(udiTableUrl, createRouteDataCallback(routeID, routeUrl));
                                    prefetch = true;
                                }
                            }
                            if (!prefetch) {
                                routeDataFetcher.fetchJson(routeUrl, createRouteInfoCallback());
                            }
                        }
                    }
                }

            }

            @Override
            public void onUnreachableNoticeClosed(ErrorInfo errorInfo) {
            }
        };
    }
    /**
     * Checks that the destination has a name, then checks ARCore and either creates and starts the
     * navigator, asks ARCore to install, or falls back to alternative info. The returned ErrorInfo
     * is the immediate result; asynchronous outcomes go to eventListener.
     */
    private ErrorInfo launchNavigator() {
        // Returned unchanged when no branch sets a code, for example after requesting an ARCore
        // install or after a declined installation is caught.
        String errorCode = "ANV-30011005";
        String destinationID = (String)params.get("destinationID");
        // A null name, for an unknown id, a missing list or malformed JSON, ends with ANV-30011202
        // before ARCore is checked.
        String destinationName = getDestinationName(destinationID);
        if (destinationName != null) {
            params.put(ArNavigator.ExtraKeys.selectedDestinationNameKey, destinationName);
            try {
                final ArCoreApk arCoreApk = ArCoreApk.getInstance();
                final ArCoreApk.Availability availability = arCoreApk.checkAvailability(fragmentActivity);
                switch (availability) {
                    case SUPPORTED_INSTALLED: {
                        final ErrorInfo errorInfo = new ErrorInfo();
                        // The navigator exists only when ARCore is installed, and it becomes the
                        // target of forwarded sensor events right away.
                        navigator = ArNavigator.create(fragmentActivity);
                        sensorListener.setForwardListener(navigator);
                        navigator.setLanguage(language);
                        // startNavigation fills errorInfo synchronously. The wrapper listener
                        // dismisses the dialog on failed starts and sends stops through
                        // stopNavigation, so the navigator is released and the state reset.
                        navigator.startNavigation(errorInfo, navigationFlags, configuration, params, new ARNavigationEventListener() {
                            @Override
                            public boolean onArrived(ErrorInfo errorInfo) {
                                return eventListener.onArrived(errorInfo);
                            }

                            @Override
                            public void onStartARNavigationFinished(ErrorInfo errorInfo, Map<String, Object> map) {
                                if (!errorInfo.isSucceeded()) {
                                    dismissLoadingLater();
                                }
                                eventListener.onStartARNavigationFinished(errorInfo, map);
                            }

                            @Override
                            public void onStopARNavigationFinished(ErrorInfo errorInfo) {
                                stopNavigation(errorInfo);
                            }
                        }, new ArNavigator.Callback() {
                            @Override
                            public void onComplete() {
                                dismissLoadingLater();
                            }
                        });
                        errorCode = errorInfo.getErrorCode();
                        break;
                    }
                    case SUPPORTED_NOT_INSTALLED:
                    case SUPPORTED_APK_TOO_OLD:
                    case UNKNOWN_CHECKING: {
                        // ARCoreのインストール要求は24時間に1回まで
                        final SharedPreferences pref = context.getSharedPreferences("LID_AR_NAVI_SDK_INFO", Context.MODE_PRIVATE);
                        final long now = new Date().getTime();
                        long previous = pref.getLong("LID_AR_NAVI_SDK_PREF_KEY_REQUEST_INSTALL_LAST_DATE_MSEC", -1);
                        // Allows at most one install request per 86,400,000 ms. Example: previous
                        // 1,000,000 and now 50,000,000 give a gap of 49,000,000, which is too
                        // soon, so the result is ANV-30011002; a previous value of -1 never
                        // blocks.
                        if (previous > 0 && 24 * 60 * 60 * 1000 > now - previous) {
                            errorCode = "ANV-30011002";
                        } else {
                            SharedPreferences.Editor editor = pref.edit();
                            // The time is saved before requestInstall, so a throwing request still
                            // counts toward the 24-hour limit.
                            editor.putLong("LID_AR_NAVI_SDK_PREF_KEY_REQUEST_INSTALL_LAST_DATE_MSEC", now);
                            editor.apply();
                            arCoreApk.requestInstall(fragmentActivity, false);
                        }
                        break;
                    }
                    default: {
                        // The remaining ARCore states: an unsupported device gives ANV-30011002,
                        // while unknown error or timeout gives ANV-30011004.
                        if (!availability.isUnsupported()) {
                            errorCode = "ANV-30011004";
                        } else {
                            errorCode = "ANV-30011002";
                        }
                        break;
                    }
                }
            } catch (final UnavailableDeviceNotCompatibleException e1) {
                LightIdLog.logException(logTag, e1);
                errorCode = "ANV-30011002";
            } catch (final UnavailableUserDeclinedInstallationException e2) {
                LightIdLog.logException(logTag, e2);
            }

            // Both codes are turned into an alternative-info outcome reported from executor. The
            // method then returns success so the caller does not report a second time.
            if (errorCode.equals("ANV-30011002") || errorCode.equals("ANV-30011004")) {
                final String alternativePath = getAlternativeInfoPath(params);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        ErrorInfo errInfo;
                        Map<String, Object> result = null;
                        if (alternativePath != null) {
                            errInfo = new ErrorInfo("LID-00000000", "");
                            result = new HashMap<>();
                            result.put("navigationStartType", NavigationStartType.Alternative);
                            result.put("alternativeInfoPath", alternativePath);
                            setNavigationState(NavigationState.AlternativeInfo);
                        } else {
                            // Without an alternative path for the chosen route, the start ends
                            // with ANV-30011105 instead.
                            errInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
                        }
                        dismissLoadingLater();
                        eventListener.onStartARNavigationFinished(errInfo, result);
                    }
                });
                errorCode = "LID-00000000";
            }
        }
        else {
            errorCode = "ANV-30011202";
        }
        return new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
    }

    /**
     * Linear search of destinationList for the id. Any exception, including a missing list, is
     * logged and gives null.
     */
    private String getDestinationName(final String destinationID) {
        String name = null;

        try {
            final JSONObject destinations = (JSONObject)params.get("destinationList");
            final JSONArray array = destinations.getJSONArray("destinations");
            JSONObject destination = null;
            for (int m = 0; m < array.length(); m++) {
                JSONObject entry = array.getJSONObject(m);
                if (entry.getString("destinationID").equals(destinationID)) {
                    destination = entry;
                    break;
                }
            }
            if (destination != null) {
                final JSONObject nameData = destination.getJSONObject(mode == DialogMode.Simple ? "destinationName" : "displayName");
                // The "default" entry is read as the key to fall back to. Example: with
                // {"default":"ja","ja":"Station"} and a language that has no entry, the name is
                // "Station". A missing "default" throws, so the result is null even when the
                // language's own entry exists.
                String lang = nameData.getString("default");
                if (nameData.has(language.toString())) {
                    lang = language.toString();
                }
                name = nameData.optString(lang, null);
            }
        } catch (final Exception e) {
            LightIdLog.logException(logTag, e);
        }
        return name;
    }
    /**
     * Two-level search: first the destination by id, then its routeList by route id. It returns
     * null when any id or the list is missing, or when nothing matches.
     */
    private String getAlternativeInfoPath(final Map<String, Object> params) {
        final JSONObject destinationInfo = (JSONObject)params.get("destinationList");
        final String destinationID = (String)params.get("destinationID");
        final String routeID = (String)params.get("routeID");
        if (destinationInfo != null && destinationID != null && routeID != null) {
            try {
                final JSONArray array = destinationInfo.getJSONArray("destinations");
                JSONArray matchedRoute = null;
                for (int m = 0; m < array.length(); m++) {
                    JSONObject dest = array.getJSONObject(m);
                    if (dest.getString("destinationID").equals(destinationID) && dest.has("routeList")) {
                        matchedRoute = dest.getJSONArray("routeList");
                        break;
                    }
                }
                if (matchedRoute != null) {
                    for (int m = 0; m < matchedRoute.length(); m++) {
                        final JSONObject route = matchedRoute.getJSONObject(m);
                        if (route.getString("routeID").equals(routeID)) {
                            // A matching route without alternativeInfoPath throws here; the
                            // exception is logged and null is returned.
                            return route.getString("alternativeInfoPath");
                        }
                    }
                } else {
                    return null;
                }
            } catch (final JSONException e) {
                LightIdLog.logException(logTag, e);
            }
        }
        return null;
    }

    /**
     * Must run before a start, since it creates the executor every report uses. It also reattaches
     * and restarts a navigator kept across pause.
     */
    public ErrorInfo resume() {
        ErrorInfo ret = sensorListener.startSensors();
        // Each call replaces executor; tasks still queued on the earlier one stay there.
        this.executor = Executors.newSingleThreadExecutor();
        if (this.navigator != null) {
            sensorListener.setForwardListener(this.navigator);
            this.navigator.start();
        }
        return ret;
    }

    /**
     * The outcome is written into the caller's errorInfo. In the notice states there is no
     * navigator, so success is reported at once; otherwise the path depends on ARCore
     * availability.
     */
    public void stopARNavigationAsync(final ErrorInfo errorInfo) {
        this.locationCorrectData = null;
        NavigationState state = getNavigationState();
        if (state == NavigationState.AlternativeInfo || state == NavigationState.UnreachableNotice) {
            errorInfo.copy(new ErrorInfo("LID-00000000", ""));
            stopNavigation(new ErrorInfo("LID-00000000", ""));
            setNavigationState(NavigationState.None);
        }
        else {
            ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(fragmentActivity);
            String errorCode = "LID-00000000";
            if (availability == ArCoreApk.Availability.SUPPORTED_INSTALLED) {
                // With ARCore installed but no navigator, it returns early and errorInfo is left
                // as the caller passed it.
                if (this.navigator == null) { return; }
                // The navigator fills errorInfo; its stop report comes back later through the
                // wrapper listener and stopNavigation.
                this.navigator.onError(errorInfo);
                errorCode = errorInfo.getErrorCode();
            }
            else {
                // In these states no navigator could have been created, so the session is ended
                // directly with a success report.
                if (availability == ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED || availability == ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD || availability == ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE) {
                    this.stopNavigation(new ErrorInfo("LID-00000000", ""));
                }
                else {
                    // Unknown or checking states give ANV-30011004 and send no stop report,
                    // leaving the state and navigator unchanged.
                    errorCode = "ANV-30011004";
                }
            }
            errorInfo.copy(new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode)));
        }
    }
    /**
     * Resets session tracking, then takes one of two paths. With departureInfoUri it downloads and
     * searches the server data, and the result arrives later through eventListener. Without it, it
     * launches directly in Simple mode from params prepared by searchRouteAsync.
     */
    public void startARNavigationAsync(final ErrorInfo errorInfo, Map<String, Object> params, final Fragment fragment, final int flags, final ARNavigationConfiguration configuration, final ARNavigationEventListener eventListener, final StateProvider stateProvider, final NavigationCallback callback) {
        // Every field is overwritten before params is checked, so even a rejected call replaces
        // the previous session's listener and fragment.
        this.sessionTracker.clear();
        this.startDate = null;
        this.endDate = null;
        this.sessionIndex = -1;
        this.stateProvider = stateProvider;
        this.callback = callback;
        this.navigationFlags = flags;
        this.configuration = configuration;
        this.params = params;
        this.eventListener = eventListener;
        this.fragment = fragment;
        // fragment is dereferenced here, before any check, so it must be non-null;
        // fragmentActivity may still be null if the fragment is detached.
        this.fragmentActivity = fragment.getActivity();
        if (this.params == null) {
            String errorCode = "ANV-30011205";
            errorInfo.copy(new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode)));
        }
        else {
            if (this.params.containsKey("departureInfoUri")) {
                this.departureInfoUri = (String)this.params.get("departureInfoUri");
                // The immediate success only means the download was issued; the real outcome
                // reaches eventListener through createStartCallback.
                this.routeDataFetcher.fetchJson(this.departureInfoUri, createStartCallback());
                String errorCode = "LID-00000000";
                errorInfo.copy(new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode)));
            }
            else {
                // The assignment also sets mode to Simple, so getDestinationName reads
                // "destinationName".
                this.routeParser = RouteHandlerFactory.createHandler(this.mode = DialogMode.Simple);
                // locationCorrectData is set by a prior searchRouteAsync, so correction arrays are
                // merged only when that search supplied a file.
                if (this.locationCorrectData != null) {
                    String routeID = (String)this.params.get("routeID");
                    // loadRouteData returns null for http and https paths, so only local
                    // correction files are read on this path.
                    JSONObject jsonObject = loadRouteData(fragmentActivity, locationCorrectData);
                    JSONArray arr = routeParser.getUpDownInfo(fragmentActivity, jsonObject, routeID);
                    if (arr != null) {
                        this.params.put(ArNavigator.ExtraKeys.upDownLocationCorrectDataKey, arr);
                    }

                    arr = routeParser.getMapMatchingDisabledSectionInfo(fragmentActivity, jsonObject, routeID);
                    if (arr != null) {
                        this.params.put(ArNavigator.ExtraKeys.mapMatchingDisabledSectionInfoDataKey, arr);
                    }

                    arr = routeParser.getNotificationInfo(fragmentActivity, jsonObject, routeID);
                    if (arr != null) {
                        this.params.put(ArNavigator.ExtraKeys.notificationInfoDataKey, arr);
                    }
                }
                // Here the ARCore check and launch run synchronously, and their immediate result
                // becomes the caller's result.
                errorInfo.copy(launchNavigator());
            }
        }
    }
    /**
     * Runs the Simple-mode search. A notice URL gets the language parameter added in place in
     * results, and the state becomes UnreachableNotice. Otherwise the loading dialog is shown for
     * the start that follows. In both cases a correction file is remembered for startARNavigationAsync.
     */
    public void searchRouteAsync(final ErrorInfo errorInfo, final JSONObject destinationList, Map<String, Object> params, final Activity activity, final RouteSearchEventListener listener) {
        this.activity = activity;
        this.routeSearchListener = listener;
        this.routeParser = RouteHandlerFactory.createHandler(this.mode = DialogMode.Simple);
        // errorInfo receives searchRoute's immediate result; the completion arrives in the
        // listener below.
        errorInfo.copy(this.routeParser.searchRoute(destinationList, params, this.language, activity, new RouteSearchEventListener() {
            @Override
            public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> results) {
                if (errorInfo.isSucceeded() && results != null) {
                    String unreachableNotice = (String)results.get("unreachableNotice");
                    if (unreachableNotice != null) {
                        // The state is set before the URL is rebuilt, so it holds even when
                        // encoding fails and the URL is left unchanged.
                        setNavigationState(NavigationState.UnreachableNotice);
                        try {
                            StringBuffer sb;
                            if (unreachableNotice.contains("?")) {
                                String[] uriParts = unreachableNotice.split("\\?", 2);
                                String[] pairs = uriParts[1].split("&", 2);
                                String[] firstQuery = pairs[0].split("=", 2);
                                sb = new StringBuffer(uriParts[0]);
                                sb.append("?" + firstQuery[0] + (firstQuery.length > 1 ? "=" + URLEncoder.encode(firstQuery[1], "UTF-8") : ""));
                                if (pairs.length > 1) {
                                    sb.append("&" + pairs[1]);
                                }
                                sb.append("&arnavi_language=" + URLEncoder.encode(language.toString(), "UTF-8"));
                            }
                            else {
                                sb = new StringBuffer(unreachableNotice);
                                sb.append("?arnavi_language=" + URLEncoder.encode(language.toString(), "UTF-8"));
                            }
                            // The rewritten URL replaces the original in results, so
                            // routeSearchListener sees the URL with the language parameter.
                            results.put("unreachableNotice", sb.toString());
                        } catch(UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Uses the activity passed to this call, because fragmentActivity is set
                        // only by startARNavigationAsync.
                        showLoadingDialog(ARNavigationManager.this.activity);
                    }

                    String udiTableUrl = (String)results.get("locationCorrectData");
                    // A null value keeps the previous correction path; only stopARNavigationAsync
                    // clears it.
                    if (udiTableUrl != null) {
                        locationCorrectData = udiTableUrl;
                    }
                }
                // Called for every outcome, including failures and null results, after this
                // manager's own updates.
                routeSearchListener.onSearchRouteFinished(errorInfo, results);
            }

            @Override
            public void onUnreachableNoticeClosed(ErrorInfo errorInfo) {
            }
        }));
    }
    /**
     * Must be called before any start or search, since the dialog text and the notice URLs both
     * use it.
     */
    public void setLanguageAttribute(final LanguageAttribute language) {
        this.language = language;
        this.localizedContext = ResourceUtil.wrapLocale(this.context, language);
    }
    /**
     * Fetches departure data for display only: nothing is stored in params and no navigation
     * starts. The immediate result is always success.
     */
    public void requestDepartureInfoAsync(final ErrorInfo errorInfo, final String url, final ARNavigationInformationEventListener informationListener) {
        this.informationListener = informationListener;
        this.routeDataFetcher.fetchJson(url, new JsonFetcher.JsonCallback() {
            @Override
            public void onResult(JsonFetcher.ResultCode resultCode, JSONObject result) {
                String errorCode = "LID-00000000";
                JSONObject data = null;
                if (resultCode == JsonFetcher.ResultCode.OK) {
                    RouteValidationResult validRet = RouteValidationResult.OK;
                    RouteValidator validator = RouteValidatorFactory.createValidator(result.optString("formatVersion", RouteVersion.V1_0.toString()));
                    validRet = validator.validateDeparture(result);

                    if (validRet == RouteValidationResult.OK) {
                        // Validation here passes true, unlike the false passed by the start path.
                        validRet = validator.validateDestinations(result, true);
                        if (validRet == RouteValidationResult.OK) {
                            // Only fully validated data is simplified. Every failure leaves data
                            // null, so the listener gets null alongside the error code.
                            data = simplifyRouteData(result);
                        }
                    }

                    if (validRet != RouteValidationResult.OK) {
                        errorCode = validRet == RouteValidationResult.BLANK_DESTINATIONS ? "ANV-30011102" : "ANV-30011105";
                    }
                } else if (resultCode == JsonFetcher.ResultCode.ClientError40X) {
                    errorCode = "ANV-30011208";
                } else if (resultCode == JsonFetcher.ResultCode.ServerError50X) {
                    errorCode = "ANV-30051210";
                } else if (resultCode == JsonFetcher.ResultCode.InvalidUriError) {
                    errorCode = "ANV-30011212";
                } else if (resultCode == JsonFetcher.ResultCode.NetworkError) {
                    errorCode = "ANV-30021211";
                } else {
                    errorCode = "ANV-30069999";
                }

                ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
                // Uses the listener from the most recent call, so overlapping requests all report
                // to the last listener.
                ARNavigationManager.this.informationListener.onResponseDepartureInfo(errorInfo, data);
            }
        });

        errorInfo.copy(new ErrorInfo("LID-00000000", ""));
    }

    private JSONObject loadRouteData(final Context context, final String routePath) {
        String innerPath = routePath;
        if (routePath.startsWith("http://") || routePath.startsWith("https://")) {
            return null;
        } else if (routePath.startsWith("app://")) {
            innerPath = routePath.replace("app://", "");
        }
        innerPath = "RouteData/" + innerPath;

        JSONObject data = null;
        // The do-while(false) is a block that can be left early: a file found first means the
        // asset is never read.
        do {
            data = ResourceUtil.loadJsonFile(innerPath);
            if (data != null) { break; }

            data = ResourceUtil.loadJsonAsset(context, innerPath);
        } while (false);

        return data;
    }
    /**
     * Keeps only the summary fields for display. The departure and destination objects come from
     * rawData itself, so removing keys also changes rawData. Missing departure or destinations
     * causes a JSONException, which is logged, and null is returned.
     */
    private JSONObject simplifyRouteData(final JSONObject rawData) {
        if (rawData != null) {
            JSONObject simpleJsonObject = new JSONObject();
            try {
                simpleJsonObject.put("formatVersion", rawData.optString("formatVersion", "1.0"));
                simpleJsonObject.put("lastUpdate", rawData.optString("lastUpdate"));

                JSONObject departure = rawData.getJSONObject("departure");
                departure.remove("location");
                departure.remove("normalVectorDirection");
                simpleJsonObject.put("departure", departure);

                JSONArray jsonArray = rawData.getJSONArray("destinations");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject destination = jsonArray.getJSONObject(i);
                    destination.remove("routeList");
                    destination.remove("unreachableNotice");
                    list.add(i, destination);
                }
                simpleJsonObject.put("destinations", new JSONArray(list));

                return simpleJsonObject;

            } catch (JSONException e) {
                LightIdLog.logException(logTag, e);
            }
        }
        return null;
    }
    /**
     * The navigator is stopped but kept, so resume can restart it. The dialog dismiss and sensor
     * removal are only queued and run later on their handlers.
     */
    public void pause() {
        this.dismissLoadingLater();
        this.sensorListener.unregisterSensors();
        // routeParser always exists, because the field starts with a SimpleRouteSearch instance.
        this.routeParser.release();
        if (this.navigator != null) {
            this.navigator.stop();
        }
    }

    /**
     * Unlike startSensors, this registration ignores the enabled flag.
     */
    public void onPreviewStarted() {
        sensorListener.registerSensors();
    }

    /**
     * Polled just before launch and before building an unreachable notice; anything other than OK
     * ends the start with ANV-30011201.
     */
    public interface StateProvider {
        NavigatorStatus getState();
    }

    public enum NavigatorStatus {
        OK,
        FailToStopDecode,
        FailToStopPreview,
        UnexpectedError
    }

    public interface NavigationCallback {
    }

    /**
     * Registers the motion and environment sensors and passes their events to the current forward
     * listener, normally the navigator. All register and unregister work is posted to a handler
     * bound to the thread that created this manager, so those steps run in order on one thread.
     */
    class SensorListener implements SensorEventListener {
        private SensorManager sensorManager;
        private Handler handler = new Handler();
        private SensorEventListener forwardListener;
        /**
         * Cleared when an unregister finds nothing registered, which makes the next startSensors
         * skip registration; set back to true after a real unregister.
         */
        private boolean enabled = true;

        /**
         * Returns success at once; registration happens later on the handler, and only if nothing
         * is registered and enabled is set.
         */
        private ErrorInfo startSensors() {
            this.handler.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    if (sensorManager == null && enabled) {
                        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                        // The gyroscope uses the game rate; the other sensors use 100000
                        // microseconds, about ten events per second.
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 100000);
                        // Called after sensorManager is assigned, because hasPressureSensor
                        // reports false while it is null.
                        if (hasPressureSensor()) {
                            sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 100000);
                        }
                    }
                }
            });
            return new ErrorInfo("LID-00000000", "");
        }
        private void setForwardListener(final SensorEventListener listener) {
            this.forwardListener = listener;
        }
        /**
         * Same registration as startSensors without the enabled check; does nothing while sensors
         * are already registered.
         */
        private void registerSensors() {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sensorManager == null) {
                        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), 100000);
                        sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 100000);
                        if (hasPressureSensor()) {
                            sensorManager.registerListener(SensorListener.this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), 100000);
                        }
                    }
                }
            });
        }
        private void unregisterSensors() {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing forwardListener detaches the navigator, so a later registration
                    // forwards nothing until launchNavigator or resume sets one again.
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(SensorListener.this);
                        enabled = true;
                        forwardListener = null;
                        sensorManager = null;
                    } else {
                        // An unregister with nothing registered disables the next startSensors
                        // call instead.
                        enabled = false;
                    }
                }
            });
        }
        /**
         * True only when the device lists at least one pressure sensor.
         */
        private boolean hasPressureSensor() {
            boolean ret = false;
            if (sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
                ret = !sensors.isEmpty();
            }
            return ret;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
            // Events arriving while no forward listener is set are dropped.
            synchronized (sensorManager) {
                if (forwardListener != null) {
                    forwardListener.onAccuracyChanged(sensor, i);
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            synchronized (sensorManager) {
                if (forwardListener != null) {
                    forwardListener.onSensorChanged(sensorEvent);
                }
            }
        }
    }
}
