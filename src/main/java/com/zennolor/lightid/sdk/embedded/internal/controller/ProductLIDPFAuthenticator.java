/*
 * Validates a license JSON string, activates or refreshes the stored license through ApiService,
 * and decides whether the user must accept a newer usage agreement. authenticate drives
 * everything. It first fetches the agreement config. With no stored license it calls activateSdk;
 * otherwise it checks the stored service ID, loads the access key and decode types, and reconciles
 * agreement versions in handleAgreementResponse. It then calls fetchAndActivate when the last
 * activation is too old or no decode types are known. The inherited fields message, enabledIds and
 * state carry results between these steps, and createSession runs before any helper reads the
 * session cipher, label or extra.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.R;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthRequest;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.ActivateStatusTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.LicenseStore;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.security.SecureRandom;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductLIDPFAuthenticator extends Authenticator {

    private static final String TAG = "ProductLIDPFAuthenticator";
    private AuthRequest storage;

    @Keep
    protected ProductLIDPFAuthenticator(LightIdDatabaseHelper dbHelper, SDKMode mode) {
        super(dbHelper, mode);
    }

    /**
     * First-start activation. It sends the session extra and rejects a reply without accessKey. It
     * replaces the decode types, then saves the license with an empty string and randomCode and
     * records now as the last activation date in one transaction. An unauthorized ApiException
     * maps to ActivateError, any other ApiException goes through fromServiceError, and other
     * exceptions give UnknownError.
     */
    private ResultCode activateSdk(Context context, ApiService apiService,
                                   int randomCode, Date now) {
        // set AccessKey
        String accessKey = loadAccessKey(context);
        if (!StringUtils.isEmpty(accessKey)) {
            message = accessKey;
        }

        // activate
        JSONObject object;
        try {
            object = apiService.requestJson(getSessionExtra());
        } catch (ApiService.ApiException e) {
            // only unauthorized error
            return e.isUnauthorized() ? ResultCode.ActivateError : ResultCode.fromServiceError(e);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return ResultCode.UnknownError;
        }

        // AccessKeyが取得できない場合はアクティベート失敗とする
        if (StringUtils.isEmpty(object.optString("accessKey"))) {
            // AccessKeyが取得できなかった
            return ResultCode.ActivateError;
        }

        // set allowedDecodeType
        JSONArray types = object.optJSONArray("allowedDecodeType");
        // Decode types are replaced only when the reply carries the array, so a reply without it
        // keeps the earlier ids. optInt turns a non-numeric entry into 0.
        if (types != null) {
            enabledIds.clear();
            for (int i = 0; i < types.length(); ++i) {
                enabledIds.add(types.optInt(i));
            }
        }

        // save license
        SQLiteDatabase db = null;
        // The commit happens only after both the license and the activation date are written; if
        // either write throws, the finally block ends the transaction without commitTransaction
        // having run.
        try {
            db = dbHelper.getWritableDatabase();
            LicenseStore licenseStore = new LicenseStore(db, getSessionCipher());
            licenseStore.saveLicense(getSessionLabel(), object, "", randomCode);
            final ActivateStatusTable statusTable = new ActivateStatusTable(db, getSessionCipher());
            statusTable.setLastActivateDate(getMode(), now);
            dbHelper.commitTransaction(db);
            return ResultCode.OK;
        } finally {
            dbHelper.endTransactionSafely(db);
        }
    }

    /**
     * Refresh path for an existing license. It uses the same request and error mapping as
     * activateSdk but skips the accessKey check, and it updates the stored row instead of saving a
     * new one.
     */
    private ResultCode fetchAndActivate(ApiService apiService,
                                        Date now) {
        // fetch new license
        JSONObject object;
        try {
            object = apiService.requestJson(getSessionExtra());
        } catch (ApiService.ApiException e) {
            // only unauthorized error
            return e.isUnauthorized() ? ResultCode.ActivateError : ResultCode.fromServiceError(e);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return ResultCode.UnknownError;
        }

        // set allowedDecodeType
        JSONArray types = object.optJSONArray("allowedDecodeType");
        if (types != null) {
            enabledIds.clear();
            for (int i = 0; i < types.length(); ++i) {
                enabledIds.add(types.optInt(i));
            }
        }

        // update license
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            final LicenseStore licenseStore = new LicenseStore(db, getSessionCipher());
            // The coreServiceID is read from the license already stored in this same database
            // before the update overwrites it.
            licenseStore.updateLicense(object, licenseStore.getLicense()
                    .optString("coreServiceID"));
            final ActivateStatusTable statusTable = new ActivateStatusTable(db, getSessionCipher());
            statusTable.setLastActivateDate(getMode(), now);
            dbHelper.commitTransaction(db);
            return ResultCode.OK;
        } finally {
            dbHelper.endTransactionSafely(db);
        }
    }

    /**
     * Looks up the preferences entry whose key is the session label encrypted with the session
     * cipher. A missing or empty entry, or an empty first decryption, yields null, and activateSdk
     * then leaves message as it was.
     */
    private String loadAccessKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences("l13sdk", Context.MODE_PRIVATE);
        final String encServiceLabel = CipherUtil.encrypt(getSessionCipher(), getSessionLabel());
        String encKey = sp.getString(encServiceLabel, "");
        // the stored key is decrypted twice
        if (StringUtils.isEmpty(encKey)) {
            return null;
        } else {
            encKey = CipherUtil.decrypt(getSessionCipher(), encKey);
        }
        String accessKey = encKey;
        if (StringUtils.isEmpty(accessKey)) {
            return null;
        } else {
            accessKey = CipherUtil.decrypt(getSessionCipher(), accessKey);
        }
        return accessKey;
    }

    /**
     * Builds the agreement location from url, with serviceID, the encrypted message as key,
     * appIdentifier and the random code as an encoded query. For example, random 42 adds
     * randomCode=42. It opens the location with ACTION_VIEW.
     */
    private void openAgreementUrl(Context context, int random, String url) {
        final String key = getMessage();
        final String encKey = CipherUtil.encrypt(getSessionCipher(), key);

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("serviceID", getSessionLabel())
                .appendQueryParameter("key", encKey)
                .appendQueryParameter("appIdentifier", getSession().getAppIdentifier())
                .appendQueryParameter("randomCode", Integer.toString(random));
        String location = url + "?" + builder.build().getEncodedQuery();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(location));
        context.startActivity(intent);
    }

    /**
     * 再同意を要求したかどうかをreturnする
     */
    private boolean handleAgreementResponse(Context context, Intent activityIntent, int virtualKey, String local, String remote) {
        // The returning intent is checked for agreement_version and randomCode. The saved version
        // changes only when randomCode equals virtualKey, the code stored before the page was
        // opened, so an intent from another request leaves it untouched.
        final Bundle bundle = activityIntent != null ? activityIntent.getExtras() : null;
        if (bundle != null) {
            String version = bundle.getString("agreement_version");
            String vk = bundle.getString("randomCode");

            if (Integer.toString(virtualKey).equals(vk)) {
                version = bundle.getString("agreement_version");
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    String x = version;
                    // Only an all-digit version is saved and used as local. For example, "3" is
                    // stored and compared, while "3a" is ignored and the stored local value is
                    // kept.
                    final Pattern pattern = Pattern.compile("^[0-9]+$");
                    final Matcher matcher = pattern.matcher(x);
                    if (matcher.find()) {
                        final LicenseStore store = new LicenseStore(db, getSessionCipher());
                        store.saveAgreementVersion(String.valueOf(version), getSessionLabel());
                        local = version;
                        dbHelper.commitTransaction(db);
                    }
                } finally {
                    dbHelper.endTransactionSafely(db);
                }
            }
        }
        // compare local and latest agreement versions
        final int l, r;
        // Both versions must be decimal strings: parseInt throws NumberFormatException otherwise,
        // and authenticate does not catch it.
        l = Integer.parseInt(local);
        r = Integer.parseInt(remote);

        // When local is older than remote, the method returns true and authenticate opens the
        // agreement page. A local value of 0 means no agreement was ever given, so no dialog is
        // shown. For example, local 2 and remote 3 show the update dialog first, while local 3 and
        // remote 3 return false.
        if (l < r) {
            if(Integer.parseInt(local) != 0){
                final class Lock {
                }
                // in activity
                Activity activity = (Activity) context;
                final Lock lock = new Lock();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.lightid_sdk_title_sdkagreement_update_title);
                builder.setMessage(R.string.lightid_sdk_title_sdkagreement_update_message);
                builder.setPositiveButton(R.string.lightid_sdk_button_ok, null);
                // Only cancelling the dialog notifies the waiting thread.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // notify end of user input
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.create().show();
                    }
                });
                synchronized (lock) {
                    // wait for user input
                    try {
                        // The wait has no timeout. If it is interrupted, the exception is logged
                        // and the method still returns true.
                        lock.wait();
                    } catch (InterruptedException e) {
                        SdkLogger.logException(TAG, e);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reports stale when no activation date is stored, when more than 86400 seconds (one day) have
     * passed, or when the clock reads earlier than the last activation. For example, an activation
     * at 10:00 is stale at 10:00:01 the next day.
     */
    private boolean isAgreementStale(SQLiteDatabase db, Date now) {
        ActivateStatusTable table = new ActivateStatusTable(db, getSessionCipher());
        Date lastActivate = table.getLastActivateDate(getMode());
        if (lastActivate == null) {
            return true;
        }
        // period since last activation has passed
        Date date = DateUtils.addSeconds(lastActivate, 86400);
        if (date.getTime() < now.getTime()) {
            return true;
        }
        // invalid time
        if (now.getTime() < lastActivate.getTime()) {
            return true;
        }
        return false;
    }

    /**
     * The license must be JSON with osType equal to 1. A missing or non-integer osType makes
     * getInt throw JSONException, so the result is false.
     */
    private boolean validateLicense(String license) {
        if (StringUtils.isEmpty(license)) {
            SdkLogger.logError(SdkLogger.LogLevel.ERROR, TAG, "License is empty!");
            return false;
        }
        try {
            int osType = new JSONObject(license).getInt("osType");
            if (osType != 1) {
                SdkLogger.logError(SdkLogger.LogLevel.ERROR,TAG,"OS Type of license is not Android");
                return false;
            }
            return true;
        } catch (JSONException e) {
            SdkLogger.logError(SdkLogger.LogLevel.ERROR,TAG,"License is illegal format!");
            SdkLogger.logException(TAG, e);
            return false;
        }
    }

    @Override
    public ResultCode authenticate(Context context, String license, Intent activityIntent) throws JSONException {

        if (!validateLicense(license)) {
            return ResultCode.InvalidSDKLicense;
        }

        createSession(license);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        final LicenseStore store = new LicenseStore(db, getSessionCipher());
        final JSONObject object = store.getLicense();

        ApiService apiService = ApiService.create(context, this, dbHelper);

        final Date now = DateUtil.now();

        ApiService.ApiException timeException = null;
        String latestVersion = "";
        String agreementUrl = "";
        boolean agreementProcessed = true;

        // If the config fetch fails, the error is kept in timeException and agreementProcessed
        // becomes false, so no agreement step runs later.
        try {
            // SDK利用同意の情報を取得する
            JSONObject config = apiService.fetchConfig();
            final JSONObject agreement = config.optJSONObject("sdkAgreement");
            latestVersion = agreement.optString("version");
            agreementUrl = agreement.optString("url");
        } catch (ApiService.ApiException e) {
            timeException = e;
            SdkLogger.logException(TAG, e);
            agreementProcessed = false;
        }

        ResultCode result = ResultCode.UnknownError;
        // No stored license means first start, which uses random code 0. After activation, message
        // is replaced with the access key now held in the store.
        if (object == null) { // 初回起動時
            result = activateSdk(context, apiService, 0, now);
            message = store.getAccessKey();

            // config could not be fetched
            if (timeException != null) {
                // When the config fetch failed, this error is returned even though activation may
                // already have been saved.
                return ResultCode.fromSdkUpdateError(timeException);
            }

        } else {
            // verify service ID/label
            final String serviceId = object.optString("coreServiceID");
            // A stored license belonging to another service label is refused without contacting
            // the server.
            if (!getSessionLabel().equals(serviceId)) {
                // not same service ID
                return ResultCode.InvalidSDKLicense;
            }

            // retrieve agreement version and random code, and other information
            message = object.optString("accessKey");
            final String local = object.optString("agreement_version");
            final int random = object.optInt("agreement_random_code", 0);

            // retrieve allowedDecodeType
            JSONArray types = object.optJSONArray("allowedDecodeType");
            if (types != null) {
                enabledIds.clear();
                for (int i = 0; i < types.length(); ++i) {
                    enabledIds.add(types.optInt(i));
                }
            }

            // Without a config, a local agreement version below 1 rejects the call. Any other
            // version continues, and because agreementProcessed is already false, no agreement
            // comparison happens.
            if (timeException != null) {
                // config could not be fetched
                if (1 > Integer.parseInt(local)) {
                    // 0だったら全てのリクエストを拒否する
                    return ResultCode.fromSdkUpdateError(timeException);
                }

                latestVersion = local;
            }

            // From here on, agreementProcessed means "an agreement is still required", not "the
            // config was processed".
            if (agreementProcessed) {
                agreementProcessed = handleAgreementResponse(context, activityIntent, random, local, latestVersion);
            }

            // Refreshes the license when the last activation is stale or no decode types are
            // known; otherwise the stored license is accepted as it is.
            if (isAgreementStale(db, now) || enabledIds.isEmpty()) {
                // last activate date is stale or types is empty
                result = fetchAndActivate(apiService, now);
            } else {
                result = ResultCode.OK;
            }
        }
        // Any failed activation or refresh leaves the authenticator Inactive.
        if (!ResultCode.OK.equals(result)) {
            // do not activate
            state = State.Inactive;
            return result;
        }

        // A new code in the range 0 to 999999999 is stored and sent with the page, and it is
        // compared on the next call through agreement_random_code. After a successful first start
        // with a fetched config, agreementProcessed is still true, so the agreement page always
        // opens.
        if (agreementProcessed) {
            // request sdk agreement
            final int random = new SecureRandom().nextInt(1000000000);

            store.saveRandomCode(random, getSessionLabel());
            // open agreement page
            openAgreementUrl(context, random, agreementUrl);

            return ResultCode.NoAgreement;
        }

        state = State.Active;

        // The API session is reset only when an intent is given without the "lightid" extra; a
        // null intent keeps it.
        if (activityIntent != null && !activityIntent.hasExtra("lightid")) {
            apiService.resetSession();
        }

        return ResultCode.OK;
    }

    @Override
    public AuthRequest getRequest() {
        return storage;
    }
}
