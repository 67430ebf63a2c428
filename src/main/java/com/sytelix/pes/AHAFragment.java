/*
 * Shows a remote web page in a WebView under a footer of icon buttons that move to other screens
 * or sign the user out. onCreateView inflates the layout and stores the host activity in context.
 * It then wires the footer, sets up WebView caching and JavaScript, and installs a client that
 * switches between the progress layout and the page. Finally it loads the page, reading from the
 * cache first when there is no network. context must be set before inializeFooter or isOnline
 * runs, because both dereference it.
 */
package com.sytelix.pes;

import android.annotation.SuppressLint;
import android.app.Fragment;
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

public class AHAFragment extends Fragment {
    WebView webView;
    ProgressBar progressBar;
    LinearLayout layoutProgress;
     private ImageView imgRefresh;
    /**
     * Set in onCreateView just before loading; the WebViewClient callbacks take their own url
     * parameter, which hides this field inside them.
     */
    private String url = "";


    private TextView mHomeFooterButtonIcon, mLogoutFooterButtonIcon;
    private TextView mContactFooterButtonIcon;
    private TextView mDisclaimerFooterButtonIcon;

    /**
     * Holds the host activity from onCreateView on; it is null before that, so nothing that reads
     * it may run earlier.
     */
    Context context;

    /**
     * Finds the four footer TextViews in the inflated layout, gives them the icon font so their
     * text draws as glyphs, and attaches one click handler to each.
     */
    private void inializeFooter(View layout) {
        mHomeFooterButtonIcon = (TextView) layout.findViewById(R.id.footer_home_icon);
        mLogoutFooterButtonIcon = (TextView) layout.findViewById(R.id.footer_logout_icon);

        mDisclaimerFooterButtonIcon = (TextView) layout.findViewById(R.id.footer_disclaimer_icon);
        mContactFooterButtonIcon = (TextView) layout.findViewById(R.id.footer_contact_icon);


        // A single Typeface, loaded through the application context, is shared by all four icons.
        Typeface tf = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        mHomeFooterButtonIcon.setTypeface(tf);
        mLogoutFooterButtonIcon.setTypeface(tf);
        mDisclaimerFooterButtonIcon.setTypeface(tf);
        mContactFooterButtonIcon.setTypeface(tf);


        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes whatever fragment is in maincontent; nothing is added to
                // the back stack, so Back does not return to this page.
                MainFragment fragment = new MainFragment();
                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();
            }
        });


        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setLogOut runs on context first, then SignInActivity starts with CLEAR_TOP and
                // NEW_TASK, and finishing the host activity takes it off the back stack.
                SplashActivity splash = new SplashActivity();
                splash.setLogOut(context);

                Intent intent = new Intent(context, SignInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();

            }
        });
        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the home button, with DisclaimerFragment.
                DisclaimerFragment fragment = new DisclaimerFragment();
                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();
            }
        });
        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the home button, with ContactFragment.
                ContactFragment fragment = new ContactFragment();
                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.maincontent, fragment);
                ft.commit();
            }
        });


    }
    // This method will check your network states
    private boolean isOnline() {
        // Returns true only when an active network exists and reports itself connected; a null
        // NetworkInfo, as with no network at all, gives false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View aha = inflater.inflate(R.layout.fragment_aha, container, false);

        // Must come before inializeFooter, which reads context for the font.
        context = getActivity();
        inializeFooter(aha);
        url = "https://aha-professional-heart-daily.herokuapp.com";
        imgRefresh = (ImageView) aha.findViewById(R.id.imgrefresh);
        context = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        webView = (WebView) aha.findViewById(R.id.webView);
        // Check network connection

        FrameLayout frameLayout = (FrameLayout) aha.findViewById(R.id.frame_click);
        // The frame_click overlay is shown when offline, but the page is still loaded from the
        // cache below.
        if (!isOnline()) {
            frameLayout.setVisibility(View.VISIBLE);

        }

        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB cap for the application cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);

        // Get webview settings instance
        WebSettings webSettings = webView.getSettings();


        // Keeps the application cache in the app's own cache directory.
        webView.getSettings().setAppCachePath(context.getApplicationContext()
                .getCacheDir().getAbsolutePath());


        // Enable File Access
        webSettings.setAllowFileAccess(true);

        // Enable Application Cache
        webSettings.setAppCacheEnabled(true);

        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);

        // Set Cache Mode
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        progressBar = (ProgressBar) aha.findViewById(R.id.progress_bar);

        //Progress Bar
        layoutProgress = (LinearLayout) aha.findViewById(R.id.layoutProgress);

        // Stays hidden until onPageFinished shows it, so the progress layout is seen instead of a
        // blank view.
        webView.setVisibility(WebView.GONE);

        // Set Web View Client

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDisplayZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView and returning true keeps navigation
                // inside the app rather than handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {

                // On load completion the page is revealed and the progress layout hidden.
                webView.setVisibility(WebView.VISIBLE);
                layoutProgress.setVisibility(LinearLayout.GONE);
                progressBar.setIndeterminate(false);


                // Hide the page header and the row-fluid block
                String js = "javascript:(function() { " +
                        "document.getElementById('masthead').style.display='none';" +
                        "document.querySelector('.gutterless.row-fluid').style.display='none';" +
                        "})()";
                // The javascript: URL runs in the loaded page to hide its masthead element; it
                // depends on JavaScript being enabled above.
                view.loadUrl(js);
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every navigation, including links followed through
                // shouldOverrideUrlLoading, so the progress layout shows again for each page.
                layoutProgress.setVisibility(LinearLayout.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);

            }
        }


        );

        // Offline, LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it has expired; online,
        // the LOAD_DEFAULT mode set earlier stays in force.
        if (!isOnline()) {
            // Load data from cache
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);

        } else if (isOnline()) {
            // Load webpage
            webView.loadUrl(url);

        } else {

            frameLayout.setVisibility(View.VISIBLE);
        }


        return aha;


    }


}
