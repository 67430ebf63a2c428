/*
 * Shows the page at the "url" argument in a WebView. The WebViewClient shows the progress layout
 * when each page starts and hides it when it finishes. Links followed inside the page load in this
 * view.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Shows the page whose address is given as the argument "url" in a WebView, with a progress
 * layout while it loads; links open in the same WebView.
 */
public class TextBooksFragment extends Fragment {

    WebView webView;
    LinearLayout layoutProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_textbooks, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        layoutProgress = (LinearLayout) rootView.findViewById(R.id.layoutProgress);

        // JavaScript and automatic image loading are switched on because the pages shown depend on
        // them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            // Loading the link in this view and returning true keeps navigation inside the
            // fragment instead of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Expects arguments holding "url", as TextBooksListFragment sets them.
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }
}
