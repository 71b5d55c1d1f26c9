/*
 * Builds a context whose resources use the SDK's chosen language, and loads JSON objects from APK
 * assets or from a file under external storage. Both loaders handle their failures themselves and
 * return null instead of throwing checked exceptions, so callers must null-check the result.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtil
{
    private static final String TAG = "a";
    /**
     * Japanese maps to the ja locale and every other attribute to en. The locale also becomes the
     * process-wide default, so later Locale-dependent formatting anywhere in the app follows it.
     */
    public static ContextWrapper wrapLocale(Context context, LanguageAttribute languageAttribute)
    {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale;

        switch (languageAttribute) {
            case Japanese:
                sysLocale = Locale.JAPANESE;
                break;

            default:
                sysLocale = Locale.ENGLISH;
        }
        String lang = sysLocale.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // From API 17 a new context is derived and the original context's resources stay as they
        // were. On older releases the original resources are updated in place, which affects every
        // user of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            context = context.createConfigurationContext(config);
        }
        else
        {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

    /**
     * Returns null when the asset can't be opened or its text is not a JSON object; both failures
     * are logged.
     */
    public static JSONObject loadJsonAsset(Context context,
            String filename)
    {
        JSONObject json = null;
        String contents = readAsset(context, filename);

        if (contents != null)
        {
            try
            {
                json = new JSONObject(contents);
            }
            catch (JSONException e)
            {
                LightIdLog.logException(TAG, e);
            }
        }

        return json;
    }

    /**
     * Reads filename relative to the external storage root, e.g. config.json becomes
     * <root>/config.json. Returns null when the file is missing, unreadable or not valid JSON.
     * Only the unreadable case goes to the SDK log; parse and read errors print a stack trace, and
     * a missing file returns null silently.
     */
    public static JSONObject loadJsonFile(String filename) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
        JSONObject json = null;
        File file = new File(path);
        if (file.exists() == true)
        {
            if(file.canRead() == false)
            {
                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "Can't Read!! Reading storage file might not be permitted. ");
                return null;
            }
            StringBuffer stringBuffer = new StringBuffer();
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                // readLine strips line breaks, so lines are joined with no separator; JSON
                // tolerates this between tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                String text = stringBuffer.toString();
                json = new JSONObject(text);
                bufferedReader.close();
                inputStreamReader.close();
                fileInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return json;

    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the platform
     * default charset; returns null after logging an IOException.
     */
    private static String readAsset(Context context,
            String filename)
    {
        String contents = null;
        AssetManager assetManager = context.getAssets();

        try
        {
            InputStream is = assetManager.open(filename);
            byte[] buffer = new byte[is.available()];

            is.read(buffer);
            is.close();
            contents = new String(buffer);
        }
        catch (IOException e)
        {
            LightIdLog.logException(TAG, e);
        }

        return contents;
    }
}
