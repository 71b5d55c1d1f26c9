/*
 * Fetches a URL's body on a background thread and hands the parsed JSON object, or a failure code,
 * to a callback. All requests from one instance share a single worker thread. They run one at a
 * time in submission order, and each callback runs on that worker, not on the caller's thread. The
 * three fetchJson overloads behave identically and differ only in the callback type.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.http;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher {

    private static final String TAG = "c";

    public enum ResultCode {
        OK,
        ResourceMoved30X,
        ClientError40X,
        ServerError50X,
        InvalidUriError,     // URI is not "http://" nor "https://"
        NetworkError,
        InvalidFormatResponseError,
        UnexpectedError
    }

    /**
     * The three callback interfaces share one method shape, so a lambda argument is ambiguous
     * among the fetchJson overloads; pass an instance of the intended interface.
     */
    public interface ObjectCallback {
        void onResult(ResultCode resultCode, final JSONObject response);
    }
    public interface ResultCallback {
        void onResult(ResultCode resultCode, final JSONObject response);
    }
    public interface JsonCallback {
        void onResult(ResultCode resultCode, final JSONObject json);
    }

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public JsonFetcher() {
    }

    public void fetchJson(final String url, final JsonCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    callback.onResult(ResultCode.InvalidUriError, null);
                    return;
                }
                try {
                    HttpRequest request = new HttpRequest(url, null);
                    String string = request.fetchString();
                    // A body that isn't a JSON object, e.g. a top-level array or empty text, ends
                    // in InvalidFormatResponseError with a null object.
                    JSONObject json = new JSONObject(string);
                    callback.onResult(ResultCode.OK, json);
                } catch (JSONException e) {
                    callback.onResult(ResultCode.InvalidFormatResponseError, null);
                } catch (HttpRequest.HttpStatusException e) {
                    // HTTP and connection failures are logged before being classified; JSON parse
                    // failures are not.
                    LightIdLog.logException(TAG, e);
                    ResultCode resultCode = ResultCode.UnexpectedError;
                    int statusCode = e.getStatusCode();
                    // Mapping example: 404 gives ClientError40X and 503 gives ServerError50X.
                    // Status 0 from a wrapped I/O failure, or any 3xx, gives NetworkError.
                    if (400 <= statusCode && statusCode < 500) {
                        resultCode = ResultCode.ClientError40X;
                    } else if (500 <= statusCode && statusCode < 600) {
                        resultCode = ResultCode.ServerError50X;
                    } else {
                        resultCode = ResultCode.NetworkError;
                    }
                    callback.onResult(resultCode, null);
                }
            }
        });
    }

    /**
     * Same steps and result mapping as the JsonCallback overload.
     */
    public void fetchJson(final String url, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    callback.onResult(ResultCode.InvalidUriError, null);
                    return;
                }
                try {
                    HttpRequest request = new HttpRequest(url, null);
                    String string = request.fetchString();
                    JSONObject json = new JSONObject(string);
                    callback.onResult(ResultCode.OK, json);
                } catch (JSONException e) {
                    callback.onResult(ResultCode.InvalidFormatResponseError, null);
                } catch (HttpRequest.HttpStatusException e) {
                    LightIdLog.logException(TAG, e);
                    ResultCode resultCode = ResultCode.UnexpectedError;
                    int statusCode = e.getStatusCode();
                    if (400 <= statusCode && statusCode < 500) {
                        resultCode = ResultCode.ClientError40X;
                    } else if (500 <= statusCode && statusCode < 600) {
                        resultCode = ResultCode.ServerError50X;
                    } else {
                        resultCode = ResultCode.NetworkError;
                    }
                    callback.onResult(resultCode, null);
                }
            }
        });
    }

    /**
     * Same steps and result mapping as the JsonCallback overload.
     */
    public void fetchJson(final String url, final ObjectCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    callback.onResult(ResultCode.InvalidUriError, null);
                    return;
                }
                try {
                    HttpRequest request = new HttpRequest(url, null);
                    String string = request.fetchString();
                    JSONObject json = new JSONObject(string);
                    callback.onResult(ResultCode.OK, json);
                } catch (JSONException e) {
                    callback.onResult(ResultCode.InvalidFormatResponseError, null);
                } catch (HttpRequest.HttpStatusException e) {
                    LightIdLog.logException(TAG, e);
                    ResultCode resultCode = ResultCode.UnexpectedError;
                    int statusCode = e.getStatusCode();
                    if (400 <= statusCode && statusCode < 500) {
                        resultCode = ResultCode.ClientError40X;
                    } else if (500 <= statusCode && statusCode < 600) {
                        resultCode = ResultCode.ServerError50X;
                    } else {
                        resultCode = ResultCode.NetworkError;
                    }
                    callback.onResult(resultCode, null);
                }
            }
        });
    }
}
