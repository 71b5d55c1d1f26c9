/*
 * Wraps the parsed licence JSON and a session IV, exposing the named fields and building cipher
 * keys from them.
 */
package com.zennolor.lightid.sdk.embedded.internal.net.auth;

import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session read from the decrypted licence JSON: "serverUrl" (the web service's base URL, no
 * trailing slash), "coreServiceID" (label), "licenseKey" (sent to activation), "appIdentifier",
 * and the session keys "encryptKey" and "altEncryptKey", each paired with the session IV.
 */
public class AuthSession {
    private final JSONObject license;
    private final String iv;

    public AuthSession(String licenseJson, String iv) throws JSONException {
        // Parsed once here, so malformed JSON throws JSONException from the constructor and not
        // from later reads.
        this.license = new JSONObject(licenseJson);
        this.iv = iv;
    }

    public String getId() {
        // Returns the server URL; like every getter here, a missing key yields optString's default
        // and never null.
        return license.optString("serverUrl");
    }

    public String getLabel() {
        return license.optString("coreServiceID");
    }

    public CipherUtil.CipherKey getCipherKey() {
        // Both keys share the same IV and differ only in key text; each call builds a new
        // CipherKey.
        return new CipherUtil.CipherKey(iv, license.optString("encryptKey"));
    }

    public CipherUtil.CipherKey getAltCipherKey() {
        return new CipherUtil.CipherKey(iv, license.optString("altEncryptKey"));
    }

    public String getExtra() {
        return license.optString("licenseKey");
    }

    public String getAppIdentifier() {
        return license.optString("appIdentifier");
    }
}
