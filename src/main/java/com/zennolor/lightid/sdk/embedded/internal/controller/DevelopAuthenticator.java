/*
 * Abstract Authenticator subclass that adds no behaviour; its @Keep constructor forwards the
 * database helper and initial scan mode to the parent.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;

public abstract class DevelopAuthenticator extends Authenticator {
    @Keep
    protected DevelopAuthenticator(LightIdDatabaseHelper dbHelper, SDKMode initialScanMode) {
        super(dbHelper, initialScanMode);
    }
}
