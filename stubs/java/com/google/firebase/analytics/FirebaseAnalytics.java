// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): no analytics
// service is reached; each logged event, with its parameters, is written to the log under the tag
// "FirebaseAnalytics", where a run or a test (Robolectric's ShadowLog) sees it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs any name as given, while Firebase drops events with invalid names.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
