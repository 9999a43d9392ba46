/*
 * Game activity that loads its native libraries from the app's writable directory, starts the
 * native voice module and offers a static exit-confirmation dialog. onCreate stores the instance
 * in a static field, and finishActivity uses that field to reach the UI thread, so finishActivity
 * can work only after onCreate has set it. The library name list is built once and shared by the
 * load and delete helpers, which derive every file path from the same names.
 */
package com.pelverel.templateapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelverel.libapplicationkit.ApplicationActivity;
import com.pelverel.libapplicationkit.ApplicationAdapter;
import com.pelverel.libapplicationkit.FileUtils;
import com.pelverel.libapplicationkit.LibraryManager;

import java.io.File;

public class MainActivity extends ApplicationActivity {
	private final String TAG = "MainActivity";
	/**
	 * Set in onCreate and read by the static finishActivity; it stays null until an instance has
	 * been created.
	 */
	static private Activity myActivity; 
	
	// 初始化语音
	public static native void initVoice(Activity Activity);

	private TryRecorder mRecord = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initVoice(this);
			myActivity = this;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static so callers without an instance can ask to quit. The dialog is built inside
	 * runOnUiThread because views must be created on the main thread.
	 */
	public static void finishActivity() {
		
		myActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// 退出游戏确认对话框
				String message = "\u786E\u5B9A\u9000\u51FA\u6E38\u620F";
				String btnOK = "\u786E\u5B9A";
				String btnCancle = "\u53D6\u6D88";
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity); 
				// The dialog cannot be dismissed with back or an outside touch. Confirming
				// finishes the activity and then ends the whole process; cancelling only closes
				// the dialog.
				builder.setMessage(message).setCancelable(false).setPositiveButton(btnOK, new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialog, int id) {
			        	myActivity.finish();//开始的activity退出
			            android.os.Process.killProcess(android.os.Process.myPid());
			            System.exit(0);
			        } }).setNegativeButton(btnCancle, new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialog, int id) { 
			             dialog.cancel(); 
			        } }); 
			    AlertDialog alertDialog = builder.create(); 
			    alertDialog.show();
			}
		});
		
	}

	@Override
	protected void onLoadNativeLibraries() {
		String strWritablePath = ApplicationAdapter.getWritablePath();
		
		//加载SO库
		loadSOLibrarys( strWritablePath );
	}
	
	private String[] _nativeLibraries = null;
    private String[] getNativeLibraries() {
		if( _nativeLibraries == null) {
			// Loading follows this array order, so each entry is loaded before the ones after it.
			_nativeLibraries = new String[] { "fmod", "fmodstudio", "engine","googlebreakpad", "msc", "snail_real_audio_client","app"};
		}
    	return _nativeLibraries;
    }
	
	/**
	 * 加载SO库
	 */
    private void loadSOLibrarys(String path) {
    	
    	String[] libs = getNativeLibraries();
		int tSize = libs.length;
		
		for( int i = 0; i < tSize; ++i ) {
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>loadSOLibrarys " + libs[i]);
			// For the name "fmod" and a writable path P, the source file is P + "dll/libfmod.so"
			// and the second argument is "libfmod.so".
			LibraryManager.loadFromSdCard(this,
					path + "dll/lib" + libs[i] + ".so", "lib" + libs[i]
							+ ".so",  libs[i] );
		}
    } 
    
	/**
	 * 删除SO库
	 */
	private void deleteSOLibrarys(String path) {
		String[] tArr = getNativeLibraries();
		int tSize = tArr.length;
		for(int i = 0; i < tSize; ++i) {
			// Private copies in the app's "libs" directory are removed first, then the files under
			// the writable path's dll folder.
			deleteSo("lib"+tArr[i]+".so");
		}
		
		for(int i = 0; i < tSize; ++i) {
			FileUtils.deleteFile(path + "dll/lib"+tArr[i]+".so"); 
		}

	}

	/**
	 * 删除系统目录下SO库
	 * @param soName 
	 */
	private void deleteSo(String soName){
        // getDir creates the private directory if it is absent, and a missing file is skipped
        // rather than treated as an error.
        File dir = getDir("libs",MODE_PRIVATE);
        File soFile = new File(dir,soName);
        if(soFile.exists()){
            soFile.delete();
        }
    }
}
