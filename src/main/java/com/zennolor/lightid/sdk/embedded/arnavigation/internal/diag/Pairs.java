/*
 * Holds the nested Pair2 type, which keeps a string key and value fixed at construction; Pairs
 * itself can't be instantiated.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag;

public class Pairs {
    private static final String TAG = "b";

    private Pairs() {}

    public static class Pair2
    {
        private final String key;
        private final String value;

        public Pair2(String k, String v)
        {
            key   = k;
            value = v;
        }
    }
}
