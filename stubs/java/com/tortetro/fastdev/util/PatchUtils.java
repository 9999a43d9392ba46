package com.tortetro.fastdev.util;

import android.util.Log;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** Stand-in for the maker's fastdev patch library: applies a bsdiff patch to an old file, writing the new file (hands on to jbsdiff). */
public class PatchUtils {
    /** Returns 0 when newPath was written, -1 when the patch could not be applied. */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newPath);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            Log.e("PatchUtils", "patch " + patchPath, e);
            return -1;
        }
    }
}
