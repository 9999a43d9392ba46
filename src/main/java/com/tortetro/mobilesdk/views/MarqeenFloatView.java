/*
 * Shows queued marquee text in a LinearLayout added at the top of an activity's window, one item
 * at a time. Texts live in the default SharedPreferences as a count under "text_size" plus entries
 * "text_key_<n>". setFloatText pushes onto that store and startMarqeenText pops the highest
 * number, so the newest text plays first. Each item is drawn by a MarqeenSpan on an inflated
 * layout. When the span reports over(), the layout is removed, and the next item is played or the
 * view is hidden. isStart stops a second item from starting while one is playing.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

public class MarqeenFloatView extends LinearLayout {

    private MarqeenSpan marqeenSpan;

    private boolean isStart;
    private static final String TEXT_KEY = "text_key_";
    private static final String TEXT_SIZE = "text_size";
    private LinearLayout linearlayout;
    private WindowManager.LayoutParams params;

    public MarqeenFloatView(Context mContext) {
        // With a null context the SDK context is used and nothing is added to a window, so
        // windowManager stays null.
        super(mContext != null ? mContext : SdkEntry.getInstance().getContext());
        if (mContext != null) {
            windowManager = (WindowManager) mContext.getSystemService("window");
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.gravity = Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The view has not been laid out yet, so getWidth() returns 0 and x is 0.
            params.x = getWidth() / 2;
            params.y = 100;
            this.params = params;
            windowManager.addView(this, this.params);
        }
    }

    private WindowManager windowManager;
    private TextView marqeenTextView;

    private void hideMarqeenText() {
        setVisibility(View.GONE);
    }

    private void showMarqeenText() {
        setVisibility(View.VISIBLE);
    }

    public void destory() {
        try {
            if (marqeenSpan != null) {
                marqeenSpan.setEasySpanListener(null);
                marqeenSpan.endAnimation();
            }
            // Any exception here is caught and printed, including the one thrown when
            // windowManager is null because the view was built without a context.
            windowManager.removeViewImmediate(this);
            System.gc();
            Logger.d("MarqeenFloatView", "destorydestorydestory!!!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startMarqeenText() {
        // While an item plays, later calls return, and the queued text is picked up by the over()
        // callback instead.
        if (isStart) {
            Logger.d("MarqeenFloatView", "isStart！！！！!!!");
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The count is also the key suffix of the newest entry. For example, a count of 2 reads
        // "text_key_2" and writes back 1.
        int size = sharedPreferences.getInt(TEXT_SIZE, 0);
        if (size == 0)//没有数据
        {
            return;
        } else {
            String text = sharedPreferences.getString(TEXT_KEY + size, "");
            // The count drops before the empty check, so an empty entry is consumed and this call
            // returns without moving on to the next entry.
            sharedPreferences.edit().putInt(TEXT_SIZE, --size).commit();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Context context = SdkEntry.getInstance().getContext();
            linearlayout = (LinearLayout) inflate(context, DeviceUtils.getLayoutId(context, "snail_push_float_layout"), null);

            marqeenTextView = (TextView) linearlayout.findViewById(DeviceUtils.getResId(context, "snail_marqeen_text", "id"));
            SpannableString spannableString = new SpannableString(text);
            marqeenSpan = new MarqeenSpan(context, marqeenTextView);
            marqeenSpan.setEasySpanListener(new MarqeenSpan.EasySpanListener() {
                @Override
                public void over() {
                    // The count is read again because setFloatText may have queued more text
                    // during playback.
                    int size = PreferenceManager.getDefaultSharedPreferences(MarqeenFloatView.this.getContext()).getInt(TEXT_SIZE, 0);
                    // The finished layout is removed before the next start so only one item is
                    // shown at a time.
                    MarqeenFloatView.this.removeView(linearlayout);
                    isStart = false;
                    if (size > 0) {
                        startMarqeenText();
                    } else {
                        hideMarqeenText();
                    }
                }
            });
            spannableString.setSpan(marqeenSpan, 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            marqeenTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
            showMarqeenText();
            isStart = true;
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            addView(linearlayout, -1, -2);
        }
    }

    /**
     * The count is raised first and the new value names the key. From an empty store, the text
     * goes to "text_key_1" and the count becomes 1, both in one synchronous commit.
     */
    public static void setFloatText(String text) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SdkEntry.getInstance().getContext());
        int size = sharedPreferences.getInt(TEXT_SIZE, 0);
        size++;
        sharedPreferences.edit().putInt(TEXT_SIZE, size).putString(TEXT_KEY + size, text).commit();
    }
}
