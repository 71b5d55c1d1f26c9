/*
 * Immutable holder for a launching app's request; the constructor sets all three fields once and
 * checks none of them, so any may be null.
 */
package com.zennolor.lightid.sdk.embedded.internal.net.auth;

/**
 * A request handed over by a launching app (startup sequence 11, modes 11 and 21): its session ID
 * and the language and convert attributes to filter links with.
 */
public class AuthRequest {
    private final String sessionId;
    private final String language;
    /**
     * Kept as the text given; nothing here parses it.
     */
    private final String convertSetting;

    public AuthRequest(String sessionId, String language, String convertSetting) {
        this.sessionId = sessionId;
        this.language = language;
        this.convertSetting = convertSetting;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLanguage() {
        return language;
    }

    public String getConvertSetting() {
        return convertSetting;
    }
}
