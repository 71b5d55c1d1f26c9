/*
 * Loads a device's camera parameters as JSON from raw resources in two steps. loadCameraParameters
 * first asks findParentModel to map the model name and OS version to a parent model through the
 * bundled model table, whose PARAMETER_TYPE picks either version comparison or regex matching over
 * PARENT_MODEL_LIST. It then opens the raw resource named after that parent model and parses it.
 * Any failure along the way is logged and yields null rather than an exception.
 */
package com.zennolor.lightid.sdk.embedded.internal.cameraparams;

import android.content.Context;
import android.content.res.Resources;

import com.zennolor.lightid.sdk.embedded.R;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.ActivateStatusTable;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CameraParamLoader extends LoaderBase {
    private static final String TAG = ActivateStatusTable.class.getSimpleName();

    private final Context context;

    public CameraParamLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the table can't be read or parsed, the model has no entry, or
     * PARAMETER_TYPE is neither 1 nor 2 (a missing type reads as 0); otherwise returns the parent
     * name, which is empty when nothing matches.
     */
    private String findParentModel(Resources resources, String modelName, String osVer) {

        // 端末・OSバージョンに対応した親機種を取得
        JSONObject parentModelSetting;
        try {
            try (InputStream stream = resources.openRawResource(R.raw.model_device_table)) {
                String jsonStr = IOUtils.toString(stream, Charset.defaultCharset());
                parentModelSetting = new JSONObject(jsonStr)
                        .getJSONObject("MODEL_DEVICE_TABLE")
                        .optJSONObject(modelName);
            }
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return null;
        }
        if (parentModelSetting == null) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Not found parent model [model=%s, osVer=%s]", modelName, osVer);
            return null;
        }
        int parameterType = parentModelSetting.optInt("PARAMETER_TYPE");
        JSONArray parentModelList = parentModelSetting.optJSONArray("PARENT_MODEL_LIST");
        switch (parameterType) {
            case 1:
                return findParentModelByVersion(osVer, parentModelList);
            case 2:
                return findParentModelByRegex(osVer, parentModelList);
            default:break;
        }
        return null;
    }

    /**
     * First list entry whose OS_VERSION is at or below osVer, compared major first, wins, so list
     * order decides the match.
     */
    private String findParentModelByVersion(String osVer, JSONArray modelList) {
        // A missing list yields the empty string, which the caller treats as no match.
        if (modelList == null) { return ""; }

        String parentModelName = "";
        int[] osVerInt = this.parseOsVersion(osVer);
        int[] modelOsVerInt;
        JSONObject modelListData;

        for (int i = 0; i < modelList.length(); i++) {
            modelListData = modelList.optJSONObject(i);
            modelOsVerInt = this.parseOsVersion(modelListData.optString("OS_VERSION"));
            // Major, minor and patch are compared in that order, so 11.0.5 reaches 10.1.0
            // because 11 > 10.
            if (osVerInt[0] > modelOsVerInt[0] || (osVerInt[0] == modelOsVerInt[0] && (osVerInt[1] > modelOsVerInt[1] || (osVerInt[1] == modelOsVerInt[1] && osVerInt[2] >= modelOsVerInt[2])))) {
                parentModelName = modelListData.optString("PARENT_MODEL");
                break;
            }
        }
        return parentModelName;
    }

    // "major.minor.patch" 形式を3要素の配列に変換（数値でない要素は0）
    private int[] parseOsVersion(String osVer) {
        // Missing or non-numeric parts stay 0, so "12" gives {12,0,0} and "10.x.3" gives {10,0,3};
        // isDigits also rejects signs and empty parts.
        int[] osVerInt = {0, 0, 0};

        String[] osVerSp = osVer.split("\\.");
        if (osVerSp.length >= 1) {
            if (NumberUtils.isDigits(osVerSp[0])) osVerInt[0] = NumberUtils.toInt(osVerSp[0]);
        }
        if (osVerSp.length >= 2) {
            if (NumberUtils.isDigits(osVerSp[1])) osVerInt[1] = NumberUtils.toInt(osVerSp[1]);
        }
        if (osVerSp.length >= 3) {
            if (NumberUtils.isDigits(osVerSp[2])) osVerInt[2] = NumberUtils.toInt(osVerSp[2]);
        }

        return osVerInt;
    }

    /**
     * Tries each entry's OS_VERSION as a regex and takes the first whose pattern is found anywhere
     * in osVer, so an unanchored "9" also matches "19.0"; list order decides, and no match gives
     * the empty string.
     */
    private String findParentModelByRegex(String osVer, JSONArray modelList) {

        if (modelList == null) return "";

        String parentModelName = "";
        JSONObject modelListData;

        for (int i = 0; i < modelList.length(); i++) {
            modelListData = modelList.optJSONObject(i);
            Pattern ptn = Pattern.compile(modelListData.optString("OS_VERSION"));
            Matcher matched = ptn.matcher(osVer);
            if (matched.find()) {
                parentModelName = modelListData.optString("PARENT_MODEL");
                break;
            }
        }
        return parentModelName;
    }

    /**
     * Entry point: resolves the parent model, then reads camera_params_ followed by the
     * lower-cased parent name from raw resources; returns null when either step finds nothing or
     * reading fails.
     */
    public JSONObject loadCameraParameters(String modelName, String osVer) {
        Resources res = context.getResources();

        String parentModelName = findParentModel(res, modelName, osVer);
        // isEmpty covers both the null from findParentModel and the empty string from the
        // matchers.
        if (StringUtils.isEmpty(parentModelName)) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Not found parent model [model=%s, osVer=%s]", modelName, osVer);
            return null;
        }

        // For a parent model ABC123 this looks up raw/camera_params_abc123, since resource names
        // are lower case.
        String resName = String.format("camera_params_%s", parentModelName.toLowerCase());
        int fileId = res.getIdentifier(resName, "raw", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so anything below 1 means the
        // file is absent.
        if (fileId < 1) {
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Not found camera parameter file [model=%s, osVer=%s]", modelName, osVer);
            return null;
        }

        try {
            try(InputStream stream = res.openRawResource(fileId)) {
                String jsonStr = IOUtils.toString(stream, Charset.defaultCharset());
                return new JSONObject(jsonStr);
            }
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }

        return null;
    }
}
