package com.zennolor.lightid.sdk.embedded.internal.webservice;

import android.net.Uri;

import com.zennolor.lightid.sdk.embedded.ApiService.ApiException;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger.LogLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.http.HttpRequest;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.http.HttpRequest.HttpStatusException;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class WebApiClient {
    private static final String TAG = "e";

    /**
     * Get the file name from the URL
     * @param  url  : URL
     * @return file name
     */
    public static String extractFileName(String url) {
        String fileName = "";
        try {
            String[] nodes = url.split("/");
            int idx = (nodes.length - 1);
            fileName = nodes[idx];
            int dataIdx = fileName.indexOf("?");
            if( -1 < dataIdx ) {
                fileName = fileName.substring(0, dataIdx);
            }
        } catch (Exception e) {
            fileName = "";
        }
        return fileName;
    }

    private static String joinPath(String basePath, String path) {
        String filePath = basePath;
        // Only one side is checked. If basePath ends with "/" and path starts with "/", both are
        // kept, for example "d/" + "/f" gives "d//f".
        if (basePath.endsWith("/") || path.startsWith("/")) {
            filePath += path;
        } else {
            filePath += "/" + path;
        }
        return filePath;
    }

    /**
     * Get message in json format from url
     * @param  uri    : URI to message contents
     * @param  urlBase: base URL of the server
     * @return message in json
     */
    static JSONObject getJson(Uri uri, String urlBase) throws ApiException {
        // The query part of uri is not sent here, only its path.
        String url = urlBase + uri.getPath();
        HttpRequest http;
        String jsonString;
        Map<String, String> headers = new HashMap<String, String>();

        try {
            SdkLogger.log(LogLevel.INFO, TAG, "DownloadServer(GET) Call [URL:%s]", url);
            http = new HttpRequest(url, headers);
            jsonString = http.fetchString();
            SdkLogger.log(LogLevel.INFO, TAG, "DownloadServer(GET) Call End [Response:%s]", jsonString);

        } catch (HttpStatusException e) {
            SdkLogger.log(LogLevel.WARN, TAG, "DownloadServer(GET) Call Error [Status:%s]", e.getStatusCode());
            throw new ApiException(e);
        }
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new ApiException(e);
        }
    }

    /**
     * Get message in json format from url by Header authentication
     * @param  uri    : URI to message contents
     * @param  urlBase: base URL of the server
     * @param  authenticator   : information required to connect to web api
     * @return message in json
     */
    @SneakyThrows
    static JSONObject getJsonWithAuth(Uri uri, String urlBase, Authenticator authenticator) {
        // This holds the already-encoded query string and is added to the URL only when it is
        // non-empty.
        String calledURL = uri.getEncodedQuery();
        String url = urlBase + uri.getPath();
        HttpRequest http;
        String jsonString;

        if (!StringUtils.isEmpty(calledURL)) {
            url += "?" + calledURL;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-LIDPF-Authorization", String.format("Bearer %s", authenticator.getMessage()));
        // The same version header is sent by postJson.
        headers.put("X-LIDPF-SDKVersion", "1.4.30");
        try {
            SdkLogger.log(LogLevel.INFO, TAG, "Web API(GET) Call [URL:%s]", url);
            http = new HttpRequest(url, headers);
            jsonString = http.fetchString();
            SdkLogger.log(LogLevel.INFO, TAG, "Web API(GET) Call End [Response:%s]", jsonString);

        } catch (HttpStatusException e) {
            SdkLogger.log(LogLevel.WARN, TAG, "Web API(GET) Call Error [Status:%s]", e.getStatusCode());
            ApiException apiException = new ApiException(e);
            // On a 401-type response the authenticator is deactivated before rethrowing, so later
            // calls do not reuse the rejected credentials.
            if (apiException.isUnauthorized()) {
                authenticator.deactivate();
            }
            throw apiException;
        }
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new ApiException(e);
        }
    }

    /**
     * Get message in json format from url then save to file
     * @param  uri    : URI to message contents
     * @param  urlBase: base URL of the server
     * @param  jsonSaveTo     : directory to save to.
     * @return message in json
     */
    static JSONObject getJsonSaveToFile(Uri uri, String urlBase, String jsonSaveTo) throws ApiException {
        String url = urlBase + uri.getPath();
        HttpRequest http;
        String jsonString;
        Map<String, String> headers = new HashMap<String, String>();

        try {
            SdkLogger.log(LogLevel.INFO, TAG, "JSON(GET) Call [URL:%s]", url);
            http = new HttpRequest(url, headers);
            jsonString = http.fetchString();
            SdkLogger.log(LogLevel.INFO, TAG, "JSON(GET) Call End [Response:%s]", jsonString);

        } catch (HttpStatusException e) {
            SdkLogger.log(LogLevel.WARN, TAG, "JSON(GET) Call Error [Status:%s]", e.getStatusCode());
            throw new ApiException(e);
        }

        try {
            // get file name
            String fileName = extractFileName(url);
            // If no usable name is found, or the name does not end in ".json", the method returns
            // null even though the download succeeded. Callers must handle null.
            if (fileName.length() == 0) {
                return null;
            }

            // check json file format
            if (!fileName.matches(".+\\.json")) {
                return null;
            }

            if(jsonSaveTo != null && jsonSaveTo.length() > 0){
                File dirsPath = new File(jsonSaveTo);
                // If the directory is missing or is not a directory, the file is skipped silently
                // and the JSON is still parsed and returned.
                if (dirsPath.exists() && dirsPath.isDirectory()) { // Check that the specified path is valid.

                    // make path
                    File savePath = new File(dirsPath.getPath(), fileName);
                    if (savePath.exists()) {
                        savePath.delete();
                    }

                    // Create file and enter String
                    boolean append=false; // overwrite any existing content
                    // If write throws, close is not reached. The exception is then wrapped as an
                    // ApiException below.
                    FileWriter fw = new FileWriter(savePath, append);
                    fw.write(jsonString);
                    fw.close();
                }
            }
            // The file is written before parsing, so text that is not valid JSON can still be
            // saved and then cause an ApiException.
            return new JSONObject(jsonString);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new ApiException(e);
        }
    }

    /**
     * Send json contents to url with authentication
     * @param  uri    : URI of the message to be sent
     * @param  urlBase: base URL of the server
     * @param  sendData     : json contents to send.
     * @param  authenticator   : information required to connect to web api
     */
    @SneakyThrows
    static void postJson(Uri uri, String urlBase, JSONObject sendData, Authenticator authenticator) {
        String calledURL = uri.getEncodedQuery();
        // The "?" is always added, so with no query the URL ends with "?null", because a null
        // query is concatenated as the text "null".
        String url = urlBase + uri.getPath() + "?" + calledURL;
        HttpRequest http;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-LIDPF-Authorization", String.format("Bearer %s", authenticator.getMessage()));

        headers.put("X-LIDPF-SDKVersion", "1.4.30");
        try {
            SdkLogger.log(LogLevel.INFO, TAG, "Web API(POST) Call [URL:%s, PostData:%s]", url, sendData);
            http = new HttpRequest(url, headers);
            http.post(sendData);
            SdkLogger.log(LogLevel.INFO, TAG, "Web API(POST) Call End");

        } catch (HttpStatusException e) {
            SdkLogger.log(LogLevel.WARN, TAG, "Web API(POST) Call Error [Status:%s]", e.getStatusCode());
            ApiException apiException = new ApiException(e);
            if (apiException.isUnauthorized()) {
                authenticator.deactivate();
            }
            throw apiException;
        }
    }

    /**
     * Download zip file from url
     * @param  uri    : URI to data contents
     * @param  urlBase: base URL of the server
     * @param  savePath     : directory to save to.
     */
    static void downloadZip(Uri uri, String urlBase, String savePath) throws ApiException {
        String url = urlBase + uri.getPath();
        HttpRequest http;
        Map<String, String> headers = new HashMap<String, String>();

        try {
            SdkLogger.log(LogLevel.INFO, TAG, "ZIP(GET) Call [URL:%s]", url);
            http = new HttpRequest(url, headers);
            // The saved file name is taken from urlBase. If it cannot be
            // extracted, the target becomes the directory path plus "/".
            http.download(joinPath(savePath, extractFileName(urlBase)));
            SdkLogger.log(LogLevel.INFO, TAG, "ZIP(GET) Call End");

        } catch (HttpStatusException e) {
            SdkLogger.log(LogLevel.WARN, TAG, "ZIP(GET) Call Error [Status:%s]", e.getStatusCode());
            throw new ApiException(e);
        }
    }

}
