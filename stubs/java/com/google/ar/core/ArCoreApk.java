// Stand-in for ARCore's ArCoreApk (the check for and install of the ARCore service). No service is
// installed here: checkAvailability answers the availability a test or try set with
// setAvailability (SUPPORTED_INSTALLED until then), and requestInstall only counts the request
// (getInstallRequestCount) and answers INSTALL_REQUESTED, or throws for an unsupported device.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum Availability {
        UNKNOWN_ERROR, UNKNOWN_CHECKING, UNKNOWN_TIMED_OUT, UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED, SUPPORTED_APK_TOO_OLD, SUPPORTED_INSTALLED;

        public boolean isUnsupported() {
            return this == UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
    }

    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    private static final ArCoreApk INSTANCE = new ArCoreApk();
    private static Availability availability = Availability.SUPPORTED_INSTALLED;
    private static int installRequestCount;

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public static void setAvailability(Availability value) {
        availability = value;
    }

    public static int getInstallRequestCount() {
        return installRequestCount;
    }

    public Availability checkAvailability(Context context) {
        return availability;
    }

    /**
     * userRequestedInstall is ignored and the availability never changes here, so each call
     * answers INSTALL_REQUESTED again until setAvailability; ARCore starts its install flow and
     * answers INSTALLED once the install is done.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        if (availability == Availability.SUPPORTED_INSTALLED) {
            return InstallStatus.INSTALLED;
        }
        installRequestCount++;
        if (availability.isUnsupported()) {
            throw new UnavailableDeviceNotCompatibleException();
        }
        return InstallStatus.INSTALL_REQUESTED;
    }
}
