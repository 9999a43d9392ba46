/*
 * Copies a native library file from srcPath into the app's private "libs" directory under
 * fileName, then loads that copy with System.load. It logs and returns false when the source is
 * missing, the copy fails or the load fails.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a native library from the writable path into the app's private "libs" dir and loads it. */
public class LibraryManager {
    private static final String TAG = "LibraryManager";

    public static boolean loadFromSdCard(Context context, String srcPath, String fileName, String libName) {
        File src = new File(srcPath);
        if (!src.exists()) {
            Log.w(TAG, "no library file " + srcPath + ", " + libName + " not loaded");
            return false;
        }
        // getDir creates the directory if needed; an existing file of the same name is overwritten
        // by the copy.
        File dest = new File(context.getDir("libs", Context.MODE_PRIVATE), fileName);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "copy " + srcPath, e);
            return false;
        }
        try {
            // System.load needs an absolute path; libName appears only in log messages.
            System.load(dest.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "load " + libName, e);
            return false;
        }
    }
}
