/*
 * Maps each display language to the SDK-wide language code constant, and convert finds the
 * constant for a code by scanning every value in declaration order.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.constant;

import androidx.annotation.Keep;

/**
 * AR navigation display language. toString() gives the SDK's language code, which is used as a
 * JSON key, a URL parameter and the saved language attribute.
 */
@Keep
public enum LanguageAttribute {
    Japanese(com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute.JA),
    English(com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute.EN),
    Korean(com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute.KO),
    SimplifiedChinese(com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute.ZH_HANS),
    TraditionalChinese(com.zennolor.lightid.sdk.embedded.constant.LanguageAttribute.ZH_HANT);

    private final String mCode;

    LanguageAttribute(String code) {
        this.mCode = code;
    }

    /**
     * @param code language code such as "ja"
     * @return the matching attribute, or null when the code is unknown
     */
    public static LanguageAttribute convert(String code) {
        for (LanguageAttribute attribute : values()) {
            // The match is exact and case-sensitive; equals is called on the stored code, so a
            // null argument matches nothing and ends in null.
            if (attribute.mCode.equals(code)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Overridden so string concatenation and String.valueOf give the language code rather than the
     * constant name; name() still gives the constant name.
     */
    @Override
    public String toString() {
        return mCode;
    }
}
