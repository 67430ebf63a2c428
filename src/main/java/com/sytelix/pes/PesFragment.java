/*
 * Shows a web portal in a WebView with caching, JavaScript and zoom, and after each page finishes
 * it calls a page script to load a video stream. The WebView stays hidden behind a progress layout
 * until the first onPageFinished. Connectivity is read from the active network. When offline, a
 * notice frame is shown and the home page comes from the WebView cache when a copy exists,
 * otherwise from the network. Links open inside the same WebView, and pages with certificate
 * errors are refused.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PesFragment extends Fragment {

    private Context mContext;
    private String homeUrl = " http://www.portal.example/";
    WebView webView;
    private ImageView imgRefresh;
    ProgressBar progressBar;
    LinearLayout layoutProgress;

    /**
     * True only when there is an active network and it reports connected; no active network counts
     * as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frg_pes, container, false);
        mContext = getActivity();
        imgRefresh = (ImageView) rootView.findViewById(R.id.img_refresh);
        mContext = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        webView = (WebView)rootView.findViewById(R.id.pes);
        // The offline notice is shown here, and nothing in this view hides it again.
        if (!isOnline()) {
            FrameLayout flayout = (FrameLayout) rootView.findViewById(R.id.flayoutMeeting);
            flayout.setVisibility(View.VISIBLE);
        }
        // The app cache lives in the app's cache directory, which the offline load below reads
        // from.
        webView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) rootView.findViewById(R.id.linear_progress);

        // Hidden until onPageFinished, so a half-loaded page is not shown.
        webView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, not only the first, so the script call below
                // repeats after each navigation.
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                // Calls loadVideoSource, a function of the loaded page, passing it the stream
                // viewer URL.
                view.loadUrl("javascript:loadVideoSource('https://stream.example/viewer')");
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView; returning true means the URL is not handed
                // to another app.
                view.loadUrl(url);
                return true;
            }

            // Refuse pages with certificate errors and drop cached state
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // cancel() stops the load instead of proceeding past the error, and
                // clearSslPreferences drops any earlier choices to proceed.
                handler.cancel();
                view.clearSslPreferences();
                view.clearCache(true);
                view.clearFormData();
                view.clearHistory();
            }
        });
        if(!isOnline()){
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy of the home page when one exists, even
            // if stale, and otherwise uses the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(homeUrl);
        }else
        if(isOnline()){
            // Online loads keep the LOAD_DEFAULT mode set above, so the cache is used only under
            // normal HTTP rules.
            webView.loadUrl(homeUrl);
        }else {
            FrameLayout flayout = (FrameLayout) rootView.findViewById(R.id.flayoutMeeting);
            flayout.setVisibility(View.VISIBLE);
        }
        return rootView;

    }
}
