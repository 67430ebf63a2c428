/*
 * Plays a video whose path comes from the launching intent, with a media controller and a toolbar
 * that shows the title and email from the same extra.
 */
package com.sytelix.pes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoVActivity extends AppCompatActivity{
	public MediaController mediacontroller;
	private VideoView video;
	private Context mContext;
	private MediaController ctlr;
	private LinearLayout layoutProgress;
	private ImageView imgRefresh;
	private String url = "";
	public ProgressBar progressBar;
	private Button btnplay, btnstop,btnonce,btncontinuously;
	public VideoView vv;
	private String ans;
	public boolean isContinuously =false;
	public Uri uri;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, so the window is created with a translucent pixel format.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_test);

		Toolbar toolbar = (Toolbar) findViewById(R.id.video_toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mContext = this;
		User info = new User();
		url = "";
		// getExtras() must be non-null; the "url" extra, when present, is a User whose intro holds
		// the video path and whose name and email fill the labels.
		if (getIntent().getExtras().get("url") != null) {
			info = (User) getIntent().getExtras().get("url");
			url = info.getIntro();
		} else {
			// Without the extra, info stays an empty User, so both labels show empty text and this
			// fallback address goes to the VideoView.
			url = "https://www.google.com";
		}
		TextView email = (TextView) findViewById(R.id.tv_mail);
		TextView title = (TextView) findViewById(R.id.tv_video);
		title.setText(info.getUserName());
		email.setText(info.getUserEmail());
		video= (VideoView)findViewById(R.id.myvideo);			
		video.setVideoPath(url);
		ctlr=new MediaController(this);
		// The controller is tied to the VideoView both ways: it drives playback and is attached to
		// the view for display.
		ctlr.setMediaPlayer(video);
		video.setMediaController(ctlr);
		video.requestFocus();
		// Playback starts as soon as the screen is created, without waiting for user input.
		video.start();
}

	private boolean isOnline() {
		return true;
	}
	// back navigation is disabled on this screen
	@Override
	public void onBackPressed(){

	}
/**
 * Shows a three-button dialog: Yes and No both finish the activity, while Cancel only closes the
 * dialog.
 */
private void notifyAlert(String message){

	//Ask the question and prompt the user if they still want to continue.
	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	builder.setMessage(message);
	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialogInterface, int i)
		{

			finish();
		}
	});
	builder.setNegativeButton("No", new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialogInterface, int i)
		{
			finish();
		}
	});
	builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	});

	builder.show();

}
}
