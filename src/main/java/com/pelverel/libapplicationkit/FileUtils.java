package com.pelverel.libapplicationkit;

import java.io.File;

public class FileUtils {
    /** Deletes the file at path; true if it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
