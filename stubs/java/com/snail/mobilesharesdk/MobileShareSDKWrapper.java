package com.snail.mobilesharesdk;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's closed share SDK wrapper (WeChat can't be reached here): a platform is
 * set up with initFunction(platform, {appId, waitingText}); a share on a set-up platform shows the
 * waiting text, is kept in shares() and printed as one line "share -> ...".
 */
public class MobileShareSDKWrapper {
    private static final MobileShareSDKWrapper INSTANCE = new MobileShareSDKWrapper();
    private final Map<Integer, Object[]> platforms = new HashMap<Integer, Object[]>();
    private final List<String> shares = new ArrayList<String>();

    public static MobileShareSDKWrapper getInstance() {
        return INSTANCE;
    }

    /** params: {appId, waitingText}. */
    public void initFunction(int platform, Object[] params) {
        platforms.put(platform, params);
    }

    /**
     * Shares on a platform set up before. params: {imagePath, imageUrl, title, drawableName,
     * shareType, toFriend}. Returns 0, or -1 when the platform has no app id.
     */
    public int shareFunction(Context context, int platform, Object[] params) {
        Object[] init = platforms.get(platform);
        if (init == null || init[0] == null) {
            System.out.println("share -> failed, platform " + platform + " not set up");
            return -1;
        }
        String share = "platform " + platform + " app " + init[0] + " " + Arrays.toString(params);
        synchronized (shares) {
            shares.add(share);
        }
        Toast.makeText(context, String.valueOf(init[1]), Toast.LENGTH_SHORT).show();
        System.out.println("share -> " + share);
        return 0;
    }

    /** The shares made so far, oldest first. */
    public List<String> shares() {
        synchronized (shares) {
            return new ArrayList<String>(shares);
        }
    }
}
