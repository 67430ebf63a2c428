/*
 * Shows a remote web page inside a WebView with a progress overlay, then trims the loaded page by
 * running JavaScript that hides its masthead and the first matching row. A network check picks the
 * cache mode: when offline the cant-loaded frame is shown and the page loads cache-first,
 * otherwise with the default mode. The WebViewClient switches between overlay and WebView in
 * onPageStarted and onPageFinished, and keeps every followed link inside the same WebView. A
 * footer of icon-font buttons swaps the maincontent container to other fragments or logs out to
 * the sign-in screen.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentManager;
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

public class UptodateFragment extends Fragment {
	LinearLayout layoutProgress;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Host activity held as a Context; it must be set before inializeFooter and isOnline run,
	 * since both read it.
	 */
	Context activity;
	private TextView mHomeFooterButtonIcon;
	private TextView mLogoutFooterButtonIcon;
	private TextView mDisclaimerFooterButtonIcon;
    private TextView mContactFooterButtonIcon;
	private ImageView imgRefresh;
	private String url = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_uptodate, container, false);
		activity=getActivity();
		// Called only after activity is assigned, because the footer setup loads its typeface
		// through activity.getApplicationContext().
		inializeFooter(rootView);
		url = "https://reference-proxy.example/contents/table-of-contents";
		imgRefresh = (ImageView)rootView.findViewById(R.id.imgRefresh);
		 activity =getActivity();
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});	
		
					         
	        webView = (WebView)rootView.findViewById(R.id.webView);
	        
	      // Without a connection the error frame is made visible, yet the page load further down
	      // still runs, from the cache.
	      if(isOnline()==false)
		{					
	    	  ((FrameLayout)rootView.findViewById(R.id.ll_cant_loaded)).setVisibility(View.VISIBLE);
		}
	    
         // Allows up to 10 * 1024 * 1024 = 10485760 bytes of application cache, kept in the app's
         // cache directory set on the next line.
         webView.getSettings().setAppCacheMaxSize( 10 * 1024 * 1024 ); // 10MB
         webView.getSettings().setAppCachePath( activity.getApplicationContext().getCacheDir().getAbsolutePath() );
         webView.getSettings().setAllowFileAccess( true );
         webView.getSettings().setAppCacheEnabled( true );
         webView.getSettings().setJavaScriptEnabled( true );
         webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );         
     	 
     	 progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
     	 layoutProgress = (LinearLayout)rootView.findViewById(R.id.layoutProgress);
     	 // The WebView stays hidden until onPageFinished makes it visible; until then only the
     	 // progress layout shows.
     	 webView.setVisibility(View.GONE);
     	
         final WebSettings webSettings = webView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setLoadsImagesAutomatically(true);
         webSettings.setDisplayZoomControls(true);
         webView.setWebViewClient(new WebViewClient() {	    	
	    	    @Override
	    	    public void onPageFinished(WebView view, String url) {
	    	    	webView.setVisibility(View.VISIBLE);	   
	    			layoutProgress.setVisibility(View.GONE);
	    			progressBar.setIndeterminate(false);
	    			// hide the page header and the top row
	    			String script = "javascript:(function() { " +
	                        "document.getElementById('masthead').style.display='none';" +
	                        "document.querySelector('.gutterless.row-fluid').style.display='none';" +
	                        "})()";
	               // A javascript: URL runs the script in the page just loaded; if no element has
	               // the masthead id, getElementById returns null and the script throws before
	               // hiding the row.
	               view.loadUrl(script);
	    	        super.onPageFinished(view, url);
	    	    }
		     @Override
	          public void onPageStarted(WebView view,String url,Bitmap favicon) {
		    	 layoutProgress.setVisibility(View.VISIBLE);
		    	 // An indeterminate bar spins without a percentage, since no load progress is
		    	 // tracked; onPageFinished turns it off.
		    	 progressBar.setIndeterminate(true);	        	 	        	 
				 super.onPageStarted(view,url,favicon);
			 }
		  	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  		// Loading the link here and returning true keeps navigation inside this WebView,
		  		// and each new page again gets the hiding script on finish.
		  		view.loadUrl(url);
				return true;
			}
		});
         if(isOnline()==false)
	{					
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even if stale and goes to the network only
		// when nothing is cached; online loads keep the LOAD_DEFAULT set above.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(url);
	}
else if (isOnline())
	{				
		webView.loadUrl(url);		
	}
else{
	((FrameLayout)rootView.findViewById(R.id.ll_cant_loaded)).setVisibility(View.VISIBLE);
}

		
		return rootView;
	}
	private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; getActiveNetworkInfo returns
        // null when there is no active network, which counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
	private void inializeFooter(View v) {
		mHomeFooterButtonIcon = (TextView) v.findViewById(R.id.footable_home_btn);
		mLogoutFooterButtonIcon = (TextView) v.findViewById(R.id.footable_logout_btn);
		mDisclaimerFooterButtonIcon = (TextView) v.findViewById(R.id.footable_disclaimer_btn);
		mContactFooterButtonIcon = (TextView) v.findViewById(R.id.footable_contact_btn);
		// All four footer TextViews share one Font Awesome typeface loaded through FontManager, so
		// their text renders as icons.
		Typeface font = FontManager.getTypeface(activity.getApplicationContext(),
				"fontawesome-webfont.ttf");

		mHomeFooterButtonIcon.setTypeface(font);
		mLogoutFooterButtonIcon.setTypeface(font);
		mDisclaimerFooterButtonIcon.setTypeface(font);
		mContactFooterButtonIcon.setTypeface(font);

		
		mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Fragment fragment = new MainFragment();
				  FragmentManager fragmentManager = getFragmentManager();
				  FragmentTransaction fragmentTransaction = fragmentManager
				                .beginTransaction();
				        // replace swaps out whatever fragment sits in maincontent; with no
				        // addToBackStack, the back key does not return to this page.
				        fragmentTransaction.replace(R.id.maincontent,
				                fragment);
				        fragmentTransaction.commit();
			}
		});
		
		mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Logout first calls setLogOut with the host activity, then opens SignInActivity
				// with CLEAR_TOP and NEW_TASK and finishes the host activity.
				new SplashActivity().setLogOut(activity);

				Intent intent = new Intent(activity, SignInActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
		        getActivity().finish();
			}
		});
	
		mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Fragment fragment = new DisclaimerFragment();
				  FragmentManager fragmentManager = getFragmentManager();
				  FragmentTransaction fragmentTransaction = fragmentManager
				                .beginTransaction();
				        fragmentTransaction.replace(R.id.maincontent,
				                fragment);
				        fragmentTransaction.commit();
			}
		});
		mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Fragment fragment = new ContactFragment();
				  FragmentManager fragmentManager = getFragmentManager();
				  FragmentTransaction fragmentTransaction = fragmentManager
				                .beginTransaction();
				        fragmentTransaction.replace(R.id.maincontent,
				                fragment);
				        fragmentTransaction.commit();

			}
		});
	}

}
