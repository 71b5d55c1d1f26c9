package com.zennolor.lightid.sdk.embedded.arnavigation;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * This class has LightID basic configuration
 */
@Keep
public class LightIDConfiguration implements Serializable {

    /** MasterKey, is given by developer */
    public String licenseKey;

    /** DeviceToken, is given by developer */
    public String licenseData;

    /** Target Attribute, defined as string in Spec. */
    public String convertAttribute;


    /**
     * Default constructor
     */
    public LightIDConfiguration() {
    }

    /**
     * Constructor
     * @param licenseKey        MasterKey, is given by developer
     * @param licenseData       DeviceToken, is given by developer
     * @param convertAttribute  Target Attribute, defined as string in Spec.
     */
    public LightIDConfiguration(String licenseKey, String licenseData, String convertAttribute) {
        // The fields are public and may also be set directly after the no-argument constructor, so
        // any of them can be null.
        this.licenseKey = licenseKey;
        this.licenseData = licenseData;
        this.convertAttribute = convertAttribute;
    }
}
