/*
 * Saves and reads boolean flags in the app-private preferences file LID_AR_NAVI_SDK_INFO, looking
 * the file up on every call.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil
{
    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences("LID_AR_NAVI_SDK_INFO", Context.MODE_PRIVATE);
    }

    public static void setFlag(Context context, String key, boolean flag)
    {
        // apply writes to disk in the background, but a following getFlag sees the new value right
        // away.
        getPrefs(context).edit().putBoolean(key, flag).apply();
    }

    public static boolean getFlag(Context context, String key, boolean defaultFlag)
    {
        return getPrefs(context).getBoolean(key, defaultFlag);
    }
}
