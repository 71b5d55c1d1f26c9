package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetch cooperation ID list from service portal and update web service cache.
 *
 */
public class ConvertListSyncTask implements Callable {

    /**
     * interface for Authentication.
     */
    private final Authenticator authenticator;

    /**
     * Database helper.
     */
    private final LightIdDatabaseHelper database;

    /**
     * Server URL.
     */
    private final String serverUrl;

    /**
     * system ID.
     */
    private final String systemId;

    /**
     * Constructor.
     *
     * @param authenticator LIDPF authentication information
     * @param binding database helper
     * @param serverUrl server URL
     * @param systemId: System ID
     */
    public ConvertListSyncTask(Authenticator authenticator,
            LightIdDatabaseHelper binding, String serverUrl, String systemId) {

        this.authenticator = authenticator;
        this.database = binding;
        this.serverUrl = serverUrl;
        this.systemId = systemId;

    }

    /**
     * Acquire cooperation service information.
     *
     * @return JSONObject of convertList result
     * @throws JSONException
     */
    public JSONObject syncConvertList() throws JSONException {

        /* Acquire the entire service ID list */
        Uri.Builder buffer = new Uri.Builder();
        buffer.appendPath("api/v1/sdk/convertList");
        buffer.appendQueryParameter("systemID", systemId);
        JSONObject serviceInfo = WebApiClient.getJsonWithAuth(buffer.build(), serverUrl, authenticator);
        // The server's time becomes the validity base for the cache, while requestDate records
        // local time.
        Date serverDate = DateUtil.parse(serviceInfo.getString("currentRequestDate"));

        /* Updating cooperation service cache */
        SQLiteDatabase db =database.getWritableDatabase();
        try {

            /* Acquire cooperation service list */
            JSONObject services = serviceInfo.getJSONObject("convertList");

            /* Nothing is updated when there is no coopearation ID */
            Iterator<String> ids = services.keys();
            // An empty list returns before any commit, so the cache is left as it was.
            if (!ids.hasNext()) {

                return serviceInfo;

            }

            Date requestDate = DateUtil.now();
            CacheQuery query = new CacheQuery(db);
            Set<String> usedIds = new HashSet<>();

            while (ids.hasNext()) {

                String id = ids.next();
                // Each service's old rows are deleted before new ones are written, all in one
                // transaction.
                query.deleteByServiceId(id);
                // A value that is not an array arrives as null.
                JSONArray records = services.optJSONArray(id);

                /* service cache Update */
                query.insertLinks(id, records, serverDate, requestDate);
                usedIds.add(id);

            }

            // A JSON or database error skips the commit, and the cache keeps its earlier state.
            database.commitTransaction(db);

        } finally {

            database.endTransactionSafely(db);

        }

        return serviceInfo;

    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Object call() throws JSONException {

        return syncConvertList();

    }

}
