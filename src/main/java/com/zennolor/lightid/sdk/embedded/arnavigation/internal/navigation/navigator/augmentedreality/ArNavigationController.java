/*
 * Drives the on-screen side of an AR walking navigation. A host calls setLanguage to build its
 * state, then startNavigation to check the route data and add an ArNavigationFragment. Once the
 * fragment reports that navigation has started, a timer runs the guidance modules on motionModules
 * every 100 ms, with the shared routeState and the sensor data that onSensorChanged feeds into
 * motionTracker. The modules report back through motionListener, which turns events into
 * NavigationStep requests. A priority scheme lets only one popup dialog show at a time. Finish
 * buttons end the session through onError, which stops the timer and modules and removes the
 * fragment.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.ar.core.Pose;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.ErrorMessages;
import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.NavigationStartType;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.ResourceUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.ArNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.ArrivalListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.DistanceChecker;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.DistanceModule;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.HeadingModule;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.NavigationState;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.NavigationTransition;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.Navigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.NotificationNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.PassageChecker;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.SensorTracker;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.StabilityDetector;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.StabilityTypes;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.TrackingState2;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.UpDownNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance.WalkingDetector;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.NoButtonPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.OneButtonPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.OneButtonUpDownPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.TwoButtonPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.UpDownPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup state (currentStep, pendingPayload, suppressedStep, dialogFragment) is only changed on
 * the main thread in showFragment and restoreStep, and in the dialog button listeners. Module
 * callbacks may arrive from the timer thread, so enterStepChecked only posts its work to
 * mainHandler.
 */
public class ArNavigationController extends ArNavigator {
    private static final String TAG = ArNavigationController.class.getSimpleName();

    /**
     * Static, so the timer tasks of every controller instance in the process share one lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Kept for the fragment manager, the vibrator service and launching the map app; the
     * constructor stores only this.
     */
    private FragmentActivity activity;
    /**
     * Locale-wrapped copy of activity made in setLanguage; every dialog text is read from it so
     * the text follows the chosen language rather than the device locale.
     */
    private Context context;
    private LanguageAttribute language;
    private ArNavigationFragment arFragment;
    /**
     * The dialog on screen now, or null; showFragment and restoreStep dismiss it before anything
     * replaces it.
     */
    private DialogFragment dialogFragment;
    private String destinationName;
    /**
     * Shared route and tracking state; each timer tick and each up/down confirm button replace it
     * with whatever the module returns.
     */
    private NavigationState routeState;
    private ARNavigationConfiguration configuration;
    /**
     * Receives raw sensor values from onSensorChanged and is handed to every module on each tick;
     * it is null before setLanguage and after release, and onSensorChanged drops events in those
     * periods.
     */
    private SensorTracker motionTracker;
    /**
     * Single-thread executor, so host listener callbacks run one at a time and never on the main
     * thread; every submit checks that it is not shut down first.
     */
    private ExecutorService executor;
    private Timer routeTimer;
    /**
     * Set by startNavigation; onFragmentResumed calls onComplete on it while it is set, and the
     * first fragment destruction clears it.
     */
    private ArNavigator.Callback navigatorCallback;
    private ARNavigationEventListener eventListener;
    /**
     * Posts to the main looper, where all dialog work and fragment transactions must run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to every popup dialog; refreshDisplayRotation fills it from the fragment's header
     * height before each dialog is built.
     */
    private int displayRotation;
    private String routeId = null;
    /**
     * Optional route data copied from startNavigation params, handed to each module on every tick
     * and emptied by release.
     */
    private Map<String, Object> routeExtras = new HashMap<>();
    private Integer containerId;
    /**
     * The fragment's walking warning view, fetched once the fragment's view exists and shown or
     * hidden by setNavigating.
     */
    private ImageView guideImage;

    public ArNavigationController(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Accuracy changes have no effect on guidance, so this is empty.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Routes each sensor type to the matching SensorTracker input. Sensor types not listed are
     * ignored, and nothing runs when there is no tracker (before setLanguage or after release) or
     * when the event has no values.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (motionTracker == null) return;
        if (event.values == null) return;
        float[] values;
        switch(event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                // The values array is copied so the tracker keeps its own array even if the
                // framework reuses the event object after this call.
                values = event.values.clone();
                motionTracker.onAccelerometer(values);
                break;

            case Sensor.TYPE_GYROSCOPE:
                values = event.values.clone();
                motionTracker.onGyroscope(values, event.timestamp);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                values = event.values.clone();
                motionTracker.setMagneticField(values);
                break;

            // Pressure is a single reading, so only the first value is passed, with its timestamp.
            case Sensor.TYPE_PRESSURE:
                motionTracker.onPressure(event.values[0], event.timestamp);
                break;

            case Sensor.TYPE_LINEAR_ACCELERATION:
                values = event.values.clone();
                motionTracker.smoothLinearAcceleration(values);
                break;

            case Sensor.TYPE_GRAVITY:
                values = event.values.clone();
                motionTracker.smoothGravity(values);
                break;
        }
    }

    /**
     * Payload of a notice from a module: noticeType selects the dialog, and messageMap carries the
     * texts under the key "Message".
     */
    class NoticeData extends NavigationPayload {
        int noticeType;
        Map<String, Object> messageMap;
        NoticeData(int noticeType, Map<String, Object> messageMap) {
            this.noticeType = noticeType;
            this.messageMap = messageMap;
        }
    }

    /**
     * Payload of an up/down instruction. direction is 1 or -1, facilityType is 1 or 2, and
     * showAsOverlay picks between the buttonless and the one-button dialog; other values make
     * buildUpDownFragment build nothing.
     */
    class UpDownData extends NavigationPayload {
        int direction;
        int facilityType;
        boolean showAsOverlay;
        UpDownData(int direction, int facilityType, boolean showAsOverlay) {
            this.direction = direction;
            this.facilityType = facilityType;
            this.showAsOverlay = showAsOverlay;
        }
    }

    /**
     * Common base so enterStep can carry either payload; each step casts it back to the type it
     * expects.
     */
    abstract class NavigationPayload {}

    /**
     * The step whose dialog is showing, or None. Its priority gates every new request; it is null
     * until setLanguage runs, and the priority checks read it.
     */
    private NavigationStep currentStep;
    /**
     * Payload of currentStep, saved alongside it so an interrupted UpDown step can be shown again
     * later.
     */
    private NavigationPayload pendingPayload;
    /**
     * An UpDown step that a higher-priority dialog replaced; restoreStep may show it again once
     * that dialog is cleared.
     */
    private Pair<NavigationStep, NavigationPayload> suppressedStep;

    /**
     * Builds a one-button notice dialog. The text is looked up in the "Message" map by the current
     * language, falling back to the language named under "default". Example: language "ja" with no
     * "ja" entry and "default" set to "en" shows the "en" text.
     */
    private DialogFragment buildGeneralNoticeFragment(NoticeData data) {
        @SuppressWarnings("unchecked")
        Map<String, String> message = (Map<String, String>) data.messageMap.get("Message");
        String text = message.get(language.toString());
        if (text == null) {
            // 自言語のテキストがなければ、"default" が指す言語のテキストを使う
            String d = message.get("default");
            text = message.get(d);
        }
        return OneButtonPopupDialog.newInstance(language, displayRotation, R.drawable.marker2_1_2, R.drawable.notice1_3, R.drawable.button_selector_ok, text);
    }

    @SuppressLint("StringFormatMatches")
    private DialogFragment buildUpDownFragment(UpDownData data) {
        Integer resource1 = null;
        Integer resource2 = null;
        Integer button = R.drawable.button_selector_updown;
        String text = null;
        switch (data.facilityType){
            case 1: {
                String facilityName = context.getString(R.string.lid_arnavi_sdk_stairs);
                switch(data.direction){
                    case 1: {
                        if (data.showAsOverlay) {
                            resource1 = R.drawable.updown1_1;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_up_format), facilityName);
                        } else {
                            resource1 = R.drawable.updown1_1_2;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_up_for_button_format), facilityName);
                        }
                        resource2 = R.drawable.updown1_2;
                        break;
                    }
                    case -1: {
                        if (data.showAsOverlay) {
                            resource1 = R.drawable.updown2_1;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_down_format), facilityName);
                        } else {
                            resource1 = R.drawable.updown2_1_2;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_down_for_button_format), facilityName);
                        }
                        resource2 = R.drawable.updown2_2;
                        break;
                    }
                    default:
                        // 1及び-1以外の場合は無視
                }
                break;
            }
            case 2: {
                String facilityName = context.getString(R.string.lid_arnavi_sdk_escalator);
                switch(data.direction){
                    case 1: {
                        if (data.showAsOverlay) {
                            resource1 = R.drawable.updown3_1;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_up_format), facilityName);
                        } else {
                            resource1 = R.drawable.updown3_1_2;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_up_for_button_format), facilityName);
                        }
                        resource2 = R.drawable.updown1_2;
                        break;
                    }
                    case -1: {
                        if (data.showAsOverlay) {
                            resource1 = R.drawable.updown4_1;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_down_format), facilityName);
                        } else {
                            resource1 = R.drawable.updown4_1_2;
                            text = String.format(context.getString(R.string.lid_arnavi_sdk_orientation_down_for_button_format), facilityName);
                        }
                        resource2 = R.drawable.updown2_2;
                        break;
                    }
                    default:
                        // 1及び-1以外の場合は無視
                }
                break;
            }
            default:
                // 1及び2以外の施設種別は無視
        }

        DialogFragment f = null;

        // Both values must be set before a dialog can be built; resource2 is always set together
        // with them.
        if (resource1 != null && text != null) {
            // The overlay form has no button. The button form lets the user confirm, and that runs
            // the up/down module once more on the current state.
            if (data.showAsOverlay) {
                f = UpDownPopupDialog.newInstance(language, displayRotation, resource1, resource2, text);
            } else {
                OneButtonUpDownPopupDialog f2 = OneButtonUpDownPopupDialog.newInstance(language, displayRotation, resource1, resource2, button, text);
                f2.setListener(new OneButtonUpDownPopupDialog.OneButtonUpDownListener() {
                    @Override
                    public void onConfirm() {
                        // Only UpDownNavigator modules react to the confirm; routeState takes
                        // whatever they return, so later ticks see the update.
                        for (Navigator m : motionModules) {
                            if (m instanceof UpDownNavigator) {
                                routeState = m.updateState(arFragment, routeState);
                            }
                        }
                    }
                });
                f = f2;
            }
        }
        return f;
    }

    /**
     * Builds an error dialog. With retryJump a single finish button ends the session through
     * onError. Otherwise a two-button dialog is built in which only the sub button ends the
     * session; the main button has an empty handler.
     */
    private DialogFragment buildErrorFragment(String message, boolean retryJump) {
        if (retryJump) {
            OneButtonPopupDialog f = OneButtonPopupDialog.newInstance(language, displayRotation, R.drawable.error4_1, R.drawable.error1_2, R.drawable.button_selector_main_finish, message);
            f.setListener(new OneButtonPopupDialog.OneButtonListener() {
                @Override
                public void onConfirm() {
                    ErrorInfo e = new ErrorInfo();
                    onError(e);
                }
            });
            return f;
        } else {
            TwoButtonPopupDialog f2 = TwoButtonPopupDialog.newInstance(language, displayRotation, R.drawable.error1_1, R.drawable.error1_2, R.drawable.button_selector_start_over, R.drawable.button_selector_sub_finish, message);
            f2.setListener(new TwoButtonPopupDialog.TwoButtonListener() {
                @Override
                public void onMainButtonClick() {
                }

                @Override
                public void onSubButtonClick() {
                    ErrorInfo e = new ErrorInfo();
                    onError(e);
                }
            });
            return  f2;
        }
    }

    /**
     * Finds the route whose RouteName equals routeID and whose DestinationName equals
     * destinationID in the first AreaInfo entry, and returns its RoutePoints as arrays of their
     * first three numbers. It returns an empty list when no route matches. A JSON error is logged
     * and returns the points read so far, so a bad third entry gives a list of two.
     */
    private List<double[]> parseRoutePoints(JSONObject parentRouteInfo, String destinationID, String routeID) {
        List<double[]> result = new ArrayList<>();

        try {
            JSONArray routePoints = null;
            // Only index 0 of AreaInfo is searched; routes in later entries are never found.
            JSONObject areaInfo = parentRouteInfo.getJSONArray("AreaInfo").getJSONObject(0);
            JSONArray routeInfo = areaInfo.getJSONArray("RouteInfo");
            for (int i = 0; i < routeInfo.length(); ++i) {
                JSONObject ri = routeInfo.getJSONObject(i);
                String ri_routeName = ri.getString("RouteName");
                String ri_destinationName = ri.getString("DestinationName");
                // Both names must match, and the first match wins when routes repeat.
                if (ri_routeName.equals(routeID) && ri_destinationName.equals(destinationID)) {
                    routePoints = ri.getJSONArray("RoutePoints");
                    break;
                }
            }
            if (routePoints == null) {
                // 該当する経路がなければ空のリストを返す
                return result;
            }
            for(int i=0 ; i< routePoints.length() ; i++){
                JSONArray rp = routePoints.getJSONArray(i);
                // Each point is an array with at least three numbers; values past the third are
                // dropped.
                result.add(new double[]{rp.getDouble(0), rp.getDouble(1), rp.getDouble(2)});
            }
        } catch (JSONException e) {
            LightIdLog.logException(TAG, e);
        }
        return result;
    }

    /**
     * Runs on the main thread as the second half of enterStepChecked. It shows the dialog,
     * vibrates when alert is set, and records the step and its payload as current. Requests made
     * while paused are dropped.
     */
    private void showFragment(DialogFragment f, boolean alert, NavigationStep newStep, NavigationPayload newPayload) {
        if (paused) return;
        // A screen shown since the request was posted may outrank this one.
        if (newStep.getPriority() < currentStep.getPriority()) return;

        // An equal or higher priority step replaces the dialog on screen. An UpDown step is saved
        // so restoreStep can show it again once the newer dialog goes away.
        if (dialogFragment != null) {
            // 優先度回りの制御は事前に完了しているので、ここでは重複が起きないように前回のものを消しさえすればOK
            if (currentStep == NavigationStep.UpDown) {
                // 抑止されていたのが、上下系指示だったらあとでもう一度表示を済ませておく
                suppressedStep = Pair.create(currentStep, pendingPayload);
            }
            dialogFragment.dismiss();
            dialogFragment = null;
            currentStep = NavigationStep.None;
            pendingPayload = null;
        }

        // A null tag is used, so the dialog is tracked only through dialogFragment.
        f.show(activity.getSupportFragmentManager(), null);

        // Vibrates for 500 ms; API 26 and later need a VibrationEffect, older levels take the
        // duration directly.
        Vibrator v = (android.os.Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && alert ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }
        // Recorded only after show, so currentStep always names the dialog that is actually on
        // screen.
        dialogFragment = f;
        currentStep = newStep;
        pendingPayload = newPayload;
    }

    // stepは重要度順に並んでいて、priorityが大きい方が画面として尊重される
    // 低い方が要求された場合は無視される。
    private void enterStep(NavigationStep step, NavigationPayload payload) {
        // Every request from a module vibrates. Calls that need silence (the start dialog and the
        // exit dialog) use enterStepChecked directly.
        enterStepChecked(step, payload, true);
    }

    /**
     * Builds the dialog for a step on the calling thread and posts the showing to the main thread,
     * where showFragment checks the priority again, because other posts may run first. Example:
     * with ReturnToRoute (15) showing, a GeneralNotice (3) request stops here, while
     * CameraSuspended (20) goes on.
     */
    private void enterStepChecked(NavigationStep step, NavigationPayload payload, boolean alert) {
        // An equal priority passes, so a step can replace a dialog of its own kind.
        if (step.getPriority() < currentStep.getPriority()) return;

        // Without context no strings can be read, so nothing is shown before setLanguage.
        if (context == null) return;
        // Refreshed before building so the new dialog gets the current value from the fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            refreshDisplayRotation();
        }

        DialogFragment f = null;
        // Each case builds a dialog from the matching builder. Steps with no case here, and None,
        // leave f null.
        switch (step) {
            case StartARNavigation: {
                f = buildStartFragment();
                break;
            }

            case CameraSuspended: {
                f = buildCameraSuspendedFragment();
                break;
            }

            case PoorFeaturePoint: {
                f = buildPoorFeaturePointFragment();
                break;
            }

            case ReturnToRoute: {
                f = buildReturnToRouteFragment();
                break;
            }

            case ExitARNavi: {
                f = buildExitFragment();
                break;
            }

            case SwitchToOutdoorNavigation: {
                f = buildOutdoorSwitchFragment();
                break;
            }

            case UpDown: {
                f = buildUpDownFragment((UpDownData)payload);
                break;
            }

            case Arrival: {
                f = buildArrivalFragment();
                break;
            }

            case SwitchToMapAppDueToError: {
                f = buildSwitchToMapFragment();
                break;
            }

            case ARNavigationError: {
                f = buildErrorFragment(context.getString(R.string.lid_arnavi_sdk_unexpeced_error_message), true);
            }
            break;

            case ARNavigationErrorAtStart: {
                f = buildErrorFragment(context.getString(R.string.lid_arnavi_sdk_ar_space_unstable_at_start_message), true);
            }
            break;

            case GeneralNotice: {
                f = buildGeneralNoticeFragment((NoticeData)payload);
                break;
            }

            case UpDownNotice: {
                f = buildUpDownNoticeFragment((NoticeData)payload);
                break;
            }

            case None: break;
        }

        // A null dialog (unknown notice type, unsupported up/down data, None) means nothing is
        // shown and currentStep stays as it is.
        if (f != null) {
            final DialogFragment fragment = f;
            mainHandler.post(() -> showFragment(fragment, alert, step, payload));
        }
    }


    /**
     * Clears the dialog of the step named by caller when that step is still the one showing. With
     * tryRestoreSuppressedStep it may then show a saved UpDown step again.
     */
    private void restoreStep(NavigationStep caller, boolean tryRestoreSuppressedStep) {
        // Example: caller PoorFeaturePoint (10) while ExitARNavi (100) is showing returns at once,
        // so the exit dialog is not removed.
        if (caller.getPriority() != currentStep.getPriority()) {
            // もっと優先度の高い画面が出ている可能性があるのに、元の復帰勘定応じるのはおかしい
            return;
        }
        // Posted so the dismiss runs on the main thread after any earlier showFragment posts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While paused the dialog stays, and suppressedStep is kept for later.
                if (paused) return;

                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                    dialogFragment = null;
                    currentStep = NavigationStep.None;
                    pendingPayload = null;
                }

                boolean hasPending = false;

                // The saved UpDown is shown again only when the state's walk count equals its
                // direction (1 or -1). Otherwise it is forgotten, so a passed floor change is not
                // shown twice.
                if (tryRestoreSuppressedStep && suppressedStep != null && suppressedStep.first == NavigationStep.UpDown && routeState.getWalkCount() == ((UpDownData)suppressedStep.second).direction) {
                    enterStep(suppressedStep.first, suppressedStep.second);
                    hasPending = true;
                }
                if (!hasPending) {
                    suppressedStep = null;
                }
            }
        });
    }

    /**
     * Builds a one-button up/down notice from a module notification, with text picked by language
     * in the same way as buildGeneralNoticeFragment. Types 101 to 104 reuse the button-variant
     * images of buildUpDownFragment in this order: stairs up, stairs down, escalator up, escalator
     * down. Any other type, or no text, gives null, so no dialog is shown.
     */
    private DialogFragment buildUpDownNoticeFragment(NoticeData data) {
        @SuppressWarnings("unchecked")
        Map<String, String> message = (Map<String, String>) data.messageMap.get("Message");
        String text = message.get(language.toString());
        if (text == null) {
            // 自言語のテキストがなければ、"default" が指す言語のテキストを使う
            String d = message.get("default");
            text = message.get(d);
        }

        DialogFragment f = null;
        Integer r1 = null;
        Integer r2 = null;
        Integer button = R.drawable.button_selector_ok;
        switch (data.noticeType) {
            case 101: {
                r1 = R.drawable.updown1_1_2;
                r2 = R.drawable.updown1_2;
                break;
            }
            case 102: {
                r1 = R.drawable.updown2_1_2;
                r2 = R.drawable.updown2_2;
                break;
            }
            case 103: {
                r1 = R.drawable.updown3_1_2;
                r2 = R.drawable.updown1_2;
                break;
            }
            case 104: {
                r1 = R.drawable.updown4_1_2;
                r2 = R.drawable.updown2_2;
                break;
            }
            default: {
                // ignored
                r1 = null;
                r2 = null;
            }
        }
        if (r1 != null && text != null) {
            OneButtonUpDownPopupDialog f2 = OneButtonUpDownPopupDialog.newInstance(language, displayRotation, r1, r2, button, text);
            // As in buildUpDownFragment, confirming runs the UpDownNavigator modules once on the
            // current state.
            f2.setListener(new OneButtonUpDownPopupDialog.OneButtonUpDownListener() {
                @Override
                public void onConfirm() {
                    for (Navigator m : motionModules) {
                        if (m instanceof UpDownNavigator) {
                            routeState = m.updateState(arFragment, routeState);
                        }
                    }
                }
            });
            f = f2;
        }
        return f;
    }

    // 一時停止中でなければ各モジュールで経路状態を更新する
    class MyTask extends TimerTask{
        /**
         * Runs on the Timer thread every 100 ms after a 3000 ms delay. Each module in list order
         * takes the state returned by the one before it. While paused no module runs.
         */
        @Override
        public void run(){
            // LOCK keeps ticks apart; the motionModules lock keeps start and stop from changing
            // the list during a tick.
            synchronized (LOCK){
                if (!paused) {
                    synchronized (motionModules) {
                        for (Navigator m : motionModules) {
                            routeState = m.updateWithNotifications(arFragment, routeState, motionTracker, routeExtras);
                        }
                    }
                }
            }
        }
    }

    /**
     * Guidance modules in the order they run on each tick; they are filled by startMotionModules
     * and emptied by stopMotionModules.
     */
    private List<Navigator> motionModules = new ArrayList<>();

    /**
     * Adds the eight modules in a fixed order. Later modules see the state as changed by earlier
     * ones in the same tick, so reordering changes the results. Each module then gets the route
     * id, the configuration and motionListener for its reports.
     */
    private void startMotionModules() {
        synchronized (motionModules) {
            PassageChecker passage = new PassageChecker();
            motionModules.add(passage);
            UpDownNavigator ud = new UpDownNavigator();
            motionModules.add(ud);
            HeadingModule heading = new HeadingModule();
            motionModules.add(heading);
            DistanceModule distanceModule = new DistanceModule();
            motionModules.add(distanceModule);
            DistanceChecker dc = new DistanceChecker();
            motionModules.add(dc);
            WalkingDetector walkingDetector = new WalkingDetector();
            motionModules.add(walkingDetector);
            StabilityDetector sd = new StabilityDetector();
            motionModules.add(sd);
            NotificationNavigator notification = new NotificationNavigator();
            motionModules.add(notification);

            // Modules are started only after all are in the list, under the same lock the timer
            // task uses.
            for (Navigator m : motionModules) {
                m.start(activity, routeId, configuration, motionListener);
            }
        }
    }

    /**
     * Resets each module and empties the list, so a tick that runs later does nothing until
     * startMotionModules runs again.
     */
    private void stopMotionModules() {
        synchronized (motionModules) {
            for (Navigator m : motionModules) {
                m.reset();
            }
            motionModules.clear();
        }
    }

    /**
     * Cancels and forgets the route timer; calling it again, or before any timer exists, does
     * nothing.
     */
    private void cancelTimer() {
        synchronized(this){
            if (routeTimer != null) {
                routeTimer.cancel();
                routeTimer = null;
            }
        }
    }

    /**
     * Set by stop and cleared by start, by the camera-suspended continue button and by setLanguage
     * or release. While set, ticks skip the modules and posted dialog work does nothing.
     */
    private boolean paused = false;

    /**
     * Lifecycle hooks handed to the AR fragment. They report the start and the end of navigation
     * to the host on the executor thread.
     */
    private FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks() {
        return new FragmentManager.FragmentLifecycleCallbacks(){
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                // A shut-down executor (after release) means nothing is reported.
                if (executor != null && !executor.isShutdown()) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (eventListener != null) {
                                ErrorInfo e = new ErrorInfo("LID-00000000", "");
                                eventListener.onStopARNavigationFinished(e);
                                // Clearing the listener and callback makes this report happen
                                // once; later destructions find eventListener null.
                                eventListener = null;
                                navigatorCallback = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
            }

            // Each resume while navigatorCallback is set calls onComplete on this thread and
            // queues a success start report, so a fragment that resumes again reports again.
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (navigatorCallback != null) {
                    navigatorCallback.onComplete();
                    if (executor != null && !executor.isShutdown()) {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                ErrorInfo e = new ErrorInfo("LID-00000000", "");
                                Map<String, Object> params = new HashMap<>();
                                params.put("navigationStartType", NavigationStartType.ARNavigation);
                                if (eventListener != null) {
                                    eventListener.onStartARNavigationFinished(e, params);
                                }
                            }
                        });
                    }
                }
            }

            // The walking warning view only exists once the fragment's view is created; below API
            // 24 it is not fetched and guideImage stays null.
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // まだ非対応の端末の場合
                    return;
                }
                loadGuideImage();
            }
        };
    }

    private void loadGuideImage() {
        guideImage = arFragment.getWalkingWarningView();
    }

    private ArNavigationFragment.NavigationCallback createArNavigationCallback() {
        return new ArNavigationFragment.NavigationCallback() {
            // Shows the start dialog without vibration and removes it after 3000 ms. Then it
            // starts the modules and the 100 ms timer, whose first tick waits the same 3000 ms.
            @Override
            public void onNavigationStart() {
                enterStepChecked(NavigationStep.StartARNavigation, null, false);
                // This Handler uses the looper of the calling thread, and the delayed restore only
                // removes the dialog while StartARNavigation is still the current step.
                new Handler().postDelayed(() -> restoreStartStep(), 3000);

                startMotionModules();
                routeTimer = new Timer();
                routeTimer.scheduleAtFixedRate(new MyTask(), 3000, 100);
            }

            // Adds a detected pose as a route marker, seen from the current camera position. Poses
            // are taken only while the state's walk count is 0. It returns false whenever the
            // fragment, its overlay or the API level is missing, or when adding throws.
            @Override
            public boolean acceptPose(Pose pose) {
                if (routeState.getWalkCount() != 0) {
                    return false;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return false;
                }
                if (arFragment == null) {
                    return false;
                }
                ArPathRenderer render = arFragment.getNavigationOverlay();
                if (render == null) {
                    return false;
                }
                boolean added = false;
                try {
                    // Any failure in the scene chain (view, scene, camera) is logged and reported
                    // as not added.
                    added = render.addMarker(pose, arFragment.getArFragment().getArSceneView().getScene().getCamera().getWorldPosition(), routeState.getTargetIndex());
                } catch (Exception e) {
                    LightIdLog.logException(TAG, e);
                }
                return added;
            }

            private void restoreStartStep() {
                restoreStep(NavigationStep.StartARNavigation, false);
            }

            // Asks before leaving, without vibration; ExitARNavi (100) outranks every step below
            // it.
            @Override
            public void onClose() {
                enterStepChecked(NavigationStep.ExitARNavi, null, false);
            }
        };
    }

    /**
     * Receives module reports and turns them into dialog requests or fragment updates. Calls may
     * come from the timer thread, which is why every dialog change goes through enterStep or a
     * main-thread post.
     */
    private ArrivalListener motionListener = new ArrivalListener() {

        // Updates the distance and remaining-time texts on the fragment, on API 24 and later only.
        @Override
        public void onProgress(int distance, int remainingTime)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arFragment.updateDistanceTexts(distance, remainingTime);
            }
        }

        // Type 1 asks for a general notice and types 101 to 104 for an up/down notice. Any other
        // type leaves the step at None, which builds no dialog.
        @Override
        public void onNotification(int noticeType, boolean isLevel, Map<String, Object> messageMap) {
            NavigationStep s = NavigationStep.None;
            switch (noticeType) {
                case 1: {
                    s = NavigationStep.GeneralNotice;
                }
                break;
                case 101:
                case 102:
                case 103:
                case 104: {
                    s = NavigationStep.UpDownNotice;
                }
                default:
                    // 範囲外は無視
            }

            NoticeData data = new NoticeData(noticeType, messageMap);
            enterStep(s, data);
        }

        // Instability while starting ends with the start error (999); instability on the way
        // offers the map app (200). Other phases are ignored.
        @Override
        public void onStabilityChanged(StabilityTypes.NavigationPhase phase, StabilityTypes.StabilityResult result) {
            switch (phase) {
                case Starting: {
                    enterStep(NavigationStep.ARNavigationErrorAtStart, null);
                    break;
                }

                case OnTheWay: {
                    enterStep(NavigationStep.SwitchToMapAppDueToError, null);
                    break;
                }
                default:
                    // それ以外のフェーズは無視
            }
        }

        // None asks for the poor feature point dialog, and NavigationUnable asks to switch to the
        // map app. Any other state clears the poor feature point dialog if it is still showing and
        // may bring back a suppressed UpDown step.
        @Override
        public void onTrackingStateChanged(TrackingState2 state) {
            switch (state) {
                default: {
                    restoreStep(NavigationStep.PoorFeaturePoint, true);
                    break;
                }
                case None: {
                    enterStep(NavigationStep.PoorFeaturePoint, null);
                    break;
                }
                case NavigationUnable: {
                    enterStep(NavigationStep.SwitchToMapAppDueToError, null);
                    break;
                }
            }
        }

        // Starting to go up or down shows the up/down dialog with the given data; returning to a
        // stay clears it, without restoring anything suppressed. Other kinds do nothing.
        @Override
        public void onTransition(NavigationTransition kind, int direction, int facilityType, boolean showAsOverlay) {
            switch (kind) {
                case UpToStay:
                case DownToStay: {
                    restoreStep(NavigationStep.UpDown, false);
                }
                break;
                case StayToUp:
                case StayToDown: {
                    UpDownData data = new UpDownData(direction, facilityType, showAsOverlay);
                    enterStep(NavigationStep.UpDown, data);
                }
                break;
                // 上下どちらでもないものは無視
            }
        }

        // Off the path shows the return-to-route dialog. Back on the path clears it and may bring
        // back a suppressed UpDown step.
        @Override
        public void onStatusChanged(boolean offPath) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (offPath) {
                        enterStep(NavigationStep.ReturnToRoute, null);
                    } else {
                        restoreStep(NavigationStep.ReturnToRoute, true);
                    }
                }
            });
        }

        // A module finishing routes to the start error dialog, the highest priority step, which
        // replaces any other dialog.
        @Override
        public void onFinished()
        {
            enterStep(NavigationStep.ARNavigationErrorAtStart, null);
        }

        // Shows or hides the walking warning view on the main thread; this does nothing until the
        // fragment view has been created.
        @Override
        public void setNavigating(boolean flag) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (guideImage == null) return;
                    if (flag) {
                        guideImage.setVisibility(View.VISIBLE);
                    } else {
                        guideImage.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        // Decides whether arrival can be handled now and starts handling it when it can. It
        // returns false while a step above Arrival (50) or an UpDown dialog is showing. Otherwise
        // it turns off the fragment display and asks the host through onArrived on the executor.
        // Example: with ReturnToRoute (15) showing it returns true; with ExitARNavi (100) showing
        // it returns false.
        @Override
        public boolean isActive() {
            boolean handleArrival = true;
            if (currentStep.getPriority() > NavigationStep.Arrival.getPriority()) {
                handleArrival = false;

            } else if (currentStep == NavigationStep.UpDown) {
                handleArrival = false;
            }

            if  (handleArrival) {
                ErrorInfo error = new ErrorInfo("LID-00000000", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    arFragment.disableDisplay();
                }

                if (executor != null && !executor.isShutdown()) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (eventListener != null) {
                                // The host returns true when it handles arrival itself; false asks
                                // for the built-in arrival dialog.
                                if (!eventListener.onArrived(error)) {
                                    // falseが返ってきた場合は到着画面を出す
                                    enterStep(NavigationStep.Arrival, null);
                                }
                            }
                        }
                    });
                }
            }
            return handleArrival;
        }
    };

    /**
     * The value passed to dialogs as displayRotation is taken from the fragment's header height,
     * so arFragment must exist when any dialog is built.
     */
    private void refreshDisplayRotation(){
        int headerHeight = arFragment.getHeaderHeight();
        displayRotation = headerHeight;
    }

    /**
     * The start dialog has no button; the delayed restore in onNavigationStart removes it.
     */
    private DialogFragment buildStartFragment() {
        String t = context.getString(R.string.lid_arnavi_sdk_arnavi_start_message);
        return NoButtonPopupDialog.newInstance(language, displayRotation, R.drawable.marker3_1, R.drawable.marker3_2, t);
    }

    /**
     * Shown by start after a pause. The main button ends the session; the sub button resumes it.
     */
    private DialogFragment buildCameraSuspendedFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_error_message_camera_suspended);
        TwoButtonPopupDialog dialog = TwoButtonPopupDialog.newInstance(language, displayRotation,
                R.drawable.error1_1, R.drawable.error1_2,
                R.drawable.button_selector_continue, R.drawable.button_selector_main_finish,
                message);
        dialog.setListener(new TwoButtonPopupDialog.TwoButtonListener() {
            @Override
            public void onMainButtonClick() {
                ErrorInfo e = new ErrorInfo();
                onError(e);
            }

            // Resumes after a pause: tracking is set back to Fine and the step is cleared so any
            // request can show, then ticks and dialogs run again.
            @Override
            public void onSubButtonClick() {
                routeState.setLevel(TrackingState2.Fine);
                suppressedStep = null;
                currentStep = NavigationStep.None;
                pendingPayload = null;
                paused = false;
            }
        });
        return dialog;
    }

    /**
     * Buttonless dialogs are removed only by restoreStep, here when tracking recovers.
     */
    private DialogFragment buildPoorFeaturePointFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_low_fp_message);
        return NoButtonPopupDialog.newInstance(language, displayRotation, R.drawable.error2_1, R.drawable.error2_2, message, true);
    }

    /**
     * Buttonless; removed when onStatusChanged reports the user back on the path.
     */
    private DialogFragment buildReturnToRouteFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_error3_message);
        return NoButtonPopupDialog.newInstance(language, displayRotation, R.drawable.error3_1, R.drawable.error3_2, message, true);
    }

    /**
     * The main button opens the map app and clears the step; the sub button ends the session.
     */
    private DialogFragment buildOutdoorSwitchFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_error6_message);
        TwoButtonPopupDialog dialog = TwoButtonPopupDialog.newInstance(language, displayRotation,
                R.drawable.error6_1, R.drawable.error6_2,
                R.drawable.button_selector_sub_finish, R.drawable.button_selector_open_app,
                message, true);
        dialog.setListener(new TwoButtonPopupDialog.TwoButtonListener() {
            @Override
            public void onMainButtonClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openMapApp();
                }
                suppressedStep = null;
                currentStep = NavigationStep.None;
                pendingPayload = null;
            }

            @Override
            public void onSubButtonClick() {
                ErrorInfo e = new ErrorInfo();
                onError(e);
            }
        });
        return dialog;
    }

    /**
     * The main button keeps navigating by clearing the step; the sub button ends the session.
     */
    private DialogFragment buildExitFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_exit_arnavi_message);
        TwoButtonPopupDialog dialog = TwoButtonPopupDialog.newInstance(language, displayRotation,
                R.drawable.exit1_1, R.drawable.exit2_1,
                R.drawable.button_selector_exit_finish, R.drawable.button_selector_exit_continue,
                message);
        dialog.setListener(new TwoButtonPopupDialog.TwoButtonListener() {
            @Override
            public void onMainButtonClick() {
                suppressedStep = null;
                currentStep = NavigationStep.None;
                pendingPayload = null;
            }

            @Override
            public void onSubButtonClick() {
                ErrorInfo e = new ErrorInfo();
                onError(e);
            }
        });
        return dialog;
    }

    /**
     * The main button ends the session; the sub button keeps the session and clears the step.
     */
    private DialogFragment buildArrivalFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_arrival_message);
        TwoButtonPopupDialog dialog = TwoButtonPopupDialog.newInstance(language, displayRotation,
                R.drawable.goal1_1, R.drawable.goal2_1,
                R.drawable.button_selector_goal_continue, R.drawable.button_selector_goal_finish,
                message);
        dialog.setListener(new TwoButtonPopupDialog.TwoButtonListener() {
            @Override
            public void onMainButtonClick() {
                ErrorInfo e = new ErrorInfo();
                onError(e);
            }

            @Override
            public void onSubButtonClick() {
                suppressedStep = null;
                currentStep = NavigationStep.None;
                pendingPayload = null;
            }
        });
        return dialog;
    }

    /**
     * The only button opens the map app, which ends the session when the app starts.
     */
    private DialogFragment buildSwitchToMapFragment() {
        String message = context.getString(R.string.lid_arnavi_sdk_switch_to_map_app_message);
        OneButtonPopupDialog dialog =  OneButtonPopupDialog.newInstance(language, displayRotation,
                R.drawable.error4_1, R.drawable.error1_2,
                R.drawable.button_selector_launch_map_app_due_to_error, message);

        dialog.setListener(new OneButtonPopupDialog.OneButtonListener() {
            @Override
            public void onConfirm() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openMapApp();
                }
            }
        });
        return dialog;
    }

    /**
     * Opens Google Maps walking directions from the current position to the last route point,
     * using the route's first point as the origin when the state has no position. When any point
     * is missing or the intent fails, the error dialog is shown instead.
     */
    private void openMapApp() {
        ArPathRenderer render = arFragment.getNavigationOverlay();
        if (render != null) {
            AnchorHolder anchor1 = render.getFirstPoint();
            if (anchor1 != null) {
                Coordinate p1 = anchor1.target;
                if (p1 != null) {
                    AnchorHolder anchor2 = render.getLastPoint();
                    if (anchor2 != null) {
                        Coordinate p2 = anchor2.target;
                        if (p2 != null) {
                            // The first two values of the returned array are used as latitude and
                            // longitude.
                            double[] myPos = routeState.getPath();
                            if (myPos == null) {
                                myPos = new double[]{p1.latitude, p1.longitude};
                            }

                            // %f uses Locale.US, so the coordinates always use a dot as the
                            // decimal separator.
                            Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "https://www.google.com/maps/dir/?api=1&origin=%f,%f&destination=%f,%f&travelmode=walking&dir_action=navigate", myPos[0], myPos[1], p2.latitude, p2.longitude));
                            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.startActivity(intent);
                                // The dialog is cleared before teardown; passing currentStep
                                // always meets restoreStep's equal-priority check.
                                if (currentStep != NavigationStep.None) {
                                    restoreStep(currentStep, false);
                                }
                                // Launching the map app ends the AR session through the same
                                // teardown as the finish buttons.
                                onError(new ErrorInfo());
                                return ;
                            } catch (Exception e) {
                                LightIdLog.logException(TAG, e);
                            }
                        }
                    }
                }
            }
        }
        // Reached when a point is missing or startActivity throws.
        enterStep(NavigationStep.ARNavigationError, null);
    }

    /**
     * Resumes after stop. While paused is set it clears it and asks the user, through the
     * camera-suspended dialog, to continue or finish; without a pause it does nothing. The flag is
     * cleared first so showFragment accepts the dialog.
     */
    @Override
    public void start() {
        synchronized (this) {
            if (paused) {
                paused = false;
                enterStep(NavigationStep.CameraSuspended, null);
            }
        }
    }

    /**
     * Tears the session down: the timer and modules stop, the drawn path is cleared and the
     * fragment is removed on the main thread. The finish buttons of the dialogs call this.
     */
    @Override
    public void onError(ErrorInfo error) {
        cancelTimer();
        stopMotionModules();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArPathRenderer render = arFragment.getNavigationOverlay();
            if (render != null) {
                render.clearPath();
            }
        }

        // The removal is posted because fragment transactions must run on the main thread.
        // arFragment becomes null only after it runs, so code posted before it still sees the
        // fragment.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                androidx.fragment.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.remove(arFragment);
                ft.commit();
                arFragment = null;
            }
        });

        // The passed error always receives the success code.
        error.copy(new ErrorInfo("LID-00000000", ""));
    }

    /**
     * Checks the route parameters and schedules the AR fragment. The error argument only reports
     * API level failure synchronously; data failures are sent to
     * listener.onStartARNavigationFinished on the executor thread, and success is reported later
     * by onFragmentResumed. setLanguage must run first for the executor, the default destination
     * name and the language.
     */
    @Override
    public void startNavigation(ErrorInfo error, int containerId, ARNavigationConfiguration configuration, Map<String, Object> params,
                                ARNavigationEventListener listener, Callback callback) {
        // Set to success first, so every return below that does not overwrite it leaves success.
        error.copy(new ErrorInfo("LID-00000000", ""));

        // AR navigation needs API 24 (N) or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String errorCode = "ANV-30011002";
            String errorMessage = ErrorMessages.getMessage(errorCode);
            error.copy(new ErrorInfo(errorCode, errorMessage));
            return;
        }

        navigatorCallback = callback;
        this.eventListener = listener;
        JSONObject departureInfo =  (JSONObject)params.get("departureInfo");
        JSONObject destinationListInfo = (JSONObject) params.get("destinationList");
        JSONObject routeInfo = (JSONObject) params.get("routeInfo");
        String destinationID = (String)params.get("destinationID");
        routeId = (String)params.get("routeID");
        // Unboxing fails with a NullPointerException when "routeType" is absent.
        int routeType = (int)params.get("routeType");
        JSONArray groundGeofence = (JSONArray) params.get(ExtraKeys.groundGeofenceKey);
        if (groundGeofence != null) {
            routeExtras.put(ExtraKeys.groundGeofenceKey, groundGeofence);
        }
        JSONArray upDownLocationCorrectData = (JSONArray) params.get(ExtraKeys.upDownLocationCorrectDataKey);
        if (upDownLocationCorrectData != null) {
            routeExtras.put(ExtraKeys.upDownLocationCorrectDataKey, upDownLocationCorrectData);
        }
        JSONArray mapMatchingDisabledSectionInfoData = (JSONArray) params.get(ExtraKeys.mapMatchingDisabledSectionInfoDataKey);
        if (mapMatchingDisabledSectionInfoData != null) {
            routeExtras.put(ExtraKeys.mapMatchingDisabledSectionInfoDataKey, mapMatchingDisabledSectionInfoData);
        }
        JSONArray notificationInfoData = (JSONArray) params.get(ExtraKeys.notificationInfoDataKey);
        if (notificationInfoData != null) {
            routeExtras.put(ExtraKeys.notificationInfoDataKey, notificationInfoData);
        }
        String selectedDest = (String)params.get(ExtraKeys.selectedDestinationNameKey);
        // A destination name given in params overrides the localized default from setLanguage.
        String dest = selectedDest == null ? destinationName : selectedDest;

        // Read before validation; -1 marks a missing or malformed departure entry.
        double offsetAngle = getNormalVectorDirection(departureInfo);

        // Missing route id, destination id or route info is reported as ANV-30011202.
        if (routeId == null || destinationID == null || routeInfo == null) {
            if (executor != null && !executor.isShutdown()) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            ErrorInfo error = new ErrorInfo("ANV-30011202", ErrorMessages.getMessage("ANV-30011202"));
                            eventListener.onStartARNavigationFinished(error, null);
                        }
                    }
                });
            }
            return ;
        }

        List<double[]> routePoints = parseRoutePoints(routeInfo, destinationID, routeId);
        String errorCode = null;
        // Example: 0 points gives ANV-30011202, 1 or 201 points give ANV-30011203, and 2 to 200
        // points pass.
        if (routePoints.size()  <= 0) {
            errorCode = "ANV-30011202";
        } else {
            if (routePoints.size()  < 2 || 200  < routePoints.size()) {
                errorCode = "ANV-30011203";
            } else {
                errorCode = "LID-00000000";
            }
        }

        // Any failure is reported asynchronously and nothing is created.
        if (!"LID-00000000".equals(errorCode)) {
            if (executor != null && !executor.isShutdown()) {
                final String errorCodeValue = errorCode;
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            ErrorInfo e = new ErrorInfo(errorCodeValue, ErrorMessages.getMessage(errorCodeValue));
                            eventListener.onStartARNavigationFinished(e, null);
                        }
                    }
                });
            }
            return;
        }

        this.configuration = configuration;

        String auxString = null;
        // A missing configuration or database name is passed on as an empty string.
        if (configuration != null && configuration.augmentedImageDatabaseName != null) {
            auxString = configuration.augmentedImageDatabaseName;
        } else {
            auxString = "";
        }
        final String augmentedImageDbName = auxString;

        // Fragment creation and the transaction run on the main thread. Navigation starts when the
        // fragment calls onNavigationStart through the callback built here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ArNavigationController.this.containerId = containerId;
                    arFragment = ArNavigationFragment.newInstance(language, augmentedImageDbName, dest, routePoints, (float)offsetAngle, createFragmentCallbacks(), createArNavigationCallback());
                    androidx.fragment.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.add(containerId, arFragment);
                    ft.commit();
                }
            }
        });
    }

    /**
     * ArNavigationControllerの初回生成or再生成を行う処理
     */
    @Override
    public void setLanguage(LanguageAttribute language) {
        // Sets the language and builds fresh session state: a new tracker that starts recording, a
        // new route state, a new executor and reset dialog state. It must run before
        // startNavigation, because context, executor, destinationName and currentStep come only
        // from here.
        synchronized (this) {
            this.language = language;
            this.context = ResourceUtil.wrapLocale(activity, language);
            motionTracker = new SensorTracker();
            motionTracker.startRecording();
            routeState = new NavigationState();
            // A new executor replaces the field without shutting down the one it replaces.
            executor = Executors.newSingleThreadExecutor();
            destinationName = context.getString(R.string.lid_arnavi_sdk_destination);

            // Clears the dialog state so the first request of any priority can show.
            currentStep = NavigationStep.None;
            pendingPayload = null;
            suppressedStep = null;
            paused = false;
        }
    }

    /**
     * Returns departure.normalVectorDirection from the departure info, or -1 when it is missing or
     * not a number; it is passed as the fragment's offset angle.
     */
    private double getNormalVectorDirection(JSONObject departureInfo) {
        double result = 0;

        try {
            result = departureInfo.getJSONObject("departure").getDouble("normalVectorDirection");

        } catch (JSONException e) {
            LightIdLog.logException(TAG, e);
            result = -1;
        }

        return result;
    }

    /**
     * Pauses: timer ticks skip the modules, and posted dialog work is dropped until start or a
     * continue button clears the flag.
     */
    @Override
    public void stop() {
        synchronized (this) {
            paused = true;
        }
    }

    /**
     * Frees the session: the executor is shut down so pending listener reports are dropped, the
     * timer and sensor recording stop, and the route state and extras are cleared. setLanguage
     * must run again before another session, since it rebuilds the executor, tracker and state.
     */
    @Override
    public void release() {
        synchronized (this) {
            executor.shutdownNow();
            executor = null;

            cancelTimer();
            motionTracker.stopRecording();
            motionTracker = null;

            routeState = null;
            routeExtras.clear();

            paused = false;
        }
    }

    /**
     * Dialog steps in rising priority. A request below the priority of the current step is
     * ignored, an equal one replaces it, and None (0) means no dialog.
     */
    enum NavigationStep {
        None(0),
        StartARNavigation(2),
        GeneralNotice(3),
        UpDownNotice(4),
        UpDown(5),
        PoorFeaturePointAtStart(6),

        PoorFeaturePoint(10),
        ReturnToRoute(15),

        CameraSuspended(20),
        SwitchToOutdoorNavigation(30),

        Arrival(50),
        ExitARNavi(100),

        SwitchToMapAppDueToError(200),
        ARNavigationError(900),
        ExcessiveMotionErrorAtStart(910),
        ARNavigationErrorAtStart(999),
        ;

        private int priority;
        private NavigationStep(int priority) {
            this.priority = priority;
        }

        /**
         * Only relative order matters; every check compares two priorities or checks for equality.
         */
        int getPriority() {
            return this.priority;
        }
    }
}
