/*
 * Maps string error codes to English messages through a static table filled once at class load,
 * and getMessage is a plain lookup into it. The success code maps to an empty string. A code that
 * is not in the table, including null, yields null.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import java.util.HashMap;
import java.util.Map;

/**
 * This class description String message of ErrorCode
 */
public class ErrorMessages {

    /**
     * Written only by the static initializer below and read-only afterwards through getMessage.
     * Two codes (30011103 and 30011209) share the same text, so a message cannot be mapped back to
     * one code.
     */
    private static final Map<String, String> messages = new HashMap<>();

    static {
        // Success
        messages.put("LID-00000000", "");

        messages.put("ANV-30017301", "Operating other request now. ");

        messages.put("ANV-30011001", "AR navigation is already started. ");
        messages.put("ANV-30011002", "AR Navigation is not available on this device. ");
        messages.put("ANV-30011003", "AR navigation is already stopped. ");
        messages.put("ANV-30011004", "Fail to check ARCore availability. ");
        messages.put("ANV-30011005", "Install or update of ARCore is necessary. ");
        messages.put("ANV-30011102", "No destination is found. ");
        messages.put("ANV-30011103", "No route is found. ");
        messages.put("ANV-30011104", "Searching route is canceled by the user. ");
        messages.put("ANV-30011105", "Invalid destination list. ");
        messages.put("ANV-30011201", "Camera is not stopped. ");
        messages.put("ANV-30011202", "No Route data. ");
        messages.put("ANV-30011203", "Invalid route data. ");
        messages.put("ANV-30011204", "Route data is out of range.");
        messages.put("ANV-30011205", "Lack of information. ");
        messages.put("ANV-30011206", "This application is not permitted to use location information. ");
        messages.put("ANV-30011207", "Please enable location service at setting menu. ");
        messages.put("ANV-30011106", "Specified destination is not found. ");
        messages.put("ANV-30011208", "Navigation data is not found. ");
        messages.put("ANV-30011209", "No route is found. ");
        messages.put("ANV-30051210", "Server error. ");
        messages.put("ANV-30021211", "Network error. ");
        messages.put("ANV-30011212", "Invalid departure info URI. ");
        messages.put("ANV-30011213", "Invalid route info URI. ");

        messages.put("ANV-30067000", "SDK is unavailable.");
        messages.put("ANV-30069999", "Unexpected error. ");
    }

    /**
     * Get message (description) of error
     * @param errorCode     error code in String
     * @return              message (description) of error, or null if the error code was not found.
     */
    public static String getMessage(String errorCode) {
        // HashMap.get returns null for an unknown code, and also for null because no null key is
        // ever stored; callers must handle null separately from the success code's empty string.
        return messages.get(errorCode);
    }
}
