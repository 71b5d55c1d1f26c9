/*
 * Abstract DataFlowController subclass with no behaviour of its own. Its @Keep constructor hands
 * the authenticator, database helper and initial scan mode unchanged to the parent.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.DataFlowController;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;

public abstract class DevelopDataFlowController extends DataFlowController {
    @Keep
    protected DevelopDataFlowController(
            Authenticator authenticator, LightIdDatabaseHelper helper, SDKMode initialScanMode) {
        super(authenticator, helper, initialScanMode);
    }
}
