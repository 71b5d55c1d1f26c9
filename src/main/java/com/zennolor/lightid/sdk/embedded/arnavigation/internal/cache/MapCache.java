package com.zennolor.lightid.sdk.embedded.arnavigation.internal.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of object lists keyed by string
 */
public class MapCache {
    // Constants
    private final static String TAG = "a";

    /**
     * Each key maps to a list of objects; clear() empties the whole map, so every key and its list
     * are dropped together.
     */
    private Map<String, List<Object>> entries = new HashMap<>();

    /**
     * Clear cached values
     */
    public void clear() {
        entries.clear();
    }
}
