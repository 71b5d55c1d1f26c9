/*
 * Defines the abstract calibration controller that the rest of the SDK obtains through the static
 * create factory. The factory looks up an implementation class name for the requested SDKMode,
 * then builds that class by reflection with the same three constructor arguments this base class
 * passes to SDKController. Subclasses do the work in calibrate and report the outcome through
 * CalibrationCallback as one CalibrationStatus value.
 */
package com.zennolor.lightid.sdk.embedded;

import android.content.Context;

import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper class to calibrate device
 */
public abstract class Calibrator extends SDKController {

    /**
     * Callback when calibration has completed.
     */
    public interface CalibrationCallback {
        /**
         * Called after calibration operation completed.
         * @param calibrationStatus status of calibration operation
         */
        void onCalibrated(CalibrationStatus calibrationStatus);
    }

    /**
     * Possible status of calibration operation
     */
    public enum CalibrationStatus {
        OK,
        RequiredCalibration,
        FailToGetSkew,
        ConnectionError,
        NetworkError,
        ServerUnavailable,
        ExpiredError,
        ServerError,
        UnknownError
    }

    /**
     * Maps each supported mode to an implementation class name; create consults only this map, so
     * any mode without an entry is rejected, and Online and Offline both resolve to the same
     * class.
     */
    private static final Map<SDKMode, String> fixedCalibrators;
    private static final Map<SDKMode, String> variableCalibrators;
    private static final String TAG = "c";
    static {
        fixedCalibrators = new HashMap<>();
        variableCalibrators = new HashMap<>();
        fixedCalibrators.put(SDKMode.Online, "com.zennolor.lightid.sdk.embedded.internal.controller.FixedCalibrator");
        fixedCalibrators.put(SDKMode.Offline, "com.zennolor.lightid.sdk.embedded.internal.controller.FixedCalibrator");
        variableCalibrators.put(SDKMode.Online, "com.zennolor.lightid.sdk.embedded.internal.controller.VariableCalibrator");
        variableCalibrators.put(SDKMode.Offline, "com.zennolor.lightid.sdk.embedded.internal.controller.VariableCalibrator");
    }

    /**
     * Protected so only subclasses call it; instantiate looks up a constructor with exactly this
     * parameter list, so each implementation must declare one.
     */
    protected Calibrator(Authenticator authenticator, LightIdDatabaseHelper session, SDKMode mode) {
        super(authenticator, session, mode);
    }

    /**
     * Example: SDKMode.Develop has no entry, so containsKey returns false and
     * UnsupportedOperationException is thrown before any reflection; a null mode is rejected the
     * same way.
     */
    static Calibrator create(Authenticator authenticator, LightIdDatabaseHelper session, SDKMode mode) {
        if (!fixedCalibrators.containsKey(mode)) {
            throw new UnsupportedOperationException();
        }

        return instantiate(authenticator, session, mode, fixedCalibrators.get(mode));
    }

    private static Calibrator instantiate(final Authenticator authenticator, final LightIdDatabaseHelper session, final SDKMode mode, final String name) {
        try {
            // asSubclass throws ClassCastException when the named class does not extend
            // Calibrator, which the catch below handles like a missing class.
            final Class<? extends Calibrator> clazz = Class.forName(name).asSubclass(Calibrator.class);
            final Constructor<? extends Calibrator> constructor = clazz.getDeclaredConstructor(Authenticator.class, LightIdDatabaseHelper.class, SDKMode.class);
            // Lets newInstance succeed even when the implementation's constructor is not public.
            constructor.setAccessible(true);
            return constructor.newInstance(authenticator, session, mode);
        } catch (Exception e) {
            // Any lookup, access or constructor failure is logged under TAG and replaced by a
            // RuntimeException, so callers only ever see that unchecked type.
            SdkLogger.logException(TAG, e);
            throw new RuntimeException("Unsupported!!");
        }
    }

    /**
     * Start calibration operation.
     * @param context the Context of the application
     * @param callback callback when calibration operation has completed.
     */
    public abstract void calibrate(Context context, CalibrationCallback callback);
}
