/*
 * Shows a fixed external web page inside a WebView, with a progress overlay while pages load and a
 * network-error panel that has a refresh icon. onCreateView inflates the layout and stores the
 * host activity in activity, which isOnline and the footer both use. It then wires the footer,
 * sets up caching and JavaScript, and installs a WebViewClient that toggles the overlay and hides
 * parts of each page before it loads the URL. When the device is offline, the cache mode is
 * switched to prefer stored copies. A footer of four icon buttons either swaps the fragment in
 * R.id.maincontent or logs out to the sign-in screen.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProceduresFragment extends Fragment {

    /**
     * Assigned from getActivity() in onCreateView before inializeFooter and isOnline run, and both
     * dereference it, so neither may be called earlier.
     */
    Context activity;
    private TextView mHomeFooterButtonIcon;
    private TextView mLogoutFooterButtonIcon;
    private TextView mDisclaimerFooterButtonIcon;
    private TextView mContactFooterButtonIcon;
    private ImageView imgRefresh;

    /**
     * Finds the four footer icon TextViews and gives each the typeface FontManager returns for the
     * named font file, so their text renders as glyphs. It then attaches one click listener per
     * icon. Home, disclaimer and contact each replace whatever fills R.id.maincontent with a new
     * fragment, and no transaction is added to the back stack.
     */
    private void inializeFooter(View view){
        mHomeFooterButtonIcon = (TextView) view.findViewById(R.id.home_footer_button_icon);
        mLogoutFooterButtonIcon = (TextView) view.findViewById(R.id.logout_footer_button_icon);
        mDisclaimerFooterButtonIcon = (TextView) view.findViewById(R.id.disclaimer_footer_button_icon);
        mContactFooterButtonIcon = (TextView) view.findViewById(R.id.contact_footer_button_icon);

        Typeface font = FontManager.getTypeface(activity.getApplicationContext(), "fontawesome-webfont.ttf");

        mHomeFooterButtonIcon.setTypeface(font);
        mLogoutFooterButtonIcon.setTypeface(font);
        mDisclaimerFooterButtonIcon.setTypeface(font);
        mContactFooterButtonIcon.setTypeface(font);

        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fg = new MainFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fg);
                ft.commit();
            }
        });

        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls setLogOut on a new SplashActivity object with this context. It then starts
                // sign-in with NEW_TASK and CLEAR_TOP and finishes the host activity, so Back
                // cannot return to this screen.
                new SplashActivity().setLogOut(activity);
                Intent LoginActivity_intent = new Intent(activity, SignInActivity.class);
                LoginActivity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(LoginActivity_intent);

                getActivity().finish();
            }
        });

        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisclaimerFragment fg = new DisclaimerFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fg);
                ft.commit();
            }
        });

        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactFragment fg = new ContactFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fg);
                ft.commit();
            }
        });
    }

    /**
     * Loaded once in onCreateView. The refresh icon reloads whatever page the WebView currently
     * shows, which after a link tap may no longer be this one.
     */
    private String url = "https://emedicine.medscape.com/clinical_procedures#cardiothoracic";

    /**
     * Kept hidden until the first onPageFinished, so the page is first seen only after its header
     * has been hidden by script.
     */
    WebView webView;
    ProgressBar progressBar;
    LinearLayout layoutProgress;


    /**
     * True only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pes_medicine,container,false);
        // Must be set before inializeFooter, which reads it for the font lookup and the logout
        // intent.
        activity = getActivity();

        inializeFooter(view);

        imgRefresh = (ImageView) view.findViewById(R.id.imgRefresh);
        activity = getActivity();

        // The error panel is looked up again on each click. When online, the panel is hidden and
        // the current page reloads; when offline, it stays visible and nothing is requested.
        // webView is assigned further down, but this listener only reads it after a click.
        imgRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameLayout layoutNetworkError = (FrameLayout) view.findViewById(R.id.layoutNetworkError);
                if(isOnline()){
                    layoutNetworkError.setVisibility(View.GONE);
                    webView.reload();
                } else {
                    layoutNetworkError.setVisibility(View.VISIBLE);
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);

        // The panel is shown at once when offline, yet the load below still runs and may serve a
        // cached copy behind it.
        if(!isOnline()){
            FrameLayout layoutNetworkError = (FrameLayout) view.findViewById(R.id.layoutNetworkError);
            layoutNetworkError.setVisibility(View.VISIBLE);
        }

        // 1024*1024*10 = 10,485,760 bytes (10 MiB) of app cache, kept in the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(1024*1024*10);
        webView.getSettings().setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_DEFAULT follows the HTTP cache headers; the offline branch below replaces it with
        // LOAD_CACHE_ELSE_NETWORK.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) view.findViewById(R.id.layoutProgress);

        // Hidden here and only revealed in onPageFinished; layoutProgress covers the gap
        // meanwhile.
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);

                // Hide the site's header elements
                String javascript1 = "javascript:(function() { document.getElementById('masthead').style.display='none';";
                // The two strings form one immediately invoked function: javascript1 opens the
                // body and javascript2 closes it, so they must be concatenated together.
                String javascript2 = "document.querySelector('.gutterless.row-fluid').style.display='none';})()";

                view.loadUrl(javascript1 + javascript2);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown again on every navigation, because onPageFinished hides it each time a
                // page completes.
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // When offline, LOAD_CACHE_ELSE_NETWORK lets a previously cached copy show; when online,
        // the page loads under the default mode set above.
        if(!isOnline()){
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);
        } else if(isOnline()){
            webView.loadUrl(url);
        } else {
            FrameLayout layoutNetworkError = (FrameLayout) view.findViewById(R.id.layoutNetworkError);
            layoutNetworkError.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
