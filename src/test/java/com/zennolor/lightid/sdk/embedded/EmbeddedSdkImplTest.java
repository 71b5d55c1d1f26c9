package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedSdkImplTest {

    @After
    public void forgetDatabase() throws Exception {
        LicencedState.forget();
    }

    private static void notify(SDKManager sdk, Activity activity, CipherUtil.CipherKey key, int ageSeconds, String errorCode)
            throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("timestamp", CipherUtil.encrypt(key, DateUtil.format(new Date(System.currentTimeMillis() - ageSeconds * 1000L))));
        bundle.putString("errorCode", errorCode);
        Method handle = EmbeddedSdkImpl.class.getDeclaredMethod("handleStandardApNotification", Activity.class, Bundle.class);
        handle.setAccessible(true);
        handle.invoke(sdk, activity, bundle);
    }

    @Test
    public void responseBundleNeedsFreshTimestampAndPassesOnItsErrorCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager sdk = new SDKManager(activity, "key", "license");
        // The state a passed licence check leaves: an active authenticator with a test session.
        Authenticator authenticator = Authenticator.createAuthenticator(LicencedState.database(activity), SDKMode.Online);
        authenticator.createSession("{\"altEncryptKey\":\"test-alt-key\"}");
        authenticator.state = Authenticator.State.Active;
        LicencedState.handIn(sdk, authenticator);
        final List<String> codes = new ArrayList<>();
        Field listener = EmbeddedSdkImpl.class.getDeclaredField("sdkEventListener");
        listener.setAccessible(true);
        listener.set(sdk, new SDKEventListener() {
            @Override
            public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) {
            }

            @Override
            public void onResponseFromID(ErrorInfo errorInfo, JSONArray responses) {
                codes.add(errorInfo.getErrorCode());
            }
        });
        CipherUtil.CipherKey key = authenticator.getSessionAltCipher();

        notify(sdk, activity, key, 90, "LID-12345678");   // older than the one-minute window
        notify(sdk, activity, key, -30, "LID-12345678");  // from the future
        notify(sdk, activity, key, 5, null);              // no error code
        assertEquals(Collections.emptyList(), codes);
        notify(sdk, activity, key, 5, "LID-12345678");
        assertEquals(Collections.singletonList("LID-12345678"), codes);
    }
}
