package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

/**
 * 进程数据
 * 
 */
public final class ProcessInfo {

    /**
     * Application的icon图标
     */
    private Drawable icon = null;

    /**
     * Application的名称
     */
    private String appName = "";

    /**
     * 进程ID
     */
    private int pid = 0;

    /**
     * 包名
     */
    private String packageName = "";

    /**
     * 进程重要性
     */
    private int importance = 0;

    /**
     * @return the icon
     */
    public final Drawable getIcon() {
        // Null until set. ProcessBooster fills it from PackageManager.
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @return the appName
     */
    public final String getAppName() {
        return appName;
    }

    /**
     * @param appName
     *            the appName to set
     */
    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return the pid
     */
    public final int getPid() {
        // 0 until set. ProcessBooster uses it to read memory and CPU use.
        return pid;
    }

    /**
     * @param pid
     *            the pid to set
     */
    public final void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the packageName
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName
     *            the packageName to set
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the importance
     */
    public final int getImportance() {
        // Holds RunningAppProcessInfo.importance. ProcessBooster sorts on it in descending order
        // and compares it with the service, background and empty levels.
        return importance;
    }

    /**
     * @param importance
     *            the importance to set
     */
    public final void setImportance(int importance) {
        this.importance = importance;
    }

}
