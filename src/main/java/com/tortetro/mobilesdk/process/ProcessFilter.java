package com.tortetro.mobilesdk.process;

/**
 * Processes the booster must never touch: the system's own, the phone, the UI and the launcher.
 */
final class ProcessFilter {
    private static final String[] IMPORTANT = {"system", "android.process.acore", "android.process.media",
            "com.android.phone", "com.android.systemui", "com.android.launcher", "com.android.inputmethod"};

    static boolean isImportant(String processName) {
        if (processName == null) {
            return true;
        }
        for (String name : IMPORTANT) {
            if (processName.equals(name) || processName.startsWith(name + ".") || processName.startsWith(name + ":")
                    || (name.equals("com.android.launcher") && processName.startsWith(name))) {
                return true;
            }
        }
        return false;
    }
}
