/*
 * Parses one service's licence JSON into fields with defaults and answers whether a date falls in
 * the licence period. Missing keys fall back: display name and sort key to the service ID, both
 * type codes to 1, the period bounds to null, and requestDate to the epoch. The no-argument
 * constructor leaves the ID, names and decodeTypes null.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.model;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cooperation service's licence info, one entry of the infolist reply as service_data stores it:
 * "serviceName", "sortKey" (default the service ID), "resultType" (3: whole result without a
 * content dialog, reported as a result; 4: reported as a status; default 1: links),
 * "attributeType" (1: local attributes, default; 4: the auth request's), "allowedDecodeType"
 * (absent: every type), "licenseStartDate"/"licenseEndDate" (absent: open) and "requestDate"
 * (cache rows older than it are refetched), dates in DateUtil's form.
 */
public class AuthDetails {
    private String serviceId;
    private String displayName;
    private String sortKey;
    /**
     * This field backs both getType and getResultType, so setType changes what both of them
     * return.
     */
    private int type = 1;
    private int attributeType = 1;
    private Set<Integer> decodeTypes;
    private Date startDate;
    private Date endDate;
    /**
     * Epoch default: no cache row can be older than it when the JSON gives no requestDate.
     */
    private Date requestDate = new Date(0);

    public AuthDetails() {
    }

    public AuthDetails(String serviceId, String licenseInfo) throws JSONException {
        JSONObject info = new JSONObject(licenseInfo);
        this.serviceId = serviceId;
        displayName = info.optString("serviceName", serviceId);
        sortKey = info.optString("sortKey", serviceId);
        type = info.optInt("resultType", 1);
        attributeType = info.optInt("attributeType", 1);
        // A missing key leaves decodeTypes null, while an empty array gives an empty set, which is
        // a different value; a non-integer element makes getInt throw out of the constructor.
        JSONArray types = info.optJSONArray("allowedDecodeType");
        if (types != null) {
            decodeTypes = new HashSet<>();
            for (int i = 0; i < types.length(); i++) {
                decodeTypes.add(types.getInt(i));
            }
        }
        // An absent date must come back null from DateUtil.parse for isValid to treat that end of
        // the period as open.
        startDate = DateUtil.parse(info.optString("licenseStartDate"));
        endDate = DateUtil.parse(info.optString("licenseEndDate"));
        Date date = DateUtil.parse(info.optString("requestDate"));
        // Only a non-null parse result replaces the epoch default.
        if (date != null) {
            requestDate = date;
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * The core service itself (a relayed conversion) stands as the service.
     */
    public void setSessionLabel(String label) {
        // Only serviceId changes; displayName and sortKey keep the values derived from the old ID.
        this.serviceId = label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultType() {
        return type;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public Set<Integer> getDecodeTypes() {
        return decodeTypes;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    /**
     * True when date lies within the licence period, both ends included.
     */
    public boolean isValid(Date date) {
        // A date equal to either bound passes because before and after are strict; when a bound is
        // set, a null date throws NullPointerException.
        return (startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate));
    }
}
