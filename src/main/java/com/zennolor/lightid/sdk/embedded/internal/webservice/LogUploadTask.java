package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AccessLogTable;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transmission task of the access log.
 *
 */
class LogUploadTask implements Runnable {

    private static final String TAG = LogUploadTask.class.getSimpleName();

    /**
     * interface for webservice authentication.
     */
    private final Authenticator authenticator;

    /**
     * access log upload server URL.
     */
    private final String serverUrl;

    /**
     * database helper.
     */
    private final LightIdDatabaseHelper database;

    /**
     * Constructor.
     *
     * @param authenticator LIDPF authentication information
     * @param binding database helper
     * @param serverUrl upload server URL for access log
     */
    LogUploadTask(Authenticator authenticator,
            LightIdDatabaseHelper binding, String serverUrl) {

        this.authenticator = authenticator;
        this.database = binding;
        this.serverUrl = serverUrl;

    }

    /**
     * Create json of sending data from access log information.
     *
     * @param accessLogList access log
     * @return main body of sending data. Return null if an error occurs.
     */
    private JSONObject buildLogPayload(List<JSONObject> accessLogList) {

        try {
            JSONArray logs = new JSONArray();

            for (JSONObject log : accessLogList) {

                // Each stored logData string is parsed back into JSON; one malformed entry makes
                // the whole batch fail.
                String testJson = log.getString("logData");
                JSONObject logData = new JSONObject(testJson);

                logs.put(logData);
            }

            JSONObject body = new JSONObject();
            body.put("logList", logs);
                return body;

        } catch (Exception e) {

            SdkLogger.logException(TAG, e);
            return null;

        }

    }

    /**
     * Upload access log.
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        /* Read access log of db */
        SQLiteDatabase db = database.getReadableDatabase();
        AccessLogTable table = new AccessLogTable(db, authenticator.getSessionCipher());
        // At most 10 entries are sent per run; the rest wait for later runs.
        List<JSONObject> accessLog = table.getLogs(10);

        /* Put an end to log upload when there is no transmission data */
        if (CollectionUtils.isEmpty(accessLog)) {

            return;

        }

        /* Create main body */
        JSONObject body = buildLogPayload(accessLog);
        if (body == null) {

            return;

        }

        /* Upload */
        Uri.Builder buffer = new Uri.Builder();
        buffer.appendPath("api/v1/log/application/access");
        String nowParam = DateUtil.format(DateUtil.now());
        buffer.appendQueryParameter("terminalDate", nowParam);
            try {

            // Rows are deleted only after the post succeeds, so a failed upload keeps them for a
            // retry.
            WebApiClient.postJson(buffer.build(), serverUrl, body, authenticator);

        } catch (Exception e) {

            SdkLogger.logException(TAG, e);
            return;

        }

        /* Delete the uploaded access log in the database */
        SQLiteDatabase dbW = database.getWritableDatabase();
        // If one deletion throws, nothing is committed and the whole batch remains to be sent
        // again.
        try {
            AccessLogTable accessLogTable = new AccessLogTable(dbW, authenticator.getSessionCipher());
            for (JSONObject log : accessLog) {
                long logNo = log.getLong("logNo");

                accessLogTable.deleteLog(logNo);
            }

            database.commitTransaction(dbW);

        } catch (Exception e) {

            SdkLogger.logException(TAG, e);

        } finally {

            database.endTransactionSafely(dbW);
            
        }

    }

}
