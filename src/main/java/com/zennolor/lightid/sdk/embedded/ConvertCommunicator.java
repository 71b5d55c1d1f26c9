package com.zennolor.lightid.sdk.embedded;

import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base class for communicating with the ID convert service; the implementation is loaded by class name.
 */
public abstract class ConvertCommunicator {
    protected SDKEventListener listener;
    private static final Map<String, String> convertClasses;
    /**
     * TAG is taken from Authenticator's class name, so exceptions from this class are logged under
     * that tag.
     */
    private static final String TAG = Authenticator.class.getSimpleName();
    static {
        convertClasses = new HashMap<>();
        // Both "normal" and "linkray" map to the same implementation class.
        convertClasses.put("normal", "com.zennolor.lightid.sdk.embedded.internal.communicator.LinkConvertCommunicator");
        convertClasses.put("linkray", "com.zennolor.lightid.sdk.embedded.internal.communicator.LinkConvertCommunicator");
    }

    /**
     * @param errorInfo error information
     * @param authDetails authentication details
     * @param rawData raw JSON array data
     */
    public abstract void notifyConvertResult(ErrorInfo errorInfo, AuthDetails authDetails, JSONArray rawData);

    /**
     * @param errorInfo error information
     * @param rawData raw JSON array data
     */
    public abstract void notifyConvertData(ErrorInfo errorInfo, JSONArray rawData);

    /**
     * @param errorInfo error information
     * @param authDetails authentication details
     * @param rawData raw JSON array data
     */
    public abstract void notifyConvertStatus(ErrorInfo errorInfo, AuthDetails authDetails, JSONArray rawData);

    protected ConvertCommunicator(SDKEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only the "normal" entry is ever looked up; the "linkray" entry is not used by this method.
     */
    static ConvertCommunicator createCommunicator(SDKEventListener listener) {
        if (convertClasses.containsKey("normal")) {
            String factoryClass = convertClasses.get("normal");
            try {
                // The implementation is loaded by name and must extend ConvertCommunicator and
                // declare a constructor taking exactly one SDKEventListener; otherwise this
                // throws.
                final Class<? extends ConvertCommunicator> clazz = Class.forName(factoryClass).asSubclass(ConvertCommunicator.class);
                final Constructor<? extends ConvertCommunicator> constructor = clazz.getDeclaredConstructor(SDKEventListener.class);
                // setAccessible lets the implementation keep its constructor non-public.
                constructor.setAccessible(true);
                return constructor.newInstance(listener);
            } catch (Exception e) {
                SdkLogger.logException(TAG, e);
                // Any reflection failure is logged and rethrown as an unchecked exception, so
                // callers see a RuntimeException rather than a null communicator.
                throw new RuntimeException("Unsupported!!");
            }
        }
        // Reached only if the "normal" key is removed from the map.
        throw new UnsupportedOperationException();
    }
}
