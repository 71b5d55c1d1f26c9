package com.zennolor.lightid.sdk.embedded;

import android.content.Context;
import android.content.Intent;

import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.StartupSequence;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthRequest;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthSession;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * This class represents a Controller which can authenticate user.
 */
public abstract class Authenticator extends SDKController {

    private static final String TAG = "Authenticator";

    static {
        // Runs once when the class is first loaded, before any native method below can be called;
        // if the library is missing, class initialization fails and no authenticator can be
        // created.
        System.loadLibrary("LightIDSDKResource");
    }

    /**
     * Both maps are keyed by a mode name and hold fully qualified class names that are loaded by
     * reflection, so renaming or moving those classes breaks creation at run time rather than at
     * compile time.
     */
    private static final Map<String, String> productClassNames = new HashMap<>();
    private static final Map<String, String> developClassNames = new HashMap<>();

    /**
     * Return iv for authentication session
     * 
     * @return IV
     */
    private static native String getEncryptIVA();
    /**
     * Return iv used by {@link #decrypt(String, String)}
     * 
     * @return IV
     */
    private static native String getEncryptIVF();

    static {
        // Each key is registered in both maps so that a lookup in either mode finds a class;
        // createAuthenticator reads only the "normal" entry.
        productClassNames.put("normal", "com.zennolor.lightid.sdk.embedded.internal.controller.ProductLIDPFAuthenticator");
        developClassNames.put("normal", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
        productClassNames.put("linkray", "com.zennolor.lightid.sdk.embedded.internal.controller.ProductLIDPFAuthenticator");
        developClassNames.put("linkray", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
        productClassNames.put("rawIDScan", "com.zennolor.lightid.sdk.embedded.internal.controller.NoCheckAuthenticator");
        developClassNames.put("rawIDScan", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
    }

    /**
     * Represents this Controller's operation status.
     */
    public enum State {

        /**
         * This Controller's Authenticate process has not started.
         */
        None,

        /**
         * This Controller's Authenticate process is active.
         */
        Active,

        /**
         * This Controller's Authenticate process has been deactivated.
         */
        Inactive
    }

    /**
     * Represents return value of authenticate().
     */
    public enum ResultCode {
        /**
         * Operation Successful.
         */
        OK,

        /**
         * Invalid SDK License Information.
         */
        InvalidSDKLicense,

        /**
         * No agreement of Terms and Conditions from User.
         */
        NoAgreement,

        /**
         * Failed to activate LightID SDK.
         */
        ActivateError,

        /**
         * Device LightID SDK is being used on is currently not supported.
         */
        UnsupportedDeviceError,

        /**
         * Cooperation service does not exists.
         */
        InvalidCooperationServiceID,

        /**
         * Invalid cooperation SDK license.
         */
        InvalidCooperationSDKLicense,

        /**
         * Cooperation service is expired.
         */
        ExpiredCooperationService,

        /**
         * Invalid application type.
         */
        InvalidApplicationType,

        /**
         * Failed to establish connection to LightID Server.
         */
        ConnectionError,

        /**
         * Failed due to network error during communication with LightID Server.
         */
        NetworkError,

        /**
         * LightID Server is unavailable.
         */
        ServerUnavailable,

        /**
         * Failed due to expiration.
         */
        ExpiredError,

        /**
         * Failed due to server error.
         */
        ServerError,

        /**
         * Failed to establish connection to SDK update Information Server.
         */
        ConnectionErrorSdkUpdateInfo,

        /**
         * Failed due to network error during communication with SDK update Information Server.
         */
        NetworkErrorSdkUpdateInfo,

        /**
         * SDK update Information Server is unavailable.
         */
        ServerUnavailableSdkUpdateInfo,

        /**
         * Failed due to SDK update Information Server error.
         */
        ServerErrorSdkUpdateInfo,

        /**
         * Failed due to uncommon error.
         */
        UnknownError;

        /**
         * Make ResultCode from server error
         * 
         * @param e ApiException instance
         * @return ResultCode
         */
        public static ResultCode fromServiceError(final ApiService.ApiException e) {
            // The checks run in a fixed order, so an exception that matches more than one
            // predicate maps to the first one that holds; reordering them changes the reported
            // code.
            if (e.isSuccess())
                return ConnectionError;
            if (e.isTemporaryError())
                return NetworkError;
            if (e.isServiceUnavailable())
                return ServerUnavailable;
            if (e.isUnauthorized())
                return ExpiredError;
            if (e.isNonRecoverable())
                return ServerError;
            return UnknownError;
        }

        /**
         * Make ResultCode from SDK update information server error
         * @param e ApiException instance
         * @return ResultCode
         */
        public static ResultCode fromSdkUpdateError(final ApiService.ApiException e) {
            // Unauthorized and non-recoverable errors both map to ServerErrorSdkUpdateInfo here,
            // whereas fromServiceError maps unauthorized to ExpiredError.
            if (e.isSuccess())
                return ConnectionErrorSdkUpdateInfo;
            if (e.isTemporaryError())
                return NetworkErrorSdkUpdateInfo;
            if (e.isServiceUnavailable())
                return ServerUnavailableSdkUpdateInfo;
            if (e.isUnauthorized())
                return ServerErrorSdkUpdateInfo;
            if (e.isNonRecoverable())
                return ServerErrorSdkUpdateInfo;
            return UnknownError;
        }
    }

    /**
     * A new instance starts in None; deactivate moves it to Inactive and release moves it back to
     * None.
     */
    protected State state = State.None;
    protected String message = "";

    protected StartupSequence startupSequence = StartupSequence.Standalone;
    /**
     * This set is mutable for subclasses, and callers get only a read-only view through
     * getSupportedDecodeTypes.
     */
    protected Set<Integer> enabledIds = new HashSet<>();

    /**
     * The first argument passed to the SDKController constructor is always null for
     * authenticators.
     */
    protected Authenticator(final LightIdDatabaseHelper dao, final SDKMode mode) {
        super(null, dao, mode);
    }

    /**
     * Develop mode picks the develop class map and every other mode, including null, picks the
     * product map; in both cases the "normal" entry decides the concrete class.
     */
    static Authenticator createAuthenticator(final LightIdDatabaseHelper dao, final SDKMode mode) {
        Map<String, String> classNames;
        if (SDKMode.Develop.equals(mode)) {
            if (!developClassNames.containsKey("normal")) {
                // Must not reach here!!
                throw new UnsupportedOperationException();
            }
            classNames = developClassNames;
        } else {
            if (!productClassNames.containsKey("normal")) {
                // Must not reach here!!
                throw new UnsupportedOperationException();
            }
            classNames = productClassNames;
        }

        String cls = classNames.get("normal");
        try {
            // asSubclass throws ClassCastException if the named class does not extend
            // Authenticator; that exception is logged and then replaced by the RuntimeException
            // below.
            Class<? extends Authenticator> controllerClass = Class.forName(cls).asSubclass(Authenticator.class);
            // The target class must declare a constructor taking exactly (LightIdDatabaseHelper,
            // SDKMode); setAccessible lets a non-public constructor be used.
            Constructor<?> constructor = controllerClass.getDeclaredConstructor(LightIdDatabaseHelper.class, SDKMode.class);
            constructor.setAccessible(true);
            Authenticator instance = (Authenticator) constructor.newInstance(dao, mode);
            return instance;
        } catch (Exception e) {
            // Any reflection failure is logged, never returned as null; the method either returns
            // an instance or throws.
            SdkLogger.logException(TAG, e);
        }

        // Must not reach here!!
        throw new RuntimeException("Unsupported!!");
    }

    /**
     * The key combines the native IV with the caller's session ID, so the same session ID used to
     * encrypt must be passed here to decrypt.
     */
    static String decrypt(final String sessionID, final String response) {
        String encryptedIVF = getEncryptIVF();
        CipherUtil.CipherKey key = new CipherUtil.CipherKey(encryptedIVF, sessionID);
        return CipherUtil.decrypt(key, response);
    }

    private AuthSession session;

    /**
     * Creates an Authentication session.
     * 
     * @param key Session data
     * @return Authentication session
     * @throws JSONException 
     * @see #getSessionId()
     */
    protected AuthSession createSession(final String key) throws JSONException {
        // Each call replaces the previous session, so the session getters always reflect the most
        // recent key; the native IV used here is distinct from the one used by decrypt.
        session = new AuthSession(key, getEncryptIVA());
        return session;
    }

    /**
     * Returns session ID.
     * 
     * @return Session ID, null if no session has been created.
     * @see #createSession(String)
     */
    public String getSessionId() {
        return session != null ? session.getId() : null;
    }

    /**
     * Returns session label.
     * 
     * @return Session label, null if no session has been created.
     * @see #createSession(String)
     */
    public String getSessionLabel() {
        return session != null ? session.getLabel() : null;
    }

    /**
     * Returns key to encrypt messages or payloads in sessions.
     * 
     * @return Cipher key, null if no session has been created.
     * @see #createSession(String)
     */
    public CipherUtil.CipherKey getSessionCipher() {
        return session != null ? session.getCipherKey() : null;
    }

    /**
     * Returns alternative key to encrypt message or payloads in sessions.
     * 
     * @return Cipher Key, null if no session has been created.
     * @see #createSession(String)
     */
    public CipherUtil.CipherKey getSessionAltCipher() {
        return session != null ? session.getAltCipherKey() : null;
    }

    /**
     * Return Authentication request.
     * 
     * @return Authentication request
     */
    public abstract AuthRequest getRequest();

    /**
     * Return text data from authentication process.
     * 
     * @return String from authentication process
     */
    public String getMessage() {
        return message;
    }

    /**
     * Return startup sequence of this instance
     * 
     * @return Startup sequence
     */
    public StartupSequence getStartupSequence() {
        return startupSequence;
    }

    /**
     * Return current state of internal state machine 
     * 
     * @return State
     */
    public State getState() {
        return state;
    }

    /**
     * Return enabled IDs
     * 
     * @return Unmodifiable ID set
     */
    public Set<Integer> getSupportedDecodeTypes() {
        // The returned view tracks later changes to enabledIds, but callers cannot modify it.
        return Collections.unmodifiableSet(enabledIds);
    }

    /**
     * Deactivate this authenticating instance
     */
    public void deactivate() {
        state = State.Inactive;
    }

    /**
     * Authenticate execution.
     * 
     * @return Result code
     * @throws JSONException
     */
    public abstract ResultCode authenticate(final Context context, final String imageUri, final Intent intent) throws JSONException;

    /**
     * Reset state and message of this instance
     */
    @Override
    public void release() {
        state = State.None;
        // After release getMessage returns null, not the empty string it returns on a fresh
        // instance; the session is kept.
        message = null;
    }

    /**
     * Returns current session.
     * 
     * @return Session, null if no session has been created.
     */
    protected AuthSession getSession() {
        return session;
    }

    /**
     * Returns extra data of current session.
     * 
     * @return Session extra data, null if no session has been created.
     */
    protected String getSessionExtra() {
        return session != null ? session.getExtra() : null;
    }
}
