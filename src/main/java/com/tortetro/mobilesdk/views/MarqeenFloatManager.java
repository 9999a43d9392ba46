/*
 * Keeps one shared manager owning a floating marquee view that is created by initMarqeen and then
 * played by start, while the static setFloatText queues text without needing a view. destory
 * clears the shared instance, so the next getInstance builds a fresh manager, and then tears the
 * view down.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;

public class MarqeenFloatManager {
    private MarqeenFloatView marqeenFloatView;

    private static MarqeenFloatManager marqeenFloatManager;

    public static synchronized MarqeenFloatManager getInstance() {
        if (marqeenFloatManager == null) {
            marqeenFloatManager = new MarqeenFloatManager();

        }
        return marqeenFloatManager;
    }

    public MarqeenFloatManager initMarqeen(Activity mContext) {
        this.marqeenFloatView = new MarqeenFloatView(mContext);
        return marqeenFloatManager;
    }

    public void start() {
        if (marqeenFloatView != null)
            marqeenFloatView.startMarqeenText();
    }

    public static void setFloatText(String text) {
        MarqeenFloatView.setFloatText(text);
    }

    /**
     * The view is removed only while the shared instance is still set, so a second call after that
     * does nothing.
     */
    public void destory() {
        if (marqeenFloatManager != null) {
            marqeenFloatManager = null;
            if (marqeenFloatView != null)
                marqeenFloatView.destory();
        }
    }
}
