/*
 * Downloads the service info list with an authenticated GET and rebuilds the local service and
 * local-server caches from it. fetchServiceInfoList finishes the network call before opening the
 * database, then deletes the affected rows and reinserts one row per service, plus its servers,
 * all stamped with one timestamp; call lets an executor run the same work.
 */
package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zennolor.lightid.sdk.embedded.ApiService.ApiException;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.LocalServerTable;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the service info list and replaces the matching cached rows in one database transaction.
 * When requestedServiceId is empty, the whole cache is replaced; otherwise only that service is replaced.
 */
class ServiceInfoFetcher implements Callable {
    private static final String TAG = "d";
    private String requestedServiceId = null;

    private final Authenticator authenticator;
    private final LightIdDatabaseHelper databaseHelper;
    private final String baseUrl;


    public ServiceInfoFetcher(Authenticator authenticator, LightIdDatabaseHelper databaseHelper, String baseUrl) {
        this(authenticator, databaseHelper, baseUrl, null);
    }

    /**
     * A null or empty requestedServiceId behaves the same way throughout, because every check uses
     * StringUtils.isEmpty.
     */
    public ServiceInfoFetcher(Authenticator authenticator, LightIdDatabaseHelper databaseHelper, String baseUrl, String requestedServiceId) {
        this.authenticator = authenticator;
        this.databaseHelper = databaseHelper;
        this.baseUrl = baseUrl;
        this.requestedServiceId = requestedServiceId;
    }

    public JSONObject fetchServiceInfoList() throws ApiException {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendPath("api/v1/sdk/infolist");

        if (!StringUtils.isEmpty(requestedServiceId)) {
            uriBuilder.appendQueryParameter("serviceID", requestedServiceId);
        }

        // getJsonWithAuth appends the encoded query, so the serviceID filter reaches the server;
        // an unauthorized response deactivates the authenticator and throws before any cache row
        // is deleted.
        JSONObject json = WebApiClient.getJsonWithAuth(uriBuilder.build(), baseUrl, authenticator);

        // Taken once, so every row written in this batch carries an identical update time.
        Date infoUpdated = DateUtil.now();

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            CacheLoader cacheLoader = new CacheLoader(db, authenticator.getSessionCipher());
            LocalServerTable localServerTable = new LocalServerTable(db, authenticator.getSessionCipher());

            // clear the stored entries before writing the fetched list
            if (!StringUtils.isEmpty(requestedServiceId)) {
                cacheLoader.deleteByServiceId(requestedServiceId);
                localServerTable.deleteByServiceId(requestedServiceId);
            } else {
                cacheLoader.deleteAll();
                localServerTable.deleteAll();
            }

            JSONObject serviceList = json.getJSONObject("serviceList");
            Iterator<String> it = serviceList.keys();
            while (it.hasNext()) {
                String serviceId = it.next();

                JSONObject serviceInfo = serviceList.getJSONObject(serviceId);

                // put changes the object held inside json, so the JSON returned to the caller also
                // carries applicationType 1 for the session's own service.
                if (authenticator.getSessionLabel().equals(serviceId)) {
                    serviceInfo.put("applicationType", 1);
                }

                cacheLoader.insertServiceData(serviceId, serviceInfo, infoUpdated);

                JSONObject localServerInfo = serviceInfo.optJSONObject("localServerInfo");
                if (localServerInfo != null) {
                    // getString and getJSONArray throw JSONException when either key is absent,
                    // which aborts the whole batch and skips commitTransaction.
                    String serverUrl = localServerInfo.getString("serverUrl");
                    JSONArray macAddressList = localServerInfo.getJSONArray("macAddressList");
                    localServerTable.insertServers(serviceId, macAddressList, serverUrl, infoUpdated);
                }
            }

            // Only reached when every service was parsed and inserted without a JSONException.
            databaseHelper.commitTransaction(db);
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            throw new ApiException(e);
        } finally {
            // Runs whether or not commit was reached, and also with db still null if
            // getWritableDatabase threw.
            databaseHelper.endTransactionSafely(db);
        }

        return json;
    }

    @Override
    public Object call() throws ApiException {
        // Returns the same JSONObject as fetchServiceInfoList, with any applicationType additions.
        return fetchServiceInfoList();
    }
}
