/*
 * Full-screen viewer for one image. It reads the "url" extra from the starting Intent and loads
 * that image into a pinch-zoomable ImageViewTouch through UrlImageViewHelper, with default_user as
 * the fallback drawable. The toolbar is set as the action bar but hidden.
 */
package com.sytelix.pes;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PicDisplayActivity extends AppCompatActivity {
	
	private Context mContext;
	private ImageViewTouch mUserImageView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pic_display);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	 	toolbar.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		mUserImageView = (ImageViewTouch)findViewById(R.id.iv_user_pic_display);
		UrlImageViewHelper.setUrlDrawable(mUserImageView,url,R.drawable.default_user);
		
	}


}
