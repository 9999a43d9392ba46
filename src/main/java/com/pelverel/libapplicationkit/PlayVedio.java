/*
 * Plays the raw resource "kaichang" in a VideoView inflated from layout resources looked up by
 * name, and reports the outcome to a PlayVedioListener. The constructor replaces the activity's
 * content view and installs a touch handler whose second touch skips the video. It then starts a
 * thread that posts playVideo back to the handler's thread. Completion and playback failure travel
 * as messages 1 and 2 to the handler, which calls onPlayFinish or onPlayError. An exception during
 * setup calls onPlayError directly.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

public class PlayVedio {
	private Context context;
	private VideoView video;
	private TextView textView;
	private Handler handler;
	/**
	 * Reset to zero when a touch skips the video.
	 */
	private int touchCount=0;
	
	public PlayVedio(Activity activity,PlayVedioListener vedioListener){
		context = activity;
		try{
			LayoutInflater mInflater = LayoutInflater.from(activity);
			View view = mInflater.inflate(getResource("activity_video","layout"), null);
			video = (VideoView) view.findViewById(getResource("video_view","id"));
			textView =(TextView) view.findViewById(getResource("video_text","id"));
			// The hint label gets a transparent background and white text, and its text is set
			// only once touched.
			textView.getBackground().setAlpha(0);
			textView.setTextColor(0xFFFFFFFF);
			video.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch shows the hint and returns false; the next one resets the
					// count, reports finish and consumes the event.
					touchCount++;
					textView.setVisibility(View.VISIBLE);
					textView.setText(getResource("snail_text_play_video","string"));
					// a second touch skips the video
					if(touchCount>1){
						touchCount = 0;
						vedioListener.onPlayFinish();
						return true;
					}else{
						return false;
					}
				}
			});
			activity.setContentView(view);
			
			// A Handler created without a Looper is bound to the constructing thread, so the
			// listener callbacks run there; message codes other than 1 and 2 are ignored.
			handler = new Handler() {
				//在主线程中定义的handler
				  @Override
				  public void handleMessage(Message msg) {
					  
					  if(msg.what == 2) {
						  vedioListener.onPlayError();
						  return;
					  }
					  if(msg.what == 1) {
						  vedioListener.onPlayFinish();  
						  return;
					  }	    
					 }
				};
	
			Runnable runnable = new Runnable(){
				public void run() {
					// The worker thread only posts playVideo, so the VideoView calls happen on the
					// handler's thread.
					handler.post(new Runnable() {
						public void run() {
							playVideo();
						}
					});
				}
			};
			Thread mThread = new Thread(runnable);
		    mThread.start();
		    
		}catch(Exception e){
			vedioListener.onPlayError();
			return;
		}
		
		
	}
	
	
	
	void playVideo() {
	
		try {
	    	// The URI combines the package name with the raw resource identifier.
	    	String uri = "android.resource://" + context.getPackageName() + "/" + getResource("kaichang", "raw"); 

	    	video.setVideoURI(Uri.parse(uri));
		    video.start();
		    
		    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	
			     @Override
			     public void onCompletion(MediaPlayer mp) { 
					   Log.d("TAG","=====播放完成了");
						handler.sendEmptyMessage(1);
		          }
		      } ); 
		    
	        } catch (Exception e) {
	            // Playback failures are logged and reported to the listener.
	            e.printStackTrace();
	            handler.sendEmptyMessage(2);
	            
	        }	
		}
	
	/**
	 * getIdentifier returns 0 when no resource matches the name and type.
	 */
	public int getResource(String idName, String type) {
		
		int resId = context.getResources().getIdentifier(idName,type, context.getPackageName());
		return resId;
	}
	
}
