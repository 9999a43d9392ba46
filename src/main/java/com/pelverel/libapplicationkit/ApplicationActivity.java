package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Engine host activity: loads the native libraries, shows the game view and starts the SDK bridge.
 * Work for the engine runs on its own thread, the GL thread.
 */
public class ApplicationActivity extends Activity {
    private static HandlerThread glThread;
    private static Handler glHandler;
    protected ApplicationGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationAdapter.init(this);
        onLoadNativeLibraries();
        if (glThread == null) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        mGLSurfaceView = new ApplicationGLSurfaceView(this);
        setContentView(mGLSurfaceView.getLayout());
        SnailAnySDKKit.init(this);
    }

    /** Hook for the subclass to load the engine's libraries before the game view exists. */
    protected void onLoadNativeLibraries() {
    }

    /** Runs the runnable on the engine's thread. */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
