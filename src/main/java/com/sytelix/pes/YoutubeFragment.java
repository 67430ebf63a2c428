/*
 * Shows a channel's playlists page in a WebView, with a footer of icon buttons for navigation.
 * onCreateView sets context first, because inializeFooter loads the icon font through it and
 * isOnline needs it, then wires the footer, configures caching and scripting, and loads
 * channelUrl. The WebView is hidden while a progress layout shows, and the client reveals it and
 * runs a script that hides page elements after each load. Home, disclaimer and contact replace the
 * maincontent container with a new fragment; logout hands the context to HomeAcivity.logout.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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

public class YoutubeFragment extends Fragment {
    Context context;


    WebView webView;
    ProgressBar progressBar;
    LinearLayout layoutProgress;

    // footer buttons
    private TextView mHomeFooterButtonIcon;
    private TextView mDisclaimerFooterButtonIcon;

    private TextView mContactFooterButtonIcon;
    private TextView mLogoutFooterButtonIcon;


    private ImageView imgRefresh;

    /**
     * Stays empty until onCreateView assigns the playlists address just before it is loaded.
     */
    private String channelUrl = "";


    /**
     * Initialize footer items layout
     *
     * @param view
     */
    private void inializeFooter(View view) {
        // Needs context to be set already, since the typeface below is loaded through its
        // application context.
        mHomeFooterButtonIcon = (TextView) view.findViewById(R.id.footer_main_home_button_icon);
        mLogoutFooterButtonIcon = (TextView) view.findViewById(R.id.footer_main_logout_button_icon);
        mDisclaimerFooterButtonIcon = (TextView) view.findViewById(R.id.footer_main_disclaimer_button_icon);
        mContactFooterButtonIcon = (TextView) view.findViewById(R.id.footer_main_contact_button_icon);

        // All four footer text views use the same typeface loaded from fontawesome-webfont.ttf
        // through FontManager.
        Typeface tf = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        mHomeFooterButtonIcon.setTypeface(tf);
        mLogoutFooterButtonIcon.setTypeface(tf);
        mDisclaimerFooterButtonIcon.setTypeface(tf);
        mContactFooterButtonIcon.setTypeface(tf);


        // Home, disclaimer and contact replace maincontent without a back stack entry, so Back
        // does not return to this fragment.
        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment mainFragment = new MainFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.maincontent, mainFragment);
                transaction.commit();
            }
        });

        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout builds a HomeAcivity with new rather than using the running activity, and
                // calls its logout with this fragment's activity as context.
                HomeAcivity homeAcivity = new HomeAcivity();
                homeAcivity.logout(context);
            }
        });

        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.maincontent, disclaimerFragment);
                transaction.commit();
            }
        });

        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment contactFragment = new ContactFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.maincontent, contactFragment);
                transaction.commit();
            }
        });

    }


    /**
     * Returns true only when an active network exists and is connected; a null network info, as
     * with no network at all, gives false.
     */
    private boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
        this.context = getActivity();

        //footer layout
        inializeFooter(view);

        // Set here rather than at the field so it is in place before the load at the end of this
        // method.
        channelUrl = "https://www.youtube.com/channel/UCexamplechannel/playlists?disable_polymer=1";

        imgRefresh = (ImageView) view.findViewById(R.id.main_img_refresh);
        context = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        webView = (WebView) view.findViewById(R.id.main_tab_webview_weblist);

        // With no connection the main_layout_windows frame is shown, and nothing later in this
        // code hides it again.
        if (!isOnline()) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.main_layout_windows);
            frameLayout.setVisibility(View.VISIBLE);
        }
// cache and web view settings
        webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024); // 10MB
        // The application cache is kept in the app's cache directory, with a 10 MB limit set just
        // above.
        webView.getSettings()
                .setAppCachePath(context.getApplicationContext()
                        .getCacheDir()
                        .getAbsolutePath());
        webView.getSettings()
                .setAllowFileAccess(true);
        webView.getSettings()
                .setAppCacheEnabled(true);
        webView.getSettings()
                .setJavaScriptEnabled(true);

        // LOAD_DEFAULT follows the HTTP cache headers; the offline branch below replaces it with a
        // cache-first mode.
        webView.getSettings()
                .setCacheMode(WebSettings.LOAD_DEFAULT);
// progress webview

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) view.findViewById(R.id.main_progress_bar_layout);
        // Hidden until onPageFinished, so the page is only shown once loaded and the script has
        // hidden its header parts.
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);

// use of clientwebview to not open http/ url in the phone browser
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {

                // Reveals the WebView and stops the spinner at the end of every navigation, not
                // only the first.
                YoutubeFragment.this.webView.setVisibility(View.VISIBLE);
                YoutubeFragment.this.layoutProgress.setVisibility(View.GONE);
                YoutubeFragment.this.progressBar.setIndeterminate(false);
                // The script runs after every page load, since onPageFinished fires once per
                // navigation. It hides the element with id masthead and the gutterless row-fluid
                // block.
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementById('masthead').style.display='none';" +
                        "document.querySelector('.gutterless.row-fluid').style.display='none';" +
                        "})()");
                super.onPageFinished(webView, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress layout at the start of every navigation, which onPageFinished
                // hides again.
                YoutubeFragment.this.layoutProgress.setVisibility(View.VISIBLE);
                YoutubeFragment.this.progressBar.setIndeterminate(true);


                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true marks the URL as
                // handled so no outside browser opens.
                view.loadUrl(url);
                return true;
            }
        });
        // Offline, LOAD_CACHE_ELSE_NETWORK uses any cached copy even if stale and only tries the
        // network when none exists; online keeps LOAD_DEFAULT. Both cases load channelUrl.
        if (!isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(channelUrl);
        } else if (isOnline()) {
            webView.loadUrl(channelUrl);
        } else {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.main_layout_windows);
            frameLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
