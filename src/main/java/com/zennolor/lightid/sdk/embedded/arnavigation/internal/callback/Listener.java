/*
 * Callback interface with a start hook, a string data hook and a finish hook.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.callback;

public interface Listener {
    void onStart();

    void onData(String data);

    void onFinish();
}
