/*
 * Builds the state a finished licence activation leaves, places it into an SDK instance, and
 * resets the shared database helper between tests. activeAuthenticator reads the licence and
 * activation payloads from a running WebServiceStandIn, so the server must be started first.
 * handIn must come after activeAuthenticator has returned. forget belongs after each test, because
 * database() returns the process-wide helper, which would otherwise carry one test's tables into
 * the next.
 */
package com.zennolor.lightid.sdk.embedded;

import android.content.Context;

import com.zennolor.lightid.sdk.embedded.constant.SDKMode;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;

import lidpf.WebServiceStandIn;

/**
 * Test fixture: the state a passed licence check leaves, for tests and tries that start behind it
 * (JOBS.md, "The licence boundary"); it passes no check itself.
 * <pre>
 * WebServiceStandIn server = WebServiceStandIn.start();
 * Authenticator auth = LicencedState.activeAuthenticator(context, server);
 * LicencedState.handIn(sdkManager, auth);  // where the SDK keeps it; its public calls then run behind the licence
 * ...
 * server.stop();
 * LicencedState.forget();                 // in @After: the next test opens its own database
 * </pre>
 * The authenticator is the one the SDK's Online mode selects (ProductLIDPFAuthenticator), in state
 * Active, its session made from the stand-in's test licence (base URL = the server), with the access
 * key and decode types the activation would have given.
 */
public final class LicencedState {

    /**
     * Uses Online mode, then writes the fields in the order an activation would: session from the
     * licence, access key into message, each allowedDecodeType entry into enabledIds, and only
     * last the Active state. For example, an activation listing [1,2] leaves enabledIds holding 1
     * and 2. Callers such as startUp can narrow that set afterwards.
     */
    public static Authenticator activeAuthenticator(Context context, WebServiceStandIn server)
            throws JSONException {
        Authenticator authenticator = Authenticator.createAuthenticator(database(context), SDKMode.Online);
        authenticator.createSession(server.licence());
        authenticator.message = server.activation().getString("accessKey");
        JSONArray types = server.activation().getJSONArray("allowedDecodeType");
        for (int i = 0; i < types.length(); i++) {
            authenticator.enabledIds.add(types.getInt(i));
        }
        authenticator.state = Authenticator.State.Active;
        return authenticator;
    }

    /**
     * Writes the private field declared on EmbeddedSdkImpl, so sdk must be an instance of that
     * class. Otherwise Field.set throws IllegalArgumentException.
     */
    public static void handIn(SDKManager sdk, Authenticator authenticator) throws ReflectiveOperationException {
        Field field = EmbeddedSdkImpl.class.getDeclaredField("authenticator");
        field.setAccessible(true);
        field.set(sdk, authenticator);
    }

    /** The SDK's database (LightIdDatabaseHelper's singleton). */
    public static LightIdDatabaseHelper database(Context context) {
        return LightIdDatabaseHelper.getInstance(context);
    }

    /**
     * Nulls the static instance so the next getInstance builds a new helper. References already
     * held, such as a test's database field, keep the old object.
     */
    public static void forget() throws ReflectiveOperationException {
        Field instance = LightIdDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
