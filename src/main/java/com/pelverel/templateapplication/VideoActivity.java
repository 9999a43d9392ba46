/*
 * Full-screen splash activity that plays the raw video kaichang, then launches MainActivity and
 * finishes itself. It moves on either when the video completes or on the second touch. The back
 * key is swallowed, so it cannot be used to leave. The play position is saved in onPause and
 * restored in onResume, so the video continues where it was after an interruption. Views and
 * resources are looked up by name at run time through getResource.
 */
package com.pelverel.templateapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoActivity extends Activity{
	
	private String TAG = "VideoActivity";
	private VideoView videoView;
	private Activity myActivity;
	FrameLayout rootLayout;
	private TextView textView;
	private int touchCount = 0;
	private int currentPosition = 0;
	/**
	 * Read from the SNAIL_CHANNEL_NAME meta-data in onCreate; it stays empty when the key is
	 * absent.
	 */
	private String channelName = "";
	private String pullupInfo = "";

	/**
	 * Called from both the completion and touch listeners. finish() removes the splash, so going
	 * back from the game does not return to it.
	 */
	private void startGameActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			Log.d(TAG,"============VideoActivity onCreate");
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			channelName = ai.metaData.getString("SNAIL_CHANNEL_NAME","");
			myActivity = this;
			// Except on the android_aiwan channel, a launch that is not the root of its task
			// finishes at once, so launching into an existing task does not replay the splash.
			if(!channelName.equals("android_aiwan")){
				Log.d(TAG,"============VideoActivity not android_aiwan");
				if(!isTaskRoot()) {
					Log.d(TAG,"============isTaskRoot  false");
					finish();
					return;
				}
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setHideVirtualKey(getWindow());
		} catch (Exception ex) {
			ex.printStackTrace();
			finish();
		}
		setContentView(getResource("activity_video","layout"));
		rootLayout = (FrameLayout) findViewById(getResource("root_layout", "id"));
		videoView = (VideoView) findViewById(getResource("video_view", "id"));
		textView = (TextView) findViewById(getResource("video_text", "id"));
		textView.getBackground().setAlpha(0);
		textView.setTextColor(Color.WHITE);
		initVideoView();
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Log.d(TAG,"VideoActivity onNewIntent");
	}

	private void initVideoView(){
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/kaichang"));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				startGameActivity();
			}
		});

		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event increments the counter. The first shows the skip hint and
				// returns false. The second (count 2, above 1) resets the counter to 0, starts the
				// game and returns true.
				touchCount++;
				textView.setVisibility(View.VISIBLE);
				textView.setText(getResource("snail_text_play_video","string"));
				boolean flag = false;
				if(touchCount > 1){
					flag = true;
					touchCount = 0;
					startGameActivity();
				}
				return flag;
			}
		});
	}

	@Override
    protected void onResume() {
		super.onResume();
		Log.d(TAG,"VideoActivity onResume");
		// On first launch currentPosition is 0, so playback starts from the beginning. After a
		// pause it continues from the time stored by onPause.
		if (videoView != null && !videoView.isPlaying()) {
			videoView.start();
			Log.d(TAG,"onResume currentPosition:"+currentPosition);
			videoView.seekTo(currentPosition);
			videoView.resume();			
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"VideoActivity onPause");
        if (videoView != null && videoView.isPlaying()) {
			// The position is saved only while playing, so a pause after playback has stopped
			// keeps the earlier value.
			currentPosition = videoView.getCurrentPosition();
			Log.d(TAG,"onPause currentPosition:"+currentPosition);
			videoView.suspend();
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"VideoActivity onDestroy");
		currentPosition = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		// Returning true for back consumes the key, so it neither finishes the activity nor skips
		// the video.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ret = true;
		}
		else ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}

	@SuppressLint("NewApi")
	private void setHideVirtualKey(Window window){
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// Sticky immersive mode exists only from KitKat on. Older versions fall back to
		// low-profile mode, which dims the system bars rather than hiding them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		window.getDecorView().setSystemUiVisibility(uiOptions);

	}

	private int getResource(String idName, String type){
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		int resId = getResources().getIdentifier(idName, type, getPackageName());
		return resId;
	}

}
