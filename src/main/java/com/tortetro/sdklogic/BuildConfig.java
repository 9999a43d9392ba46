package com.tortetro.sdklogic;

public final class BuildConfig {
    private static boolean DEBUG = false;
    private static String APPLICATION_ID = "com.tortetro.sdklogic";
    private static String BUILD_TYPE = "release";
    private static String FLAVOR = "";
    private static int VERSION_CODE = -1;
    private static String VERSION_NAME = "";
}
