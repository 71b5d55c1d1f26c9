/*
 * Picks and builds the converter for a scan mode. The authenticator's SDK mode chooses between the
 * production table and the develop table, and the class named in that table is created through
 * reflection with the four-argument constructor. The static block fills both tables when the class
 * loads, so they are ready before any call to createConverter. Subclasses implement convert and
 * createConverters, and can use buildEncryptedPayload to prefix the session label and rule id to
 * their data before encrypting it with the session cipher.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.SDKController;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ScanController extends SDKController {

    private static final String TAG = "b";

    /**
     * Both tables are keyed by ScanMode value and hold the same keys, 1 to 4, mapped to fully
     * qualified class names.
     */
    private static final Map<Integer, String> converterClasses = new HashMap<>();
    private static final Map<Integer, String> developConverterClasses = new HashMap<>();

    // Register ScanMode and it's Converter.

    static {
        // ID2Link
        converterClasses.put(1,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.ID2LinkConverter");
        // Every scan mode in the develop table maps to the same class, so in develop mode the
        // class does not depend on which scan mode was asked for.
        developConverterClasses.put(1,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.DevelopConverter");

        // ID2ControlNo
        converterClasses.put(2,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.ID2ControlNoConverter");
        developConverterClasses.put(2,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.DevelopConverter");

        // ID2Verification
        converterClasses.put(3,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.ID2VerificationConverter");
        developConverterClasses.put(3,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.DevelopConverter");

        // ID2SimpleData
        converterClasses.put(4,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.ID2SimpleDataConverter");
        developConverterClasses.put(4,
                "com.zennolor.lightid.sdk.embedded.internal.controller.converter.DevelopConverter");

    }

    protected final ApiService apiService;

    protected ScanController(Authenticator authenticator, LightIdDatabaseHelper databaseHelper, SDKMode mode, ApiService service) {
        super(authenticator, databaseHelper, mode);
        this.apiService = service;
    }

    /**
     * Throws UnsupportedOperationException when the selected table has no entry for the scan
     * mode's value, for example a value of 5. Any reflection failure, such as a missing class, a
     * class that is not a ScanController, no matching constructor or a constructor that throws, is
     * logged and rethrown as RuntimeException.
     */
    static ScanController createConverter(Authenticator authenticator,
                                          LightIdDatabaseHelper databaseHelper,
                                          ApiService apiService,
                                          ScanMode scanMode) {
        // The same mode picks the table here and is passed to the new instance, so the converter's
        // mode always matches the table it came from.
        SDKMode mode = authenticator.getMode();
        Map<Integer, String> converterClasses;
        // Select the converter table by SDK mode (develop or production)
        if (!SDKMode.Develop.equals(mode)) {
            if (ScanController.converterClasses.containsKey(scanMode.getValue())) {
                converterClasses = ScanController.converterClasses;
            } else {
                throw new UnsupportedOperationException();
            }
        } else  {
            if (developConverterClasses.containsKey(scanMode.getValue())) {
                converterClasses = developConverterClasses;
            } else {
                throw new UnsupportedOperationException();
            }
        }
        String className = converterClasses.get(scanMode.getValue());

        try {
            Constructor<? extends ScanController> controller =
                    Class.forName(className)
                            .asSubclass(ScanController.class)
                            .getDeclaredConstructor(Authenticator.class, LightIdDatabaseHelper.class, SDKMode.class, ApiService.class);
            // Needed because subclass constructors may be protected or private, as this class's
            // own constructor is.
            controller.setAccessible(true);
            return controller.newInstance(authenticator, databaseHelper, mode, apiService);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new RuntimeException("Unsupported!!");
        }
    }

    public abstract ConvertResult convert(AuthDetails authDetails, JSONArray requestData);

    protected String buildEncryptedPayload(int ruleId, String mainData) {
        // %02x only pads to a minimum width: 10 gives "0A", 255 gives "FF", and 300 gives "12C",
        // three characters.
        String numRuleId = String.format("%02x", ruleId).toUpperCase();
        // The parts are joined with no separator in this order: session label, hex rule id, main
        // data.
        String payload  = String.format("%s%s%s", authenticator.getSessionLabel(), numRuleId, mainData);
        return CipherUtil.encrypt(authenticator.getSessionCipher(), payload);
    }

    public abstract List<ConvertResult> createConverters(int reqLen, int dataLen, int maxLen, Object scanParams) throws ApiService.ApiException, JSONException;
}
