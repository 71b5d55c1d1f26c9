/*
 * Declares the network client contract for the SDK and builds its concrete implementation by
 * reflection. create() loads a fixed implementation class by name and calls its (Authenticator,
 * LightIdDatabaseHelper, String) constructor, passing the authenticator's session id as the String
 * argument. Subclasses fetch records, config and JSON, report results and upload data, and can
 * release or reset their session. ApiException turns each failure into one status code, so callers
 * can tell retryable errors from non-recoverable ones.
 */
package com.zennolor.lightid.sdk.embedded;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.http.HttpRequest;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiService {
    private static final String TAG = "i";

    protected final Authenticator authenticator;
    protected final LightIdDatabaseHelper database;
    protected final String endpoint;

    protected ApiService(@NonNull Authenticator authenticator, @NonNull LightIdDatabaseHelper dbHelper, @NonNull String endpoint) {
        this.authenticator = authenticator;
        this.database = dbHelper;
        this.endpoint = endpoint;
    }

    public static ApiService create(@NonNull Context context,
                                    @NonNull Authenticator authenticator,
                                    @NonNull LightIdDatabaseHelper dbHelper) {
        final String klassName = "com.zennolor.lightid.sdk.embedded.internal.webservice.LIDPFWebService";
        // The session id fills the constructor's endpoint parameter, so the new service's endpoint
        // field holds that id.
        return instantiate(klassName, authenticator, dbHelper, authenticator.getSessionId());
    }

    // Loads the implementation by class name and calls its (Authenticator, LightIdDatabaseHelper, String) constructor.
    private static ApiService instantiate(@NonNull String klassName, @Nullable Authenticator authenticator, @Nullable LightIdDatabaseHelper dbHelper, @Nullable String endpoint) {
        try {
            // asSubclass throws ClassCastException when the loaded class does not extend
            // ApiService, so a wrong class fails here rather than at first use.
            Class<? extends ApiService> klass = Class.forName(klassName).asSubclass(ApiService.class);

            Constructor<? extends ApiService> constructor = klass.getDeclaredConstructor(Authenticator.class, LightIdDatabaseHelper.class, String.class);
            // This allows a non-public constructor to be called.
            constructor.setAccessible(true);
            return constructor.newInstance(authenticator, dbHelper, endpoint);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new RuntimeException("Unsupported!!");
        }
    }

    public static class ApiException extends Exception {
        /**
         * 0 means no HTTP status (the connection failed), -1 means a non-HTTP failure, and any other
         * value is the HTTP status code.
         */
        private int statusCode = 0;

        /**
         * Keeps the HTTP status reported by the failed request.
         */
        public ApiException(HttpRequest.HttpStatusException e) {
            statusCode =  e.getStatusCode();
        }

        /**
         * The exception's details are dropped; -1 matches none of the predicates below, so
         * isNonRecoverable() returns true.
         */
        public ApiException(Exception e) {
            statusCode = -1;
        }

        public boolean isSuccess() {
            return statusCode == 0;
        }

        /**
         * Covers HTTP 502, 504 and 509.
         */
        public boolean isTemporaryError() {
            return statusCode == HttpURLConnection.HTTP_BAD_GATEWAY
                    || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                    || statusCode == 509;
        }

        public boolean isServiceUnavailable() {
            return statusCode == HttpURLConnection.HTTP_UNAVAILABLE;
        }

        public boolean isUnauthorized() {
            return statusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
        }

        /**
         * Returns true for every code outside the set 0, 502, 503, 504, 509 and 401. For example,
         * 404 gives true, 503 gives false and -1 gives true.
         */
        public boolean isNonRecoverable() {
            if (isSuccess())
                return false;
            if (isTemporaryError())
                return false;
            if (isServiceUnavailable())
                return false;
            if (isUnauthorized())
                return false;
            return true;
        }
    }

    public abstract List<ConvertResult> fetchRecords(@NonNull String recordProvider, @Nullable Date serverCurrent, @Nullable String schemaHash) throws ApiException, JSONException;

    public abstract JSONObject fetchConfig() throws ApiException;

    public abstract JSONObject requestJson(@NonNull final String querystring) throws ApiException;

    public abstract JSONObject requestJsonWithParam(@NonNull final String degradeDate, @NonNull final String degradeType) throws ApiException;

    public abstract void notifyResult(String fetchUrl, CameraController.ARListener arListener);

    public abstract void uploadData(@NonNull final String fetchingUrl,
                                   @NonNull final String jsonWebToken,
                                   @NonNull final String sessionId,
                                   @NonNull final DecodeType decode,
                                   @NonNull final String lightIdCode,
                                   @NonNull final JSONArray uploadLocations);

    public abstract void release();

    public abstract void resetSession();
}
