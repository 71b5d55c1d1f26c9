/*
 * Wraps one HttpURLConnection per instance. The constructor prepares it with timeouts, headers and
 * an optional Android Network. One of fetchString, post or download then runs the request and
 * disconnects in its finally block, so an instance serves a single request. Failures surface as
 * HttpStatusException, carrying the HTTP status for responses of 300 and above, or status 0 and
 * the cause otherwise.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.http;

import android.net.Network;
import android.os.Build;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpRequest {
    private static final String TAG = "a";

    private URL url;
    private HttpURLConnection connection;
    private final Network network;

    /**
     * Defaults to 30-second connect and read timeouts and the process default network.
     */
    public HttpRequest(String url, Map<String, String> headers) throws HttpStatusException {
        this(url, headers
                , 30
                , 30
                , null);
    }

    /**
     * Timeouts are in seconds. No network traffic happens here, and a malformed URL or an opening
     * failure is rethrown wrapped with status 0.
     */
    public HttpRequest(String url, Map<String, String> headers, int connectTimeout, int readTimeout, Network network) throws HttpStatusException {
        try {
            this.url = new URL(url);
            this.network = network;
            this.connection = openConnection(connectTimeout, readTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    this.connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        } catch (Exception e) {
            throw new HttpStatusException(e);
        }
    }

    private HttpURLConnection openConnection(int connectTimeout, int readTimeout) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // This static setting applies to every HttpURLConnection in the process, not just this
        // one.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection conn = (HttpURLConnection) (this.network != null
                ? this.network.openConnection(this.url)
                : this.url.openConnection());
        conn.setConnectTimeout(connectTimeout * 1000);
        conn.setReadTimeout(readTimeout * 1000);
        // Below API 21, use a socket factory that enables TLSv1.1 and TLSv1.2
        if (Build.VERSION.SDK_INT < 21 && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSocketFactory());
        }
        return conn;
    }

    /**
     * Errors while disconnecting are ignored so they can't replace the result or exception of the
     * calling method.
     */
    private void disconnect(HttpURLConnection http) {
        try {
            http.disconnect();
        } catch (Exception ignore) {
        }
    }

    private InputStream execute() throws HttpStatusException, IOException {
        this.connection.setRequestMethod("GET");
        this.connection.connect();
        int resCode = this.connection.getResponseCode();
        // Any status of 300 or more, e.g. 404, throws with that code; a 3xx only lands here when
        // the redirect isn't followed automatically.
        if (resCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            throw new HttpStatusException(resCode);
        }
        return this.connection.getInputStream();
    }

    public String fetchString() throws HttpStatusException {
        InputStream ist = null;
        try {
            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "[getStringData]Connection start");
            ist = execute();
            return IOUtils.toString(ist, Charset.forName("UTF-8"));
        } catch (HttpStatusException e) {
            throw e;
        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
            throw new HttpStatusException(e);
        } finally {
            disconnect(connection);
        }
    }

    /**
     * POSTs the object as a UTF-8 JSON body; the response body is not read.
     */
    public void post(JSONObject body) throws HttpStatusException {
        try {
            this.connection.setRequestMethod("POST");
            this.connection.setDoOutput(true);
            this.connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Writing the body sends the request; getResponseCode then waits for the server's
            // answer.
            OutputStream ost = this.connection.getOutputStream();
            ost.write(body.toString().getBytes(Charset.forName("UTF-8")));
            ost.close();
            int resCode = this.connection.getResponseCode();
            if (resCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                throw new HttpStatusException(resCode);
            }
        } catch (HttpStatusException e) {
            throw e;
        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
            throw new HttpStatusException(e);
        } finally {
            disconnect(connection);
        }
    }

    /**
     * GETs the body into the file at filePath, replacing it.
     */
    public void download(String filePath) throws HttpStatusException {
        try {
            // copyInputStreamToFile creates missing parent directories and closes the response
            // stream when done.
            FileUtils.copyInputStreamToFile(execute(), new File(filePath));
        } catch (HttpStatusException e) {
            throw e;
        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
            throw new HttpStatusException(e);
        } finally {
            disconnect(connection);
        }
    }

    public static class HttpStatusException extends Exception {

        /**
         * Stays 0 when the exception wraps a cause instead of an HTTP status.
         */
        private int statusCode = 0;

        public HttpStatusException(int statusCode) {
            super();
            this.statusCode = statusCode;
        }

        public HttpStatusException(Exception e) {
            super(e);
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * For example, a 404 gives "[HTTP Error! StatusCode=404]null", since no message was set. A
         * wrapped cause gives status 0 followed by the cause's description.
         */
        @Override
        public String getMessage() {
            return String.format("[HTTP Error! StatusCode=%s]%s", statusCode, super.getMessage());
        }
    }
}
