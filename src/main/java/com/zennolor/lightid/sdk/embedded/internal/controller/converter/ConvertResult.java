/*
 * Holds an AuthDetails config together with the JSON array of records that belong to it; both
 * references are fixed at construction.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.converter;

import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;

import org.json.JSONArray;

public class ConvertResult {

    private final AuthDetails config;
    private final JSONArray convertedArray;

    public ConvertResult(AuthDetails config, JSONArray convertedArray) {
        this.config = config;
        this.convertedArray = convertedArray;
    }

    public AuthDetails getConfig() {
        return config;
    }

    public JSONArray getConvertedArray() {
        return convertedArray;
    }
}
