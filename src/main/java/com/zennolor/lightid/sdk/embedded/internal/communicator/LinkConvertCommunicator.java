/*
 * Passes converted data to the listener, minus a fixed set of keys stripped from each returned
 * JSON object. On failure it passes null instead. The two callbacks that carry AuthDetails are not
 * supported here and throw UnsupportedOperationException.
 */
package com.zennolor.lightid.sdk.embedded.internal.communicator;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ConvertCommunicator;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkConvertCommunicator extends ConvertCommunicator {

    @Keep
    protected LinkConvertCommunicator(SDKEventListener listener) {
        super(listener);
    }

    @Override
    /**
     * @throw UnsupportedOperationException;
     */
    public void notifyConvertResult(ErrorInfo errorInfo, AuthDetails statusInfo, JSONArray result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyConvertData(ErrorInfo errorInfo, JSONArray result) {
        // On success each element is read with optJSONObject and every key in removedKeys is
        // removed from it in place. The listener then receives the same array object, now without
        // those keys.
        if (errorInfo.isSucceeded()) {
            for(int index = 0; index < result.length(); index++) {
                JSONObject object = result.optJSONObject(index);
                for (String removedKey : removedKeys) {
                    object.remove(removedKey);
                }
            }
            listener.onResponseFromID(errorInfo, result);
        } else {
            // オブジェクトが返却できないエラーなのでnullで返却する。
            listener.onResponseFromID(errorInfo, null);
        }
    }

    @Override
    /**
     * @throw UnsupportedOperationException;
     */
    public void notifyConvertStatus(ErrorInfo errorInfo, AuthDetails statusInfo, JSONArray result) {
        throw new UnsupportedOperationException();
    }

    /**
     * Keys deleted from every converted object before it reaches the listener. At present this is
     * only systemID.
     */
    private static final String[] removedKeys = new String[] {"systemID"};
}
