package com.zennolor.lightid.sdk.embedded;

import com.zennolor.lightid.sdk.embedded.constant.SDKMode;

/**
 * SDK controller class, base class for controllers
 */
public abstract class SDKController {
    /**
     * dbHelper is final and fixed for the controller's life, while authenticator can be swapped
     * through setAuthenticator and mode stays mutable for subclasses.
     */
    protected final LightIdDatabaseHelper dbHelper;
    protected Authenticator authenticator;
    protected SDKMode mode;

    protected SDKController(Authenticator authenticator, LightIdDatabaseHelper session, SDKMode mode) {
        this.authenticator = authenticator;
        this.dbHelper = session;
        this.mode = mode;
    }

    /**
     * Set authenticator of the controller
     * @param authenticator authenticator to set up
     */
    public void setAuthenticator(Authenticator authenticator) {
        // Replaces the authenticator used from now on; it does not touch operations already in
        // flight.
        this.authenticator = authenticator;
    }

    /**
     * Release the controller
     */
    public abstract void release();

    /**
     * get execution mode of the operation
     * @return current execution mode
     */
    public SDKMode getMode() {
        return mode;
    }
}
