package com.zennolor.lightid.sdk.embedded;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.util.ReflectionHelpers;

import lidpf.WebServiceStandIn;

/**
 * Test fixture: the SDKEventListener to give SDKManager.resumeSDKAsync or LightIDFragment.resume
 * (or to leave in the fragment for its help page's close) when a test or try starts behind the
 * licence check. The start-up's licence check refuses (that result is kept back); pass() then
 * runs the start-up's later stages with the authenticator a passed check leaves (LicencedState),
 * and from there every result goes on to the listener given, e.g. the AR screen.
 */
public final class LicencedStart implements SDKEventListener {
    private final SDKManager sdk;
    private final SDKEventListener next;
    private volatile StartupTask startup;
    /** The licence check's refusal, once it has come. */
    public volatile String refusal;

    /** fragment: the LightIDFragment whose SDK starts; next: who hears the SDK after the check. */
    public LicencedStart(Object fragment, SDKEventListener next) {
        this((SDKManager) ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mSDKManager"), "mSDKManager"), next);
    }

    /** sdk: the SDKManager whose resumeSDKAsync is given this listener. */
    public LicencedStart(SDKManager sdk, SDKEventListener next) {
        this.sdk = sdk;
        this.next = next;
    }

    @Override
    public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) {
        if (startup == null && !errorInfo.isSucceeded()) {
            refusal = errorInfo.getErrorCode();
            startup = ReflectionHelpers.getField(sdk, "startTask");
        } else {
            next.onResumeSDKFinished(errorInfo, sdkInfo);
        }
    }

    @Override
    public void onResponseFromID(ErrorInfo errorInfo, JSONArray responses) {
        next.onResponseFromID(errorInfo, responses);
    }

    /** Waits for the licence check's refusal, then runs the start-up on behind it. */
    public void pass(Context context, WebServiceStandIn server) throws Exception {
        idleUntil("the licence check", () -> startup != null);
        ReflectionHelpers.setField(startup, "authenticator", LicencedState.activeAuthenticator(context, server));
        startup.runAuthenticated();
    }

    /** Runs the main looper, 50 ms at a time in step with real time, until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}
