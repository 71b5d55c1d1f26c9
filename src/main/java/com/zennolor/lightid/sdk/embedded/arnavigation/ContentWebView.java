/*
 * Shows web content pages with back, next and close buttons, and reports the outcome of the first
 * page load to a Listener. initializeWebView wires the buttons, enables JavaScript and DOM
 * storage, and loads the top URL through mWebClient. When the first page finishes, mWebClient
 * clears history and calls onData with the title if no error hit the top URL, or onStart
 * otherwise. After each page loads, the next button is shown only when forward history exists.
 * closeWebView drops the references, loads about:blank and clears the cache.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.callback.Listener;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

@Keep
final class ContentWebView extends WebView {
    protected static final String BLANK_PAGE_URL = "about:blank";

    private static final String CLASS_NAME = ContentWebView.class.getSimpleName();

    /**
     * mIsInitialized stays false until the first onPageFinished after initializeWebView.
     * mIsInitializeSucceeded starts true and is cleared by any error on the top URL during that
     * window.
     */
    protected boolean mIsInitialized = false;
    protected boolean mIsInitializeSucceeded = false;
    private ImageButton mNextButton;
    private Listener mEventListener;
    private String mTopPageUrl = "";

    public ContentWebView(Context context, AttributeSet attr) {
        super(context, attr);

        // Remote debugging can only be configured on Android 4.4 or later.
        if (Build.VERSION.SDK_INT >= 19) {
            // This is a static, process-wide setting, so it turns off remote debugging for every
            // WebView in the app.
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    public ContentWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Remote debugging can only be configured on Android 4.4 or later.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    private static void setVisibilityOnUIThread(final View v, final int newVisibility) {
        // post() runs the change on the view's UI thread, so this can be called from any thread.
        v.post(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(newVisibility);
            }
        });
    }

    void closeWebView() {
        mNextButton = null;
        mEventListener = null;
        // The replacement client clears history once about:blank has loaded, leaving no earlier
        // content to go back to.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onPageFinished]url=%s", url);

                clearHistory();
                super.onPageFinished(view, url);
            }
        });
        loadUrl(BLANK_PAGE_URL);
        // Passing true also deletes the cache files on disk.
        clearCache(true);
    }

    /**
     * Returns true when the back press is handled, or false when the caller should finish. It
     * needs mNextButton to be set, which only the six-argument initializeWebView does, and
     * closeWebView clears it.
     */
    boolean goPrevPage() {
        if (!mNextButton.isEnabled()) {
            return true;
        }
        if (!canGoBack()) {
            return false;
        }

        WebBackForwardList webBackForwardList = copyBackForwardList();
        if (webBackForwardList.getSize() < 1) {
            return false;
        }
        // Index 0 is the oldest entry. If it is about:blank, going back would show the blank page,
        // so this counts as the start of history.
        if (BLANK_PAGE_URL.equals(webBackForwardList.getItemAtIndex(0).getUrl())) {
            return false;
        }

        goBack();
        return true;
    }

    void initializeWebView(final ImageButton backButton,
                           final ImageButton nextButton,
                           final ImageButton closeButton,
                           final Listener listener,
                           final String url,
                           final String userAgent) {
        mNextButton = nextButton;
        // Hidden until onPageFinished finds forward history.
        setVisibilityOnUIThread(nextButton, View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once goPrevPage has nothing left to go back to, the back button finishes like
                // the close button does.
                if (!goPrevPage()) {
                    listener.onFinish();
                }
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForward();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });

        initializeWebView(listener, url, userAgent);
    }

    void initializeWebView(Listener eventListener, String url, String userAgent) {
        mEventListener = eventListener;

        // set client
        mIsInitialized = false;
        mIsInitializeSucceeded = true;
        mTopPageUrl = url;
        setWebViewClient(mWebClient);

        // settings
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setDomStorageEnabled(true);

        loadUrl(url);
    }

    private WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onPageFinished]url=%s", url);

            try {
                // Clearing history here makes the top page the root of the back stack, so
                // canGoBack() is false while it is shown.
                if (!mIsInitialized) {
                    // delete history for fixed first page
                    clearHistory();
                    if (mIsInitializeSucceeded) {
                        mEventListener.onData(ContentWebView.this.getTitle());
                    } else {
                        mEventListener.onStart();
                    }
                }

                // change Visibility of "Next" button..
                if (mNextButton != null) {
                    if (ContentWebView.this.canGoForward()) {
                        ContentWebView.setVisibilityOnUIThread(mNextButton, View.VISIBLE);
                    } else {
                        ContentWebView.setVisibilityOnUIThread(mNextButton, View.INVISIBLE);
                    }
                }

                super.onPageFinished(view, url);
            } finally {
                // Set in finally, so the first-load report fires at most once per initialization
                // even if the listener throws.
                mIsInitialized = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onPageStarted]url=%s", url);

            super.onPageStarted(view, url, favicon);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onReceivedError]failingUrl=%s, errorCode=%s, description=%s", failingUrl, errorCode, description);

            // Only errors on exactly the top URL, before the first finish, count as a failed
            // start; errors on subresources or later pages are only logged.
            if (!mIsInitialized && mTopPageUrl.equals(failingUrl)) {
                mIsInitializeSucceeded = false;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onReceivedError]failingUrl=%s, errorCode=%s, description=%s", request.getUrl(), error.getErrorCode(), error.getDescription());

            if (!mIsInitialized && mTopPageUrl.equals(request.getUrl().toString())) {
                mIsInitializeSucceeded = false;
            }
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onReceivedHttpError]failingUrl=%s, status=%s", request.getUrl(), errorResponse.getStatusCode());

            // This callback fires for responses with status 400 or above.
            if (!mIsInitialized && mTopPageUrl.equals(request.getUrl().toString())) {
                mIsInitializeSucceeded = false;
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[onReceivedSslError]url=%s", error.getUrl());

            if (!mIsInitialized && mTopPageUrl.equals(error.getUrl())) {
                mIsInitializeSucceeded = false;
            }
            // The default implementation cancels the load, so pages with certificate errors are
            // not shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LightIdLog.log(LightIdLog.LogLevel.DEBUG, CLASS_NAME, "[shouldOverrideUrlLoading]url=%s", url);

            // The default returns false, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
}
