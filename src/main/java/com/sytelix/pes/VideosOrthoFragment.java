/*
 * Shows a web page in a WebView inside this fragment. onCreateView sets mContext first, because
 * isOnline and the cache path both need it, then shows an offline frame when there is no
 * connection, configures the WebView's cache, script, zoom and storage settings, and loads
 * videoUrl. The WebView stays hidden while the progress layout shows, and the client's
 * onPageStarted and onPageFinished switch between the two on each navigation. When offline, the
 * cache mode switches so cached copies are used before the network.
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

public class VideosOrthoFragment extends Fragment {
    private Context mContext;
    private String videoUrl = "https://www.youtube.com/user/examplechannel";
    private ImageView imgRefresh;
    WebView webView;
    ProgressBar progressBar;
    LinearLayout layoutProgress;


    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youtube_all_videos_fragment, container, false);

        // Initialize Header
        mContext = getActivity();
        imgRefresh = (ImageView) view.findViewById(R.id.main_img_refresh);

        mContext = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });


        webView = (WebView) view.findViewById(R.id.main_tab_webview_weblist);

        // With no connection the main_layout_windows frame is made visible, and nothing later in
        // this code hides it again, even if the page loads from cache.
        if (!isOnline()) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.main_layout_windows);
            frameLayout.setVisibility(View.VISIBLE);
        }
// cache and web view settings
        webView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);

        // LOAD_DEFAULT follows the HTTP cache headers; the offline branch at the end of
        // onCreateView replaces it before loading.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

// progress webview

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) view.findViewById(R.id.main_progress_bar_layout);
        // The WebView stays hidden until onPageFinished reveals it, so a half-loaded page is never
        // shown; the progress layout is shown meanwhile.
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

// use of clientwebview to not open http/ url in the phone browser
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {

                // Runs at the end of each navigation, including links followed inside the view, so
                // the WebView is revealed and the spinner stopped after every page, not just the
                // first.
                VideosOrthoFragment.this.webView.setVisibility(View.VISIBLE);
                VideosOrthoFragment.this.layoutProgress.setVisibility(View.GONE);
                VideosOrthoFragment.this.progressBar.setIndeterminate(false);
                // Calls the page's loadVideoSource function with a viewer address after each load;
                // it has an effect only on pages that define that function.
                webView.loadUrl("javascript:loadVideoSource('https://live-viewer.example/viewer')");
                super.onPageFinished(webView, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress layout again at the start of every navigation, which
                // onPageFinished hides once that page is done.
                VideosOrthoFragment.this.layoutProgress.setVisibility(View.VISIBLE);
                VideosOrthoFragment.this.progressBar.setIndeterminate(true);


                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, then stored SSL decisions, the
                // cache including disk files, form data and back history are all cleared.
                handler.cancel();
                view.clearSslPreferences();
                view.clearCache(true);
                view.clearFormData();
                view.clearHistory();


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the URL has been handled, so no outside browser opens.
                view.loadUrl(url);
                return true;
            }
        });
        // Offline, LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it is stale and only goes to
        // the network when none exists; online keeps LOAD_DEFAULT. Both cases load videoUrl.
        if (!isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(videoUrl);
        } else if (isOnline()) {
            webView.loadUrl(videoUrl);
        } else {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.main_layout_windows);
            frameLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
