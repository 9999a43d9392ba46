/*
 * Base activity that opens as a full-screen, title-less window and takes its orientation from
 * SdkEntry. It then sets the "snail_activity_frame" layout and exposes its "layout_show" frame to
 * subclasses. Resources are looked up by name through DeviceUtils, so the layout and ids must
 * exist under those names in the host package.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;

public class SnailBasicActivity extends Activity {
    /**
     * Container for subclass content; it is only set once onCreate has run.
     */
    protected FrameLayout showLayout;
    private int orientation;
    private int savedId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉信号栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止旋转
        setRequestedOrientation(SdkEntry.getInstance().getScreenOrientation());

        // Must follow requestWindowFeature, because Android rejects window features requested
        // after the content is set.
        setContentView(getLayoutId("snail_activity_frame"));
        showLayout = (FrameLayout) findViewByName("layout_show");
    }

    protected View findViewByName(String idName) {
        return findViewById(getIdByName(idName));
    }

    private View findChildViewByName(View parent, String idName) {
        return parent.findViewById(getIdByName(idName));
    }

    protected int getIdByName(String idName) {
        return DeviceUtils.getResId(this, idName, "id");
    }

    private int getDrawableId(String idName) {
        return DeviceUtils.getResId(this, idName, "drawable");
    }

    /**
     * When viewGroup is non-null, the inflated layout is attached to it and the return value is
     * that parent.
     */
    private View inflateLayout(String idName, ViewGroup viewGroup) {
        LayoutInflater inflate = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(getLayoutId(idName), viewGroup);
    }

    private int getLayoutId(String idName) {
        return DeviceUtils.getLayoutId(this, idName);
    }
}
