package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AccessLogTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the communication with webservice.
 *
 */
public class LIDPFWebService extends ApiService {

    /**
     * Executors are static and created lazily, so every instance shares one worker per task kind.
     */
    private static final String TAG = LIDPFWebService.class.getSimpleName();

    @Keep
    protected LIDPFWebService(Authenticator authenticator, LightIdDatabaseHelper database,
            String url) {
        super(authenticator, database, url);
    }

    /**
     * Single thread executors for the background tasks.
     */
    private static ExecutorService syncExecutor;
    /**
     * Lazy creation is unsynchronized, so concurrent first calls may each create their own
     * executor.
     */
    private static ExecutorService convertExecutor;
    private static ExecutorService logExecutor;
    private static ExecutorService arExecutor;

    /**
     * Make JSONObject which classify the cooperation service by service id.
     *
     * @param idList JSONObject list of cooperation service
     * @param serverDate reference {@link Date} for the validity checks
     * @return JSONObject which classify the cooperation service by service id
     * @throws ApiException
     * @throws JSONException
     */
    private JSONObject groupByService(List<JSONObject> idList, Date serverDate)
            throws ApiException, JSONException {

        // Returns a map from service ID to an array of IDs, or null when the cache is stale and
        // the server has to be asked.
        JSONObject idGroups = new JSONObject();

        for (JSONObject id : idList) {

            String serviceId = id.getString("serviceID");
            Date currentRequestDate = DateUtil.parse(id.getString("currentRequestDate"));
            Date idCreateDate = DateUtil.parse(id.getString("createDate"));
            // Only the first ID of a service is checked for validity; later IDs of the same
            // service join its group without checks.
            if (idGroups.has(serviceId)) {
                JSONArray idGroup = idGroups.getJSONArray(serviceId);
                idGroup.put(id);
            } else {
                JSONArray idGroup = new JSONArray();
                /* Acquire cache information */
                AuthDetails auth = null;
                try {

                    // Errors other than unauthorized are logged and leave auth null, which skips
                    // the service instead of aborting.
                    auth = getCacheEntry(serviceId, serverDate);

                } catch (ApiException e) {

                    SdkLogger.logException(TAG, e);
                    if (e.isUnauthorized()) {
                        throw e;
                    }

                }

                /* Cache - Check the expiration date at previous time */
                if (auth == null || !auth.isValid(serverDate)) {

                    // The first ID of a service that has no valid auth is skipped, so a later ID
                    // of the same service is checked again.
                    continue;
                }

                /* Discard the cache when the request date is older than the cached one */
                if (currentRequestDate.compareTo(auth.getRequestDate()) < 0) {

                    // A single stale entry invalidates the whole cached result, and the caller
                    // then queries the server.
                    return null;
                }

                /* Discard the cache when one day has passed since the ID creation date */
                if (serverDate.compareTo(DateUtils.addSeconds(idCreateDate, 86400)) >= 0) {

                    // 86400 seconds is one day: an ID created at 10:00 is stale from 10:00 the
                    // next day, relative to serverDate.
                    return null;
                }

                idGroup.put(id);
                idGroups.put(serviceId, idGroup);
            }
        }

        return idGroups;
    }

    /**
     * Keys that are kept in an ID entry; all other keys are removed.
     */
    private static final String[] ALLOWED_KEYS = {
            "systemID", "languageAttribute", "convertAttribute", "linkStartDate",
            "linkEndDate", "redirectURI", "uriAttribute", "location", "positionType",
            "positionData", "title", "historyLink", "thumbnailSrc", "timestamp",
            "frameIDBranch"
    };

    /**
     * Remove keys that are not in {@link #ALLOWED_KEYS}.
     *
     * @param id  ConvertList object.
     */
    private void removeUnknownKeys(JSONObject id) {

        // Unknown keys are collected first and removed afterwards, so the object is not changed
        // while its keys are being iterated.
        Iterator<String> keys = id.keys();
        List<String> unknownKeys = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean unknown = true;
            for (String allowedKey : ALLOWED_KEYS) {
                if (allowedKey.equals(key)) {
                    unknown = false;
                    break;
                }
            }
            if (unknown) {
                unknownKeys.add(key);
            }
        }
        for (String key : unknownKeys) {
            id.remove(key);
        }
    }
    
    /**
     * Acquire cache data from the database.
     *
     * @param serviceId service ID
     * @return cache information
     */
    private AuthDetails queryCacheEntry(String serviceId) {

        // A fresh CacheLoader is built on every call, decrypting with the current session cipher.
        SQLiteDatabase db = database.getReadableDatabase();
        CacheLoader loader = new CacheLoader(db, authenticator.getSessionCipher());
        return loader.getAuthDetails(serviceId);

    }

    /**
     * Schedule Log upload task to SingleThreadExecutor.
     */
    private void scheduleLogUpload() {

        if (logExecutor == null) {
            logExecutor = Executors.newSingleThreadExecutor();
        }
        
        // Each call queues another upload; the single thread runs them one after another.
        logExecutor.submit(new LogUploadTask(authenticator, database, endpoint));

    }
    
    /**
     * Acquire cache information corresponding to the cooperation service ID.
     *
     * @param serviceId cooperation service ID
     * @param serverDate reference date for the validity check
     * @return cache information
     * @throws ApiException A error occurred
     */
    public AuthDetails getCacheEntry(String serviceId, Date serverDate) throws ApiException {

        // The server is fetched only when the cache is missing or expired, and the result is
        // re-read from the database afterwards.
        AuthDetails auth = queryCacheEntry(serviceId);
        if (auth != null && auth.isValid(serverDate)) {
            return auth;
        }

        ServiceInfoFetcher task = new ServiceInfoFetcher(authenticator, database, endpoint,
                serviceId);
        task.fetchServiceInfoList();
        // May still return null or an expired entry if the fetch did not store a valid one.
        return queryCacheEntry(serviceId);
    }

    /**
     * Acquire service and ID information.
     *
     * @param systemId system ID
     * @param serverDate reference date for the validity checks
     * @param cooperationId cooperation ID(Optional)
     * @return convert result list
     */
    @Override
    public List<ConvertResult> fetchRecords(String systemId, Date serverDate, String cooperationId)
            throws ApiException, JSONException {

        SQLiteDatabase db = database.getReadableDatabase();
        CacheQuery query = new CacheQuery(db);

        List<JSONObject> idList;
        // A blank cooperation ID means every record of the system is queried.
        if (org.apache.commons.lang3.StringUtils.isEmpty(cooperationId)) {
            idList = query.getLinks(systemId, serverDate);
        } else {
            idList = query.getLinks(systemId, serverDate, cooperationId);
        }

        boolean requestSpecified = true;
        JSONObject idGroups = null;
        // An empty cache list leaves requestSpecified true, which forces a server request.
        if (!org.apache.commons.collections4.CollectionUtils.isEmpty(idList)) {
            idGroups = groupByService(idList, serverDate);
            requestSpecified = (idGroups == null);
        }

        if (requestSpecified) {
            Uri.Builder buffer = new Uri.Builder();
            buffer.appendPath("api/v1/sdk/convertURI");
            buffer.appendQueryParameter("systemID", systemId);
            if (!org.apache.commons.lang3.StringUtils.isEmpty(cooperationId)) {
                buffer.appendQueryParameter("cooperationServiceID", cooperationId);
            }
            // The server response replaces the cached grouping and must have the same
            // serviceID-to-array shape.
            idGroups = WebApiClient.getJsonWithAuth(buffer.build(), endpoint, authenticator);

            // The cache is refreshed in the background, so this call's result comes from the
            // direct response.
            ConvertListSyncTask task = new ConvertListSyncTask(authenticator, database, endpoint,
                    systemId);
            if (convertExecutor == null) {
                convertExecutor = Executors.newSingleThreadExecutor();
            }
            convertExecutor.submit(task);
        }

        if (idGroups == null) {
            return null;
        }

        // Groups whose service has no valid auth after a refresh are left out of the results.
        Iterator<String> keys = idGroups.keys();
        List<ConvertResult> results = new ArrayList<>();
        while (keys.hasNext()) {
            String id = keys.next();
            AuthDetails auth = getCacheEntry(id, serverDate);
            if (auth == null || !auth.isValid(serverDate)) {
                continue;
            }

            JSONArray serviceList = idGroups.getJSONArray(id);
            for (int i = 0; i < serviceList.length(); i++) {
                JSONObject service = serviceList.getJSONObject(i);
                // Entries are filtered in place, which changes the JSON held in idGroups.
                removeUnknownKeys(service);
            }
            results.add(new ConvertResult(auth, serviceList));
        }

        return results;

    }

    /**
     * Use an API call to read SDK update information.
     *
     * @return read result. if failed, null
     */
    @Override
    public JSONObject fetchConfig() throws ApiException {

        // This request is made without authentication. The system property lightid.sdkUpdateInfoUrl
        // points it elsewhere (tests and runs: this machine).
        String baseUrl = System.getProperty("lightid.sdkUpdateInfoUrl", "https://downloads.example/embedded_kit/update/v1/android/sdkUpdateInfo.json");
        Uri.Builder builder = new Uri.Builder();
        return WebApiClient.getJson(builder.build(), baseUrl);

    }

    /* (non-Javadoc)
     * @see com.zennolor.lightid.sdk.embedded.ApiService#requestJson
     * (String)
     */
    @Override
    public JSONObject requestJson(String licenseKey) {

        Uri.Builder buffer = new Uri.Builder();
        buffer.appendPath("api/v1/sdk/activate");
        buffer.appendQueryParameter("coreServiceID", authenticator.getSessionLabel());
        // 1 is sent as the OS type code for this platform.
        buffer.appendQueryParameter("osType", Integer.toString(1));
        buffer.appendQueryParameter("licenseKey", licenseKey);

        return WebApiClient.getJsonWithAuth(buffer.build(), endpoint, authenticator);

    }

    /* (non-Javadoc)
     * @see com.zennolor.lightid.sdk.embedded.ApiService#requestJsonWithParam
     * (String, String)
     */
    @Override
    public JSONObject requestJsonWithParam(String model, String version) {

        Uri.Builder buffer = new Uri.Builder();
        buffer.appendPath("api/v1/sdk/cameraparameter");
        buffer.appendQueryParameter("model", model);
        buffer.appendQueryParameter("osVersion", version);

        return WebApiClient.getJsonWithAuth(buffer.build(), endpoint, authenticator);

    }

    /* (non-Javadoc)
     * @see com.zennolor.lightid.sdk.embedded.ApiService
     * #notifyResult(String, CameraController.ARListener)
     */
    @Override
    public void notifyResult(String serviceId, CameraController.ARListener listener) {

        ArContentDownloadTask task = new ArContentDownloadTask(serviceId, listener);

        if (arExecutor == null) {
            arExecutor = Executors.newSingleThreadExecutor();
        }
        arExecutor.submit(task);

    }

    /**
     * Write the access log in the database.
     *
     * @param codedId coded ID
     * @param serviceId service ID
     * @param serviceName service name
     * @param type DecodeType
     * @param idCreatedAt time of decoding
     * @param encryptParams parameters stored with the log entry
     */
    @Override
    public void uploadData(String codedId, String serviceId, String serviceName, DecodeType type,
            String idCreatedAt, JSONArray encryptParams) {

        // The write and commit are paired with endTransactionSafely, so a failure inside addLog
        // does not leave the transaction open.
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            AccessLogTable accessLog = new AccessLogTable(db, authenticator.getSessionCipher());
            accessLog.addLog(authenticator.getSessionLabel(), codedId, serviceId,
                serviceName, authenticator.getStartupSequence(), type, idCreatedAt, encryptParams);
            database.commitTransaction(db);
        } finally {
            database.endTransactionSafely(db);
        }

        // Upload is queued after each log write, even when the write threw inside the try.
        scheduleLogUpload();

    }

    /**
     * Schedule the service information fetch task.
     */
    @Override
    public void resetSession() {

        // Without a service ID, the fetcher refreshes information for every service.
        ServiceInfoFetcher task = new ServiceInfoFetcher(authenticator, database, endpoint);
        if (syncExecutor == null) {
            syncExecutor = Executors.newSingleThreadExecutor();
        }
        syncExecutor.submit(task);

    }

    /**
     * Upload the access log.
     */
    @Override
    public void release() {

        scheduleLogUpload();

    }

}
