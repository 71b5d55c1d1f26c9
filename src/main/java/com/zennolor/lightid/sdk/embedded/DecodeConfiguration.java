package com.zennolor.lightid.sdk.embedded;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.constant.DecodeSequence;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK's decode configuration class
 */
@Keep
public class DecodeConfiguration {
    @SuppressWarnings("unused")
    private static final String TAG = DecodeConfiguration.class.getSimpleName();

    /**
     * Keys for setting SDK's behavior.
     */
    @Keep
    public enum Key {

        /**
         * Key of SDK's decode sequence setting.
         * "DecodeOnly" is default.
         * Enum {@link DecodeSequence} is used as value type.
         */
        @Keep
        DECODE_SEQUENCE("decodeSequence");

        private final String mKeyString;

        Key(String key) {
            mKeyString = key;
        }

        /**
         * Return string of key.
         * @return Key string
         */
        @Override
        @Keep
        public String toString() {
            return mKeyString;
        }
    }

    @Keep
    public static final DecodeConfiguration DECODE_ONLY_CONFIGURATION = new DecodeConfiguration();

    @Keep
    public static final DecodeConfiguration FRAME_ID_DECODE_AFTER_AUTHENTICATIN_CONFIGURATION = getFrameIDDecodeDefaultConfiguration();

    private Map<String, Object> mConfigurations;

    /**
     * Constructor
     */
    @Keep
    public DecodeConfiguration() {
         // The default constructor has only a FrameID entry with DecodeOnly, so
         // getConfigurations(LightID) returns null for it.
         mConfigurations = new HashMap<>();

        Map<String, Object> confs = new HashMap<>();
        confs.put(Key.DECODE_SEQUENCE.toString(), DecodeSequence.DecodeOnly);
        mConfigurations.put(getDecodeTypeString(DecodeType.FrameID), confs);
    }


    /**
     * Constructor
     * @param type Specify this configuration is for "LightID" or "FrameID"
     * @param configurations Configuration data set
     */
    @Keep
    public DecodeConfiguration(final DecodeType type, final Map<String, Object> configurations) {
        mConfigurations = new HashMap<>();
        // The caller's map is stored as given, without a copy, so later changes by the caller show
        // through getConfigurations and equals.
        mConfigurations.put(getDecodeTypeString(type), configurations);
    }

    /**
     * Two configurations are equal only when, for every decode type, both have no entry or both
     * have equal maps; a null entry on only one side means not equal.
     */
    private boolean equals(DecodeConfiguration configuration) {
        for (DecodeType type : DecodeType.values()) {
            Map<String, Object> d0 = getConfigurations(type);
            Map<String, Object> d1 = configuration.getConfigurations(type);
            if (d0 != null && d1 != null) {
                if (!d0.equals(d1)) {
                    return false;
                }
            } else if (d0 != null || d1 != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null and any type other than LightID or FrameID share the "common" key, so they read and
     * write the same entry.
     */
    private String getDecodeTypeString(final DecodeType type) {
        if (type == null) {
            return "common";
        } else if (type == DecodeType.LightID) {
            return "lightID";
        } else if (type == DecodeType.FrameID) {
            return "frameID";
        } else {
            return "common";
        }
    }

    private static DecodeConfiguration getFrameIDDecodeDefaultConfiguration() {
        Map<String, Object> confs = new HashMap<>();
        confs.put(Key.DECODE_SEQUENCE.toString(), DecodeSequence.DecodeAfterAuthentication);
        return new DecodeConfiguration(DecodeType.FrameID, confs);
    }

    /**
     * hashCode is not overridden to match this equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DecodeConfiguration) {
            return equals((DecodeConfiguration) o);
        } else {
            return super.equals(o);
        }
    }

    @SuppressWarnings("unchecked")
    @Keep
    public Map<String, Object> getConfigurations(final DecodeType type) {
        Map<String, Object> conf = (Map<String, Object>) mConfigurations.get(getDecodeTypeString(type));
        // The caller gets a read-only view of the stored map, or null when nothing is stored for
        // that type.
        return conf == null ? null : Collections.unmodifiableMap(conf);
    }
}
