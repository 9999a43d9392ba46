package com.snail.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's share SDK (com.snail.share, a closed jar): records each share, reports
 * it in the log and hands it to the system's share chooser.
 */
public class SnailShare {
    private static SnailShare instance;
    private final List<ShareInfo> shared = new ArrayList<ShareInfo>();

    public static synchronized SnailShare getInstance() {
        if (instance == null) {
            instance = new SnailShare();
        }
        return instance;
    }

    public void ShowSnailShareView(Activity activity, ShareInfo info) {
        shared.add(info);
        Log.i("SnailShare", "share: " + info.getTitle() + " " + info.getUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, info.getText() + " " + info.getUrl());
        activity.startActivity(Intent.createChooser(send, info.getTitle()));
    }

    /** The shares made so far, oldest first. */
    public List<ShareInfo> getShared() {
        return shared;
    }
}
